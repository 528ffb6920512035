// Stand-in for uCrop 2.2.x (com.yalantis.ucrop), whose UCropFragment API is not served.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The picture to crop, turned by postRotate, with the crop frame: the largest rectangle of the
 * target aspect ratio (the picture's own when 0) centred in the turned picture.
 */
public class GestureCropImageView extends View {
    private Bitmap bitmap;
    private float rotation;
    private float aspectRatio;
    private final RectF cropRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();

    /**
     * No touch handling is set up. uCrop's view scales, moves and turns the picture by gestures,
     * but this stub changes only through setImageBitmap and postRotate.
     */
    public GestureCropImageView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(4f);
        dimPaint.setColor(0x8C000000);
    }

    public void setImageBitmap(Bitmap bitmap, float aspectRatio) {
        this.bitmap = bitmap;
        this.aspectRatio = aspectRatio;
        this.rotation = 0;
        setImageToWrapCropBounds();
    }

    public void postRotate(float deltaAngle) {
        rotation = ((rotation + deltaAngle) % 360 + 360) % 360;
        invalidate();
    }

    /** Fits the crop frame into the picture as it is turned now. */
    public void setImageToWrapCropBounds() {
        // Here the crop frame shrinks to fit the turned picture and the picture stays where it is,
        // whereas uCrop moves and scales the picture until it covers the crop bounds.
        if (bitmap == null) {
            return;
        }
        // The picture's size as turned now, as Bitmap.createBitmap would give it.
        RectF turned = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.mapRect(turned);
        float w = Math.round(turned.width()), h = Math.round(turned.height());
        float ratio = aspectRatio > 0 ? aspectRatio : w / h;
        float cw = w, ch = w / ratio;
        if (ch > h) {
            ch = h;
            cw = h * ratio;
        }
        cropRect.set((w - cw) / 2f, (h - ch) / 2f, (w + cw) / 2f, (h + ch) / 2f);
        invalidate();
    }

    public float getCurrentAngle() {
        return rotation;
    }

    /** The crop frame in the pixels of the turned picture. */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    /** The turned picture cut to the crop frame. */
    public Bitmap crop() {
        Bitmap turned = getRotatedBitmap();
        if (turned == null) {
            return null;
        }
        int left = Math.round(cropRect.left), top = Math.round(cropRect.top);
        int width = Math.max(1, Math.min(Math.round(cropRect.width()), turned.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(cropRect.height()), turned.getHeight() - top));
        Bitmap result = Bitmap.createBitmap(turned, left, top, width, height);
        if (turned != bitmap && turned != result) turned.recycle();
        return result;
    }

    private Bitmap getRotatedBitmap() {
        if (bitmap == null) {
            return null;
        }
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean sideways = rotation % 180 != 0;
        float bw = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float bh = sideways ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(getWidth() / bw, getHeight() / bh);
        float dx = (getWidth() - bw * scale) / 2f, dy = (getHeight() - bh * scale) / 2f;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, null);
        RectF frame = new RectF(dx + cropRect.left * scale, dy + cropRect.top * scale,
                dx + cropRect.right * scale, dy + cropRect.bottom * scale);
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
