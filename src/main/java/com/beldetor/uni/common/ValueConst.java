/*
 * Holds shared string keys: one preferences key recording agreement to the welcome terms, and
 * three broadcast action names for push binding and reopening uni.
 */
package com.beldetor.uni.common;

public class ValueConst {
    public final static String SHARED_PREFERENCES_AGREE_WELCOME_TERMS = "SHARED_PREFERENCES_AGREE_WELCOME_TERMS";//是否已阅读/同意《欢迎条款》
    public final static String BROADCAST_REGISTER_JPUSH = "BROADCAST_REGISTER_JPUSH";//注册、绑定JPush
    public final static String BROADCAST_UNREGISTER_JPUSH = "BROADCAST_UNREGISTER_JPUSH";//逆绑定JPush
    public final static String BROADCAST_RE_OPEN_UNI = "BROADCAST_RE_OPEN_UNI";//重新打开uni
}
