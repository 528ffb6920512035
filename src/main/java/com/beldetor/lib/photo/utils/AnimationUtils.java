package com.beldetor.lib.photo.utils;

/**
 * Slide-in from the bottom and slide-out to the bottom of dialog contents: the library's.
 */
public class AnimationUtils extends com.beldetor.library.util.AnimationUtils {
}
