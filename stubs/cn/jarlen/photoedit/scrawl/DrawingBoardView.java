// Stand-in for the jarlen PhotoEdit fork (cn.jarlen.photoedit), which is not served.
package cn.jarlen.photoedit.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A board showing a background picture with a transparent paint layer over it. Touch strokes
 * are drawn on the paint layer with the pen that ScrawlTools sets (a brush bitmap stamped along
 * the stroke in the pen colour, or a plain line).
 */
public class DrawingBoardView extends View {
    private Bitmap backgroundBitmap;
    private Bitmap paintBitmap;
    private Canvas paintCanvas;
    private TouchEvent touchEvent;

    private Bitmap brush;
    private int penColor = Color.WHITE;
    private float penWidth = 20f;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float lastX, lastY;

    public DrawingBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public interface TouchEvent {
        void setTouchEvent();
    }

    /** The name under which Kotlin callers build the listener. */
    public interface onTouchEvent extends TouchEvent {
    }

    public void setTouchEvent(TouchEvent touchEvent) {
        this.touchEvent = touchEvent;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        invalidate();
    }

    public Bitmap getPaintBitmap() {
        return paintBitmap;
    }

    public void setPaintBitmap(Bitmap paintBitmap) {
        this.paintBitmap = paintBitmap;
        this.paintCanvas = paintBitmap != null ? new Canvas(paintBitmap) : null;
        invalidate();
    }

    /** Removes every stroke. */
    public void clearAll() {
        if (paintBitmap != null && !paintBitmap.isRecycled()) {
            paintBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    void setPen(Bitmap brush, int color, float width) {
        this.brush = brush;
        this.penColor = color;
        this.penWidth = width;
        linePaint.setColor(color);
        linePaint.setStrokeWidth(width);
        brushPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, null, dst, bitmapPaint);
        }
        if (paintBitmap != null && !paintBitmap.isRecycled()) {
            canvas.drawBitmap(paintBitmap, null, dst, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paintCanvas == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Touches are in view coordinates; the paint layer has the picture's own size.
        float x = event.getX() * paintBitmap.getWidth() / getWidth();
        float y = event.getY() * paintBitmap.getHeight() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                stamp(x, y);
                if (touchEvent != null) touchEvent.setTouchEvent();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                strokeTo(x, y);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void strokeTo(float x, float y) {
        if (brush == null) {
            paintCanvas.drawLine(lastX, lastY, x, y, linePaint);
        } else {
            float dx = x - lastX, dy = y - lastY;
            float distance = (float) Math.hypot(dx, dy);
            float step = Math.max(1f, brush.getWidth() / 4f);
            for (float d = step; d <= distance; d += step) {
                stamp(lastX + dx * d / distance, lastY + dy * d / distance);
            }
        }
        lastX = x;
        lastY = y;
    }

    private void stamp(float x, float y) {
        if (brush == null) {
            linePaint.setStyle(Paint.Style.FILL);
            paintCanvas.drawCircle(x, y, penWidth / 2f, linePaint);
            linePaint.setStyle(Paint.Style.STROKE);
        } else {
            Rect src = new Rect(0, 0, brush.getWidth(), brush.getHeight());
            RectF dst = new RectF(x - brush.getWidth() / 2f, y - brush.getHeight() / 2f,
                    x + brush.getWidth() / 2f, y + brush.getHeight() / 2f);
            paintCanvas.drawBitmap(brush, src, dst, brushPaint);
        }
    }
}
