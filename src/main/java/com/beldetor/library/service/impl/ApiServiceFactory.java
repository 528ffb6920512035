/*
 * Builds implementations of @Api-annotated interfaces as JDK dynamic proxies that turn each call
 * into an HTTP request. The handler reads the URL and HTTP method from the method's @Api
 * annotation and takes the request object and the callback from the arguments. It fills the URL
 * from the request, @PathVariable and @ParameterName arguments and hands everything to
 * Networks.send. Calls return null at once, and the result arrives later through the callback.
 */
package com.beldetor.library.service.impl;

import android.content.Context;
import android.util.Log;

import com.beldetor.library.db.LoginService;
import com.beldetor.library.entity.BaseRequest;
import com.beldetor.library.network.Networks;
import com.beldetor.library.service.Api;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.service.ParameterName;
import com.beldetor.library.service.PathVariable;
import com.beldetor.library.util.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;

public class ApiServiceFactory implements ServiceFactory {

    private static final String TAG = "ApiServiceFactory";

    /**
     * Each createService call makes a new handler, which keeps the context for the session id and
     * for sending.
     */
    @Override
    public <T> T createService(final Context context, Class<T> service) {
        // 为接口中声明了@Api的方法创建发送网络请求的动态代理
        InvocationHandler handler = new InvocationHandler() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Api api;
                // Methods without @Api send nothing; apart from equals and hashCode they return null.
                if ((api = method.getAnnotation(Api.class)) == null) {
                    if (method.getDeclaringClass() == Object.class) {
                        if ("equals".equals(method.getName())) {
                            // Proxy equality is identity, so a proxy equals only itself.
                            return proxy == args[0];
                        }
                        if ("hashCode".equals(method.getName())) {
                            return System.identityHashCode(proxy);
                        }
                    }
                    Log.d(TAG, method.toString() + " 没有声明为@Api，忽略此方法.");
                    return null;
                }

                // 获取方法声明的参数
                Class<?>[] params = method.getParameterTypes();
                // 判定参数个数是否正确
                if (params.length != 2 && api.method() != HttpMethod.GET && api.method() != HttpMethod.POST) {
                    throw new Exception("Api声明的方法，当method=" + api.method() + "时必须有两个参数，第二个参数类型必须是RequestCallBack");
                }

                BussinessCallBack callback = null;
                Object requestMap = null;
                // With a single parameter, that parameter is the callback. A POST then sends a
                // BaseRequest holding the current session id as its body, and other methods send
                // an empty string.
                if (params.length == 1) {
                    if (api.method() == HttpMethod.POST) {
                        requestMap = new BaseRequest(LoginService.getSessionId(context));
                    } else {
                        requestMap = "";
                    }
                    callback = (BussinessCallBack) args[0];
                } else {
                    // With two or more parameters, the first is the request body and the last is
                    // the callback. Any parameters in between count only through their
                    // annotations.
                    requestMap = args[0];
                    callback = (BussinessCallBack) args[args.length - 1];
                }
                // 进行url地址生成
                String url = StringUtils.setParameters(api.value(), requestMap);

                // 扫描每个参数，找到需要放到 url 地址中的变量参数和需要放到 query 中的参数
                Annotation[][] annotations = method.getParameterAnnotations();
                Map<String, Object> variableMap = new HashMap<String, Object>();
                Map<String, Object> queryMap = new HashMap<String, Object>();

                // annotations has one entry per declared parameter, in order, so index i lines up
                // with args[i]. A parameter carrying both annotations goes into both maps, and a
                // repeated name keeps the last value.
                for (int i = 0; i < annotations.length; i++) {
                    Annotation[] ans = annotations[i];
                    for (int j = 0; j < ans.length; j++) {
                        Annotation an = ans[j];
                        if (an instanceof PathVariable) {
                            variableMap.put(((PathVariable) an).value(), args[i]);
                        }
                        if (an instanceof ParameterName) {
                            queryMap.put(((ParameterName) an).value(), args[i]);
                        }
                    }
                }

                // 替换地址中含有变量的请求路径
                url = StringUtils.setParameters(url, variableMap);
                // The template goes through setParameters twice, first with the request object and
                // then with the @PathVariable map, and the @ParameterName values are appended as
                // the query last.
                url = StringUtils.addQueryString(url, queryMap);

                // The HTTP method is passed to Networks.send by its enum name, e.g. GET or POST.
                String method_t = api.method().toString();
                String string = String.format("Call api uri=<%s>, methodName=<%s>, parameters=<%s>", url, method.getName(),
                        Arrays.toString(args));
                Log.d(TAG, string);

                // 发送网络请求
                Networks.send(context, method_t, url, requestMap,
                        callback);
                // The proxy returns null, which matches the void return type the service methods
                // declare.
                return null;
            }
        };
        // 创建与handler关联的代理对象
        Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
        // 返回一个代理对象
        return (T) proxy;
    }
}
