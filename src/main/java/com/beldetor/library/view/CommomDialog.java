/*
 * Confirm dialog with a title, content text and positive and negative buttons, configured through
 * chained setters that return the dialog itself. Each setter stores its value in a field and, once
 * the views exist, also applies it directly. onCreate inflates the layout, and initView then
 * replays the stored fields, so setters work both before and after show(). A button click reports
 * confirm true or false to OnCloseListener, then closes the dialog unless setCanClose(false) was
 * called.
 */
package com.beldetor.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.beldetor.library.R;
import com.beldetor.library.util.Utils;

public class CommomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnCloseListener listener;

    private TextView contentTxt;
    private TextView titleTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private View vSplitLine;

    private CharSequence content;
    private String positiveName;
    private String negativeName;
    private String title;
    private int contentColor;
    private int submitBtnColor;
    private int cancelBtnColor;
    /**
     * When true, the cancel button and split line are hidden, both immediately and again in
     * initView.
     */
    private boolean onlyShowPositiveButton = false;

    /**
     * False keeps the dialog open after a button click and leaves closing to the listener.
     */
    private boolean canClose = true;

    public CommomDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
    }

    public CommomDialog(Context context, OnCloseListener listener) {
        super(context, R.style.common_dialog);
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * The listener stays null here, so button clicks only close the dialog.
     */
    public CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        // titleTxt is null until onCreate; before that, the stored title is applied later in
        // initView.
        if (Utils.stringIsValid(title) && titleTxt != null) {
            titleTxt.setText(title);
        }
        return this;
    }

    public CommomDialog setContent(CharSequence content) {
        // The default content color is read from resources, so mContext must be non-null.
        return setContent(content, mContext.getResources().getColor(R.color.darker_gray));
    }

    public CommomDialog setContent(CharSequence content, int contentColor) {
        this.content = content;
        this.contentColor = contentColor;
        // After onCreate, any non-null content is shown, even an empty one, while initView only
        // shows non-empty content.
        if (content != null && contentTxt != null) {
            contentTxt.setText(content);
            // A color of 0 leaves the layout's own color in place; initView uses the same check.
            if (contentColor != 0) {
                contentTxt.setTextColor(contentColor);
            }
            contentTxt.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CommomDialog setPositiveButton(String positiveName) {
        return setPositiveButton(positiveName, mContext.getResources().getColor(R.color.font_color_red));
    }

    public CommomDialog setPositiveButton(String positiveName, int submitBtnColor) {
        this.positiveName = positiveName;
        this.submitBtnColor = submitBtnColor;
        // After onCreate, the color is applied only together with a name that passes
        // Utils.stringIsValid; initView applies the stored color on its own.
        if (Utils.stringIsValid(positiveName) && submitTxt != null) {
            submitTxt.setText(this.positiveName);
            if (submitBtnColor != 0) {
                submitTxt.setTextColor(submitBtnColor);
            }
        }
        return this;
    }

    public CommomDialog setNegativeButton(String negativeName) {
        return setNegativeButton(negativeName, mContext.getResources().getColor(R.color.font_color_tab_select));
    }

    public CommomDialog setNegativeButton(String negativeName, int cancelBtnColor) {
        this.negativeName = negativeName;
        this.cancelBtnColor = cancelBtnColor;
        if (Utils.stringIsValid(negativeName) && cancelTxt != null) {
            cancelTxt.setText(this.negativeName);
            if (cancelBtnColor != 0) {
                cancelTxt.setTextColor(cancelBtnColor);
            }
        }
        return this;
    }

    /**
     * Sets no color; the name is stored and shown only if it passes Utils.stringIsValid.
     */
    public CommomDialog setOnlyShowPositiveButton(String positiveName) {
        this.positiveName = positiveName;
        this.onlyShowPositiveButton = true;
        if(cancelTxt!=null){
            cancelTxt.setVisibility(View.GONE);
        }
        if(vSplitLine!=null){
            vSplitLine.setVisibility(View.GONE);
        }
        if (Utils.stringIsValid(this.positiveName) && submitTxt != null) {
            submitTxt.setText(this.positiveName);
        }
        return this;
    }

    /**
     * Read only when a button is clicked, so it can be changed at any time.
     */
    public CommomDialog setCanClose(boolean canClose) {
        this.canClose = canClose;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);

        initView();
    }


    private void initView() {
        contentTxt = (TextView) findViewById(R.id.tvContent);
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        vSplitLine = findViewById(R.id.vSplitLine);

        cancelTxt.setOnClickListener(this);
        submitTxt.setOnClickListener(this);

        // Values set before show() are replayed here; a color of 0 or empty text keeps what the
        // layout defines.
        if (contentColor != 0) {
            contentTxt.setTextColor(contentColor);
        }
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

        if(onlyShowPositiveButton){
            cancelTxt.setVisibility(View.GONE);
            vSplitLine.setVisibility(View.GONE);
        }

        // Lets ClickableSpan links inside the content respond to taps; a highlight color of 0
        // hides the pressed highlight.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        contentTxt.setHighlightColor(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener runs before dismiss, so it can still act on the open dialog or close it
        // itself when canClose is false.
        if (id == R.id.cancel) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            if (canClose) {
                this.dismiss();
            }
        } else if (id == R.id.submit) {
            if (listener != null) {
                listener.onClick(this, true);
            }
            if (canClose) {
                this.dismiss();
            }
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
