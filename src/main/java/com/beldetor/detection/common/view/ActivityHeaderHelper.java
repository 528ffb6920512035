/*
 * Builds and wires a title bar found in the current Activity's layout: a back image, a title text,
 * and either a right-hand text button or left and right image buttons. Every initHeader overload
 * ends in the seven-argument initHeader, and every initHeaderPic overload ends in the
 * nine-argument one, with the shorter forms supplying defaults. Views are looked up by id on each
 * call, so these methods must run after the Activity's content view is set. needAskingCancelling
 * is read when the back image is tapped, not when the header is built.
 */
package com.beldetor.detection.common.view;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.library.R;
import com.beldetor.library.util.Utils;
import com.beldetor.library.util.Utils.AlertFullCallback;

public class ActivityHeaderHelper {
	private Activity activity;
	/**
	 * When true, the default back handler asks for confirmation before going back. It is read at
	 * click time, so the setter also affects headers that were built earlier.
	 */
	private boolean needAskingCancelling = false;
	/**
	 * Default repeat-click setting for overloads that take no isBanRepeatClick argument, and for
	 * the right image in initHeaderPic.
	 */
	private boolean isBanRightViewRepeatClick = true;

	public ActivityHeaderHelper(Activity activity) {
		this.activity = activity;
	}
	
	public ActivityHeaderHelper(Activity activity, boolean needAskingCancelling) {
		this.activity = activity;
		this.needAskingCancelling = needAskingCancelling;
	}
	
	public boolean isNeedAskingCancelling() {
		return needAskingCancelling;
	}

	public void setNeedAskingCancelling(boolean needAskingCancelling) {
		this.needAskingCancelling = needAskingCancelling;
	}

	public boolean isBanRightViewRepeatClick() {
		return isBanRightViewRepeatClick;
	}

	public void setBanRightViewRepeatClick(boolean banRightViewRepeatClick) {
		this.isBanRightViewRepeatClick = banRightViewRepeatClick;
	}

	/**
	 * Reads the field when this method is called, so later calls to setBanRightViewRepeatClick do
	 * not change headers that are already built.
	 */
	private void initHeader(final String title, boolean isShowBack, boolean isShowRightView,
			String string, OnClickListener rightViewListener, OnClickListener backViewListener) {
		initHeader(title, isShowBack, isShowRightView, string, isBanRightViewRepeatClick, rightViewListener, backViewListener);
	}
	
