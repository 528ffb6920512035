/*
 * Shows a non-cancellable dialog from the shared common layout, with a title, the privacy text and
 * disagree and agree buttons. A title can be set before or after the dialog is created. A click
 * dismisses the dialog, then tells the listener which button was pressed.
 */
package com.beldetor.uni.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldetor.uni.R;

/**
 * The personal-information guide shown before first use of an app-store build. Only its two
 * buttons close it: the listener hears true for agree and false for disagree.
 */
public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {
    private final OnCloseListener listener;
    /**
     * Kept so that a title set before onCreate is applied once the layout exists.
     */
    private String title;

    public PrivacyPolicyDialog(Context context, OnCloseListener listener) {
        super(context, R.style.common_dialog);
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        // Before onCreate sets the layout this finds nothing, and only the field keeps the title.
        TextView titleTxt = findViewById(R.id.title);
        if (titleTxt != null) {
            titleTxt.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // The back key and outside touches cannot close it, so the user closes it only by
        // choosing.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.tvContent)).setText(R.string.privacy_policy_content);
        TextView cancelTxt = findViewById(R.id.cancel);
        TextView submitTxt = findViewById(R.id.submit);
        cancelTxt.setText(R.string.privacy_policy_disagree);
        submitTxt.setText(R.string.privacy_policy_agree);
        cancelTxt.setOnClickListener(this);
        submitTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is already dismissed when the listener runs.
        dismiss();
        if (listener != null) {
            // which is true only for the submit view; the cancel view gives false.
            listener.onClick(this, v.getId() == R.id.submit);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean which);
    }
}
