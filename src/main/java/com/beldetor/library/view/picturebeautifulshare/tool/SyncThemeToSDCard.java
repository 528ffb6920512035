/*
 * Unzips theme archives from the assets folder template into a theme folder under the app's temp
 * directory, one folder per archive named without its extension. syncTheme lists the assets,
 * remembers the last path, queues one FileToSDCardRunnable per archive on a single-thread executor
 * and shuts it down. Each finished task reports to callback, which dismisses the progress dialog
 * and calls Complete only for that last path. delete, upZipFile and getRealFileName work on given
 * files on disk and are not used by syncTheme.
 */
package com.beldetor.library.view.picturebeautifulshare.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;

import com.beldetor.library.util.FileUtils;
import com.beldetor.library.util.UnZipAssets;
import com.beldetor.library.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 将assets/template下压缩包同步到本地SD卡上
 */
public class SyncThemeToSDCard {

	private Context mContext;
	/**
	 * One worker thread runs queued archives strictly in submission order, which is what lets
	 * callback treat the last submitted path as the last one to finish.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	private String themeRootAssetsFolderPath = "template"; // 文件夹
	private String themeRootLocalFolderPath; // 文件夹
	
	private String[] files;
	private String lastPath = "";
	
	private Complete complete;
	private ProgressDialog pro;
	
	public SyncThemeToSDCard(Context context, Complete complete) {
		this.mContext = context;
		this.complete = complete;
		this.themeRootLocalFolderPath = FileUtils.getTempDir(mContext) + "/theme/";
		
		this.pro = new ProgressDialog(mContext);
		pro.setTitle("解压中．．．");
	}

	class FileToSDCardRunnable implements Runnable {

		String assetsPath;
		String zipName;
		String zipThemeLocalPath;
		String decompressThemeLocalPath;

		FileToSDCardRunnable(String path) {
			this.assetsPath = path;
		}

		@Override
		public void run() {
			// Example: assetsPath template/a.zip gives zipName a.zip and the unzip folder
			// <temp>/theme/a.
			zipName = assetsPath.substring(assetsPath.indexOf("/") + 1);
			zipThemeLocalPath = themeRootLocalFolderPath + zipName;
			decompressThemeLocalPath = themeRootLocalFolderPath + zipName.substring(0, zipName.lastIndexOf("."));
			File file = new File(decompressThemeLocalPath);
			// An existing unzip folder is taken as already synced and is skipped; every branch,
			// including a failed unzip, still calls callback so the dialog is dismissed once the
			// last archive is reached.
			if(!file.exists()){
				try {
					UnZipAssets.unZip(mContext, assetsPath, decompressThemeLocalPath);
					callback(assetsPath);
				} catch (IOException e) {
					callback(assetsPath);
					e.printStackTrace();
				}
			}else{
				callback(assetsPath);
			}
		}
	}
	
	/**
	 * Runs on the worker thread once per archive; earlier paths do nothing. Only the path equal to
	 * lastPath, or any call while lastPath is still empty, dismisses the dialog and runs Complete.
	 */
	private void callback(String path) {
		if (Utils.stringIsNullOrEmpty(lastPath)) {
			pro.dismiss();
			complete.completeCallback();
		} else {
			if (lastPath.equals(path)) {
				pro.dismiss();
				if (complete != null) {
					complete.completeCallback();
				}
			}
		}
	}
	
	/** ** 回调接口,需要在同步主题文件之后做的本组操作 *** */
	public interface Complete {
		public void completeCallback();
	}

	/** ** 同步主题模板 *** */
	public void syncTheme() {
		List<String> listPathImage = new ArrayList<String>();
		// The executor is shut down at the end of every call, so a repeated syncTheme needs a new
		// one before it can queue work.
		if (executorService.isShutdown()) {
			executorService = Executors.newFixedThreadPool(1);
		}
		AssetManager assetManager = mContext.getAssets();
		try {
			// 读取assets Folder的文件路径
			files = assetManager.list(themeRootAssetsFolderPath);
			for (int i = 0; i < files.length; i++) {
				listPathImage.add(themeRootAssetsFolderPath + "/" + files[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(files != null && files.length > 0){
			pro.show();
		}

		// With no archives listed, callback is called directly; it completes whether lastPath is
		// empty or still holds an earlier run's path, since that path equals itself.
		if (listPathImage.isEmpty()) {
			callback(lastPath);
		} else {
			// lastPath holds the final asset path before any task starts, which callback compares
			// against.
			lastPath = listPathImage.get(listPathImage.size() - 1);
		}
		for (int i = 0; i < listPathImage.size(); i++) {
			FileToSDCardRunnable r = new FileToSDCardRunnable(listPathImage.get(i));
			executorService.execute(r);
		}
		executorService.shutdown();
	}
	
	/** ** 删除文件或文件夹 *** */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}
	
	/**
	 * 解压zip文件
	 *
	 * @param zipFile
	 *            解压文件路径
	 * @param folderPath
	 *            要解压缩到的文件夹
	 */
	public void upZipFile(String zipFile, String folderPath) {

		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		ZipFile zf = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			zf = new ZipFile(new File(zipFile));
			String desDirPath = desDir.getCanonicalPath() + File.separator;
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				// Each entry's canonical target must start with the canonical destination folder
				// plus a separator; an entry such as ../x fails and throws, which the catch
				// prints, stopping the remaining entries.
				if (!new File(desDir, entry.getName()).getCanonicalPath().startsWith(desDirPath)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					new File(desDir, entry.getName()).mkdirs();
					continue;
				}
				// 先创建目标文件，然后用io流把内容copy过去
				File targetFile = getRealFileName(folderPath,entry.getName());
				out = new BufferedOutputStream(new FileOutputStream(targetFile));
				in = new BufferedInputStream(zf.getInputStream(entry));
				int count;
				byte data[] = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1, then closes both streams
				// before the next entry.
				while ((count = in.read(data, 0, 1024)) != -1) {
					out.write(data, 0, count);
				}
				out.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignored
				}
			}
			try {
				if (zf != null)
					zf.close();
			} catch (IOException e) {
				// ignored
			}

		}
	}

	/**
	 * Builds the target File for a zip entry name and creates its parent folders. Example: baseDir
	 * out/ and a/b/c.txt create out/a/ and out/a/b/ and return out/a/b/c.txt; a name without /
	 * resolves directly under baseDir.
	 */
	public File getRealFileName(String baseDir, String absFileName) {
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		String substr = null;
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				baseDir += substr;
				baseDir += "/";
				File f = new File(baseDir);
				if (!f.exists()) {
					f.mkdirs();
				}

			}
			ret = new File(baseDir, dirs[dirs.length - 1]);
			return ret;
		} else
			ret = new File(ret, absFileName);
		return ret;
	}
}
