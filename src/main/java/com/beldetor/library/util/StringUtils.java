/*
 * Helpers for server text and "{name}" templates: they read an integer "code" from a JSON reply,
 * turn null into "", list placeholder names, fill placeholders from getters or a map, and append
 * query parameters to a URL. Both setParameters overloads first call getParameterNames. They then
 * replace every copy of each listed placeholder with the value's toString, or with "" when the
 * value is null, and leave placeholders that have no value untouched.
 */
package com.beldetor.library.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    /**
     * Returns -1 for null input, text that is not a JSON object, a missing "code" key or a
     * non-integer code (getInt throws and is caught), so -1 cannot be told apart from a real code
     * of -1.
     */
    public static int getResultCode(String result) {
        if (result == null)
            return -1;

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("code"))
                return jsonObject.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getValidString(String value) {
        if (value != null) {
            return value;
        }

        return "";
    }

    /**
     * Each name is the text between a '{' and the next '}' after it, so "a{x}b{y}" gives ["x",
     * "y"], "{a{b}" gives "a{b", and a repeated name is listed twice. The text must not be null.
     */
    public static List<String> getParameterNames(String text) {
        int startSize = 0;
        int endSize = 0;
        List<String> list = new ArrayList<>();
        // The loop really ends through its breaks: an unmatched '{' or no further '{' stops the
        // scan.
        while (startSize >= 0 && endSize >= 0) {
            int startIndex = text.indexOf('{', startSize);
            if (startIndex < 0)
                break;

            endSize = text.indexOf('}', startIndex);
            if (endSize < 0)
                break;

            // The next search starts at the closing '}', so a '{' inside a finished placeholder is
            // never read again.
            startSize = endSize;

            String parameterName = text.substring(startIndex + 1, endSize);
            list.add(parameterName);
        }
        return list;
    }

    /**
     * Each name is turned into a public no-argument getter, found with getMethod so inherited
     * getters count: "userName" becomes getUserName, and its result fills "{userName}".
     */
    public static String setParameters(String text, Object object) {
        if (object == null)
            return text;

        List<String> list = getParameterNames(text);
        if (list.isEmpty()) // 表示text里面没有{},没有需要替换的内容,直接返回text
            return text;

        Class cls = object.getClass();
        for (String propertyName : list) {
            char[] cs = propertyName.toCharArray();
            // An empty "{}" name has no getter and is left as "{}" in the text.
            if (cs.length == 0)
                continue;
            cs[0] = Character.toUpperCase(cs[0]);
            String getterName = "get" + String.valueOf(cs);
            try {
                // A name with no such getter keeps its placeholder. Any other failure, such as the
                // getter throwing, is printed and also leaves the placeholder.
                Method getterMethod = cls.getMethod(getterName);
                Object resultObject = getterMethod.invoke(object);
                if (resultObject == null) {
                    // String.replace changes every occurrence, so a name listed twice has nothing
                    // left to replace on its second pass.
                    text = text.replace("{" + propertyName + "}", "");
                } else {
                    text = text.replace("{" + propertyName + "}", resultObject.toString());
                }
            } catch (NoSuchMethodException e) {
                // 对象没有对应的getter,保留原样
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * @description 以列表方式传入参数，替换列表中存在的变量（形如{}）
     */
    public static String setParameters(String text, Map<String, Object> map) {
        if (map == null || map.isEmpty()) { // 没有需要替换的参数,直接返回text
            return text;
        }

        List<String> parameterNameList = getParameterNames(text);
        if (parameterNameList.isEmpty()) { // 表示text里面没有{},没有需要替换的内容,直接返回text
            return text;
        }

        for (String parameterName : parameterNameList) {
            // containsKey separates an absent key, whose placeholder is kept, from a key mapped to
            // null, whose placeholder is removed.
            if (map.containsKey(parameterName)) {
                Object paramValue = map.get(parameterName);
                if (paramValue == null) {
                    text = text.replace("{" + parameterName + "}", "");
                } else {
                    text = text.replace("{" + parameterName + "}", paramValue.toString());
                }
            }
        }

        return text;
    }


    /**
     * @description 往url后面追加查询参数，例如://www.baidu.com?txt_starDate=xxx&txt_username=xxx
     * //www.baidu.com的url经过addQueryString把查询参数追加到url后面
     * //结果url变成//www.baidu.com?txt_starDate=xxx&txt_username=xxx
     */
    public static String addQueryString(String url, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            String newUrl = url;
            Iterator<Entry<String, Object>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, Object> entry = iter.next();
                String key = (String) entry.getKey();
                String value = entry.getValue().toString();

                if (newUrl.indexOf('?') < 0) {
                    newUrl = newUrl + "?" + key + "=" + value;
                } else {
                    newUrl = newUrl + "&" + key + "=" + value;
                }

            }

            return newUrl;
        }

        return url;
    }

}
