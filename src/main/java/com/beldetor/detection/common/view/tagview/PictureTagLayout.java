/*
 * Lets the user place, drag, select and delete PictureTagView labels over a layout. addItem adds a
 * tag both as a child view and to tagViewList, and the delete callback, removeLastTag and
 * removeAllTag take it out of both. The layout consumes every touch: DOWN picks the child under
 * the finger, MOVE repositions it through fresh margins, and an UP that barely moved switches that
 * tag to Edit. Each add, removal and move calls the single OnTagChangeListener, when one is set.
 */
package com.beldetor.detection.common.view.tagview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.beldetor.library.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PictureTagLayout extends RelativeLayout implements View.OnTouchListener{
    /**
     * 移动点击的最大允许距离
     */
    private static final int CLICKRANGE = 5;

    private OnTagChangeListener onTagChangeListener;
    public PictureTagLayout(Context context) {
        super(context, null);
        init();
    }

    public PictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnTagChangeListener(OnTagChangeListener onTagChangeListener) {
        this.onTagChangeListener = onTagChangeListener;
    }

    private void init() {
        this.setOnTouchListener(this);
    }

    private View clickView;// 当前处于编辑状态的标签
    /**
     * Tag picked by the latest DOWN, or null; it is cleared on every UP.
     */
    private View touchView;
    /**
     * Finger position and the picked tag's left/top at DOWN, used as the base for moveView.
     */
    int startX = 0;
    int startY = 0;
    int startTouchViewLeft = 0;
    int startTouchViewTop = 0;

    /**
     * Kept in creation order, which removeLastTag relies on.
     */
    private List<PictureTagView> tagViewList = new ArrayList<>();

    /**
     * Always returns true, so the layout keeps receiving MOVE and UP for the gesture.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchView = null;//按下时将touchView设置为空，避免touchView未释放情况下，继续move
                //若之前有标签处于编辑状态，则按下时退出标签编辑
                if(clickView != null) {
                    ((PictureTagView) clickView).setStatus(PictureTagView.Status.Normal);
                    clickView = null;
                }

                startX = (int) event.getX();
                startY = (int) event.getY();

                if(hasView(startX, startY)) {
                    startTouchViewLeft = touchView.getLeft();
                    startTouchViewTop = touchView.getTop();
                }
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getX();
                int endY = (int) event.getY();
                // For example, DOWN at (100,100) and UP at (103,98) is a tap, while UP at
                // (110,100) leaves the tag Normal.
                if (touchView != null && Math.abs(endX - startX) < CLICKRANGE
                        && Math.abs(endY - startY) < CLICKRANGE) {
                    ((PictureTagView) touchView).setStatus(PictureTagView.Status.Edit);

                    clickView = touchView;
                } else if(touchView != null) {
                    ((PictureTagView) touchView).setStatus(PictureTagView.Status.Normal);
                    clickView = null;
                }
                touchView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                moveView((int) event.getX(), (int) event.getY());
                break;
        }
        return true;
    }

    /**
     * The left edge goes at x and the tag is centred vertically on y, clamped to the layout
     * height: with a tag height of 60, y=200 gives topMargin 170, and y=10 gives -20, which
     * becomes 0.
     */
    public View addItem(int x, int y, String info) {
        LayoutParams rp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.leftMargin = x;
        PictureTagView tagView = new PictureTagView(getContext(), PictureTagView.Direction.Left, info);
        rp.topMargin = y - PictureTagView.getViewHeight() / 2;
        if(rp.topMargin < 0) {
            rp.topMargin = 0;
        }else if(rp.topMargin + PictureTagView.getViewHeight() > getHeight()) {
            rp.topMargin = getHeight() - PictureTagView.getViewHeight();
        }
        tagView.setOnActionListener(new PictureTagView.OnActionListener() {
            @Override
            public void onDel(View delView) {
                if(Utils.listIsValid(tagViewList)) {
                    int i = 0;
                    // The tag is taken three parent levels above the delete view and matched by
                    // identity, with i tracking its index.
                    View tagView = (View) (delView.getParent().getParent().getParent());
                    for(View item : tagViewList) {
                        if(tagView == item) {
                            removeView(tagView);
                            tagViewList.remove(i);

                            if(onTagChangeListener != null) {
                                onTagChangeListener.setOnTagChangeListener();
                            }
                            // Stopping here avoids continuing the for-each over the list that was
                            // just modified.
                            break;
                        }
                        i++;
                    }
                }
            }
        });
        addView(tagView, rp);

        tagViewList.add(tagView);

        if(onTagChangeListener != null) {
            onTagChangeListener.setOnTagChangeListener();
        }
        return tagView;
    }

    private void moveView(int x, int y) {
        if (touchView == null) {
            return;
        }
        LayoutParams rp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, startX 100, a start left of 40 and the finger at 130 give leftMargin 70.
        rp.leftMargin = x - startX + startTouchViewLeft;
        rp.topMargin = y - startY + startTouchViewTop;
        // An axis that goes out of bounds keeps the tag's current position instead of being
        // clamped, while the other axis still moves.
        if(rp.topMargin < 0 || (rp.topMargin + touchView.getHeight()) > getHeight()) {
            rp.topMargin = touchView.getTop();
        }

        if(rp.leftMargin < 0 || rp.leftMargin > getWidth() - 30) {//距离右侧30宽度
            rp.leftMargin = touchView.getLeft();
        }
        touchView.setLayoutParams(rp);

        if(onTagChangeListener != null) {
            onTagChangeListener.setOnTagChangeListener();
        }
    }

    /**
     * Takes the first child in index order whose bounds, measured from its translated X/Y, contain
     * the point. It stores that child in touchView (null on a miss) and brings it to the front.
     */
    private boolean hasView(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            Rect rect = new Rect((int) v.getX(), (int) v.getY(), v.getRight(), v.getBottom());
            if (rect.contains(x, y)) {
                touchView = v;
                v.bringToFront();// 将点中的view 显示到前端
                return true;
            }
        }
        touchView = null;
        return false;
    }

    public void removeLastTag() {
        if(Utils.listIsValid(tagViewList)) {
            int finalposiont = tagViewList.size()-1;
            removeView(tagViewList.get(finalposiont));
            tagViewList.remove(finalposiont);

            if(onTagChangeListener != null) {
                onTagChangeListener.setOnTagChangeListener();
            }
        }
    }

    public void removeAllTag() {
        if(Utils.listIsValid(tagViewList)) {
            // Walking from the end keeps the remaining indices valid while items are removed.
            for(int i = tagViewList.size()-1 ; i >=0; i--) {
                removeView(tagViewList.get(i));
                tagViewList.remove(i);
            }
            tagViewList.clear();

            if(onTagChangeListener != null) {
                onTagChangeListener.setOnTagChangeListener();
            }
        }
    }

    public List<PictureTagView> getTagViewList() {
        return tagViewList;
    }

    /**
     * Passes no arguments, so a listener reads the current tags from getTagViewList.
     */
    public interface OnTagChangeListener {
        void setOnTagChangeListener();
    }

}
