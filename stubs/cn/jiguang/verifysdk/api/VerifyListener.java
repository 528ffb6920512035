// Stand-in for cn.jiguang.verifysdk.api.VerifyListener of JVerification (JiGuang one-key login SDK).
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

/** Login result: code 6000 with the login token as content, or a failure code with its message. */
public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
