// Stand-in for com.taobao.weex.WXSDKEngine of the weex engine in the DCloud uni-MP SDK.
package com.taobao.weex;

import java.util.LinkedHashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.common.UniModule;

/** Keeps the native modules by the name the mini program calls them with. */
public class WXSDKEngine {
    private static final Map<String, Class<? extends UniModule>> modules = new LinkedHashMap<>();

    public static synchronized boolean registerModule(String moduleName, Class<? extends UniModule> moduleClass) {
        if (moduleName == null || moduleClass == null) return false;
        modules.put(moduleName, moduleClass);
        return true;
    }

    /** The module class registered under the name, or null. */
    public static synchronized Class<? extends UniModule> getModule(String moduleName) {
        return modules.get(moduleName);
    }
}
