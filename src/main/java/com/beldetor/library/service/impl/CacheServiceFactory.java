/*
 * Wraps another ServiceFactory so that methods marked @Cacheable answer from a file in the app's
 * external cache directory when one exists, while unmarked methods go to the target service
 * unchanged. For a marked method it builds a file name from the annotation's name (or the
 * interface's simple name) and a key generated from the call. It replays the stored text to the
 * caller's callback, then calls the target again with its own callback that only rewrites the
 * file. Without a file, forceCallService calls the target, stores the raw response and passes the
 * converted result on. The last argument of every cached method must be a BussinessCallBack.
 */
package com.beldetor.library.service.impl;

import android.content.Context;
import android.util.Log;

import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.service.CacheKeyGenerator;
import com.beldetor.library.service.Cacheable;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

import org.xutils.ex.HttpException;

public class CacheServiceFactory implements ServiceFactory {

    private static final String TAG = "CacheServiceFactory";

    /**
     * Factory that produces the real service, which every proxy call is delegated to.
     */
    private ServiceFactory target;

    public CacheServiceFactory(ServiceFactory target) {
        this.target = target;
    }

    @Override
    public <T> T createService(final Context context, Class<T> service) {
        // The target service is created once per createService call and shared by every later
        // invocation on the returned proxy.
        final Object targetService = target.createService(context, service);
        InvocationHandler handler = new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                Cacheable cache;
                if ((cache = method.getAnnotation(Cacheable.class)) == null) {
                    try {
                        return method.invoke(targetService, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping the reflective wrapper lets callers see the exception the
                        // target actually threw.
                        throw e.getCause();
                    }
                }

                // A new key generator is created on each call, so its class needs an accessible
                // no-argument constructor.
                CacheKeyGenerator generator = cache.keyGenerator().newInstance();
                String prefix = cache.name();
                if (prefix.equals("")) {
                    prefix = method.getDeclaringClass().getSimpleName();
                }
                final String suffix = generator.generate(method, args);
                final File cacheDir = context.getExternalCacheDir();
                cacheDir.mkdirs();
                // Example: an empty name on a ToolsService method with a generated key k1 gives
                // the file ToolsService_k1.
                final File cacheFile = new File(cacheDir, prefix + "_" + suffix);
                if (cacheFile.exists()) {
                    Log.i(TAG, "使用缓存文件 " + cacheFile.getAbsolutePath());
                    FileInputStream fis = new FileInputStream(cacheFile);
                    FileChannel fc = fis.getChannel();
                    ByteBuffer buffer = ByteBuffer.allocate(1024);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    WritableByteChannel wc = Channels.newChannel(baos);
                    int len = 0;
                    try {
                        // The loop copies the file in 1024-byte chunks and stops once read reports
                        // end of file (-1) or no bytes (0). flip limits each write to the bytes
                        // just read.
                        do {
                            buffer.clear();
                            len = fc.read(buffer);
                            buffer.flip();
                            wc.write(buffer);
                        } while (len > 0);
                    } finally {
                        fis.close();
                    }
                    String value = new String(baos.toByteArray());
                    BussinessCallBack callback = (BussinessCallBack) args[args.length - 1];
                    // The cached text is converted with ClassUtils.castTo using the caller's
                    // callback and wrapped as a successful ResponseInfo. It is then delivered
                    // through the same onSuccess that a network answer would use.
                    Object o = ClassUtils.castTo(value, callback);
                    ResponseInfo responseInfo = new ResponseInfo(null, o, true);
                    try {
                        callback.onSuccess(responseInfo);
                    } catch (Exception e) {
                        // 出现异常表示读取文件错误，则强制调用目标方法重新读取
                        Log.i(TAG, "读取缓存文件错误[" + cacheFile.getAbsolutePath() + "]，重新调用接口 ");
                        // If the caller's onSuccess throws while handling the cached value, the
                        // request goes to the target through forceCallService, which answers the
                        // caller again.
                        forceCallService(method, targetService, cacheFile, args);
                    } finally {
                        // 使用缓存后仍调用目标接口，把最新的返回结果写入缓存文件
                        Object[] refreshArgs = new Object[args.length];
                        // Copies every argument except the callback, which is replaced below.
                        System.arraycopy(args, 0, refreshArgs, 0, args.length - 1);
                        // This callback only refreshes the file: it never reaches the caller, and
                        // it drops business errors.
                        refreshArgs[refreshArgs.length - 1] = new BussinessCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                super.onFailure(error, msg);
                                System.out.println("Fail >>>>>> " + msg);
                                error.printStackTrace();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> result) {
                                System.out.println(result.result);
                                try {
                                    FileOutputStream fos = new FileOutputStream(cacheFile);
                                    FileChannel channel = fos.getChannel();
                                    channel.write(ByteBuffer.wrap(result.result.getBytes("utf-8")));
                                    channel.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onBussinessException(int respCode, String respMessage) {
                            }
                        };
                        // Because it runs in finally, this refresh request is sent both when the
                        // cached value was delivered and after the fallback call.
                        method.invoke(targetService, refreshArgs);
                    }
                    return null;
                } else {
                    Log.i(TAG, "缓存文件 " + cacheFile.getAbsolutePath() + "不存在");
                    // 文件不存在则强制读取目标接口
                    forceCallService(method, targetService, cacheFile, args);
                    return null;
                }
            }


        };

        Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{service}, handler);
        return (T) proxy;
    }

    /**
     * 强制调用目标方法，并把返回结果写入缓存文件
     */
    private void forceCallService(final Method method, final Object targetService, final File cacheFile, final Object[] args)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // Same copy-and-replace pattern as the refresh path: the caller's arguments pass through
        // unchanged except the last, which becomes a String callback wrapping the caller's.
        Object[] targetArgs = new Object[args.length];
        System.arraycopy(args, 0, targetArgs, 0, args.length - 1);
        final BussinessCallBack localCallback = (BussinessCallBack) args[args.length - 1];
        targetArgs[targetArgs.length - 1] = new BussinessCallBack<String>() {
            // Transport failures, business errors and successes are all forwarded to the caller.
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                System.out.println("Fail >>>>>> " + msg);
                error.printStackTrace();
                localCallback.onFailure(error, msg);
            }

            @Override
            public void onBussinessException(int respCode, String respMessage) {
                localCallback.onBussinessException(respCode, respMessage);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                System.out.println(result.result);
                // The raw response text is written as UTF-8 and replaces any earlier contents. A
                // write failure is only printed, and the result is still delivered.
                try {
                    // 把返回的缓存写到文件中
                    FileOutputStream fos = new FileOutputStream(cacheFile);
                    FileChannel fc = fos.getChannel();
                    fc.write(ByteBuffer.wrap(result.result.getBytes("utf-8")));
                    fc.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Conversion happens after storing, so the file keeps the raw text that the cache
                // path later converts again with castTo.
                final Object o = ClassUtils.castTo(result.result, localCallback);
                ResponseInfo<Object> t = new ResponseInfo<Object>(null, o, true);
                localCallback.onSuccess(t);
            }
        };

        method.invoke(targetService, targetArgs);
    }
}
