/*
 * Runs the system camera and hands the photo back to the caller. capturePicture creates a
 * timestamped file under PathConst.tempCachePath, shares it with the camera through a
 * FileProviderUtils URI and waits for request 903. onActivityResult then returns the file's URI
 * under the "imgUri" extra with result 908. The result is preset to 901, which the caller sees
 * whenever the activity ends another way. tmpFile is saved and restored across recreation so the
 * answer can still find the file.
 */
package com.beldetor.library.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.beldetor.library.R;
import com.beldetor.library.constant.PathConst;
import com.beldetor.library.util.FileProviderUtils;
import com.beldetor.library.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 调用系统相机拍照
 *
 */
public class PictureActivity extends Activity {

	public static final String IMAGE_UNSPECIFIED = "image/*";

	private File tmpFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		// A restored instance does not launch the camera again; it only recovers the path the
		// camera is writing to.
		if (savedInstanceState == null) {
			capturePicture();
		} else if (savedInstanceState.getString("tmpFile") != null) {
			tmpFile = new File(savedInstanceState.getString("tmpFile"));
		}
		setResult(901);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tmpFile != null) {
			outState.putString("tmpFile", tmpFile.getAbsolutePath());
		}
	}


	/**
	 * 临时图片文件
	 */
	public static File createTmpFile() {
		return createTmpFile(".jpg");
	}

	/**
	 *
	 * 创建自定义后缀的临时文件
	 * @param suffix 后缀
	 */
	public static File createTmpFile(String suffix) {
		File dir = new File(PathConst.tempCachePath);

		if (!dir.exists()) {
			// A failed mkdirs is only logged; the File object is still returned.
			boolean mkFlag = dir.mkdirs();
			Log.i("PictureActivity", "创建目录 " + dir.getAbsolutePath() + " " + (mkFlag ? "成功" : "失败"));
		}

		// The name is the current millisecond count plus the suffix, e.g. 1234 and ".jpg" give
		// "1234.jpg".
		return new File(dir, System.currentTimeMillis() + suffix);
	}

	public void capturePicture() {
		tmpFile = createTmpFile();

		Log.i("PictureActivity", "capture to temp file : "+ tmpFile.getAbsolutePath());
		Uri imgUri = FileProviderUtils.getUriForFile(this, tmpFile);
		// With no URI the activity toasts and finishes, leaving result 901.
		if (imgUri == null) {
			Utils.toast(this, "图片路径查找失败！");
			finish();
			return;
		}

		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

		startActivityForResult(captureIntent, 903);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK && requestCode==903) {
			// Returns a file URI built from tmpFile, not the provider URI that was given to the
			// camera.
			Uri imgUri = Uri.fromFile(tmpFile);

			Intent intentBack = new Intent();
			intentBack.putExtra("imgUri", imgUri);
			setResult(908, intentBack);
			finish();
		}else if (resultCode == RESULT_OK && requestCode == 909) { //截取图片
			Bitmap mBitmap = intent.getParcelableExtra("data");
			FileOutputStream b = null;
			try {
				File pictureFile = File.createTempFile("crop", ".jpg");
				b = new FileOutputStream(pictureFile);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, b);// 把数据写入文件
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (b != null) {
					try {
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// A cancelled capture or any other request finishes with the preset result 901.
			finish();
		}
	}

	/**
	 * 获取原始图片 存储路径
	 *
	 * @param fileImage
	 */
	@SuppressWarnings("deprecation")
	public String getOriginalImagePath(File fileImage) {
		String path = "";
		try {
			// 由文件得到uri
			Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), fileImage.getAbsolutePath(), null, null));
			String[] proj = {MediaStore.Images.Media.DATA};
			// 查询媒体库
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			// 获取图片路径列的索引值
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径
			path = cursor.getString(column_index);
			System.out.println(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
}
