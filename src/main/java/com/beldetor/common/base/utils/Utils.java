package com.beldetor.common.base.utils;

/**
 * The helpers common.base uses (isUatApp, isNumeric, toNumeric): those of library.web's Utils.
 */
public class Utils extends com.beldetor.library.web.utils.Utils {
}
