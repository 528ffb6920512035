/*
 * Loads images for display through a memory cache, a pluggable ImageStore and the network, and
 * uploads local images to a server. loadDrawable and loadUnknownDrawable answer at once with a
 * cached or default drawable. On a miss they fill the cache on a shared thread pool, then post the
 * result to an InnerHandler, which calls the same ImageCallback a second time. The upload methods
 * also run on that pool and pass the parsed server URL to an UploadImageHandler. Log messages go
 * to logcat and, through a single-thread executor, to a size-rotated file on external storage.
 */
package com.beldetor.library.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.beldetor.library.R;
import com.beldetor.library.db.LoginService;
import com.beldetor.library.entity.Account;
import com.beldetor.library.entity.FileUploadRequest;
import com.beldetor.library.network.Networks;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.service.ServiceUtils;
import com.beldetor.library.service.common.ToolsService;
import com.beldetor.library.util.Utils;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片缓存辅助类
 */
@Deprecated
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";

	// 二维码图片的host
	public static final String QR_CODE_HOST = "http://b.bshare.cn/barCode?site=weixin&url=";

	// 缓存图片用的对象
	private ImageCache<Drawable> cache = new LruCacheHelper();
	/**
	 * Cached thread pool shared by image loads and uploads; it adds threads as tasks arrive, so
	 * concurrent requests do not queue behind each other.
	 */
	private ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * df and dfFileName are used only inside tasks run on logPool, whose single thread keeps these
	 * shared formatters from being used concurrently.
	 */
	private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static DateFormat dfFileName = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * One worker thread, so log lines are appended in the order they were submitted and callers
	 * never wait on file I/O.
	 */
	private static Executor logPool = Executors.newSingleThreadExecutor();
	/**
	 * Resolved once, when the class is initialised, from the external storage directory at that
	 * moment.
	 */
	private static final String LOG_PATH = Environment.getExternalStorageDirectory() + "/beldetor/logs/";

	static {
		Log.d(TAG, "static init.");
	}

	/**
	 * Never null after construction, unless setImageStore is given null.
	 */
	private ImageStore imageStore;

	private ToolsService toolsService = null;
	private Account account;

	/**
	 * A null store is replaced by a no-op store: load returns null, so every lookup misses and
	 * goes to the network, store discards its input, and getContext returns null.
	 */
	public AsyncImageLoader(ImageStore store) {
		log("init.");

		if (store != null) {
			imageStore = store;
		} else {
			imageStore = new ImageStore() {

				@Override
				public InputStream load(String imageUrl) {return null;}

				@Override
				public void store(String imageUrl, InputStream input) {}

				@Override
				public Context getContext() {return null;}

				@Override
				public String pathFromUrl(String imageUrl) {
					return null;
				}

				@Override
				public InputStream loadLocalImage(String localImagePath) {
					return null;
				}

				@Override
				public String urlToPath(String imageStr) {return null;}

			};
		}
	}

	/**
	 * The message is built with String.format, so any text passed as format is parsed as a
	 * pattern. It is written to the log file even when debug logging is off for TAG.
	 */
	private static void log(String format, Object... args) {
		String msg = String.format(format, args);
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, msg);
		}
		log2File(msg, null);
	}

	/**
	 * Each call reopens the file in append mode and writes "timestamp >>> msg", followed by the
	 * stack trace when e is given. Any failure is only printed, so logging never throws to the
	 * caller.
	 */
	private static void log2File(final String msg, final Throwable e) {
		Runnable command = new Runnable() {

			@Override
			public void run() {
				try {
					StringBuilder sb = new StringBuilder();
					sb.append(df.format(new Date())).append(" >>> ").append(msg);

					File path = new File(LOG_PATH);
					path.mkdirs();
					File logFile = new File(path, "images.log");
					// Rotation only happens once the file exceeds 1048576 bytes. It is renamed to
					// images_<yyyyMMddHHmmss>.log, and the append below then creates a fresh
					// images.log.
					if (logFile.exists() && logFile.canWrite()) {
						if (logFile.length() > 1024 * 1024) {
							logFile.renameTo(new File(path, "images_" + dfFileName.format(new Date()) + ".log"));
						}
					}

					PrintStream ps = new PrintStream(new FileOutputStream(logFile, true));
					ps.println(sb.toString());
					if (e != null) {
						e.printStackTrace(ps);
					}
					ps.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		logPool.execute(command);
	}

	/**
	 * The callback may fire twice: once now, with the cached or default drawable, and again later
	 * with the loaded or default one. The return value matches the first call. callback must not
	 * be null.
	 */
	public Drawable loadDrawable(final String imgUrl, final ImageCallback callback, final Drawable defaultDrawable) {
		// 无效的图片地址，返回默认图片
		if (imgUrl == null || imgUrl.equals("")) {
			log("无效的图片地址<" + imgUrl + ">", new RuntimeException("图片地址错误"));
			callback.imageLoaded(defaultDrawable, imgUrl);
			return defaultDrawable;
		}
		
		if(imgUrl.indexOf("1374")>0){
			System.out.println(imgUrl);
			new Exception().printStackTrace();
		}

		// 检查内存中是否已经存在
		Drawable cacheDr = cache.get(imgUrl);
		// On a cache hit the callback fires once and no background task starts.
		if (cacheDr != null) {
			log("Load image from cache success -> %s", imgUrl);
			callback.imageLoaded(cacheDr, imgUrl);
			return cacheDr;
		}

		log("Load image from cache FAIL -> %s", imgUrl);
		// On a miss the placeholder is delivered immediately, so the view has something to show
		// while loading.
		callback.imageLoaded(defaultDrawable, imgUrl);

		// The no-argument Handler binds to the calling thread's looper, so the second callback
		// runs on that thread.
		final Handler handler = new InnerHandler(imgUrl, callback);
		pool.execute(new Runnable() {

			@Override
			public void run() {
				// The cache is checked again because another task for the same URL may have filled
				// it since the check on the calling thread.
				Drawable d = cache.get(imgUrl);
				if (d == null) {
					d = loadImageFromUrl(imgUrl);
					if (d != null) {
						// Only successful loads are cached, so a failed URL is retried on the next
						// call.
						cache.put(imgUrl, d);
					}
				}

				// 加载网络图片失败，使用默认图片
				if (d == null) {
					log("loadImageFrom Network Fail : %s", imgUrl);
					d = defaultDrawable;
				}
				
				// The drawable travels as message.obj, which InnerHandler casts back to a
				// Drawable.
				handler.obtainMessage(0, d).sendToTarget();
			}
		});
		return defaultDrawable;
	}
	
	/**
	 * 从指定的 URL 读取图片数据， 如果该地址已经下载过，则直接读取本地图片文件。
	 * 
	 * @param imageUrl
	 * @return 图片Drawable对象
	 */
	public Drawable loadImageFromUrl(String imageUrl) {
		// The image store is checked first; a hit is decoded and closed. On a miss the whole
		// response is buffered in memory, a copy is given to imageStore.store, and the same bytes
		// are then decoded. Returns null when the URL is malformed or any I/O fails. Blocking, so
		// loadDrawable calls it on the pool.
		Drawable d = null;
		
		InputStream in = imageStore.load(imageUrl);
		if (in != null) {
			log("Load image from file success -> %s", imageUrl);
			d = Drawable.createFromStream(in, "src");
			
			Utils.safeClose(in);
			return d;
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		log("Loading image from network -> %s", imageUrl);
		try {
			URL url = new URL(imageUrl);
			URLConnection conn = url.openConnection();
			// The connection attempt gives up after 2000 ms.
			conn.setConnectTimeout(2000);
			in = (InputStream) conn.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			System.err.println("无法读取图片地址：" + imageUrl);
			log("Load image from network FAIL -> %s", imageUrl);
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			log("Load image from network FAIL -> %s", imageUrl);
			return null;
		}

		try {
			int len;
			byte b[] = new byte[512];
			// Copies the body in 512-byte chunks until read reports end of stream.
			while ((len = in.read(b)) > 0) {
				bout.write(b, 0, len);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			log("Load image from network FAIL MalformedURLException -> %s", imageUrl);
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			log("Load image from network FAIL IOException -> %s", imageUrl);
			return null;
		} finally {
			Utils.safeClose(in);
		}

		byte content[] = bout.toByteArray();
		ByteArrayInputStream bin = new ByteArrayInputStream(content);
		// For ByteArrayInputStream, mark ignores its argument and records position 0. The reset
		// below rewinds the stream after store has read it, so decoding starts at the first byte.
		bin.mark(0);

		imageStore.store(imageUrl, bin);
		bin.reset();

		d = Drawable.createFromStream(bin, "src");
		log("Load image from network success -> %s", imageUrl);
		return d;
	}

	/**
	 * Decodes the store's stream for a local path at one quarter of the width and height; for
	 * example, a 4000x3000 photo becomes 1000x750. Returns null when the store yields no stream or
	 * an exception occurs.
	 */
	public Drawable loadLocalImageFromSDPath(String path) {
		
		try {
			//本地图片路径
			InputStream inputStream = imageStore.loadLocalImage(path);
			// 通过文件流获取Bitmap对象
			if (inputStream != null) {
			    Bitmap bitmap = BitmapFactory.decodeStream(inputStream,null,getSimpleBitmapOptions());
			    // 构造一个Drawable对象
			    BitmapDrawable drawable = new BitmapDrawable(bitmap);
			    Utils.safeClose(inputStream);
			    return drawable;
			}
		    } catch (Exception e) {
			    Log.e(TAG, e.getMessage());
		    }

		return null;
	}

	/**
	 * Used by uploadLocalImage1 to shrink an image by 4 on each side before it is re-encoded for
	 * upload.
	 */
	private BitmapFactory.Options getBitmapOptions(){
		BitmapFactory.Options opts = new BitmapFactory.Options();     
		opts.inJustDecodeBounds = false;     
		// 设置为了取得图片的大小，设置了 true时意味着不去真正解析图片，避免oom     
		opts.inSampleSize = 4;    
		// 实际返回图片宽、高均为原来的 1/4
	    opts.outHeight = 600; //应显示图片的适当尺寸,分辨率
	    opts.outWidth = 800;  //应显示图片的适当尺寸,分辨率 
		
		return opts;
	}
	
	/**
	 * Used by loadLocalImageFromSDPath; it samples the same way as getBitmapOptions.
	 */
	private BitmapFactory.Options getSimpleBitmapOptions(){
		BitmapFactory.Options opts = new BitmapFactory.Options();     
		opts.inJustDecodeBounds = false;     
		// 设置为了取得图片的大小，设置了 true时意味着不去真正解析图片，避免oom     
		opts.inSampleSize = 4;    
		// 实际返回图片宽、高均为原来的 1/4
		
		return opts;
	}
	
	/**
	 * 从指定的 本地地址或者URL 获取图片， 如果是URL地址就加载图片，如果是本地路径就直接返回一个Drawable。
	 * 
	 * @param imagePathOrUrl
	 * @param callback
	 * @param defaultDrawable
	 * @return Drawable
	 */
	public Drawable loadUnknownDrawable(final String imagePathOrUrl, final ImageCallback callback, final Drawable defaultDrawable) {
		
		// 无效的图片地址，返回默认图片
		if (imagePathOrUrl == null || imagePathOrUrl.equals("")) {
			// Unlike loadDrawable, an empty path returns the default without invoking the
			// callback.
			return defaultDrawable;
		}
		
		// Any value starting with "http", including https, takes the network path. Everything else
		// is treated as a local path and shares the memory cache, keyed by that path.
		if(imagePathOrUrl.startsWith("http")){
			return loadDrawable(imagePathOrUrl,  callback,  defaultDrawable);
		}
		
		// 检查缓存中是否已经存在
		Drawable cacheDr = cache.get(imagePathOrUrl);
		if (cacheDr != null) {
			callback.imageLoaded(cacheDr, imagePathOrUrl);
			return cacheDr;
		}
		
		callback.imageLoaded(defaultDrawable, imagePathOrUrl);
		
		// Same two-step delivery as loadDrawable: the placeholder now, the decoded or default
		// drawable later on the calling thread.
		final Handler handler = new InnerHandler(imagePathOrUrl, callback);
		pool.execute(new Runnable() {

			@Override
			public void run() {
				Drawable d = cache.get(imagePathOrUrl);
				if (d == null) {
					d = loadLocalImageFromSDPath(imagePathOrUrl);
					if (d != null) {
						cache.put(imagePathOrUrl, d);
					}
				}

				// 加载本地图片失败，使用默认图片
				if (d == null ) {
					d = defaultDrawable;
				}

				handler.obtainMessage(0, d).sendToTarget();
			}
		});
		
		return defaultDrawable;
	}

	/**
	 * 主线程回调对象
	 * 
	 */
	private static class InnerHandler extends Handler {
		private String imgUrl;
		private ImageCallback callback;

		public InnerHandler(String imgUrl, ImageCallback callback) {
			this.imgUrl = imgUrl;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message message) {
			// A null callback makes the message a silent no-op.
			if (callback != null) {
				log("imageLoaded -> %s", imgUrl);
				callback.imageLoaded((Drawable) message.obj, imgUrl);
			}
		}
	}
	
	/**
	 * 主线程回调对象
	 * 
	 */
	private static class UploadImageHandler extends Handler {
		private String path;
		private ImageUploadCallback callback;

		public UploadImageHandler(String path, ImageUploadCallback callback) {
			this.path = path;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message message) {
			if (callback != null) {
				log("imageLoaded -> %s", path);
				// message.obj is the uploaded URL, "" when the upload reported an error, or null
				// when the response could not be parsed.
				callback.imageUpLoaded(path, (String) message.obj);
			}
		}
	}

	/**
	 * 加载图片后回调的接口
	 * 
	 */
	public interface ImageCallback {
		/**
		 * Called up to twice per request: first with a cached or placeholder drawable, then with
		 * the final one.
		 */
		public void imageLoaded(Drawable imageDrawable, String imgUrl);
	}
	
	/**
	 * 上传图片后回调的接口
	 * 
	 */
	public interface ImageUploadCallback {
		/**
		 * ImageUrl is null when the input was skipped or the response was unusable, and "" on a
		 * business or HTTP error.
		 */
		public void imageUpLoaded(String pathUrl, String ImageUrl);
	}

	/**
	 * 图片存储接口
	 */
	public interface ImageStore {
		/**
		 * 根据Url加载本地图片
		 * @param imageUrl
		 * @return
		 */
		public InputStream load(String imageUrl);
		
		/**
		 * 根据本地路径加载本地图片
		 * @param localImagePath
		 * @return
		 */
		public InputStream loadLocalImage(String localImagePath);
		
		/**
		 * The loader rewinds the stream after this call, so an implementation may read it to the
		 * end.
		 */
		public void store(String imageUrl, InputStream input);

		/**
		 * Supplies the context that uploadLocalImage1 uses to look up the service and current
		 * user.
		 */
		public Context getContext();

		/**
		 * 获取缓存文件目录
		 * @param imageUrl
		 * @return
		 */
		public String pathFromUrl(String imageUrl);
		
		/**
		 * 将图片Url转换为路径
		 * 
		 * @param imageStr
		 * @return
		 */
		public String urlToPath(String imageStr);
	}
	
	/**
	 * Same as the five-argument form with an empty uriLoad.
	 */
	public void uploadLocalImage(Context context, final String imagePath, final String folder, final ImageUploadCallback callback) {
		uploadLocalImage(context, imagePath, folder, "", callback);
	}
	
	/**
	 * 压缩及上传本地图片，并返回上传后的图片地址
	 * @param ctx
	 * @param imagePath
	 * @param folder
	 * @param uriLoad
	 * @param callback
	 */
	public void uploadLocalImage(final Context ctx, final String imagePath, final String folder, final String uriLoad, final ImageUploadCallback callback) {
		// 无效的图片地址，返回默认图片
		if (imagePath == null || imagePath.equals("")) {
			// Empty input is answered synchronously on the caller's thread with a null URL.
			callback.imageUpLoaded(imagePath, null);
			return;
		}

		// 网络图片
		if (imagePath.startsWith("http")) {
			// Paths that are already remote are not uploaded; the callback gets a null URL at
			// once.
			callback.imageUpLoaded(imagePath, null);
			return;
		}

		final Handler handler = new UploadImageHandler(imagePath, callback);
		pool.execute(new Runnable() {

			@Override
			public void run() {
				String targetFolder = folder;
				if(Utils.stringIsNullOrEmpty(targetFolder)){
					// Uploads go to "Car" when no folder is given.
					targetFolder = "Car";
				}
				final String uploadFolder = targetFolder;
				
				// Luban compresses the file, using a size threshold read from the luban_ignore_by
				// resource. On success the compressed file is uploaded; on error the original file
				// is sent instead, and either way the result goes to the handler.
				Luban.with(ctx)
				        .load(new File(imagePath))
						.ignoreBy(Utils.toNumeric(ctx.getResources().getString(R.string.luban_ignore_by)))
				        .setCompressListener(new OnCompressListener() { //设置回调
	                        @Override
	                        public void onStart() {
	                        }

	                        @Override
	                        public void onSuccess(File file) {
	                        	Networks.uploadFile(ctx, file, uploadFolder, uriLoad, new BussinessCallBack<String>() {

									@Override
									public void onBussinessException(int errorNo,String message) {
										// A business error reports "" rather than null.
										handler.obtainMessage(0,"").sendToTarget();
									}

									@Override
									public void onSuccess(ResponseInfo<String> response) {
										// A null URL here means the server reply was invalid or
										// signalled failure.
										String url = parseImageUrl(response.result);
										
										handler.obtainMessage(0,url).sendToTarget();
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}
								});
	                    	}

	                        // 压缩失败时上传原图
	                        @Override
	                        public void onError(Throwable e) {
	                        	Networks.uploadFile(ctx, new File(imagePath), uploadFolder, uriLoad, new BussinessCallBack<String>() {

									@Override
									public void onBussinessException(int errorNo,String message) {
										handler.obtainMessage(0,"").sendToTarget();
									}

									@Override
									public void onSuccess(ResponseInfo<String> response) {
										String url = parseImageUrl(response.result);
										
										handler.obtainMessage(0,url).sendToTarget();
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}
								});
	                        }
	                    }).launch();

			}
		});
	}

	/**
	 * Expects JSON with a string "data" and an int "code". For example,
	 * {"code":0,"data":"a/b.jpg"} gives "a/b.jpg", while a negative code, empty data, a missing
	 * key, malformed JSON or an invalid string all give null.
	 */
	private  String parseImageUrl(String result) {
		String url = null;
    	if(Utils.stringIsValid(result)){
    		try {
				JSONObject resBody = new JSONObject(result);
				url = resBody.getString("data");
				int code = resBody.getInt("code");
				if(code < 0 || "".equals(url)){
					url = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				url = null;
			}
    	}
		return url;
	}

	/**
	 * 压缩及上传本地图片，并返回上传后的图片地址
	 * @param imagePath 本地图片的路径
	 * @param callback
	 */
	@Deprecated
	public void uploadLocalImage1(final String imagePath, final ImageUploadCallback callback) {

		// 无效的图片地址，返回默认图片
		if (imagePath == null || imagePath.equals("")) {
			callback.imageUpLoaded(imagePath, null);
			return;
		}

		// 网络图片
		if (imagePath.startsWith("http")) {
			callback.imageUpLoaded(imagePath, null);
			return;
		}

		final Handler handler = new UploadImageHandler(imagePath, callback);
		
		// The service and current account are fetched once, on the caller's thread, and kept in
		// fields for later calls.
		if(toolsService == null){
			toolsService = ServiceUtils.getService(imageStore.getContext(), ToolsService.class);
		}
		if(account == null){
			account = LoginService.getCurrentUser(imageStore.getContext());
		}
		
		pool.execute(new Runnable() {

			@Override
			public void run() {
				//解析
		        try {
					FileInputStream fileInputStream = new FileInputStream(new File(imagePath));
					BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
					
					Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream,null,getBitmapOptions());
					
					//写入byte
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					if(null != bitmap){
						Bitmap.CompressFormat format;
						// PNG paths are re-encoded as PNG and everything else as JPEG at quality
						// 80; PNG encoding ignores that quality value.
						if (imagePath.endsWith(".png") || imagePath.endsWith(".PNG")) {
							format = Bitmap.CompressFormat.PNG;
						} else {
							format = Bitmap.CompressFormat.JPEG;
						}
						bitmap.compress(format, 80, bao);
					}else{
						int data = -1;
						while ((data = bufferedInputStream.read()) != -1) {
							bao.write(data);
						}
					}
					bufferedInputStream.close();
					byte[] bt = bao.toByteArray();
					bao.close();
					
					// Base64.DEFAULT inserts line breaks into the encoded text.
					String base64Str = Base64.encodeToString(bt,Base64.DEFAULT);
					FileUploadRequest fileUploadRequest = new FileUploadRequest(base64Str, account.getSessionId());
					//上传
					toolsService.uploadFile(fileUploadRequest, new BussinessCallBack<String>() {

						@Override
						public void onBussinessException(int errorNo,String message) {
							handler.obtainMessage(0,"").sendToTarget();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							String url = parseImageUrl(response.result);
							
							//保存正式的前缀URL
							if(Utils.stringIsValid(url)){
								ByteArrayInputStream bin = new ByteArrayInputStream(bt);
								bin.mark(0);
								imageStore.store(AsyncImageLoader.format(imageStore.getContext(), url, true), bin);
								bin.reset();
							}
							
							handler.obtainMessage(0,url).sendToTarget();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							handler.obtainMessage(0,"").sendToTarget();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while reading, encoding or starting the upload reports "" to the
					// callback.
					handler.obtainMessage(0,"").sendToTarget();
				}
			}
		});
	}
	
	/**
	 * 返回图片正式对应的URL
	 * @param imageUrl
	 * @param to 是否添加前缀
	 * @return
	 */
	public final static String format(Context context, String imageUrl, boolean to) {
		//默认
		String def = context.getResources().getString(R.string.image_mobile_path);
		String url = imageUrl;
		
		// With the resource prefix P: when to is true, "a.jpg" becomes P+"a.jpg" and a value
		// already starting with P is kept. When to is false, P is stripped. Values that fail
		// Utils.stringIsValid are returned unchanged.
		if (to) {
			if (Utils.stringIsValid(imageUrl) && !imageUrl.startsWith(def)) {
				url = def + imageUrl;
			}
		} else {
			if (Utils.stringIsValid(imageUrl) && imageUrl.startsWith(def)) {
				url = url.substring(def.length());
			}
		}

		return url;
	}

	public ImageStore getImageStore() {
		return imageStore;
	}

	public void setImageStore(ImageStore imageStore) {
		this.imageStore = imageStore;
	}
	
	/**
	 * Copies a local file into the image store under imageUrl, unless the store can already load
	 * that URL.
	 */
	private void storeImageUrlToPath(String imageUrl, File file) {
		InputStream in = imageStore.load(imageUrl);
		if (in != null) {
			Utils.safeClose(in);
			return;
		}
		
		if (file != null && !file.isDirectory() && file.exists()) {

			int len;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				in = new FileInputStream(file);
				// The buffer is sized from available(), the bytes readable at that moment. For an
				// empty file the first read returns 0, the loop ends, and an empty stream is
				// stored.
				byte[] bs = new byte[in.available()];
				while ((len = in.read(bs)) > 0) {
					bout.write(bs, 0, len);
				}
				
				bs = bout.toByteArray();
				ByteArrayInputStream bin = new ByteArrayInputStream(bs);
				bin.mark(0);

				imageStore.store(imageUrl, bin);
				bin.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				Utils.safeClose(in);
			}
		}
	}
}
