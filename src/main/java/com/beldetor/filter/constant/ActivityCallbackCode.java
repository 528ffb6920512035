/*
 * Holds integer request codes as instance constants, reached through ValueConst's shared instance.
 */
package com.beldetor.filter.constant;

public class ActivityCallbackCode {
    public final int CAR_CHECK = 106;
    public final int CAR_CHECK_INTRO = 139;
    public final int CHOOSE_PIC_REQUEST = 0x0067;
}
