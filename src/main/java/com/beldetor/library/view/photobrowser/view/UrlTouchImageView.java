/*
 * Shows a progress bar over an image view; each setUrl loads a bitmap on a new thread and passes
 * it to show on the main thread, which hides the bar whether or not loading worked.
 */
package com.beldetor.library.view.photobrowser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * A browser page showing the image at a URL, with a progress bar while it loads.
 */
public class UrlTouchImageView extends FrameLayout {
    protected final ImageView imageView;
    protected final ProgressBar progressBar;

    public UrlTouchImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        // FIT_CENTER scales the whole image to fit, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        // Added after the image view, so it is drawn on top, centred.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** Loads the image in the background. */
    public void setUrl(final String url) {
        // Main-thread handler, since views may only be touched there.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Any failure, whether a bad URL, a network error or undecodable data, leaves
                // bitmap null; the stream is closed either way.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Also the entry for subclasses that decode the image themselves; a null bitmap only hides the
     * bar and keeps whatever image was shown.
     */
    protected void show(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
