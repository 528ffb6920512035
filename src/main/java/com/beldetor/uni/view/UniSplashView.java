package com.beldetor.uni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldetor.uni.R;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

/**
 * The host's splash view while the mini program loads: its icon (the app's launcher icon when it
 * has none) on white. The runtime takes it off when the first page is ready.
 */
public class UniSplashView implements IDCUniMPAppSplashView {
    private FrameLayout splashView;

    @Override
    public View getSplashView(Context context, String appid, String icon) {
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.WHITE);
        ImageView iconView = new ImageView(context);
        Bitmap iconBitmap = icon != null ? BitmapFactory.decodeFile(icon) : null;
        if (iconBitmap != null) {
            iconView.setImageBitmap(iconBitmap);
        } else {
            iconView.setImageResource(R.mipmap.ic_launcher);
        }
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        splashView.addView(iconView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return splashView;
    }

    @Override
    public void onCloseSplash(ViewGroup rootView) {
        if (rootView != null && splashView != null) {
            rootView.removeView(splashView);
        }
    }
}
