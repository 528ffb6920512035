/*
 * Wraps the Fresco image pipeline. It initializes the pipeline, binds URLs or local paths to
 * drawee views, fetches decoded bitmaps or raw encoded bytes, and saves those bytes to files. It
 * can also look up the main disk cache and feed large images to a subsampling view. init must run
 * before the other helpers, since they all go through Fresco's global pipeline and factory.
 * Asynchronous results come back through IResult callbacks (ICacheResult for bitmaps,
 * IDownloadResult for saved file paths) or LoadFrescoListener. The stream and file helpers at the
 * bottom do the byte copying for the download path.
 */
package com.beldetor.library.img.fresco;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.beldetor.library.util.ImageUtils;
import com.beldetor.library.util.Utils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrescoUtils {

    /**
     * Folder appended to the app's internal files directory; downloads go under this root plus
     * IMAGE_DOWNLOAD_IMAGES_PATH.
     */
    private static final String ROOT_DIR_PATH = "/fresco-helper";

    private static final String IMAGE_DOWNLOAD_IMAGES_PATH = "/Download/Images/";

    /**
     * Call once from the Application before using the pipeline. RequestLoggingListener logs each
     * request's lifecycle. Downsampling lets the ResizeOptions set by the helpers below shrink
     * images during decoding.
     */
    public static void init(Application application) {
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(application)
                .setRequestListeners(listeners).setDownsampleEnabled(true).build();
        Fresco.initialize(application, config, DraweeConfig.newBuilder().build());
    }

    public static void setImg(Context mContext, SimpleDraweeView pid, String imgUrl) {
        // Default target of 120 x 120 dp.
        setImg(mContext, pid, imgUrl, 120, 120);
    }

    /**
     * Does nothing for a null or empty URL. A URL starting with "http" (case-insensitive, so https
     * too) is parsed as given; anything else is taken as a local file path and wrapped in a file
     * URI. The dp sizes become pixel ResizeOptions.
     */
    public static void setImg(Context mContext, SimpleDraweeView pid, String imgUrl, int width,
                              int height) {
        if (Utils.stringIsNullOrEmpty(imgUrl)) {
            return;
        }
        Uri uri;
        if (imgUrl.toLowerCase().startsWith("http")) {
            uri = Uri.parse(imgUrl);
        } else {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme("file").path(imgUrl);
            uri = uriBuilder.build();
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(dp2px(mContext, width), dp2px(mContext, height)));

        ImageRequest request = builder.build();

        // Passing the view's current controller lets Fresco reuse it rather than build a new one
        // for each call.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(pid.getController());
        // The listener is the no-op base, so load events are not acted on.
        controllerBuilder.setControllerListener(new BaseControllerListener<>());
        controllerBuilder.setImageRequest(request);

        DraweeController controller = controllerBuilder.build();
        pid.setController(controller);

    }

    /**
     * Converts with the screen density and truncates. Example: at density 2.0, 120 dp gives 240
     * px; at 1.5, 15 dp gives 22.5, cast to 22.
     */
    public static int dp2px(Context context, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context
                .getResources().getDisplayMetrics());
    }

    /**
     * Single-method result callback shared by the bitmap and file download paths.
     */
    public interface IResult<T> {
        void onResult(T data);
    }

    public static abstract class ICacheResult implements IResult<Bitmap> {

        @Override
        public abstract void onResult(Bitmap bitmap);
    }

    /**
     * Carries the destination file path for downloadImage and the Activity whose UI thread
     * receives onResult. The filePath-only constructor leaves mContext null.
     */
    public static abstract class IDownloadResult implements IResult<String> {

        public Activity mContext;

        private String mFilePath;

        public IDownloadResult(Activity context) {
            this.mContext = context;
            // A fresh random .jpg name inside the download folder; that folder is created if it is
            // missing.
            this.mFilePath = getImageDownloadPath(context);
        }

        public IDownloadResult(Activity context, String filePath) {
            this.mContext = context;
            this.mFilePath = filePath;
        }

        public IDownloadResult(String filePath) {
            this.mFilePath = filePath;
        }

        public String getFilePath() {
            return this.mFilePath;
        }

        @Override
        public abstract void onResult(String filePath);

        /**
         * Receives 0 to 100 on the download's executor thread, not the UI thread; by default it
         * does nothing.
         */
        public void onProgress(int progress) {
        }

    }

    /**
     * Fetches and decodes the image after ImageUtils.imageConvertToPC rewrites the URL. The
     * subscriber runs on whatever thread the data source delivers on, and the result is handed to
     * the UI thread.
     */
    public static void downloadImage(Activity activity, String url, final ICacheResult cacheCallBack) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(ImageUtils.imageConvertToPC(url)))
                .build();

        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, activity);

        BaseBitmapDataSubscriber subscriber = new BitmapDataSubscribe(activity, cacheCallBack);
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Delivers a decoded bitmap to an ICacheResult on the given Activity's UI thread.
     */
    static class BitmapDataSubscribe extends BaseBitmapDataSubscriber {
        private Activity context;
        private ICacheResult iCacheResult;

        public BitmapDataSubscribe(Activity context, ICacheResult iCacheResult) {
            this.iCacheResult = iCacheResult;
            this.context = context;
        }

        @Override
        protected void onNewResultImpl(final Bitmap bitmap) {
            if (null != iCacheResult) {
                // The bitmap passed to onNewResultImpl is only valid while that method runs,
                // because the pipeline releases it afterwards. An immutable copy is therefore
                // taken before hopping to the UI thread.
                final Bitmap copy = bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iCacheResult.onResult(copy);
                    }
                });
            }
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // On failure the callback still fires, with a null bitmap.
            if (null != iCacheResult) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iCacheResult.onResult(null);
                    }
                });
            }
        }
    }


    /**
     * Fetches the encoded bytes, not a decoded bitmap, so the saved file holds the original image
     * data. If the converted URL is empty, it returns without any callback. Callbacks run on a
     * single-thread executor made for this one download.
     */
    public static void downloadImage(final Context context, String url,
                                     final IDownloadResult loadFileResult) {
        url = ImageUtils.imageConvertToPC(url);
        if (TextUtils.isEmpty(url))
            return;
        Uri uri = Uri.parse(url);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .build();
        DataSource<CloseableReference<PooledByteBuffer>>
                dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, context);

        final ExecutorService executor = Executors.newSingleThreadExecutor();
        BaseDataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber = new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {

            @Override
            public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

                // onNewResultImpl can fire for intermediate results, so only the finished result
                // is written. Shutting down the executor here lets its thread end once this task
                // completes.
                if (dataSource.isFinished()) {
                    executor.shutdown();
                    if (loadFileResult != null) {
                        final CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                        if (imageReference != null) {
                            // The clone keeps the pooled buffer alive while it is read. Both the
                            // result reference, which the caller owns, and the clone are closed in
                            // finally to return the memory to the pool.
                            final CloseableReference<PooledByteBuffer> closeableReference = imageReference.clone();
                            try {
                                PooledByteBuffer pooledByteBuffer = closeableReference.get();
                                PooledByteBufferInputStream pooledByteBufferInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
                                final String photoPath = loadFileResult.getFilePath();
                                // Reads the whole buffer into memory, then writes it to the
                                // callback's path. The folder must already exist, which
                                // getImageDownloadPath ensures for the default constructor. An
                                // IOException posts a null result instead.
                                FrescoUtils.write(photoPath, FrescoUtils.read(pooledByteBufferInputStream));
                                loadFileResult.mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadFileResult.onResult(photoPath);
                                    }
                                });
                            } catch (IOException e) {
                                loadFileResult.mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadFileResult.onResult(null);
                                    }
                                });
                                e.printStackTrace();
                            } finally {
                                imageReference.close();
                                closeableReference.close();
                            }
                        }
                    }
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Scales the 0.0 to 1.0 progress to a percentage. Example: 0.456 becomes 45.6 and
                // is truncated to 45.
                int progress = (int) (100 * dataSource.getProgress());
                if (null != loadFileResult)
                    loadFileResult.onProgress(progress);
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Cancellation gives no callback; it only releases the executor thread.
                executor.shutdown();
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                executor.shutdown();
                if (null != loadFileResult) {
                    loadFileResult.mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadFileResult.onResult(null);
                        }
                    });
                }
                dataSource.getFailureCause();
            }
        };
        dataSource.subscribe(dataSubscriber, executor);
    }

    /**
     * Returns "<files dir>/fresco-helper/Download/Images/<random UUID>.jpg". A new name is drawn
     * on each call, and the folder is created if needed.
     */
    public static String getImageDownloadPath(Context context) {
        String imageFolderPath = getImageDownloadDir(context);
        File imageFolder = new File(imageFolderPath);
        if (!imageFolder.exists())
            imageFolder.mkdirs();
        String mFilePath = UUID.randomUUID().toString() + ".jpg";
        mFilePath = imageFolder + File.separator + mFilePath;
        return mFilePath;
    }

    public static String getImageDownloadPath(Context context, String url) {
        // A value starting with "/" is taken as a local path and returned unchanged.
        if (url.startsWith("/"))
            return url;
        // Otherwise the name is the text after the last separator, query text included. Example: a
        // URL ending in "/a/b.png" gives "<download dir>/b.png", so the same URL always maps to
        // the same file.
        String mFilePath = getFileName(url);
        String imageFolderPath = getImageDownloadDir(context);
        File imageFolder = new File(imageFolderPath);
        if (!imageFolder.exists())
            imageFolder.mkdirs();
        mFilePath = imageFolder + File.separator + mFilePath;
        return mFilePath;
    }


    public static String getImageDownloadDir(Context context) {
        return getRootDir(context) + IMAGE_DOWNLOAD_IMAGES_PATH;
    }

    public static String getRootDir(Context context) {
        // Under the app's internal storage, which other apps cannot read.
        return context.getApplicationContext().getFilesDir().getPath() + ROOT_DIR_PATH;
    }

    public static String getFileName(String filePath) {
        // With no separator, lastIndexOf gives -1, so the whole string is returned.
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    public static boolean exists(String filePath) {
        // False for null or empty paths, and also for directories.
        if (TextUtils.isEmpty(filePath))
            return false;
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }


    /**
     * Reports sizes below 1 GiB in MB and the rest in GB, each with one decimal. Examples: 1572864
     * gives "1.5MB", 1610612736 gives "1.5GB", 51200 gives "0.0MB".
     */
    public static String getFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#0.0");
        if (size < (1024L * 1024 * 1024))
            return format.format(size / (1024.0 * 1024)) + "MB";
        else
            return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 文件拷贝
     */
    public static void copy(String fileIn, String fileOut) throws IOException {
        // The nested finally blocks close the input even when opening or writing the output fails.
        FileInputStream in = new FileInputStream(fileIn);
        try {
            FileOutputStream out = new FileOutputStream(fileOut);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }


    /**
     * Creates or overwrites the file; its parent folder must already exist.
     */
    public static void write(String filePath, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            out.write(bytes);
            out.flush();
        } finally {
            out.close();
        }
    }


    public static byte[] read(String filePath) throws IOException {
        // The stream opened here is closed by read(InputStream).
        return read(new FileInputStream(filePath));
    }

    /**
     * Reads until end of stream and then closes the given stream, so callers must not use it
     * afterwards.
     */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
        out.flush();
        out.close();
        in.close();
        return out.toByteArray();
    }

    /*
    * Bitmap转byte
    * */
    public static byte[] read(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //把bitmap100%高质量压缩 到 output对应的ByteArrayOutputStream中
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        return out.toByteArray();
    }

    public static Bitmap getBitmapFromView(View view) {
        // RGB_565 uses two bytes per pixel and has no alpha channel. The view must already be
        // measured, because a zero width or height makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        canvas.drawColor(0);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Returns the disk file behind the encoded-cache entry for this URI, or null if there is none.
     * The cache key is built the same way the pipeline builds it for a request from the same URI,
     * so it matches what fetches stored.
     */
    public static File getCache(Context context, Uri uri) {
        if (!isCached(context, uri))
            return null;
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        //cacheKey
        CacheKey cacheKey =
                DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(imageRequest, context);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        return ((FileBinaryResource) resource).getFile();
    }

    /**
     * The synchronous lookup in the main file cache decides the result.
     */
    public static boolean isCached(Context context, Uri uri) {
        // Only the main disk cache is checked; the memory caches and the small-image disk cache
        // are not consulted.
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        //cacheKey
        CacheKey cacheKey =
                DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(imageRequest, context);
        BinaryResource resource =
                ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        return (resource != null);
    }

    public static void getFrescoImg(Context context, String imgUrl, LoadFrescoListener listener) {
        // Zero sizes and a null postprocessor mean no resizing and no postprocessing.
        getFrescoImgProcessor(context, imgUrl, 0, 0, null, listener);
    }

    public static void getFrescoImgProcessor(Context context, String imgUrl, int width, int heigh, final BasePostprocessor processor, final LoadFrescoListener listener) {
        ImageRequest imageRequest;
        ResizeOptions resizeOptions = null;
        // Resizing applies only when both sizes are non-zero; for example, (300, 0) decodes at
        // full size.
        if (width != 0 && heigh != 0)
            resizeOptions = new ResizeOptions(width, heigh);
        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imgUrl))
                .setProgressiveRenderingEnabled(false)
                .setPostprocessor(processor)
                .setResizeOptions(resizeOptions)
                .build();

        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        // Callbacks run on the delivering thread, and listener must not be null. The bitmap is
        // only valid during onSuccess, because the subscriber releases it afterwards.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                listener.onSuccess(bitmap);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onFail();
            }
        }, CallerThreadExecutor.getInstance());
    }


    public static void loadBigImage(final Context context, final SubsamplingScaleImageView imageView, final String imgUrl) {
        final Uri uri = Uri.parse(imgUrl.startsWith("http") || imgUrl.startsWith("file://") ? imgUrl : "file://" + imgUrl);
        Handler handler = new Handler();
        if (imgUrl.startsWith("http")) {
            File file = FrescoUtils.getCache(context, uri);
            if (file == null || !file.exists()) {
                FrescoUtils.getFrescoImg(context, imgUrl, new LoadFrescoListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The cache is queried again after the fetch because the view is
                                // given the cached file rather than the decoded bitmap, and it
                                // decodes tiles itself. onFail does nothing, so a failed fetch
                                // leaves the view unchanged.
                                File file = FrescoUtils.getCache(context, uri);
                                if (file != null && file.exists())
                                    imageView.setImage(ImageSource.uri(file.getAbsolutePath()));
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                    }
                });
            } else {
                imageView.setImage(ImageSource.uri(file.getAbsolutePath()));
            }
        } else {
            String localPath = imgUrl.replace("file://", "");
            imageView.setImage(ImageSource.uri(localPath));
        }
    }
}
