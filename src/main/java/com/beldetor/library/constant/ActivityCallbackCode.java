/*
 * Fixed integer request codes, each distinct, used to tell apart which request a result answers.
 */
package com.beldetor.library.constant;

public class ActivityCallbackCode {

    //选择图片
    public final static int CHOOSE_PIC_REQUEST = 103;

    public final static int CAR_CHECK = 106;

    public final static int CAR_CHECK_INTRO = 139;

}
