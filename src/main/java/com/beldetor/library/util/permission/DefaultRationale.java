/*
 * Shows the library's rationale step as an alert that lists readable permission names. Confirming
 * resumes the pending request through the executor, and cancelling ends it.
 */
package com.beldetor.library.util.permission;

import android.content.Context;
import android.text.TextUtils;

import com.beldetor.library.util.Utils;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        // %1$s receives the names joined one per line, so two permissions give two lines below the
        // heading and its blank line.
        String message = String.format("允许以下权限以便程序继续执行：\n\n%1$s", TextUtils.join("\n", permissionNames));

        Utils.fullAlert(context, message, new Utils.AlertFullCallback() {
            @Override
            public void okAlert() {
                executor.execute();
            }

            @Override
            public void cancelAlert() {
                executor.cancel();
            }
        });
    }

}