	/**
	 * ivTitleBack and tvTitle are dereferenced without a null check, so the layout must contain
	 * both. tvTitleRight may be absent.
	 */
	public void initHeader(final String title, boolean isShowBack, boolean isShowRightView,
			String string, boolean isBanRepeatClick, OnClickListener rightViewListener, OnClickListener backViewListener) {
		ImageView ivTitleBack = (ImageView) activity.findViewById(R.id.ivTitleBack);
		if(!isShowBack)
			ivTitleBack.setVisibility(View.GONE);
		else
			ivTitleBack.setVisibility(View.VISIBLE);
		
		// A caller-supplied backViewListener replaces the default handler completely, so
		// needAskingCancelling has no effect in that case.
		if(backViewListener == null){
			ivTitleBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(needAskingCancelling){
						// title is captured in the alert text. onBackPressed runs only on the OK
						// callback, and cancelAlert leaves the screen as it is.
						Utils.fullAlert(activity, "\n是否取消" + title + "\n",
								new AlertFullCallback() {
									@Override
									public void okAlert() {
										activity.onBackPressed();
									}
									@Override
									public void cancelAlert() {
									}
								});	
					} else{
						activity.onBackPressed();
					}
				}
			});
		} else {
			ivTitleBack.setOnClickListener(backViewListener);
		}

		TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
		tvTitle.setText(title);

		TextView tvTitleRight = (TextView) activity.findViewById(R.id.tvTitleRight);
		// If rightViewListener is null, the right text is still shown, but no listener is set and
		// any earlier listener stays attached.
		if (isShowRightView && tvTitleRight != null) {
			tvTitleRight.setVisibility(View.VISIBLE);
			if(!"".equals(string))
				tvTitleRight.setText(string);
			else
				tvTitleRight.setText("");
			
			if (null != rightViewListener) {
				// The guard is installed before setOnClickListener.
				if(isBanRepeatClick){
					/*防连续点击事件*/
					Utils.preventFastDoubleClick(tvTitleRight);
				}
				tvTitleRight.setOnClickListener(rightViewListener);
			}
		} else {
			if(tvTitleRight != null)
				tvTitleRight.setVisibility(View.GONE);
		}
	}

	public void initHeader(final String title, boolean isShowBack, String string, OnClickListener rightViewListener, OnClickListener backViewListener) {
		initHeader(title, isShowBack, true, string, rightViewListener, backViewListener);
	}
	
	public void initHeader(final String title, boolean isShowBack, String string, boolean isBanRepeatClick, OnClickListener rightViewListener, OnClickListener backViewListener) {
		initHeader(title, isShowBack, true, string, isBanRepeatClick, rightViewListener, backViewListener);
	}
	
	public void initHeader(final String title, boolean isShowBack, String string, OnClickListener rightViewListener) {
		initHeader(title, isShowBack, true, string, rightViewListener, null);
	}
	
	public void initHeader(final String title, boolean isShowBack, String string, boolean isBanRepeatClick, OnClickListener rightViewListener) {
		initHeader(title, isShowBack, true, string, isBanRepeatClick, rightViewListener, null);
	}
	
	/**
	 * Title only: no right view and the default back handling.
	 */
	public void initHeader(final String title, boolean isShowBack) {
		initHeader(title, isShowBack, false, null, null, null);
	}
	
	/**
	 * Passes the field explicitly to reach the public seven-argument form. With no right view, the
	 * flag is never used.
	 */
	public void initHeader(final String title, boolean isShowBack, OnClickListener backViewListener) {
		initHeader(title, isShowBack, false, null, isBanRightViewRepeatClick, null, backViewListener);
	}
	
	public void initHeaderPic(final String title, boolean isShowBack, boolean isShowLeftBtn, boolean showRightView,
			OnClickListener leftViewListener, OnClickListener rightViewListener) {
		// 0 and -1 both fail the > 0 checks below, so both images keep the icons defined in the
		// layout.
		initHeaderPic(title, isShowBack, isShowLeftBtn, 0, showRightView, -1, null, leftViewListener, rightViewListener);
	}
	
	/**
	 * The back image here calls finish() by default rather than onBackPressed, and ignores
	 * needAskingCancelling. The right-hand text view is always hidden in this mode.
	 */
	public void initHeaderPic(final String title, boolean isShowBackTextView, boolean isShowLeftBtn, int leftButtonResId,
			boolean showRightView, int rightButtonResId, 
			OnClickListener backViewListener, OnClickListener leftViewListener, OnClickListener rightViewListener) {
		ImageView ivTitleBack = (ImageView) activity.findViewById(R.id.ivTitleBack);
		if(isShowBackTextView){
			ivTitleBack.setVisibility(View.VISIBLE);
			if(backViewListener != null){
				ivTitleBack.setOnClickListener(backViewListener);
			} else{
				ivTitleBack.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});	
			}
			
		}
		else
			ivTitleBack.setVisibility(View.GONE);

		TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
		tvTitle.setText(title);

		TextView tvTitleRight = (TextView) activity.findViewById(R.id.tvTitleRight);
		// Unlike initHeader, tvTitleRight is assumed to exist in the layout.
		tvTitleRight.setVisibility(View.GONE);
		
		ImageView ivLeft = (ImageView) activity.findViewById(R.id.ivLeft);
		ImageView ivAdd = (ImageView) activity.findViewById(R.id.ivAdd);
		
		if(isShowLeftBtn){
			ivLeft.setVisibility(View.VISIBLE);
			// Clearing the background with resource 0 keeps a layout background from showing
			// behind the new image. Any value ≤ 0 leaves both untouched.
			if(leftButtonResId > 0){
				ivLeft.setBackgroundResource(0);
				ivLeft.setImageResource(leftButtonResId);
			}
			ivLeft.setOnClickListener(leftViewListener);
		} 
		
		if(showRightView){
			ivAdd.setVisibility(View.VISIBLE);
			
			if(rightButtonResId > 0){
				ivAdd.setBackgroundResource(0);
				ivAdd.setImageResource(rightButtonResId);
			}
			
			if (null != rightViewListener) {
				// Uses the instance setting, because this form has no per-call repeat-click
				// argument.
				if(isBanRightViewRepeatClick()){
					/*防连续点击事件*/
					Utils.preventFastDoubleClick(ivAdd);
				}
				ivAdd.setOnClickListener(rightViewListener);
			}
			
		}
	}

	public void initHeaderPic(final String title, boolean isShowBack,
			boolean showRightView, OnClickListener rightViewListener) {
		// No left button, and no back listener, so back calls finish().
		initHeaderPic(title, isShowBack, false, showRightView, null, rightViewListener);
	}
}
