// Stand-in for cn.jiguang.verifysdk.api.JVerifyUIClickCallback of JVerification (JiGuang one-key login SDK).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
