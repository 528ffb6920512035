/*
 * Keeps one lazily created downloader that shares a single OkHttpClient, and streams an HTTP GET
 * body to a file under the app's files folder. download works out the target path on the caller's
 * thread and enqueues the call, then returns at once. The response callback creates the folder,
 * copies the body in 8 KB chunks and reports to the listener. A run ends with onDownloadSuccess or
 * onDownloadFailed, after any onDownloading calls.
 */
package com.beldetor.uni.util;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into the app's own folder dirName (external files when there are, else
 * internal). The listener is called on the download thread: progress in percent while it runs,
 * then the file, or a failure (no answer, an error status, or a write error; the partial file is
 * deleted).
 */
public class DownloadUtil {
    /**
     * Created on the first get; because get is synchronized, callers racing on that first call
     * still share one instance.
     */
    private static DownloadUtil downloadUtil;
    /**
     * Reused by every download, so all calls share its connection pool and dispatcher threads.
     */
    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(Context context, String url, String dirName, String fileName, OnDownloadListener listener) {
        // getExternalFilesDir returns null when external storage is not available.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // The folder is not created here; that waits until a successful response arrives.
        File dir = new File(root, dirName);
        final File file = new File(dir, fileName);
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Covers network errors, timeouts and cancellation; nothing has been written, so
                // there is no file to delete.
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the body on every path, including the early return,
                // which releases the connection.
                try (ResponseBody body = response.body()) {
                    // An error status such as 404 fails before the folder or file is touched.
                    if (!response.isSuccessful() || body == null) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // The thrown IOException lands in the catch below, which reports the failure.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported, but the copy still runs to the end.
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream is = body.byteStream(); OutputStream fos = new FileOutputStream(file)) {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // told once per percent, not once per chunk
                            if (total > 0 && (int) (sum * 100 / total) != lastProgress) {
                                // With total 20000 and full 8192-byte reads, sum goes 8192, 16384,
                                // 20000, reporting 40, 81 and 100.
                                lastProgress = (int) (sum * 100 / total);
                                listener.onDownloading(lastProgress);
                            }
                        }
                    }
                } catch (Exception e) {
                    // The streams are already closed when the catch runs, so the partial file can
                    // be removed.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess(file);
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
