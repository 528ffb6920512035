// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: the result of a request as the
// project's BussinessCallBack receives it.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    // xUtils 2 takes an org.apache.http HttpResponse here; the project passes null.
    private final Object response;
    public T result;
    public final boolean resultFormCache;

    public ResponseInfo(Object response, T result, boolean resultFormCache) {
        this.response = response;
        this.result = result;
        this.resultFormCache = resultFormCache;
    }
}
