/*
 * Keeps one static ActivityCallbackCode instance through which its request codes are read.
 */
package com.beldetor.filter.constant;

public class ValueConst {

    public static ActivityCallbackCode ACTIVITY_CODES = new ActivityCallbackCode();
}
