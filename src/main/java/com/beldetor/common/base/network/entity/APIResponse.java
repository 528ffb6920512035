package com.beldetor.common.base.network.entity;

/**
 * Answer envelope of the marketing API: code 200 is success.
 */
public class APIResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
