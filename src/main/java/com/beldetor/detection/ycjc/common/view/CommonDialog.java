/*
 * A prompt dialog with a title, a message and a confirm and cancel button, set up through chained
 * setters. Each setter stores its value and also writes it to the view once onCreate has inflated
 * the layout. initView then applies the stored values, so the setters work before or after show. A
 * tap on either button goes to OnCloseListener with confirm true or false, and the dialog then
 * dismisses itself unless canClose is false.
 */
package com.beldetor.detection.ycjc.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beldetor.detection.ycjc.detection.R;
import com.beldetor.library.util.Utils;

/**
 * 提示弹框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
	/**
	 * Stays null with the first constructor, in which case a button tap only dismisses the dialog.
	 */
	private OnCloseListener listener;
	private TextView submitTxt,cancelTxt;
	private TextView titleTxt;
	private TextView contentTxt;
	private View vSplitLine;
	private String positiveName, negativeName, title;
	private CharSequence content;
	/**
	 * A color of 0 means unset, and the layout's own text color is kept.
	 */
	private int contentColor,contentGravity = Gravity.LEFT, submitBtnColor, cancelBtnColor;
	private boolean onlyShowPositiveButton = false;//只显示确认按钮
	private boolean canClose = true; // 默认关闭窗口

    private Context mContext;

	public CommonDialog(Context context,boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public CommonDialog(Context context, int theme,OnCloseListener listener) {
		super(context, theme);
		this.mContext = context;
		this.listener = listener;
	}

	public CommonDialog(Context context,OnCloseListener listener){
		super(context, R.style.ycjc_common_dialog_view);
		this.mContext = context;
		this.listener = listener;
	}

	public CommonDialog setTitle(String title) {
		this.title = title;
		// Before onCreate, titleTxt is null, so the title is only stored here and applied later by
		// initView.
		if(Utils.stringIsValid(title) && titleTxt != null){
			this.titleTxt.setText(title);
		}
		return this;
	}

	public CommonDialog setContent(CharSequence content) {
		return setContent(content, mContext.getResources().getColor(R.color.ycjc_subtitle_button_icontxt));
	}

	public CommonDialog setContent(CharSequence content, int contentColor) {
		return setContent(content, contentColor, Gravity.LEFT);
	}
	public CommonDialog setContent(CharSequence content, int contentColor,int contentGravity) {
		this.content = content;
		this.contentColor = contentColor;
		this.contentGravity = contentGravity;
		// Null content is stored but leaves the view unchanged. Otherwise the text, gravity and
		// any non-zero color are applied, and the message is made visible.
		if (content != null && contentTxt != null) {
			contentTxt.setGravity(contentGravity);
			contentTxt.setText(content);
			if(contentColor != 0) {
				contentTxt.setTextColor(contentColor);
			}
			contentTxt.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public CommonDialog setPositiveButton(String positiveName) {
		return setPositiveButton(positiveName, mContext.getResources().getColor(R.color.ycjc_font_pri_color));
	}

	public CommonDialog setPositiveButton(String positiveName, int submitBtnColor) {
		this.positiveName = positiveName;
		this.submitBtnColor = submitBtnColor;
		if(Utils.stringIsValid(positiveName) && submitTxt != null){
			submitTxt.setText(this.positiveName);
			if(submitBtnColor != 0) {
				submitTxt.setTextColor(submitBtnColor);
			}
		}
		return this;
	}

	public CommonDialog setNegativeButton(String negativeName) {
		return setNegativeButton(negativeName,
				mContext.getResources().getColor(R.color.ycjc_intro_auxiliarytitle_auxiliarybutton_auxiliaryicontxt));//字体辅助色
	}
	
	public CommonDialog setNegativeButton(String negativeName, int cancelBtnColor) {
		this.negativeName = negativeName;
		this.cancelBtnColor = cancelBtnColor;
		if(Utils.stringIsValid(negativeName) && cancelTxt != null){
			cancelTxt.setText(this.negativeName);
			if(cancelBtnColor != 0) {
				cancelTxt.setTextColor(cancelBtnColor);
			}
		}
		return this;
	}

	/**
	 * 设置只显示确认按钮
	 */
	public CommonDialog setOnlyShowPositiveButton(String positiveName){
		this.positiveName = positiveName;
		this.onlyShowPositiveButton = true;
		// Before onCreate, these views are still null. initView hides them again from the stored
		// flag.
		if( cancelTxt != null)
			cancelTxt.setVisibility(View.GONE);
		if( vSplitLine != null)
			 vSplitLine.setVisibility(View.GONE);
		if(Utils.stringIsValid(this.positiveName) && submitTxt != null){
			submitTxt.setText(this.positiveName);
		}
		return this;
	}

	public CommonDialog setCanClose(boolean canClose){
		this.canClose = canClose;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ycjc_common_dialog_view);
		// Taps outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);
		// Must come after setContentView, because initView looks up its views in that layout.
		initView();
	}

	private void initView(){
		contentTxt = findViewById(R.id.tvContent);
		titleTxt = findViewById(R.id.title);
		submitTxt = findViewById(R.id.submit);
		cancelTxt = findViewById(R.id.cancel);
		vSplitLine = this.findViewById(R.id.vSplitLine);
		cancelTxt.setOnClickListener(this);
		submitTxt.setOnClickListener(this);
		contentTxt.setGravity(contentGravity);

		if(contentColor != 0){
			contentTxt.setTextColor(contentColor);
		}

		// Empty content leaves the message view at the visibility set by the layout.
		if (!TextUtils.isEmpty(content)){
			contentTxt.setText(content);
			contentTxt.setVisibility(View.VISIBLE);
		}
		if(submitBtnColor != 0) {
			submitTxt.setTextColor(submitBtnColor);
		}
		if(!TextUtils.isEmpty(positiveName))
			submitTxt.setText(positiveName);
		if(cancelBtnColor != 0) {
			cancelTxt.setTextColor(cancelBtnColor);
		}

		if(!TextUtils.isEmpty(negativeName))
			cancelTxt.setText(negativeName);
		if(!TextUtils.isEmpty(title))
			titleTxt.setText(title);
		if(onlyShowPositiveButton){
			cancelTxt.setVisibility(View.GONE);
			vSplitLine.setVisibility(View.GONE);
		}
		// Lets link spans in CharSequence content respond to taps.
		contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
		contentTxt.setHighlightColor(Color.TRANSPARENT); // 去掉点击高亮色
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel) {
			if (listener != null) {
				// canClose is read only after the listener returns, so the listener can call
				// setCanClose(false) to keep the dialog open.
				listener.onClick(this, false);
			}
			if (canClose)
				dismiss();
		} else if (id == R.id.submit) {
			if (listener != null) {
				listener.onClick(this, true);
			}
			if (canClose)
				dismiss();
		}
	}

	public interface OnCloseListener {
		/**
		 * confirm is true for the submit button and false for the cancel button.
		 */
		void onClick(Dialog dialog, boolean confirm);
	}
}
