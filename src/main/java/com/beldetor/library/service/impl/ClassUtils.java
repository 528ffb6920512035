package com.beldetor.library.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldetor.library.service.BussinessCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ClassUtils {

    /**
     * Turns a raw answer ({"code":..,"data":..}) into the object the callback expects: its "data"
     * parsed as the callback's type argument, or left as text for a String callback.
     */
    public static Object castTo(String json, BussinessCallBack callback) {
        String data = json;
        try {
            JSONObject object = JSON.parseObject(json);
            if (object != null && object.containsKey("data")) {
                data = object.getString("data");
            }
        } catch (Exception e) {
            // not an object: the text itself is the data
        }
        Type type = callback.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] ts = ((ParameterizedType) type).getActualTypeArguments();
            if (ts.length > 0 && ts[0] != String.class) {
                return JSON.parseObject(data, ts[0]);
            }
        }
        return data;
    }
}
