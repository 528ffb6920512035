/*
 * Integer request codes for activity results and permission requests. Each value is distinct, so a
 * callback can tell which request it is answering.
 */
package com.beldetor.library.web.constant;

public class ActivityCallbackCode {
    public static final int GO_URL = 1;
    public static final int INTENT_REQUEST_TO_RECORD = 25002;
    public static final int INTENT_REQUEST_TO_SCAN_VIN = 25001;
    public static final int PERMISSION_REQUEST_ALBUM = 20023;
    public static final int PERMISSION_REQUEST_CAMERA = 20022;
    public static final int PERMISSION_REQUEST_RECORD = 20025;
    public static final int PERMISSION_REQUEST_SCAN_VIN = 20024;
}
