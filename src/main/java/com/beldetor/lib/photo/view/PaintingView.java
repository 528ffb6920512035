/*
 * Shows a bitmap that can be panned and zoomed, and lets the user paint mosaic, blur or black line
 * strokes over it, with a bounded undo history. setImage loads the picture, builds full-size
 * mosaic and blurred copies of it, and copies it into a drawing bitmap. onTouchEvent then routes
 * one-finger moves either into a Path kept in bitmap pixel coordinates or into translations of
 * mMatrix, while two gesture detectors handle pinch and double-tap zoom. A finished stroke is
 * drawn once into the drawing bitmap and recorded as a DrawAction, and onDraw paints that bitmap
 * through mMatrix with the unfinished stroke on top. Undo clears the drawing bitmap and replays
 * the remaining actions over the original, or over a base bitmap holding the actions pushed off
 * the full stack.
 */
package com.beldetor.lib.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public class PaintingView extends View {
    /**
     * Static, so setMaxUndoSteps changes the limit for every PaintingView in the process, not just
     * this one.
     */
    private static int MAX_UNDO_STEPS = 20;
    /**
     * Index 1 (1.0) is the default level. onScale clamps pinch zoom to the first and last entries,
     * 0.5 and 5.0, but a picture fitted below 0.5 is not forced up to it: it can only be pinched in.
     */
    private static final float[] ZOOM_LEVELS = {0.5f, 1.0f, 2.0f, 3.0f, 5.0f};

    /**
     * Black stroke paint used only by the line brush; the mosaic and blur brushes build their own
     * shader paints on each draw.
     */
    private Paint mPaint;
    /**
     * The stroke being drawn, in bitmap pixel coordinates because touch points pass through the
     * inverse of mMatrix. drawAction also borrows it during replays.
     */
    private Path mPath;
    /**
     * The loaded picture: the mosaic and blur sources are derived from it, and undo repaints from
     * it when no base bitmap exists.
     */
    private Bitmap mOriginalBitmap;
    /**
     * Full-size processed copies of the original, one for the mosaic brush and one for the blur
     * brush; each is sampled through a BitmapShader, so a stroke reveals the matching region of
     * the processed image.
     */
    private Bitmap mMosaicBitmap;
    private Bitmap mBlurredBitmap;
    private Bitmap mDrawingBitmap; // 用于绘制画笔的位图
    private Canvas mDrawingCanvas; // 绘制画笔的画布
    /**
     * The original with the strokes that have left the full undo stack drawn in, made when the
     * first one leaves. undo repaints it instead of the original, so those strokes stay.
     */
    private Bitmap mBaseBitmap;

    /**
     * When true, one-finger touches paint strokes; when false they pan the image.
     */
    private boolean mIsDrawingToolSelected = false;
    private int mBrushSize = 20;
    private int mBrushType = 0;
    /**
     * Maps bitmap pixels to view pixels. It only ever holds a uniform scale plus a translation,
     * which is why MSCALE_X is read as the zoom.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Zoom tracked alongside mMatrix: onScale clamps against it, and centerImage and
     * toggleZoomLevel set it to the scale they put into the matrix.
     */
    private float mScaleFactor = 1.0f;
    private PointF mLastTouchPoint = new PointF();
    /**
     * True from a stroke's touch down until it is committed or cut off by a second finger; onDraw
     * previews mPath only while it is set.
     */
    private boolean mIsDrawing = false;
    /**
     * True while a one-finger pan started by handleTouchDown is in progress.
     */
    private boolean mIsDragging = false;
    private Matrix mSavedMatrix = new Matrix();
    private PointF mStartPoint = new PointF();

    /**
     * Newest action at the head. It holds at most MAX_UNDO_STEPS entries; older ones are baked
     * into mBaseBitmap.
     */
    private Deque<DrawAction> mUndoStack = new ArrayDeque<>();
    private int mMosaicBlockSize = 20;
    private int mBlurIntensity = 20;
    private RenderScript mRenderScript;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    // 防抖动的关键变量
    private float mLastTouchX = 0f;
    /**
     * mLastTouchX and mLastTouchY hold, in bitmap pixels, the last point accepted into the stroke;
     * it is the next quadTo control point and the origin of the 2-pixel jitter check.
     */
    private float mLastTouchY = 0f;
    private boolean mIsScaling = false; // 标记是否在缩放中

    /**
     * Index into ZOOM_LEVELS of the level a double tap steps forward from.
     */
    private int mCurrentZoomLevel = 1;

    public PaintingView(Context context) {
        super(context);
        init(context);
    }

    public PaintingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPath = new Path();
        setupPaint();

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());

        // One RenderScript context per view, used only for the blur; both release methods destroy
        // it, and setImage and resetCompletely create it again.
        mRenderScript = RenderScript.create(context);

        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    private void setupPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF000000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mBrushSize);
    }

    // ============ 缩放功能相关方法 ============
    private void toggleZoomLevel(float focusX, float focusY) {
        // The level index steps forward with wrap-around: 1.0, 2.0, 3.0, 5.0, 0.5, 1.0. The jump
        // is computed against the matrix's actual scale, so a fitted picture at 0.27, whose
        // closest level is index 0, goes to 1.0 with a scale change of about 3.7.
        if (mDrawingBitmap == null) return;

        mCurrentZoomLevel = (mCurrentZoomLevel + 1) % ZOOM_LEVELS.length;
        float targetZoom = ZOOM_LEVELS[mCurrentZoomLevel];

        // The negated comparisons also send NaN coordinates to the fallback, since every
        // comparison with NaN is false.
        if (!(focusX >= 0) || !(focusY >= 0) || !(focusX <= getWidth()) || !(focusY <= getHeight())) {
            // 如果没有指定焦点或焦点在边缘外，使用中心点
            float[] bitmapCenter = getBitmapCenterInView();
            focusX = bitmapCenter[0];
            focusY = bitmapCenter[1];
        }

        float currentZoom = getCurrentScale();
        float scaleChange = targetZoom / currentZoom;

        // Scaling about the focus keeps the bitmap point under the finger in place;
        // limitTranslation may then shift the picture to close gaps or recentre it.
        mMatrix.postScale(scaleChange, scaleChange, focusX, focusY);
        mScaleFactor = targetZoom;

        limitTranslation();
        invalidate();
    }

    /**
     * Maps the bitmap's centre through mMatrix to give its current position in view pixels.
     */
    private float[] getBitmapCenterInView() {
        if (mDrawingBitmap == null) {
            return new float[]{getWidth() / 2f, getHeight() / 2f};
        }

        float[] pts = new float[]{mDrawingBitmap.getWidth() / 2f, mDrawingBitmap.getHeight() / 2f};
        mMatrix.mapPoints(pts);
        return pts;
    }

    private void animateZoomTo(float targetZoom, float focusX, float focusY) {
        float currentZoom = getCurrentScale();
        float scaleChange = targetZoom / currentZoom;

        mMatrix.postScale(scaleChange, scaleChange, focusX, focusY);
        mScaleFactor = targetZoom;

        limitTranslation();
        invalidate();
    }

    /**
     * Reads the zoom straight from the matrix, which holds no rotation or skew. Returns 1.0 before
     * an image is loaded.
     */
    private float getCurrentScale() {
        if (mDrawingBitmap == null) return 1.0f;

        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void animateZoomToSmoothly(float targetZoom, float focusX, float focusY) {
        float startZoom = getCurrentScale();

        Runnable animator = new Runnable() {
            private static final long DURATION = 200;
            private long startTime = -1;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }

                long currentTime = System.currentTimeMillis();
                float progress = Math.min(1.0f, (currentTime - startTime) / (float) DURATION);

                progress = (float) (1 - Math.cos(progress * Math.PI / 2));

                float currentZoom = startZoom + (targetZoom - startZoom) * progress;
                float scaleChange = currentZoom / getCurrentScale();

                mMatrix.postScale(scaleChange, scaleChange, focusX, focusY);
                limitTranslation();
                invalidate();

                if (progress < 1.0f) {
                    post(this);
                }
            }
        };

        post(animator);
    }

    // ============ 触控事件处理 ============
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the switch, so state their listeners change, such
        // as mIsScaling and the zoom, is already in effect when the switch handles the same event.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return handleTouchDown(event, x, y);

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any stroke in progress, and the gesture becomes a pinch.
                // What the stroke has drawn is kept and recorded for undo, as on ACTION_UP.
                if (event.getPointerCount() >= 2) {
                    // A stroke that has only its moveTo point measures zero length, so a second
                    // finger landing before the first one moved records nothing.
                    if (mIsDrawing && new PathMeasure(mPath, false).getLength() > 0) {
                        drawOnCanvas(mDrawingCanvas);
                        saveDrawAction();
                    }
                    mIsScaling = true;
                    mIsDrawing = false;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                return handleTouchMove(event, x, y);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture takes the same path as a lift, so its stroke is committed
                // too.
                return handleTouchUp();

            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting pointer here, so 2 means one finger
                // remains. A pan goes on from that finger, which is index 0 from the next event.
                if (event.getPointerCount() == 2) {
                    mIsScaling = false;
                    mLastX = event.getX(1 - event.getActionIndex());
                    mLastY = event.getY(1 - event.getActionIndex());
                    limitTranslation();
                }
                return true;
        }
        return true;
    }

    private boolean handleTouchDown(MotionEvent event, float x, float y) {
        // mLastX and mLastY are the pan origin in view pixels, stored in both modes.
        mLastX = x;
        mLastY = y;

        // A touch down while mIsScaling is still set starts neither a stroke nor a pan.
        if (mIsScaling) {
            return true;
        }

        float[] bitmapPoint = convertToBitmapCoords(x, y);

        // In draw mode a touch outside the picture returns false, and Android then stops sending
        // the rest of that gesture to this view.
        if (mIsDrawingToolSelected && isInImageBounds(bitmapPoint[0], bitmapPoint[1])) {
            mLastTouchX = bitmapPoint[0];
            mLastTouchY = bitmapPoint[1];

            mPath.moveTo(bitmapPoint[0], bitmapPoint[1]);
            mIsDrawing = true;
            return true;
        } else if (!mIsDrawingToolSelected) {
            mIsDragging = true;
            return true;
        }

        return false;
    }

    /**
     * Previous touch position in view pixels, used for pan deltas; it is refreshed during pinches
     * so the pan that follows does not jump.
     */
    private float mLastX = 0;
    private float mLastY = 0;

    private boolean handleTouchMove(MotionEvent event, float x, float y) {
        // 如果正在缩放，跳过处理
        if (mScaleDetector.isInProgress() || mIsScaling) {
            // Tracking the finger here makes the first pan move after a pinch measure from where
            // the finger now is, not from where the pan began.
            mLastX = x;
            mLastY = y;
            return true;
        }

        if (mIsDrawing && mIsDrawingToolSelected) {
            float[] bitmapPoint = convertToBitmapCoords(x, y);

            // Points outside the picture are dropped but the stroke stays open, so it resumes from
            // the last accepted point when the finger comes back inside.
            if (isInImageBounds(bitmapPoint[0], bitmapPoint[1])) {
                // 防抖动：只在移动超过阈值时绘制
                float dx = Math.abs(bitmapPoint[0] - mLastTouchX);
                // The threshold is in bitmap pixels, so on screen it scales with zoom: at 0.5 a
                // move of just over 1 view pixel passes, at 2.0 it takes over 4. Either axis alone
                // can pass it, e.g. last (100, 100), now (101, 103) gives dy = 3.
                float dy = Math.abs(bitmapPoint[1] - mLastTouchY);

                // 只有移动超过2个像素才绘制（防止微小抖动）
                if (dx > 2 || dy > 2) {
                    // 使用二次贝塞尔曲线平滑线条
                    mPath.quadTo(
                            mLastTouchX,
                            mLastTouchY,
                            (bitmapPoint[0] + mLastTouchX) / 2,
                            (bitmapPoint[1] + mLastTouchY) / 2
                    );

                    // onDraw shows the stroke over the drawing bitmap until ACTION_UP draws it in
                    // once, so it is not drawn again over itself on every move.
                    // The raw point becomes the next control point. Each segment ends at the
                    // midpoint between consecutive points, which keeps the curve smooth across
                    // joins.
                    mLastTouchX = bitmapPoint[0];
                    mLastTouchY = bitmapPoint[1];

                    // Only invalidates: the stroke is shown by onDraw's preview and is not yet
                    // written into the drawing bitmap.
                    invalidate();
                }
            }
            return true;
        } else if (mIsDragging && !mIsDrawingToolSelected) {
            // Deltas are in view pixels and applied after the current scale by postTranslate, so
            // the picture follows the finger one to one at any zoom.
            float dx = x - mLastX;
            float dy = y - mLastY;

            mMatrix.postTranslate(dx, dy);
            // Clamping after every move keeps an edge from being dragged into the view.
            limitTranslation();

            mLastX = x;
            mLastY = y;
            invalidate();

            return true;
        }

        return false;
    }

    private boolean handleTouchUp() {
        if (mIsScaling) {
            return true;
        }

        if (mIsDrawing && mIsDrawingToolSelected) {
            // The whole stroke is drawn into the bitmap once, as undo replays it, before it is
            // recorded for undo.
            drawOnCanvas(mDrawingCanvas);
            saveDrawAction();
        }

        // Clears the live stroke so the next touch down starts a fresh path.
        mPath.reset();
        mIsDrawing = false;
        mIsDragging = false;
        return true;
    }

    // 视图坐标转换为位图坐标
    private float[] convertToBitmapCoords(float viewX, float viewY) {
        // Applies the inverse of mMatrix: with scale 0.5 and translation (40, 100), view (140,
        // 150) maps to bitmap (200, 100). If the matrix cannot be inverted, the view point comes
        // back unchanged.
        float[] point = new float[]{viewX, viewY};

        Matrix invertMatrix = new Matrix();
        if (mMatrix.invert(invertMatrix)) {
            invertMatrix.mapPoints(point);
        }
        return point;
    }

    private boolean isInImageBounds(float x, float y) {
        if (mDrawingBitmap == null || mDrawingBitmap.isRecycled()) return false;
        // Half-open ranges: x equal to the width is already outside.
        return x >= 0 && y >= 0 && x < mDrawingBitmap.getWidth() && y < mDrawingBitmap.getHeight();
    }

    private void limitTranslation() {
        // On each axis a picture smaller than the view is centred, and a larger one is clamped so
        // no gap shows at either edge. E.g. 1000 px wide at scale 2 in a 1080 px view: transX is
        // held in [-920, 0]; at scale 0.8 it is fixed at (1080 - 800) / 2 = 140.
        if (mDrawingBitmap == null || getWidth() == 0 || getHeight() == 0) return;

        float[] values = new float[9];
        mMatrix.getValues(values);

        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float scale = values[Matrix.MSCALE_X];

        float bitmapWidthScaled = mDrawingBitmap.getWidth() * scale;
        float bitmapHeightScaled = mDrawingBitmap.getHeight() * scale;
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float minTransX, maxTransX, minTransY, maxTransY;

        if (bitmapWidthScaled <= viewWidth) {
            transX = (viewWidth - bitmapWidthScaled) / 2;
        } else {
            minTransX = viewWidth - bitmapWidthScaled;
            maxTransX = 0;
            transX = Math.max(minTransX, Math.min(maxTransX, transX));
        }

        if (bitmapHeightScaled <= viewHeight) {
            transY = (viewHeight - bitmapHeightScaled) / 2;
        } else {
            minTransY = viewHeight - bitmapHeightScaled;
            maxTransY = 0;
            transY = Math.max(minTransY, Math.min(maxTransY, transY));
        }

        // Only the translation entries are rewritten, so the scale is never changed here.
        values[Matrix.MTRANS_X] = transX;
        values[Matrix.MTRANS_Y] = transY;
        mMatrix.setValues(values);
    }

    private void resetView() {
        mCurrentZoomLevel = 1;
        centerImage();
        invalidate();
    }

    // ============ 绘图逻辑 ============
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mDrawingBitmap != null && !mDrawingBitmap.isRecycled()) {
            // Finished strokes are baked into mDrawingBitmap together with the original image, so
            // only the stroke in progress is drawn over that bitmap.
            canvas.save();
            // Concatenating mMatrix lets strokes be drawn in bitmap pixels. The brush shaders are
            // transformed with the canvas, so their mosaic or blur pixels line up with the image
            // beneath.
            canvas.concat(mMatrix);

            // 只绘制已保存的绘图内容
            canvas.drawBitmap(mDrawingBitmap, 0, 0, null);
            // A second finger clears mIsDrawing, so the preview stops as soon as a pinch begins.
            if (mIsDrawing) {
                drawOnCanvas(canvas);
            }

            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize refits and recentres the picture, discarding any zoom or pan.
        if (mOriginalBitmap != null) {
            centerImage();
            invalidate();
        }
    }

    // 在指定画布上重绘
    private void redrawAllActionsOnCanvas(Canvas canvas, Bitmap bitmap) {
        // 绘制原始图片
        canvas.drawBitmap(bitmap, 0, 0, null);

        // 重新绘制所有操作
        // push puts the newest stroke at the head, so the stack is walked from its tail to replay
        // the strokes in the order they were drawn.
        for (Iterator<DrawAction> it = mUndoStack.descendingIterator(); it.hasNext(); ) {
            drawAction(canvas, it.next());
        }
    }

    private void drawAction(Canvas canvas, DrawAction action) {
        int oldStrokeWidth = mBrushSize;
        int oldBrushType = mBrushType;
        // A copy, because mPath.set below overwrites the live stroke.
        Path oldMPath = new Path(mPath);

        // drawOnCanvas reads mBrushSize, mBrushType and mPath, so the action's values are swapped
        // in for one call. The live values are then restored, leaving the user's current brush
        // untouched.
        mBrushSize = action.brushSize;
        mBrushType = action.toolType;
        mPath.set(action.path);

        drawOnCanvas(canvas);

        mBrushSize = oldStrokeWidth;
        mBrushType = oldBrushType;
        mPath.set(oldMPath);
    }

    private void drawOnCanvas(Canvas canvas) {
        // 0 is mosaic, 1 blur and 2 line; any other value draws nothing.
        switch (mBrushType) {
            case 0:
                applyMosaicOnCanvas(canvas);
                break;
            case 1:
                applyBlurOnCanvas(canvas);
                break;
            case 2:
                drawLineOnCanvas(canvas);
                break;
        }
    }

    private void applyMosaic() {
        if (mMosaicBitmap == null) return;

        BitmapShader shader = new BitmapShader(mMosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint maskPaint = new Paint();
        maskPaint.setShader(shader);
        maskPaint.setStrokeWidth(mBrushSize);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);

        // 绘制到绘制画布上
        if (mPath.isEmpty()) {
            RectF pathBounds = new RectF();
            mPath.computeBounds(pathBounds, true);
            maskPaint.setStyle(Paint.Style.FILL);
            mDrawingCanvas.drawCircle(pathBounds.centerX(), pathBounds.centerY(),
                    mBrushSize / 2f, maskPaint);
        } else {
            maskPaint.setStyle(Paint.Style.STROKE);
            mDrawingCanvas.drawPath(mPath, maskPaint);
        }
    }

    private void applyBlur() {
        if (mBlurredBitmap == null) return;

        BitmapShader shader = new BitmapShader(mBlurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint maskPaint = new Paint();
        maskPaint.setShader(shader);
        maskPaint.setStrokeWidth(mBrushSize);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setAlpha(220);

        // 绘制到绘制画布上
        if (mPath.isEmpty()) {
            RectF pathBounds = new RectF();
            mPath.computeBounds(pathBounds, true);
            maskPaint.setStyle(Paint.Style.FILL);
            mDrawingCanvas.drawCircle(pathBounds.centerX(), pathBounds.centerY(),
                    mBrushSize / 2f, maskPaint);
        } else {
            maskPaint.setStyle(Paint.Style.STROKE);
            mDrawingCanvas.drawPath(mPath, maskPaint);
        }
    }

    private void drawLine() {
        mPaint.setStrokeWidth(mBrushSize);

        // 绘制到绘制画布上
        if (mPath.isEmpty()) {
            RectF pathBounds = new RectF();
            mPath.computeBounds(pathBounds, true);
            mPaint.setStyle(Paint.Style.FILL);
            mDrawingCanvas.drawCircle(pathBounds.centerX(), pathBounds.centerY(),
                    mBrushSize / 2f, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
        } else {
            mDrawingCanvas.drawPath(mPath, mPaint);
        }
    }

    private void applyMosaicOnCanvas(Canvas canvas) {
        // A new shader paint is built on every call, so preview and commit sample whatever mosaic
        // bitmap is current. The stroke width is in bitmap pixels: brush 20 at zoom 0.5 covers 10
        // view pixels.
        if (mMosaicBitmap == null) return;

        BitmapShader shader = new BitmapShader(mMosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint maskPaint = new Paint();
        maskPaint.setShader(shader);
        maskPaint.setStrokeWidth(mBrushSize);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);

        // An empty path is drawn as a filled dot of the brush's diameter, centred on the path's
        // bounds.
        if (mPath.isEmpty()) {
            RectF pathBounds = new RectF();
            mPath.computeBounds(pathBounds, true);
            maskPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pathBounds.centerX(), pathBounds.centerY(),
                    mBrushSize / 2f, maskPaint);
        } else {
            maskPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mPath, maskPaint);
        }
    }

    private void applyBlurOnCanvas(Canvas canvas) {
        if (mBlurredBitmap == null) return;

        BitmapShader shader = new BitmapShader(mBlurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint maskPaint = new Paint();
        maskPaint.setShader(shader);
        maskPaint.setStrokeWidth(mBrushSize);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        // Alpha 180 of 255 blends the blurred pixels at about 71% over what is already there, so
        // going over an area again blurs it further.
        maskPaint.setAlpha(180);

        if (mPath.isEmpty()) {
            RectF pathBounds = new RectF();
            mPath.computeBounds(pathBounds, true);
            maskPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pathBounds.centerX(), pathBounds.centerY(),
                    mBrushSize / 2f, maskPaint);
        } else {
            maskPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mPath, maskPaint);
        }
    }

    private void drawLineOnCanvas(Canvas canvas) {
        // mPaint is shared, so its width is set from mBrushSize on every call; this is what lets
        // replays use each action's recorded width.
        mPaint.setStrokeWidth(mBrushSize);

        if (mPath.isEmpty()) {
            RectF pathBounds = new RectF();
            mPath.computeBounds(pathBounds, true);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pathBounds.centerX(), pathBounds.centerY(),
                    mBrushSize / 2f, mPaint);
            // The switch to FILL is undone right away, leaving mPaint in STROKE for the next call.
            mPaint.setStyle(Paint.Style.STROKE);
        } else {
            canvas.drawPath(mPath, mPaint);
        }
    }

    // ============ 撤销功能 ============
    private void saveDrawAction() {
        // With the default limit of 20, the 21st stroke bakes the oldest into mBaseBitmap and the
        // stack stays at 20.
        if (mUndoStack.size() >= MAX_UNDO_STEPS) {
            bakeIntoBase(mUndoStack.removeLast());
        }
        // push adds at the head and removeLast above drops the tail, so when the stack is full the
        // oldest stroke can no longer be undone and is drawn into mBaseBitmap.
        mUndoStack.push(new DrawAction(mBrushType, mPath, mBrushSize));
    }

    private void bakeIntoBase(DrawAction action) {
        // Created from the original on the first bake; later bakes draw on top, oldest first,
        // because removeLast always takes the oldest action.
        if (mBaseBitmap == null) {
            mBaseBitmap = mOriginalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        drawAction(new Canvas(mBaseBitmap), action);
    }

    public void undo() {
        // Undo is one-way: the popped action is discarded and there is no redo. Strokes baked into
        // mBaseBitmap cannot be undone, and an empty stack makes this a no-op.
        if (!mUndoStack.isEmpty() && mOriginalBitmap != null) {
            mUndoStack.pop();
            redrawAllActions();
            invalidate();
        }
    }

    private void redrawAllActions() {
        // The canvas is cleared and the original repainted, with the strokes already dropped from a
        // full undo stack when there are any.
        mDrawingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mDrawingCanvas.drawBitmap(mBaseBitmap != null ? mBaseBitmap : mOriginalBitmap, 0, 0, null);

        // The same oldest-first walk as in redrawAllActionsOnCanvas.
        for (Iterator<DrawAction> it = mUndoStack.descendingIterator(); it.hasNext(); ) {
            drawAction(mDrawingCanvas, it.next());
        }
    }

    public int getUndoStepsCount() {
        return mUndoStack.size();
    }

    public void clearUndoStack() {
        mUndoStack.clear();
    }

    public void setMaxUndoSteps(int maxSteps) {
        // The limit is floored at 1, and lowering it drops the oldest entries from the stack
        // immediately, drawing them into mBaseBitmap.
        MAX_UNDO_STEPS = Math.max(1, maxSteps);
        while (mUndoStack.size() > MAX_UNDO_STEPS) {
            bakeIntoBase(mUndoStack.removeLast());
        }
    }

    public void setImage(Bitmap bitmap) {
        // The view takes the bitmap over: releaseAllResources recycles the current original, so
        // the bitmap passed here is recycled by the next setImage, resetCompletely or
        // releaseAllResources, and callers must not use it after that.
        if (bitmap == null) return;

        releaseAllResources();
        // releaseAllResources 会销毁 RenderScript，模糊处理前需重新创建
        if (mRenderScript == null) {
            mRenderScript = RenderScript.create(getContext());
        }

        mOriginalBitmap = bitmap;

        mMosaicBitmap = createMosaicBitmap(bitmap, mMosaicBlockSize);
        // Both sources need mRenderScript; with it null, applyRenderScriptBlur returns its input
        // and the blur copy would only be a shrunk and re-enlarged image.
        mBlurredBitmap = createBlurredBitmap(bitmap, mBlurIntensity);

        // 创建绘图位图
        mDrawingBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Strokes are committed into this copy; mOriginalBitmap itself is never drawn on.
        mDrawingCanvas = new Canvas(mDrawingBitmap);

        // 绘制原始图片到绘图位图
        mDrawingCanvas.drawBitmap(bitmap, 0, 0, null);

        // resetAllStates also leaves the view in pan mode with brush type 0, so a tool must be
        // selected again after loading.
        resetAllStates();
        // Does nothing until the view has a size; onSizeChanged then centres the picture.
        centerImage();
        invalidate();
    }

    // 按视图大小缩放并居中图片
    private void centerImage() {
        if (mOriginalBitmap == null || getWidth() == 0 || getHeight() == 0) return;

        mMatrix.reset();
        mScaleFactor = 1.0f;
        mCurrentZoomLevel = 1;

        float bitmapWidth = mOriginalBitmap.getWidth();
        float bitmapHeight = mOriginalBitmap.getHeight();
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // 计算合适的缩放比例（保持图片原始比例）
        float scaleX = viewWidth / bitmapWidth;
        float scaleY = viewHeight / bitmapHeight;
        // Fits the whole picture inside the view without enlarging it. E.g. 4000×3000 in
        // 1080×1920: scaleX 0.27, scaleY 0.64, scale 0.27, so dx = 0 and dy = (1920 - 810) / 2 =
        // 555; a 500×400 picture stays at 1.0 and is only centred.
        float scale = Math.min(scaleX, scaleY);

        // 不允许放大，只能缩小
        scale = Math.min(scale, 1.0f);

        mMatrix.postScale(scale, scale);

        float dx = (viewWidth - bitmapWidth * scale) / 2;
        float dy = (viewHeight - bitmapHeight * scale) / 2;
        mMatrix.postTranslate(dx, dy);

        mScaleFactor = scale;

        // 根据当前缩放比例设置对应的缩放级别索引
        updateZoomLevelFromScale(scale);
    }

    // 根据当前缩放比例更新缩放级别索引
    private void updateZoomLevelFromScale(float currentScale) {
        // 找到最接近的缩放级别
        int closestIndex = 1; // 默认1.0f
        float minDiff = Float.MAX_VALUE;

        // Ties keep the lower level, since only a strictly smaller difference replaces the best:
        // 0.75 gives index 0 (0.5).
        for (int i = 0; i < ZOOM_LEVELS.length; i++) {
            float diff = Math.abs(currentScale - ZOOM_LEVELS[i]);
            if (diff < minDiff) {
                minDiff = diff;
                closestIndex = i;
            }
        }

        mCurrentZoomLevel = closestIndex;
    }

    public void setBrushType(int brushType) {
        // Any unfinished stroke is discarded without being committed. Types 0 to 2 switch to
        // drawing; any other value switches to panning.
        mBrushType = brushType;
        mIsDrawingToolSelected = (brushType == 0 || brushType == 1 || brushType == 2);
        mPath.reset();
        mIsDrawing = false;
        mIsDragging = false;
        mIsScaling = false;
    }

    public int getBrushType() {
        return mBrushType;
    }

    public void setBrushSize(int size) {
        // Takes effect from the next stroke; each DrawAction keeps its own width, so replays of
        // earlier strokes use theirs.
        mBrushSize = size;
        mPaint.setStrokeWidth(size);
    }

    public void setMosaicBlockSize(int blockSize) {
        // blockSize must be at least 1, since createMosaicBitmap's loops advance by it. The mosaic
        // source is rebuilt from the original; strokes already in the drawing bitmap keep their
        // pixels.
        mMosaicBlockSize = blockSize;
        if (mOriginalBitmap != null) {
            mMosaicBitmap = createMosaicBitmap(mOriginalBitmap, blockSize);
        }
    }

    public void setBlurIntensity(int intensity) {
        // createBlurredBitmap clamps the intensity to 1 to 25; strokes already in the drawing
        // bitmap keep their pixels.
        mBlurIntensity = intensity;
        if (mOriginalBitmap != null) {
            mBlurredBitmap = createBlurredBitmap(mOriginalBitmap, intensity);
        }
    }

    public void setDrawingToolSelected(boolean isSelected) {
        // Like setBrushType this drops any unfinished stroke, but it leaves mBrushType as it is.
        mIsDrawingToolSelected = isSelected;
        mPath.reset();
        mIsDrawing = false;
        mIsDragging = false;
        mIsScaling = false;
    }

    public boolean isScaling() {
        return mIsScaling;
    }

    public boolean isDrawing() {
        return mIsDrawing;
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public boolean isDrawingToolSelected() {
        return mIsDrawingToolSelected;
    }

    public boolean hasImage() {
        return mOriginalBitmap != null;
    }

    public Bitmap getFinalBitmap() {
        // Returns the live drawing bitmap, not a copy: it keeps changing as the user draws and is
        // recycled by the release methods. saveCurrentImage returns a copy.
        return mDrawingBitmap;
    }

    public Bitmap saveCurrentImage() {
        if (mDrawingBitmap == null) return null;
        return mDrawingBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap saveImage(Bitmap bitmap) {
        if (bitmap == null) return null;

        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // Only actions still in the undo stack are replayed. Their paths are in the loaded
        // picture's pixel coordinates, so they line up only on a bitmap of the same size.
        if (!mUndoStack.isEmpty()) {
            redrawAllActionsOnCanvas(canvas, bitmap);
        }

        return resultBitmap;
    }

    public void resetCompletely(Bitmap bitmap) {
        // Does the same as setImage, including taking over the bitmap.
        if (bitmap == null) return;

        // 释放旧的资源
        releaseAllResources();
        // releaseAllResources 会销毁 RenderScript，模糊处理前需重新创建
        if (mRenderScript == null) {
            mRenderScript = RenderScript.create(getContext());
        }

        mOriginalBitmap = bitmap;

        mMosaicBitmap = createMosaicBitmap(bitmap, mMosaicBlockSize);
        mBlurredBitmap = createBlurredBitmap(bitmap, mBlurIntensity);

        // 创建绘图位图
        mDrawingBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mDrawingCanvas = new Canvas(mDrawingBitmap);

        // 绘制原始图片到绘图位图
        mDrawingCanvas.drawBitmap(bitmap, 0, 0, null);

        resetAllStates();
        centerImage();
        invalidate();
    }

    public void releaseAllResources() {
        // Recycles every bitmap the view holds, the original included, and destroys the
        // RenderScript context; afterwards hasImage is false and onDraw draws nothing.
        if (mMosaicBitmap != null && !mMosaicBitmap.isRecycled()) {
            mMosaicBitmap.recycle();
        }

        if (mBlurredBitmap != null && !mBlurredBitmap.isRecycled()) {
            mBlurredBitmap.recycle();
        }

        if (mDrawingBitmap != null && !mDrawingBitmap.isRecycled()) {
            mDrawingBitmap.recycle();
        }

        if (mBaseBitmap != null && !mBaseBitmap.isRecycled()) {
            mBaseBitmap.recycle();
        }

        if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
            mOriginalBitmap.recycle();
        }

        if (mRenderScript != null) {
            mRenderScript.destroy();
        }

        mMosaicBitmap = null;
        mBlurredBitmap = null;
        mDrawingBitmap = null;
        mDrawingCanvas = null;
        mBaseBitmap = null;
        mOriginalBitmap = null;
        mRenderScript = null;

        mUndoStack.clear();
        mPath.reset();
        mMatrix.reset();
        mScaleFactor = 1.0f;
    }

    private void resetAllStates() {
        mPath.reset();
        mIsDrawing = false;
        mIsDragging = false;
        mIsScaling = false;
        mMatrix.reset();
        mScaleFactor = 1.0f;
        mCurrentZoomLevel = 1;
        mIsDrawingToolSelected = false;
        mBrushType = 0;
        clearUndoStack();

        // 重置防抖动变量
        mLastTouchX = 0f;
        mLastTouchY = 0f;
        mLastX = 0f;
        mLastY = 0f;
    }

    public void releaseResources() {
        // Like releaseAllResources but keeps mOriginalBitmap, so hasImage stays true while the
        // drawing bitmap, the brush sources and the undo history are gone.
        if (mMosaicBitmap != null && !mMosaicBitmap.isRecycled()) {
            mMosaicBitmap.recycle();
        }

        if (mBlurredBitmap != null && !mBlurredBitmap.isRecycled()) {
            mBlurredBitmap.recycle();
        }

        if (mDrawingBitmap != null && !mDrawingBitmap.isRecycled()) {
            mDrawingBitmap.recycle();
        }

        if (mBaseBitmap != null && !mBaseBitmap.isRecycled()) {
            mBaseBitmap.recycle();
        }

        if (mRenderScript != null) {
            mRenderScript.destroy();
        }

        mMosaicBitmap = null;
        mBlurredBitmap = null;
        mDrawingBitmap = null;
        mDrawingCanvas = null;
        mBaseBitmap = null;
        mRenderScript = null;

        mUndoStack.clear();
        mPath.reset();
        mMatrix.reset();
        mScaleFactor = 1.0f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the view draws nothing until setImage or resetCompletely loads a picture
        // again.
        releaseResources();
    }

    // =============== 位图处理方法 ===============
    private Bitmap createMosaicBitmap(Bitmap original, int blockSize) {
        // Splits the picture into a grid of blockSize squares from the top-left corner and fills
        // each with its average colour; blocks on the right and bottom edges are clipped, e.g.
        // width 50 with block 20 gives columns 0-20, 20-40 and 40-50.
        if (original == null) return null;

        int width = original.getWidth();
        int height = original.getHeight();

        Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mosaic);

        for (int x = 0; x < width; x += blockSize) {
            for (int y = 0; y < height; y += blockSize) {
                int blockRight = Math.min(x + blockSize, width);
                int blockBottom = Math.min(y + blockSize, height);

                // Every pixel is read once through getPixel, so the cost grows with the picture's
                // area whatever the block size.
                int avgColor = getBlockAverageColor(original, x, y, blockRight, blockBottom);

                Paint blockPaint = new Paint();
                blockPaint.setColor(avgColor);
                canvas.drawRect(x, y, blockRight, blockBottom, blockPaint);
            }
        }

        return mosaic;
    }

    private int getBlockAverageColor(Bitmap bitmap, int left, int top,
                                     int right, int bottom) {
        // Each channel, alpha included, is averaged on its own with truncating integer division,
        // e.g. red values 10 and 13 average to 11.
        long sumA = 0, sumR = 0, sumG = 0, sumB = 0;
        int count = 0;

        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int color = bitmap.getPixel(x, y);
                sumA += Color.alpha(color);
                sumR += Color.red(color);
                sumG += Color.green(color);
                sumB += Color.blue(color);
                count++;
            }
        }

        // Only an empty rectangle reaches this, and it yields 0, fully transparent.
        if (count == 0) return 0;

        int avgA = (int) (sumA / count);
        int avgR = (int) (sumR / count);
        int avgG = (int) (sumG / count);
        int avgB = (int) (sumB / count);

        return Color.argb(avgA, avgR, avgG, avgB);
    }

    private Bitmap createBlurredBitmap(Bitmap original, int intensity) {
        if (original == null) return null;

        intensity = Math.max(1, Math.min(25, intensity));

        int width = original.getWidth();
        int height = original.getHeight();

        // The blur runs on a quarter-size copy that is then scaled back up, which widens the
        // effect: intensity 20 gives radius 5 on the small copy, spread over roughly 20 pixels
        // once enlarged.
        Bitmap smallBitmap = Bitmap.createScaledBitmap(original, width / 4, height / 4, true);
        Bitmap blurredSmall = applyRenderScriptBlur(smallBitmap, intensity / 4);
        return Bitmap.createScaledBitmap(blurredSmall, width, height, true);
    }

    private Bitmap applyRenderScriptBlur(Bitmap bitmap, int radius) {
        // With no input, no context, or any exception from RenderScript, the input bitmap is
        // returned unblurred, so a caller that passes a bitmap gets one back.
        if (bitmap == null || mRenderScript == null) return bitmap;

        try {
            Allocation input = Allocation.createFromBitmap(mRenderScript, bitmap);
            Allocation output = Allocation.createTyped(mRenderScript, input.getType());

            // U8_4 is the element for four 8-bit channels per pixel.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);

            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // The result goes into a new bitmap, leaving the input untouched.
            output.copyTo(result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    // =============== 手势监听器 ===============
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch stops the stroke in progress; ACTION_POINTER_DOWN has already kept what it
            // drew.
            mIsScaling = true;
            mIsDrawing = false;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Clamps the pinch against mScaleFactor: from 4.0 a factor of 1.5 would give 6.0, so
            // it becomes 1.25 to stop at 5.0; from 0.6 a factor of 0.5 becomes about 0.83 to stop
            // at 0.5; from 0.27 a pinch out is cut to 1.0, so nothing changes.
            float currentScale = mScaleFactor * scaleFactor;

            // 限制缩放范围
            if (currentScale > 5.0f) {
                scaleFactor = 5.0f / mScaleFactor;
            } else if (currentScale < 0.5f && scaleFactor < 1.0f) {
                // A pinch out stops at 0.5, or where it is when already below 0.5.
                scaleFactor = Math.min(1.0f, 0.5f / mScaleFactor);
            }

            mMatrix.postScale(scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            mScaleFactor *= scaleFactor;

            limitTranslation();
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clearing the flag lets one-finger moves be handled again.
            mIsScaling = false;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double-tap zoom works in both pan and draw mode.
            toggleZoomLevel(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls are left to handleTouchMove, which does the panning.
            return false;
        }
    }

    // =============== 支持类 ===============
    private class DrawAction {
        /**
         * One committed stroke with the brush type and width it was drawn with, as drawAction
         * replays it.
         */
        final int toolType;
        final Path path;
        final int brushSize;

        DrawAction(int toolType, Path path, int brushSize) {
            this.toolType = toolType;
            // Copies the path so later changes to mPath, such as the reset after each stroke, do
            // not alter the record.
            this.path = new Path(path);
            this.brushSize = brushSize;
        }
    }
}
