/*
 * Shows a dialog with an optional title, content and two text buttons, and reports which button
 * closed it through OnCloseListener. Each setter stores its value in a field and, if the views
 * already exist, also updates them at once. The views exist only after onCreate runs initView,
 * which applies every stored field, so setters work both before and after show(). Setters return
 * this so calls can be chained. Either button calls the listener with confirm true or false, and
 * then dismisses the dialog.
 */
package com.beldetor.detection.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beldetor.detection.R;
import com.beldetor.library.util.Utils;

public class CommonDialog extends Dialog implements android.view.View.OnClickListener {

	private String title;
	private CharSequence content;
	/**
	 * 0 means keep the layout's colour. The same rule holds for both button colours.
	 */
	private int contentColor;
	private String positiveName;
	private String negativeName;
	private int submitBtnColor;
	private int cancelBtnColor;
	private boolean onlyShowPositiveButton = false;
	/**
	 * Applied in initView even when setContent was never called.
	 */
	private int contentGravity = Gravity.LEFT;
	private Context mContext;
	private TextView contentTxt;
	private TextView titleTxt;
	private TextView submitTxt;
	private TextView cancelTxt;
	private View vSplitLine;
	/**
	 * Null when the cancelable constructor is used. Button clicks then only dismiss the dialog.
	 */
	private OnCloseListener listener;

	public interface OnCloseListener{
		void onClick(Dialog dialog, boolean confirm);
	}

	public CommonDialog(Context context, int themeResId, OnCloseListener listener) {
		super(context, themeResId);
		this.mContext = context;
		this.listener = listener;
	}
	public CommonDialog(Context context, OnCloseListener listener) {
		super(context, R.style.common_dialog_view);
		this.mContext = context;
		this.listener = listener;
	}
	/**
	 * This form leaves listener null and uses the given cancel listener for back-press or outside
	 * cancellation.
	 */
	public CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public CommonDialog setTitle(String title){
		this.title = title;

		// The view is null until onCreate, so before show() only the field is updated and initView
		// applies it later.
		if(titleTxt != null) {
			titleTxt.setVisibility(Utils.stringIsValid(title) ? View.VISIBLE : View.GONE);
		}

		if(Utils.stringIsValid(title) && titleTxt != null)
			titleTxt.setText(title);

		return this;
	}
	public CommonDialog setContent(CharSequence content){
		this.content = content;

		if(contentTxt != null) {
			// A null content hides the view but leaves its old text in place.
			contentTxt.setVisibility((content != null && Utils.stringIsValid(content.toString())) ? View.VISIBLE : View.GONE);
		}

		if(content != null && contentTxt != null){
			contentTxt.setText(content);
		}
		return this;
	}
	public CommonDialog setContent(CharSequence content, int contentColor, int gravity){
		this.content = content;
		this.contentColor = contentColor;
		this.contentGravity = gravity;
		if(contentTxt != null) {
			contentTxt.setVisibility((content != null && Utils.stringIsValid(content.toString())) ? View.VISIBLE : View.GONE);
		}

		if(content != null && contentTxt != null){
			// Gravity is applied only for non-null content, but it is also stored for initView.
			contentTxt.setGravity(gravity);
			contentTxt.setText(content);
			if(contentColor != 0)
				contentTxt.setTextColor(contentColor);
		}
		return this;
	}
	public CommonDialog setPositiveButton(String positiveName){
		this.positiveName = positiveName;

		if(submitTxt != null) {
			submitTxt.setVisibility((positiveName != null && Utils.stringIsValid(positiveName)) ? View.VISIBLE : View.GONE);
		}

		if(Utils.stringIsValid(positiveName) && submitTxt != null){
			submitTxt.setText(positiveName);
		}

		return this;
	}
	public CommonDialog setPositiveButton(String positiveName, int color){
		this.positiveName = positiveName;
		this.submitBtnColor = color;

		if(submitTxt != null) {
			submitTxt.setVisibility((positiveName != null && Utils.stringIsValid(positiveName)) ? View.VISIBLE : View.GONE);
		}

		if(Utils.stringIsValid(positiveName) && submitTxt != null){
			submitTxt.setText(positiveName);
			if(color != 0)
				submitTxt.setTextColor(color);
		}

		return this;
	}
	public CommonDialog setNegativeButton(String name){
		this.negativeName = name;

		if(cancelTxt != null) {
			cancelTxt.setVisibility((name != null && Utils.stringIsValid(name)) ? View.VISIBLE : View.GONE);
		}

		if(Utils.stringIsValid(name) && cancelTxt != null)
			cancelTxt.setText(name);

		return this;
	}
	public CommonDialog setNegativeButton(String name, int color){
		this.negativeName = name;
		this.cancelBtnColor = color;

		if(cancelTxt != null) {
			cancelTxt.setVisibility((name != null && Utils.stringIsValid(name)) ? View.VISIBLE : View.GONE);
		}

		if(Utils.stringIsValid(name) && cancelTxt != null){
			cancelTxt.setText(name);
			if(color != 0)
				cancelTxt.setTextColor(color);
		}

		return this;
	}
	public CommonDialog setOnlyShowPositiveButton(String positiveName){
		this.positiveName = positiveName;
		// The flag is kept so initView can hide the cancel button and the divider even if this was
		// called before show().
		this.onlyShowPositiveButton = true;

		if(cancelTxt != null) {
			cancelTxt.setVisibility(View.GONE);
		}
		if(vSplitLine != null) {
			vSplitLine.setVisibility(View.GONE);
		}
		if(submitTxt != null) {
			submitTxt.setVisibility(((positiveName != null && Utils.stringIsValid(positiveName)) ? View.VISIBLE : View.GONE));
		}

		if(Utils.stringIsValid(positiveName) && submitTxt != null){
			submitTxt.setText(positiveName);
		}

		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_dialog_view);
		// The dialog closes only through the buttons, the back key, or code.
		setCanceledOnTouchOutside(false);

