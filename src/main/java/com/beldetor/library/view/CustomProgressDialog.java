/*
 * ProgressDialog whose show() does nothing unless the context is an Activity that is not
 * finishing, and which ignores any exception thrown while showing. Both constructors keep the
 * context for that check.
 */
package com.beldetor.library.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {
	private Context mContext;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public CustomProgressDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public void show() {
		try {
			if (mContext != null && mContext instanceof Activity &&
					!((Activity) mContext).isFinishing()) {
				super.show();
			}
		} catch (Exception e) {
		}
	}
}
