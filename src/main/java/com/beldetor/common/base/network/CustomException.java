/*
 * Converts any Throwable into an ApiException carrying one of the numeric codes below plus the
 * original message; ResponseTransformer uses it to normalise transport and parsing errors.
 */
package com.beldetor.common.base.network;

import android.net.ParseException;

import com.alibaba.fastjson.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 处理 服务器返回的对象 异常
 */
public class CustomException {
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析数据失败
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络问题
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;

    /**
     * A SocketTimeoutException or UnknownHostException gives NETWORK_ERROR 1002 with the
     * exception's message, and a fastjson JSONException gives PARSE_ERROR 1001. Any unmatched
     * type, such as a plain IOException, gives UNKNOWN 1000.
     */
    public static ApiException handleException(Throwable e){
        ApiException ex;
        if (e instanceof JSONException || e instanceof ParseException){
            ex = new ApiException(PARSE_ERROR, e.getMessage());
            return ex;
        } else if(e instanceof ConnectException){
            ex = new ApiException(NETWORK_ERROR, e.getMessage());
            return ex;
        }else if(e instanceof UnknownHostException || e instanceof SocketTimeoutException){
            ex = new ApiException(NETWORK_ERROR, e.getMessage());
            return ex;
        }else{
            ex = new ApiException(UNKNOWN, e.getMessage());
            return ex;
        }
    }
}
