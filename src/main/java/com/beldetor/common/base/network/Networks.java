/*
 * Holds one process-wide Retrofit instance built over an OkHttp client with 30-second timeouts,
 * retry on connection failure and CommonInterceptor; its base URL is chosen by Utils.isUatApp.
 * getService and getRetrofit hand out that instance, and ServiceUtils goes through getInstance.
 * The constructor must run initClient before init, because the Retrofit builder reads the client
 * field. Also holds callback interfaces, a streaming download endpoint, and a helper that copies a
 * response body to a file while reporting progress.
 */
package com.beldetor.common.base.network;

import android.content.Context;
import android.os.AsyncTask;

import com.beldetor.common.base.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class Networks {

    /**
     * Milliseconds: 30000 is 30 seconds, used for each of the connect, write and read timeouts.
     */
    private static final long CONNECT_OUT_TIME = 30000;

    private static final String mBaseUrl = "http://marketing.api.uat.example";

    OkHttpClient client;
    GsonConverterFactory factory = GsonConverterFactory.create();

    /**
     * 懒加载方式的单例
     */
    private static Networks instance;
    private Context mContext;
    private Retrofit mRetrofit = null;

    private Networks(Context context) {
        mContext = context;
        initClient();
        init();
    }

    /**
     * Lazy singleton: the context from the first call is kept, and contexts passed on later calls
     * are ignored.
     */
    public static Networks getInstance(Context context) {
        if (instance == null) {
            instance = new Networks(context);
        }
        return instance;
    }

    /**
     * 初始化 Retrofit 实例
     */
    private void init(){
        // The base host is fixed once, at construction; CommonInterceptor can still rewrite
        // individual request URLs afterwards.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Utils.isUatApp(mContext) ? "http://marketing.api.uat.example" : "http://marketing.api.prod.example")
                .client(client)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 初始化client
     */
    private void initClient() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.retryOnConnectionFailure(true);
        okHttpBuilder.connectTimeout(CONNECT_OUT_TIME, TimeUnit.MILLISECONDS);
        okHttpBuilder.writeTimeout(CONNECT_OUT_TIME, TimeUnit.MILLISECONDS);
        okHttpBuilder.readTimeout(CONNECT_OUT_TIME, TimeUnit.MILLISECONDS);

        //添加拦截器
        okHttpBuilder.addInterceptor(new CommonInterceptor(mContext));

        client = okHttpBuilder.build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * 获取 service 对象
     * @param clazz service class
     * @param <T>
     * @return
     */
    public <T> T getService(Class<T> clazz) {
        // clazz must be a Retrofit-annotated interface; the proxy that comes back uses the shared
        // client and converters.
        return mRetrofit.create(clazz);
    }

    /**
     * 在后台线程创建文件下载请求
     *
     * @param fileUrl 文件完整路径
     */
    public void downloadFile(final String fileUrl,
                             final String savePath,
                             final FileDownloadCallback callback) {

        // Only the ApiStore call object is created here; doInBackground runs on AsyncTask's
        // background executor.
        final ApiStore apiStore = mRetrofit.create(ApiStore.class);
        new AsyncTask<Void, Long, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                apiStore.downloadFile(fileUrl);
                return null;
            }
        }.execute();
    }

    /**
     * 把服务器返回数据流转换成文件, 并保存到本地
     *
     * @param body 数据
     * @param savePath 保存路径
     * @param callback 回调
     * @return true: 保存成功, false: 保存失败
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String savePath, final FileDownloadCallback callback) {
        // Returns true once every byte has been written and flushed. Any IOException makes it
        // return false.
        try {
            File savedFile = new File(savePath);

            //如果文件夹不存在, 创建文件夹
            File savedFileDir = new File(savePath.substring(0, savePath.lastIndexOf('/')));
            if (!savedFileDir.exists())
                savedFileDir.mkdirs();

            InputStream is = null;
            OutputStream os = null;
            try {
                // Copies the body in 4096-byte chunks.
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the length is unknown, and that value is passed on as
                // total.
                final long totalSize = body.contentLength();
                long downloaded = 0;

                is = body.byteStream();
                os = new FileOutputStream(savedFile);

                while (true) {
                    int read = is.read(fileReader);
                    if (read == -1)
                        break;
                    os.write(fileReader, 0, read);

                    downloaded += read;
                    // Reports the running byte count after each chunk. For a 10000-byte body where
                    // each read fills the buffer, the counts are 4096, 8192, then 10000.
                    callback.onProcess(downloaded, totalSize);
                }
                os.flush();

                return true;
            } catch (IOException e) {
                //失败, 删除不完整的文件
                savedFile.delete();
                return false;
            } finally {
                // An exception from closing a stream reaches the outer catch, and the method
                // returns false.
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件下载回调
     */
    public interface FileDownloadCallback {
        void onProcess(long downloaded, long total);

        void onSuccess();

        void onFailure();
    }

    /**
     * ApiCallback
     * @param <T>
     */
    public interface ApiCallback<T>
    {
        void onSuccess(T t);

        void onFailure();

        void onError(int code, String msg);
    }

    /**
     * ApiStore
     */
    public interface ApiStore {
        @GET
        @Streaming
        Call<ResponseBody> downloadFile(@Url String fileUrl);
    }
}
