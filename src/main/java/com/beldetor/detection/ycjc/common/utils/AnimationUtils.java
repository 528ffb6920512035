package com.beldetor.detection.ycjc.common.utils;

/**
 * Slide-in and slide-out of bottom panels; the same as the library's.
 */
public class AnimationUtils extends com.beldetor.library.util.AnimationUtils {
}
