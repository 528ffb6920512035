/*
 * Base activity that gets a local broadcast manager and styles the status bar on creation. It
 * hides the soft keyboard when a touch lands outside the focused EditText, and it adds slide
 * animations whenever an activity is started or finished. Subclasses can override initImmersionBar
 * to change the status bar setup.
 */
package com.beldetor.detection.ycjc.common.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldetor.detection.ycjc.detection.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Stays null until onCreate runs.
     */
    public LocalBroadcastManager localBroadcastManager = null;

    private FragmentActivity activity;

    private List<BroadcastReceiver> broadcastReceiverList = new ArrayList<>();

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        super.onCreate(savedInstanceState);

        activity = this;
        // Runs after super.onCreate, so a subclass override of initImmersionBar takes effect here.
        initImmersionBar();
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        // Dark status bar icons, a bar colour taken from a resource, and fitsSystemWindows so the
        // content starts below the bar.
        mImmersionBar
                .statusBarDarkFont(true)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.ycjc_statusbar_color_primary)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event always goes on to super, so the touched view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The new screen slides in from the right while this one slides out to the left; finish
        // reverses the direction.
        overridePendingTransition(com.beldetor.detection.R.anim.anim_slide_from_right,
                com.beldetor.detection.R.anim.anim_slide_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(com.beldetor.detection.R.anim.anim_slide_from_right,
                com.beldetor.detection.R.anim.anim_slide_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.beldetor.detection.R.anim.anim_slide_from_left,
                com.beldetor.detection.R.anim.anim_slide_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 是否需要隐藏键盘
     */
    private boolean isHideInput(View v, MotionEvent event) {
        // Worked example: an EditText at window position (100,200) with size 300x50 spans x
        // 100..400 and y 200..250. A touch at (150,220) returns false and keeps the keyboard,
        // while a touch at (50,220) returns true and hides it. The bounds are exclusive, so x=100
        // counts as outside. Focus on a non-EditText view never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with a forced request on screen.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
