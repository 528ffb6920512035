package com.beldetor.library.service;

import com.lidroid.xutils.http.ResponseInfo;

import org.xutils.ex.HttpException;

import java.lang.reflect.Type;

/**
 * Callback of a service call (see Networks): success with the parsed result, a business error
 * (code and message from the server or the transport), transport failure, and the end of the call.
 * Subclasses are created with a concrete type argument, e.g. new BussinessCallBack<CWAppUpdateInfo>(){...},
 * which getGenericType hands to the JSON parser.
 */
public abstract class BussinessCallBack<T> {

    private Object userTag;

    public void onSuccess(ResponseInfo<T> responseInfo) {
    }

    public abstract void onBussinessException(int code, String message);

    public void onFailure(HttpException error, String msg) {
    }

    public void onFinish() {
    }

    /**
     * The generic superclass of the callback's class, e.g. BussinessCallBack<CWAppUpdateInfo>.
     */
    public Type getGenericType() {
        return getClass().getGenericSuperclass();
    }

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }
}