		initView();
	}

	private void initView(){
		contentTxt = (TextView) findViewById(R.id.tvContent);
		titleTxt = (TextView) findViewById(R.id.title);
		submitTxt = (TextView) findViewById(R.id.submit);
		cancelTxt = (TextView) findViewById(R.id.cancel);
		vSplitLine = findViewById(R.id.vSplitLine);

		cancelTxt.setOnClickListener(this);
		submitTxt.setOnClickListener(this);

		// Stored fields are applied here. initView uses TextUtils.isEmpty, which treats null and
		// "" as empty.
		contentTxt.setGravity(contentGravity);
		if(contentColor != 0)
			contentTxt.setTextColor(contentColor);
		contentTxt.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
		if(!TextUtils.isEmpty(content)){
			contentTxt.setText(content);
		}

		if(submitBtnColor != 0)
			submitTxt.setTextColor(submitBtnColor);
		submitTxt.setVisibility(TextUtils.isEmpty(positiveName) ? View.GONE : View.VISIBLE);
		if(!TextUtils.isEmpty(positiveName)){
			submitTxt.setText(positiveName);
		}

		if(cancelBtnColor != 0)
			cancelTxt.setTextColor(cancelBtnColor);
		cancelTxt.setVisibility(TextUtils.isEmpty(negativeName) ? View.GONE : View.VISIBLE);
		if(!TextUtils.isEmpty(negativeName)){
			cancelTxt.setText(negativeName);
		}

		titleTxt.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		if(!TextUtils.isEmpty(title)){
			titleTxt.setText(title);
		}

		// Runs after the cancel visibility has been set above, so this overrides any negative
		// name.
		if(onlyShowPositiveButton){
			cancelTxt.setVisibility(View.GONE);
			vSplitLine.setVisibility(View.GONE);
		}

		// Makes clickable spans in the content respond to taps. A highlight colour of 0 removes
		// the tap highlight.
		contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
		contentTxt.setHighlightColor(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.cancel) {
			// The listener runs before dismiss(), so it still sees the dialog showing.
			if(listener != null)
				listener.onClick(this, false);
			dismiss();

		} else if(id == R.id.submit) {
			if(listener != null)
				listener.onClick(this, true);
			dismiss();
		}
	}
}
