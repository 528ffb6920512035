package com.beldetor.lib.photo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the border of the selected text block: a closed line through its four corners, which
 * follow the block's scale and rotation.
 */
public class BorderOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float[] corners;

    public BorderOverlayView(Context context) {
        this(context, null);
    }

    public BorderOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
     */
    public void setCorners(float[] corners) {
        this.corners = corners == null ? null : corners.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (corners == null || corners.length < 8) {
            return;
        }
        path.reset();
        path.moveTo(corners[0], corners[1]);
        path.lineTo(corners[2], corners[3]);
        path.lineTo(corners[4], corners[5]);
        path.lineTo(corners[6], corners[7]);
        path.close();
        canvas.drawPath(path, paint);
    }
}
