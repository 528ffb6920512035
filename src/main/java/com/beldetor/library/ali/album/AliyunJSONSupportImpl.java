/*
 * Turns objects into JSON text and back with one Gson instance; the media storage saves its
 * current dir this way.
 */
package com.beldetor.library.ali.album;

import com.google.gson.Gson;

/**
 * JSON 读写，媒体库用它缓存当前目录
 */
public class AliyunJSONSupportImpl {
    private final Gson gson = new Gson();

    public String writeValue(Object value) {
        return gson.toJson(value);
    }

    public <T> T readValue(String content, Class<T> valueType) {
        return gson.fromJson(content, valueType);
    }
}
