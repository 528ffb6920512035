package com.beldetor.uni.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.beldetor.uni.R;
import com.beldetor.utils.onekeylogin.OneKeyLoginUtils;

/**
 * Transparent page that runs one-key login and ends with RESULT_OK carrying the action OneKeyLoginUtils
 * reports (0 back, failure or cancel; 1 success with token; 3 register; 4 another login method).
 */
public class OneKeyLoginDialogActivity extends FragmentActivity {

    /**
     * click is true when the user asked for the login, so failures are shown to them; false when the page
     * pulls it up by itself.
     */
    public static void startOneKeyLoginForResult(Activity context, boolean click, int requestCode) {
        context.startActivityForResult(new Intent(context, OneKeyLoginDialogActivity.class)
                .putExtra("click", click), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dialog_one_key_login);
        boolean click = this.getIntent().getBooleanExtra("click", true);
        new OneKeyLoginUtils(this, click, new OneKeyLoginUtils.OneKeyResultCallback() {
            @Override
            public void onResult(int action, String token, String errorMsg) {
                OneKeyLoginDialogActivity.this.setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("action", action)
                        .putExtra("token", token)
                        .putExtra("errorMsg", errorMsg));
                OneKeyLoginDialogActivity.this.finish();
            }
        }).loginAuth();
    }
}
