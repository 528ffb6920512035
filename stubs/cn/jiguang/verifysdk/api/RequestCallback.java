// Stand-in for cn.jiguang.verifysdk.api.RequestCallback of JVerification (JiGuang one-key login SDK).
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}
