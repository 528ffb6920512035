package com.beldetor.library.util;

import com.beldetor.common.base.utils.SharedPreferencesUtils;

/**
 * The library's name for the app's shared preferences helpers (same file, same methods).
 */
public class CWSharedPreferencesUtils extends SharedPreferencesUtils {
}
