package com.beldetor.common.base.network;

import android.content.Context;

/**
 * Api请求
 */
public class ServiceUtils {
    /**
     * 获取 service 对象
     * @param context
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T getService(Context context, Class<T> clazz) {
        return Networks.getInstance(context).getRetrofit().create(clazz);
    }
}
