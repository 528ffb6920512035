package com.beldetor.library.ali.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 生成缩略图：图片按缩略尺寸采样解码，视频取一帧；结果缓存，在主线程回调
 */
public class AliyunThumbnailGenerator {
    private static final int THUMBNAIL_SIZE = 256;

    private final ExecutorService executor = newExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final List<Future<?>> tasks = new ArrayList<>();

    private static ExecutorService newExecutor() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public interface OnThumbnailGenerateListener {
        void onThumbnailGenerate(String key, Bitmap thumbnail);
    }

    public AliyunThumbnailGenerator(Context context) {
    }

    public void generateThumbnail(final AliyunMediaInfo info, final OnThumbnailGenerateListener listener) {
        final String key = info.filePath;
        Bitmap cached = key != null ? cache.get(key) : null;
        if (cached != null) {
            listener.onThumbnailGenerate(key, cached);
            return;
        }
        synchronized (tasks) {
            tasks.add(executor.submit(() -> {
                final Bitmap bitmap = decode(info);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                mainHandler.post(() -> listener.onThumbnailGenerate(key, bitmap));
            }));
        }
    }

    private Bitmap decode(AliyunMediaInfo info) {
        if (info.filePath == null) {
            return null;
        }
        if (info.type == AliyunMediaInfo.TYPE_VIDEO) {
            return ThumbnailUtils.createVideoThumbnail(info.filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.filePath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE && options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(info.filePath, options);
    }

    /** Stops the pending thumbnails; callbacks of running ones still arrive. */
    public void cancelAllTask() {
        synchronized (tasks) {
            for (Future<?> task : tasks) {
                task.cancel(false);
            }
            tasks.clear();
        }
    }
}
