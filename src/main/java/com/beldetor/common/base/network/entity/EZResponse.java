package com.beldetor.common.base.network.entity;

/**
 * Answer envelope whose code comes as text ("200" is success) with a msg.
 */
public class EZResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
