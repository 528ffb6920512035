/*
 * A label placed on a photo to mark a defect. The direction chooses which of two layouts is
 * inflated. In Edit status a delete control appears, and its click goes to the OnActionListener.
 * Every new tag starts in Normal status with the delete control hidden.
 */
package com.beldetor.detection.common.view.tagview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetor.detection.R;

/**
 * 图片上的缺陷标签：文字 + 编辑状态下显示的删除按钮
 */
public class PictureTagView extends RelativeLayout {

    public enum Status {Normal, Edit}

    public enum Direction {Left, Right}

    public interface OnActionListener {
        void onDel(View delView);
    }

    /**
     * Fixed at construction because it decided which layout was inflated; changing it later would
     * not change the layout.
     */
    private final Direction direction;
    private final View llDelTag;
    private OnActionListener onActionListener;

    public PictureTagView(Context context, Direction direction, String label) {
        super(context);
        this.direction = direction;
        LayoutInflater.from(context).inflate(direction == Direction.Left ? R.layout.tag_picturetagview
                : R.layout.tag_picturetagview_right, this, true);
        ((TextView) findViewById(R.id.tvPictureTagLabel)).setText(label);
        llDelTag = findViewById(R.id.llDelTag);
        findViewById(R.id.ivDelTag).setOnClickListener(v -> {
            if (onActionListener != null) {
                // The clicked delete icon is passed, not this tag view.
                onActionListener.onDel(v);
            }
        });
        setStatus(Status.Normal);
    }

    /** 标签高度（30dp） */
    public static int getViewHeight() {
        // Uses the system display density: at a density of 3 this gives 90 pixels.
        return (int) (30 * Resources.getSystem().getDisplayMetrics().density);
    }

    public void setStatus(Status status) {
        // GONE rather than INVISIBLE, so in Normal status the delete control takes no space.
        llDelTag.setVisibility(status == Status.Edit ? VISIBLE : GONE);
    }

    public Direction getDirection() {
        return direction;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}
