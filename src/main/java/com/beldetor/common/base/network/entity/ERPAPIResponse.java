package com.beldetor.common.base.network.entity;

/**
 * Answer envelope of the ERP API: a code from 0 up is success, data the payload.
 */
public class ERPAPIResponse<T> {
    private int code;
    private String message;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
