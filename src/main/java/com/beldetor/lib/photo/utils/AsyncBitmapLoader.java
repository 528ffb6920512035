/*
 * Decodes an image file into a downsampled Bitmap on a shared background pool and hands the result
 * or the error to the caller on the main thread. loadBitmap first reads only the image bounds,
 * picks a power-of-two sample size with calculateInSampleSize, and then decodes the file for real.
 * loadIntoImageView wraps loadBitmap to put the bitmap on a view.
 */
package com.beldetor.lib.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncBitmapLoader {

	/**
	 * Shared by all calls, so at most two decodes run at once and the rest queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface Callback {
		void onBitmapLoaded(Bitmap bitmap);
		void onError(Exception e);
	}

	public static void loadBitmap(String path, int reqWidth, int reqHeight, Callback callback) {
		executor.execute(() -> {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
				BitmapFactory.decodeFile(path, options);

				options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				Bitmap bitmap = BitmapFactory.decodeFile(path, options);

				// Results are posted to the main looper so that callbacks may touch views; a null
				// decode result is reported as an error.
				mainHandler.post(() -> {
					if (bitmap != null) {
						callback.onBitmapLoaded(bitmap);
					} else {
						callback.onError(new RuntimeException("Decode failed: " + path));
					}
				});
			} catch (Exception e) {
				mainHandler.post(() -> callback.onError(e));
			}
		});
	}

	private static int calculateInSampleSize(int width, int height, int reqW, int reqH) {
		int sample = 1;
		// Example: a 4000x3000 image with a 1000x1000 request gives halves 2000 and 1500, so
		// sample goes to 2, then 750 < 1000 stops it. The decoded image is 2000x1500, with both
		// sides still at least the requested size.
		if (height > reqH || width > reqW) {
			int half = height / 2;
			int halfW = width / 2;
			while ((half / sample) >= reqH && (halfW / sample) >= reqW) {
				sample *= 2;
			}
		}
		return sample;
	}

	// 方便直接加载到 ImageView
	public static void loadIntoImageView(String path, int reqWidth, int reqHeight, ImageView imageView) {
		loadBitmap(path, reqWidth, reqHeight, new Callback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				// Runs on the main thread, because loadBitmap posts its callbacks there.
				imageView.setImageBitmap(bitmap);
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		});
	}
}
