package com.beldetor.lib.photo.utils;

/**
 * Screen size and dp conversion: the library's.
 */
public class DisplayUtil extends com.beldetor.library.util.DisplayUtil {
}
