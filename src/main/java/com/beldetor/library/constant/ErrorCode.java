package com.beldetor.library.constant;

/**
 * Error codes of the service answers (negative "code"), with their messages.
 */
public enum ErrorCode {
    UNKNOWN(-1, "未知错误"),
    CWNetErrorCodeServerException(-2, "服务器异常"),
    CWNetErrorCodeSignatureFailure(-3, "签名验证失败"),
    CWNetErrorCodeSessionExpired(-4, "登录已过期，请重新登录"),
    CWNetErrorCodeDataCheckException(-5, "数据校验失败");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The constant of this code, or null for a code the app does not know. */
    public static ErrorCode valueOf(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }
}
