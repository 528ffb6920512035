/*
 * A reusable confirm/cancel dialog whose title, content, button labels and colors can be set
 * before or after it is shown. Each setter stores its value in a field and also writes it to the
 * view when the view already exists. initView, run from onCreate after the layout is inflated,
 * applies whatever was stored earlier. A tap on either button reports true for submit or false for
 * cancel to the OnCloseListener, then dismisses.
 */
package com.aliyun.svideo.snap.record.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.aliyun.svideo.snap.record.R;

/**
 * 自定义公用对话框
 */
public class CommomDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Needed by the one-argument setters to resolve their default colors from resources.
     */
    private Context mContext;
    private String positiveName;
    private String negativeName;
    private CharSequence content;
    private String title;
    private OnCloseListener listener;

    private boolean onlyShowPositiveButton = false;
    /**
     * A color of 0 means "keep the layout's color": both the setters and initView skip applying
     * it.
     */
    private int submitBtnColor;
    private int cancelBtnColor;
    private int contentColor;
    private TextView submitTxt;
    private TextView cancelTxt;
    private TextView titleTxt;
    private TextView contentTxt;
    private View vSplitLine;

    public CommomDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    public CommomDialog(Context context, OnCloseListener listener) {
        super(context, R.style.AliyunVideoDialog);
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * No listener is set here, so button taps only dismiss the dialog.
     */
    public CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Before onCreate runs, titleTxt is null, so the value is only stored and is applied later by
     * initView.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        if (title != null && titleTxt != null) {
            titleTxt.setText(title);
        }
        return this;
    }

    public CommomDialog setContent(CharSequence content) {
        return setContent(content, mContext.getResources().getColor(R.color.alivc_gray_a));
    }

    /**
     * The content view is made visible only here or in initView, once non-empty content is known.
     */
    public CommomDialog setContent(CharSequence content, int color) {
        this.content = content;
        this.contentColor = color;
        if (content != null && contentTxt != null) {
            contentTxt.setText(content);
            // For example, setContent(text, 0) leaves the text view's existing color untouched.
            if (color != 0) {
                contentTxt.setTextColor(color);
            }
            contentTxt.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        return setPositiveButton(name, mContext.getResources().getColor(R.color.alivc_red_d32f2f));
    }

    public CommomDialog setPositiveButton(String name, int color) {
        this.positiveName = name;
        this.submitBtnColor = color;
        if (name != null && submitTxt != null) {
            submitTxt.setText(name);
            if (color != 0) {
                submitTxt.setTextColor(color);
            }
        }
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        return setNegativeButton(name, mContext.getResources().getColor(R.color.alivc_gray_79));
    }

    public CommomDialog setNegativeButton(String name, int color) {
        this.negativeName = name;
        this.cancelBtnColor = color;
        if (name != null && cancelTxt != null) {
            cancelTxt.setText(name);
            if (color != 0) {
                cancelTxt.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * Sets no color, so the submit button keeps any color from an earlier setPositiveButton call.
     * The cancel button and its split line are hidden now, or by initView if the views don't exist
     * yet.
     */
    public CommomDialog setOnlyShowPositiveButton(String name) {
        this.positiveName = name;
        onlyShowPositiveButton = true;
        if (cancelTxt != null) {
            cancelTxt.setVisibility(View.GONE);
        }
        if (vSplitLine != null) {
            vSplitLine.setVisibility(View.GONE);
        }
        if (positiveName != null && submitTxt != null) {
            submitTxt.setText(positiveName);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alivc_dialog_commom);
        // Tapping outside must not close the dialog, so the listener is reached only through the
        // buttons.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        // The views exist only from this point on, so any values set before show are replayed
        // below.
        contentTxt = (TextView)findViewById(R.id.tvContent);
        titleTxt = (TextView)findViewById(R.id.title);
        submitTxt = (TextView)findViewById(R.id.submit);
        cancelTxt = (TextView)findViewById(R.id.cancel);
        vSplitLine = findViewById(R.id.vSplitLine);
        cancelTxt.setOnClickListener(this);
        submitTxt.setOnClickListener(this);

        if (contentColor != 0) {
            contentTxt.setTextColor(contentColor);
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either leaves the layout's
        // default text in place.
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
            contentTxt.setVisibility(View.VISIBLE);
        }
        if (submitBtnColor != 0) {
            submitTxt.setTextColor(submitBtnColor);
        }
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (cancelBtnColor != 0) {
            cancelTxt.setTextColor(cancelBtnColor);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        // This repeats the hiding done by setOnlyShowPositiveButton, which had no views to act on
        // if it was called before show.
        if (onlyShowPositiveButton) {
            cancelTxt.setVisibility(View.GONE);
            vSplitLine.setVisibility(View.GONE);
        }
        //Fixes the issue that HTML text does not support clicking
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from leaving a colored background behind.
        contentTxt.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it still gets the dialog while it is showing.
        if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            dismiss();
        } else if (v.getId() == R.id.submit) {
            if (listener != null) {
                listener.onClick(this, true);
            }
            dismiss();
        }
    }

    /**
     * confirm is true for the submit button and false for the cancel button.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
