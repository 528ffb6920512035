// Stand-in for the jarlen PhotoEdit fork (cn.jarlen.photoedit), which is not served.
package cn.jarlen.photoedit.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Sets a picture on a DrawingBoardView, chooses its pen, and gives back the picture with the
 * strokes drawn on it.
 */
public class ScrawlTools {
    private final DrawingBoardView drawView;
    private final Bitmap source;

    public ScrawlTools(Context context, DrawingBoardView drawView, Bitmap bitmap) {
        this.drawView = drawView;
        this.source = bitmap;
        drawView.setBackgroundBitmap(bitmap);
        drawView.setPaintBitmap(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888));
    }

    /** The board is shown at width x height; scaleW/scaleH are that size over the picture's. */
    public ScrawlTools(Context context, DrawingBoardView drawView, Bitmap bitmap, int width, int height, float scaleW, float scaleH) {
        this(context, drawView, bitmap);
    }

    /** Pen of the given kind: the brush bitmap (a round pen when null) in the given colour. */
    public void creatDrawPainter(DrawAttribute.DrawStatus drawStatus, Bitmap brush, int color) {
        float width = Math.max(4f, Math.min(source.getWidth(), source.getHeight()) / 40f);
        if (drawStatus == DrawAttribute.DrawStatus.PEN_COLOR_BIG) {
            width *= 3;
        }
        drawView.setPen(brush, color, width);
    }

    /** A new bitmap of the picture's size: the picture with the strokes over it. */
    public Bitmap getBitmap() {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        Bitmap paint = drawView.getPaintBitmap();
        if (paint != null && !paint.isRecycled()) {
            canvas.drawBitmap(paint, 0, 0, null);
        }
        return result;
    }

    public void clearAll() {
        drawView.clearAll();
    }
}
