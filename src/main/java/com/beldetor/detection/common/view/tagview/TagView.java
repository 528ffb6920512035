/*
 * A RelativeLayout the user drags around the screen with one finger, while a touch that never
 * moves still works as a click. onInterceptTouchEvent lets DOWN reach children but takes over the
 * gesture on the first MOVE. onTouchEvent then positions the view with setX/setY from raw screen
 * coordinates, clamped to the screen size and view size cached during onDraw.
 */
package com.beldetor.detection.common.view.tagview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.beldetor.detection.ScreenUtil;

public class TagView extends RelativeLayout {
	int barHeight = 0;

	// 控件的宽高
	private float width;
	private float height;

	private float touchX;
	private float touchY;

	private int screenWidth;
	private int screenHeight;

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads the status bar height; with the one-argument constructor,
		// barHeight stays 0.
		barHeight = ScreenUtil.INSTANCE.getStatusHeight(context);

	}

	/**
	 * Stores the listener instead of passing it to super, so clicks are dispatched only from
	 * onTouchEvent.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		screenWidth = ScreenUtil.INSTANCE.getScreenWidth(getContext());
		screenHeight = ScreenUtil.INSTANCE.getScreenHeight(getContext());
		width = canvas.getWidth();
		height = canvas.getHeight();
	}

	boolean interceptDragging = false;

	/**
	 * Returns false on DOWN so children get it, and true from the first MOVE so the drag comes
	 * here. On UP it intercepts only if a MOVE was seen.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i("CWAuctionNoticeView", "onInterceptTouchEvent");

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			interceptDragging = false;
			Log.i("CWAuctionNoticeView", "onInterceptTouchEvent ACTION_DOWN");

			return false;
		case MotionEvent.ACTION_MOVE:
			interceptDragging = true;
			Log.i("CWAuctionNoticeView", "onInterceptTouchEvent ACTION_MOVE");

			return true;
		case MotionEvent.ACTION_UP:
			Log.i("CWAuctionNoticeView",
					"onInterceptTouchEvent ACTION_UP" + (interceptDragging ? "true" : "false"));

			return interceptDragging;
		case MotionEvent.ACTION_CANCEL:
			break;
	}
	Log.i("CWAuctionNoticeView",
			"onInterceptTouchEvent default result:" + (super.onInterceptTouchEvent(ev) ? "true" : "false"));

	return super.onInterceptTouchEvent(ev);
}

	private View.OnClickListener onClickListener;
	boolean isDrag = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDrag = false;
			Log.i("CWAuctionNoticeView", "onTouchEvent ACTION_DOWN");

			// 缓存手指按下时的坐标
			clearAnimation();
			touchX = event.getX();
			touchY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			isDrag = true;
			Log.i("CWAuctionNoticeView", "onTouchEvent ACTION_MOVE");

			// Raw screen position minus the finger's offset inside the view and the status bar
			// height; for example, rawY 500, touchY 20 and barHeight 60 give 420. Values past an
			// edge are pinned to that edge.
			float eventY = event.getRawY() - touchY - barHeight;
			float eventX = event.getRawX() - touchX;
			// 左右是否贴边
			if (eventX < 0) {
				eventX = 0;
			} else if (eventX + width > screenWidth) {
				eventX = screenWidth - width;
			}
			// 上下是否贴边
			if (eventY < 0) {
				eventY = 0;
			} else if (eventY + height > screenHeight) {
				eventY = screenHeight - height;
			}
			setY(eventY);
			setX(eventX);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			Log.i("CWAuctionNoticeView",
					"onTouchEvent ACTION_UP" + (isDrag ? "true" : "false"));
			getX();

			// The listener fires only on an UP that ends a tap, not after a drag.
			if (!isDrag && onClickListener != null) {
				onClickListener.onClick(TagView.this);
			}
			touchX = 0;
			touchY = 0;
			// Consumes the UP only when it ends a tap.
			return !isDrag;
		case MotionEvent.ACTION_CANCEL:
			break;
	}
	Log.i("CWAuctionNoticeView",
			"onTouchEvent default result:" + (super.onTouchEvent(event) ? "true" : "false"));

	return super.onTouchEvent(event);
}
}
