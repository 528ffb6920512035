package com.beldetor.library.web.utils;

/**
 * 底部面板的滑入滑出，即 library 的 AnimationUtils
 */
public class AnimationUtils extends com.beldetor.library.util.AnimationUtils {
}
