/*
 * Lets the user rotate a photo in 90-degree steps, send it to sub-editors for brightness,
 * contrast, saturation or smearing, and return the final file path. The launch intent supplies the
 * path and a name prefix. filePath tracks the current image, while originalPath keeps the launch
 * path for reset. A rotation lives only in rotateBitmap until saving or opening a sub-editor
 * writes it over filePath. Sub-editors run for a result, and onActivityResult adopts any path they
 * return and reloads the preview.
 */
package com.beldetor.detection.common.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.beldetor.detection.R;
import com.beldetor.detection.common.utils.ImageUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gyf.immersionbar.ImmersionBar;

import cn.jarlen.photoedit.utils.FileUtils;

public class EditPictureActivity extends Activity implements View.OnClickListener,DialogInterface.OnClickListener{
	/**
	 * SmearActivity answers under this same key, which lets onActivityResult pick up the new path
	 * it returns.
	 */
	public final String EDIT_IMAGE_KEY = "editImgPath";
	private TextView tvClear = null;
	private TextView tvSavePhoto = null;
	private TextView tvEmbellish = null;
	private TextView tvRotate = null;
	private SubsamplingScaleImageView ivImage;
	private String filePath;
	/**
	 * Clearing restores filePath to this path. That drops pending rotations and any path adopted
	 * from the smear editor, but edits a sub-editor wrote into this same file stay.
	 */
	private String originalPath;
	/**
	 * Holds a rotated image that is not yet on disk. Null or recycled means no rotation is
	 * pending.
	 */
	private Bitmap rotateBitmap;
	private String imageNamePrefix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.det_activity_edit_picture);
		initImmersionBar();

		imageNamePrefix = getIntent().getStringExtra("imageNamePrefix");
		filePath = getIntent().getStringExtra("FilePath");
		originalPath = filePath;

		tvClear = (TextView) findViewById(R.id.tvClear);
		tvSavePhoto = (TextView) findViewById(R.id.tvSavePhoto);
		tvEmbellish = (TextView) findViewById(R.id.tvEmbellish);
		tvRotate = (TextView) findViewById(R.id.tvRotate);
		ivImage = (SubsamplingScaleImageView) findViewById(R.id.ivImage);

		tvClear.setOnClickListener(this);
		tvSavePhoto.setOnClickListener(this);
		tvSavePhoto.setOnClickListener(this);
		tvRotate.setOnClickListener(this);
		tvEmbellish.setOnClickListener(this);

		ivImage.setImage(ImageSource.uri(filePath));
	}

	/**
	 * On API 35 and above it sets a black decor background with padding equal to the system-bar
	 * insets and light bar icons. Older versions get the same look through ImmersionBar.
	 */
	protected void initImmersionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			Window window = getWindow();
			View decorView = window.getDecorView();

			// 使用原生方案设置背景颜色
			decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_black));

			// 处理边缘到边缘布局的Insets
			ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				// Padding the decor view by the bar insets keeps content out from under the bars
				// in edge-to-edge layout. Returning the insets unconsumed lets child views see
				// them too.
				v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});

			// 设置状态栏图标的颜色 (浅色图标)
			WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, decorView);
			if (windowInsetsController != null) {
				windowInsetsController.setAppearanceLightStatusBars(false); // false代表使用浅色图标
				windowInsetsController.setAppearanceLightNavigationBars(false); // false代表使用浅色图标
			}
		} else {
			// Android 35 以下版本，使用原有的ImmersionBar方案
			ImmersionBar.with(this)
					.statusBarDarkFont(false)
					.statusBarColor(R.color.pure_black)
					.fitsSystemWindows(true)
					.init();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvClear) {//清除
			try{
				// With no pending rotation rotateBitmap is null, and the empty catch absorbs the
				// resulting NullPointerException.
				rotateBitmap.recycle();
			}catch (Exception e){}
			rotateBitmap = null;
			filePath = originalPath;
			ivImage.setImage(ImageSource.uri(filePath));
		} else if (v.getId() == R.id.tvSavePhoto) {//保存
			Intent intent = new Intent();
			// A pending rotation is written over filePath before the path is returned. The path
			// is the last one, set at launch or by a sub-editor.
			if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
				FileUtils.writeImage(rotateBitmap, filePath, 100);
			}
			setResult(Activity.RESULT_OK, intent.putExtra(EDIT_IMAGE_KEY, filePath));
			finish();
		} else if (v.getId() == R.id.tvEmbellish) {//美化
			// The sub-editors read the image from filePath, so a pending rotation is written there
			// first.
			if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
				FileUtils.writeImage(rotateBitmap, filePath, 100);
				ivImage.setImage(ImageSource.uri(filePath));
				rotateBitmap.recycle();
				rotateBitmap = null;
			}
			// onClick(DialogInterface, int) maps items 0 to 3 to brightness, contrast, saturation
			// and smear.
			new AlertDialog.Builder(this).setItems(new String[]{"\n\t亮\t度\n", "\n\t对\t比\t度\n", "\n\t饱\t和\t度\n","\n\t涂\t抹\n"}, this).create().show();
		}else if (v.getId() == R.id.tvRotate) {//旋转
			// The image is decoded from the file only when nothing is pending, so repeated taps
			// stack in memory. Four taps give 360 degrees.
			if(rotateBitmap == null || rotateBitmap.isRecycled()) {
				rotateBitmap = BitmapFactory.decodeFile(filePath);
			}
			rotateBitmap = ImageUtils.getRotateBitmap(rotateBitmap, 90f);
			// The preview shows the in-memory bitmap, because the file itself is not yet rotated.
			ivImage.setImage(ImageSource.bitmap(rotateBitmap));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one without data, leaves filePath and the preview unchanged.
		if (data != null && resultCode == Activity.RESULT_OK) {
			// EmbellishActivity answers under "camera_path" after writing into the same file, so
			// filePath stays and the reload below shows its changes.
			if (data.hasExtra(EDIT_IMAGE_KEY)) {
				filePath = data.getStringExtra(EDIT_IMAGE_KEY);
			}
			ivImage.setImage(ImageSource.uri(filePath));
		}
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Each request code equals the type extra: brightness 1, contrast 2, saturation 0, smear
		// 3. onActivityResult ignores the code.
		if (i == 0) {//亮度
			Intent intent = new Intent(EditPictureActivity.this, EmbellishActivity.class);
			intent.putExtra("camera_path", filePath);
			intent.putExtra("type", 1);
			intent.putExtra("imageNamePrefix", imageNamePrefix);
			startActivityForResult(intent,1);
		} else if (i == 1) {//对比度
			Intent intent = new Intent(EditPictureActivity.this, EmbellishActivity.class);
			intent.putExtra("camera_path", filePath);
			intent.putExtra("type", 2);
			intent.putExtra("imageNamePrefix", imageNamePrefix);
			startActivityForResult(intent,2);
		} else if (i == 2) {//饱和度
			Intent intent = new Intent(EditPictureActivity.this, EmbellishActivity.class);
			intent.putExtra("camera_path", filePath);
			intent.putExtra("type", 0);
			intent.putExtra("imageNamePrefix", imageNamePrefix);
			startActivityForResult(intent,0);
		} else if (i == 3) {//涂抹
			Intent intent = new Intent(EditPictureActivity.this, SmearActivity.class);
			// The smear editor reads its path from "FilePath", while the enhance editor reads it
			// from "camera_path".
			intent.putExtra("FilePath", filePath);
			intent.putExtra("type", 3);
			intent.putExtra("imageNamePrefix", imageNamePrefix);
			startActivityForResult(intent,3);
		}
	}

	@Override
	protected void onDestroy() {
		try{
			// This is the same null-tolerant release as clearing, and it runs before
			// super.onDestroy.
			rotateBitmap.recycle();
		}catch (Exception e){}
		rotateBitmap = null;

		super.onDestroy();
	}
}
