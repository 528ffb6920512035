// Stand-in for com.tencent.smtt.sdk.ValueCallback of Tencent X5 (TBS): the system callback under X5's name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
