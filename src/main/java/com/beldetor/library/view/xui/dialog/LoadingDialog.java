package com.beldetor.library.view.xui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.library.util.DisplayUtil;

/**
 * Loading dialog: a spinning arc above a message on a dark rounded box. The view is built in
 * code, so it needs no resources.
 */
public class LoadingDialog extends Dialog {

    // The icon scale is relative to this size.
    private static final int ICON_BASE_DP = 100;

    private final SpinnerView spinner;
    private final TextView tvMessage;

    public LoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dip2px(context, 20);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(DisplayUtil.dip2px(context, 110));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayUtil.dip2px(context, 8));
        box.setBackground(background);

        spinner = new SpinnerView(context);
        box.addView(spinner);

        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DisplayUtil.dip2px(context, 12);
        box.addView(tvMessage, textParams);

        setContentView(box);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setIconScale(0.5f);
        setMessage(message);
    }

    /**
     * Size of the spinner as a share of 100dp.
     */
    public LoadingDialog setIconScale(float iconScale) {
        int size = Math.max(1, DisplayUtil.dip2px(getContext(), ICON_BASE_DP * iconScale));
        spinner.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return this;
    }

    /**
     * Degrees the arc turns per frame.
     */
    public LoadingDialog setLoadingSpeed(int speed) {
        spinner.speed = speed;
        return this;
    }

    /**
     * The text under the spinner; hidden when empty.
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Skips showing for an Activity that is finishing, whose window is gone.
     */
    @Override
    public void show() {
        Activity owner = findActivity(getContext());
        if (owner != null && owner.isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Ignores a window that was already detached, e.g. after its Activity was destroyed.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // Not attached to the window manager any more.
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A white 270-degree arc that turns by speed degrees each frame while shown.
     */
    private static class SpinnerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private float angle = 0;
        int speed = 8;

        SpinnerView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
            paint.setStrokeWidth(stroke);
            bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            canvas.drawArc(bounds, angle, 270, false, paint);
            angle = (angle + speed) % 360;
            if (isShown()) {
                postInvalidateOnAnimation();
            }
        }
    }
}
