package com.beldetor.detection.common.utils;

/**
 * 底部面板的滑入滑出（即 library.util.AnimationUtils）
 */
public class AnimationUtils extends com.beldetor.library.util.AnimationUtils {
}
