/*
 * Single-line EditText whose keyboard search action and Enter key go to a search listener, and
 * whose right compound drawable acts as a button; with no search listener set, both keys get
 * normal EditText handling.
 */
package com.beldetor.library.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Search box of the title bar: the keyboard's search key reports a search, a tap on the right
 * drawable (the clear icon) reports a right-image click.
 */
public class SearchEditText extends AppCompatEditText {

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    public interface OnRightImgClickListener {
        void onRightImgClick(View v);
    }

    private OnSearchClickListener onSearchClickListener;
    private OnRightImgClickListener onRightImgClickListener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        // Uses the platform EditText style so it looks and behaves like a plain EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        // Makes the keyboard show a search key, whose action reaches onEditorAction.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.onSearchClickListener = listener;
    }

    public void setOnRightImgClickListener(OnRightImgClickListener listener) {
        this.onRightImgClickListener = listener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // A search action is consumed here without calling super; any other action, or a search
        // with no listener, gets the default handling.
        if (actionCode == EditorInfo.IME_ACTION_SEARCH && onSearchClickListener != null) {
            onSearchClickListener.onSearchClick(this);
            return;
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-up fires, so one Enter press reports one search; the matching key-down still
        // passes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
                && onSearchClickListener != null) {
            onSearchClickListener.onSearchClick(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right one.
        Drawable right = getCompoundDrawables()[2];
        // The hit zone is the drawable's width inside the right padding: width 600, padding 20 and
        // icon 48 give x from 532 to the edge.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            if (onRightImgClickListener != null) {
                onRightImgClickListener.onRightImgClick(this);
            }
            // The tap is consumed even with no listener, so it does not reach EditText's own tap
            // handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
