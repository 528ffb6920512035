/*
 * Lets the user edit one image file across three pages that share one screen: a zoomable view with
 * rotate and revert, a crop view fixed at 4:3, and a drawing board with brightness, contrast and
 * saturation bars. showLayout switches pages by toggling each page's views, and every call also
 * runs releaseBeautify, which drops the shared working bitmap mBitmapOfTmp and stops the beautify
 * timer. filePath names the image currently shown. Crop and beautify saves write to the file
 * passed in the intent and point filePath at it, so later pages start from the edited result. The
 * normal page's save returns filePath to the caller under EDIT_IMAGE_KEY and finishes.
 */
package com.beldetor.business.common.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jarlen.photoedit.enhance.PhotoEnhance;
import cn.jarlen.photoedit.scrawl.DrawAttribute;
import cn.jarlen.photoedit.scrawl.DrawingBoardView;
import cn.jarlen.photoedit.scrawl.ScrawlTools;
import cn.jarlen.photoedit.utils.FileUtils;

import com.beldetor.library.R;
import com.beldetor.library.util.DisplayUtil;
import com.beldetor.library.util.ImageUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 编辑图片2
 */
public class EditPicture2Activity extends Activity implements View.OnClickListener {

	private SubsamplingScaleImageView imageOfNormal;
	private TextView tvClearOfNormal; // 恢复
	private View viewClearLineOfNormal;
	private TextView tvRotateOfNormal; // 旋转
	private View viewRotateLineOfNormal;
	private TextView tvEmbellishOfNormal; // 美化
	private View viewEmbellishLineOfNormal;
	private TextView tvCropOfNormal; // 裁剪
	private View viewCropLineOfNormal;
	private TextView tvSavePhotoOfNormal;

	private CropImageView imageOfCrop;
	private TextView tvCancelOfCrop;
	private View viewCancelLineOfCrop;
	private TextView tvRotateOfCrop; // 旋转
	private View viewRotateLineOfCrop;
	private TextView tvSavePhotoOfCrop;

	private DrawingBoardView imageOfBeautify;
	private LinearLayout llOfBeautify;
	private SeekBar sbLiangDuOfBeautify; // 亮度
	private SeekBar sbDuiBiDuOfBeautify; // 对比度
	private SeekBar sbBaoHeDuOfBeautify; // 饱和度
	private TextView tvCancelOfBeautify;
	private View viewCancelLineOfBeautify;
	private TextView tvClearOfBeautify; // 清除文字
	private View viewClearOfBeautify;
	private TextView tvSavePhotoOfBeautify;

	private String originalPath; // 原始图像地址
	/**
	 * Starts equal to originalPath and switches to the save file's path after a successful save;
	 * every page loads its image from here.
	 */
	private String filePath; // 图像地址
	/**
	 * The single destination that each save overwrites, so crop, beautify and rotate results
	 * replace one another in the same file.
	 */
	private File file; // 保存后的文件
	public final String EDIT_IMAGE_KEY = "editImgPath"; // 图片地址
	/**
	 * Working bitmap shared by all pages: the rotated image on the normal page, the scaled image
	 * on the crop page and the enhanced image on the beautify page; releaseBeautify recycles and
	 * nulls it on each page switch.
	 */
	private Bitmap mBitmapOfTmp;

	private Timer timerOfBeautify; // 等待画板布局完成后加载图片
	private TimerTask taskOfBeautify;
	/**
	 * Rebuilt by each setImageOfBeautify call; beautify save reads its bitmap.
	 */
	private ScrawlTools casualWaterUtil; // 画笔类
	/**
	 * Set by a board touch or a released seek bar and cleared when the image is loaded; beautify
	 * save writes only when it is true.
	 */
	private boolean isEditOfBeautify = false; // 是否进行编辑
	/**
	 * Created only once the board has been laid out and the image loaded; each seek bar release
	 * asks it for a new bitmap.
	 */
	private PhotoEnhance peOfBeautify;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity_edit_picture2);
		
		Intent intent = getIntent();
		// The URI's path is used directly as a file path for decoding and display; without a uri
		// extra both paths stay null.
		if (intent.hasExtra("uri")) {
			Uri uri = intent.getParcelableExtra("uri");
			if (uri != null) {
				originalPath = uri.getPath();
				filePath = uri.getPath();
			}
		}
		
		if (intent.hasExtra("saveFile")) {
			file = (File) intent.getSerializableExtra("saveFile");
		}

		initLayout();
		showLayout(1); // 显示正常页面
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.tvClearOfNormal) { // 正常图像页：清除
			// Reverts to the image the activity was opened with and discards any in-memory
			// rotation; the file already saved on disk is left as it is. The recycle sits in a try
			// because mBitmapOfTmp may be null.
			try {
				mBitmapOfTmp.recycle();
			} catch (Exception e) {
			}
			mBitmapOfTmp = null;
			filePath = originalPath;
			imageOfNormal.setImage(ImageSource.uri(filePath));
		} else if (viewId == R.id.tvRotateOfNormal) { // 正常图像页：旋转
			try {
				// Each tap rotates the working bitmap by 90 degrees, decoding filePath first when
				// there is none, so two taps give 180. The rotation lives only in memory until
				// save; entering crop or beautify releases it through showLayout.
				if (mBitmapOfTmp == null || mBitmapOfTmp.isRecycled()) {
					mBitmapOfTmp = BitmapFactory.decodeFile(filePath);
				}
				mBitmapOfTmp = ImageUtils.getRotateBitmap(mBitmapOfTmp, 90f);
				imageOfNormal.setImage(ImageSource
						.bitmap(mBitmapOfTmp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (viewId == R.id.tvEmbellishOfNormal) { // 正常图像页：进入美化页面
			showLayout(3);
		} else if (viewId == R.id.tvCropOfNormal) { // 正常图像页：进入裁剪页面
			showLayout(2);
		} else if (viewId == R.id.tvSavePhotoOfNormal) { // 正常图像页：保存
			// A rotated bitmap held in mBitmapOfTmp is written to file first, then filePath is
			// returned.
			if (mBitmapOfTmp != null && !mBitmapOfTmp.isRecycled() && file != null
					&& saveBitmap(this, mBitmapOfTmp, file)) {
				filePath = file.getAbsolutePath();
			}
			// Without a pending rotation this returns the last path saved by crop or beautify, or
			// the original path if nothing was saved.
			setResult(Activity.RESULT_OK,
			        new Intent().putExtra(EDIT_IMAGE_KEY, filePath));
			finish();
		} else if (viewId == R.id.tvCancelOfCrop) { // 裁剪图像页：取消（退出）
			showLayout(1);
		} else if (viewId == R.id.tvRotateOfCrop) { // 裁剪图像页：旋转
			try {
				// The rotated bitmap replaces the crop view's image, so a following crop save cuts
				// from the rotated picture.
				if (mBitmapOfTmp == null || mBitmapOfTmp.isRecycled()) {
					mBitmapOfTmp = BitmapFactory.decodeFile(filePath);
				}
				mBitmapOfTmp = ImageUtils.getRotateBitmap(mBitmapOfTmp, 90f);
				imageOfCrop.setImageBitmap(mBitmapOfTmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (viewId == R.id.tvSavePhotoOfCrop) { // 裁剪图像页：保存
			try {
				Bitmap bmpTmp = imageOfCrop.getCroppedImage();
				if (bmpTmp != null) {
					if (saveBitmap(this, bmpTmp, file)) {
						filePath = file.getAbsolutePath();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The page returns to normal whether or not the save worked, and showLayout(1) reloads
			// filePath, so a failed save shows the previous image.
			showLayout(1);
		} else if (viewId == R.id.tvCancelOfBeautify) {
			showLayout(1);
		} else if (viewId == R.id.tvClearOfBeautify) { // 清空
			try {
				// casualWaterUtil exists only after the image has loaded; the seek bar positions
				// are not reset here.
				if (casualWaterUtil != null) {
					casualWaterUtil.clearAll();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (viewId == R.id.tvSavePhotoOfBeautify) { // 美化图像页：保存
			// Without a touch or a released bar nothing is written. The board's bitmap is written
			// at quality 100 and recycled, then showLayout(1) reloads the new file through
			// filePath.
			if (isEditOfBeautify) {
				Bitmap b = casualWaterUtil.getBitmap();
				FileUtils.writeImage(b,
				        file.getAbsolutePath(), 100);
				b.recycle();
				filePath = file.getAbsolutePath();
				showLayout(1);
			} else {
				showLayout(1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == Activity.RESULT_OK) {
			if (data.hasExtra(EDIT_IMAGE_KEY)) {
				data.getStringExtra(EDIT_IMAGE_KEY);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the polling timer so it cannot keep posting messages after the activity is gone,
		// and frees the bitmaps.
		releaseBeautify();
		super.onDestroy();
	}

	/**
	 * Looks up each page's views and wires the listeners; it must run before showLayout, which
	 * touches every one of these fields.
	 */
	private void initLayout() {
		imageOfNormal = (SubsamplingScaleImageView) findViewById(R.id.imageOfNormal);
		tvClearOfNormal = (TextView) findViewById(R.id.tvClearOfNormal);
		viewClearLineOfNormal = findViewById(R.id.viewClearLineOfNormal);
		tvRotateOfNormal = (TextView) findViewById(R.id.tvRotateOfNormal);
		viewRotateLineOfNormal = findViewById(R.id.viewRotateLineOfNormal);
		tvEmbellishOfNormal = (TextView) findViewById(R.id.tvEmbellishOfNormal);
		viewEmbellishLineOfNormal = findViewById(R.id.viewEmbellishLineOfNormal);
		tvCropOfNormal = (TextView) findViewById(R.id.tvCropOfNormal);
		viewCropLineOfNormal = findViewById(R.id.viewCropLineOfNormal);
		tvSavePhotoOfNormal = (TextView) findViewById(R.id.tvSavePhotoOfNormal);
		tvClearOfNormal.setOnClickListener(this);
		tvRotateOfNormal.setOnClickListener(this);
		tvEmbellishOfNormal.setOnClickListener(this);
		tvCropOfNormal.setOnClickListener(this);
		tvSavePhotoOfNormal.setOnClickListener(this);

		imageOfCrop = (CropImageView) findViewById(R.id.imageOfCrop);
		tvCancelOfCrop = (TextView) findViewById(R.id.tvCancelOfCrop);
		viewCancelLineOfCrop = findViewById(R.id.viewCancelLineOfCrop);
		tvRotateOfCrop = (TextView) findViewById(R.id.tvRotateOfCrop);
		viewRotateLineOfCrop = findViewById(R.id.viewRotateLineOfCrop);
		tvSavePhotoOfCrop = (TextView) findViewById(R.id.tvSavePhotoOfCrop);
		tvCancelOfCrop.setOnClickListener(this);
		tvRotateOfCrop.setOnClickListener(this);
		tvSavePhotoOfCrop.setOnClickListener(this);

		imageOfBeautify = (DrawingBoardView) findViewById(R.id.imageOfBeautify);
		llOfBeautify = (LinearLayout) findViewById(R.id.llOfBeautify);
		sbLiangDuOfBeautify = (SeekBar) findViewById(R.id.sbLiangDuOfBeautify);
		sbDuiBiDuOfBeautify = (SeekBar) findViewById(R.id.sbDuiBiDuOfBeautify);
		sbBaoHeDuOfBeautify = (SeekBar) findViewById(R.id.sbBaoHeDuOfBeautify);
		tvCancelOfBeautify = (TextView) findViewById(R.id.tvCancelOfBeautify);
		viewCancelLineOfBeautify = findViewById(R.id.viewCancelLineOfBeautify);
		tvClearOfBeautify = (TextView) findViewById(R.id.tvClearOfBeautify);
		viewClearOfBeautify = findViewById(R.id.viewClearOfBeautify);
		tvSavePhotoOfBeautify = (TextView) findViewById(R.id.tvSavePhotoOfBeautify);

		// 监听图片编辑
		imageOfBeautify.setTouchEvent(new DrawingBoardView.TouchEvent() {
			@Override
			public void setTouchEvent() {
				// Any touch on the board counts as an edit.
				isEditOfBeautify = true;
			}
		});
		sbLiangDuOfBeautify
		        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			        @Override
			        public void onStopTrackingTouch(SeekBar seekBar) {
				        // Only the release of a bar applies a change, so dragging does no work
				        // until the finger lifts. The 0..255 value goes to peOfBeautify, its
				        // result replaces mBitmapOfTmp, and setImageOfBeautify builds a new
				        // ScrawlTools over it.
				        isEditOfBeautify = true;
				        peOfBeautify.setBrightness(seekBar.getProgress()); // 设置亮度
				        mBitmapOfTmp = peOfBeautify
				                .handleImage(1); // 处理亮度
				        setImageOfBeautify();
			        }

			        @Override
			        public void onStartTrackingTouch(SeekBar seekBar) {

			        }

			        @Override
			        public void onProgressChanged(SeekBar seekBar,
			                int progress, boolean fromUser) {

			        }
		        });
		sbDuiBiDuOfBeautify
		        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			        @Override
			        public void onStopTrackingTouch(SeekBar seekBar) {
				        // Same flow as brightness, using processing mode 2.
				        isEditOfBeautify = true;
				        peOfBeautify.setContrast(seekBar.getProgress()); // 设置对比度
				        mBitmapOfTmp = peOfBeautify.handleImage(2); // 处理对比度
				        setImageOfBeautify();
			        }

			        @Override
			        public void onStartTrackingTouch(SeekBar seekBar) {

			        }

			        @Override
			        public void onProgressChanged(SeekBar seekBar,
			                int progress, boolean fromUser) {

			        }
		        });
		sbBaoHeDuOfBeautify
		        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			        @Override
			        public void onStopTrackingTouch(SeekBar seekBar) {
				        // Same flow as brightness, using processing mode 0.
				        isEditOfBeautify = true;
				        peOfBeautify.setSaturation(seekBar.getProgress()); // 设置饱和度
				        mBitmapOfTmp = peOfBeautify.handleImage(0); // 处理饱和度
				        setImageOfBeautify();
			        }

			        @Override
			        public void onStartTrackingTouch(SeekBar seekBar) {

			        }

			        @Override
			        public void onProgressChanged(SeekBar seekBar,
			                int progress, boolean fromUser) {

			        }
		        });
		tvCancelOfBeautify.setOnClickListener(this);
		tvClearOfBeautify.setOnClickListener(this);
		tvSavePhotoOfBeautify.setOnClickListener(this);
	}

	/**
	 * 布局显示
	 * 
	 * @param type 1 正常页；2 裁剪页；3 美化页
	 */
	@SuppressWarnings("deprecation")
	private void showLayout(int type) {
		boolean isNormalVisibility = false;
		boolean isCropVisibility = false;
		boolean isEmbellishsibility = false;
		// Any type other than 2 or 3, including 1, shows the normal page. Exactly one flag ends up
		// true, so exactly one page is visible and releaseBeautify runs once per call.
		switch (type) {
			case 2: // 裁剪页
				isCropVisibility = true; // 显示裁剪
				isNormalVisibility = false;
				isEmbellishsibility = false;
				break;
			case 3: // 美化页
				isEmbellishsibility = true; // 显示美化
				isNormalVisibility = false;
				isCropVisibility = false;
				break;
			default: // 正常页
				isNormalVisibility = true; // 显示正常
				isCropVisibility = false;
				isEmbellishsibility = false;
				break;
		}

		if (isNormalVisibility) { // 显示正常页
			// Releasing first drops any working bitmap, so the normal page displays the file at
			// filePath rather than an in-memory result.
			releaseBeautify(); // 释放数据
			
			imageOfNormal.setImage(ImageSource
					.uri(filePath));
		}
		imageOfNormal.setVisibility(isNormalVisibility ? View.VISIBLE
		        : View.GONE); // 图片
		tvClearOfNormal.setVisibility(isNormalVisibility ? View.VISIBLE
		        : View.GONE); // 清除
		viewClearLineOfNormal.setVisibility(isNormalVisibility ? View.VISIBLE
		        : View.GONE);
		tvRotateOfNormal.setVisibility(isNormalVisibility ? View.VISIBLE
		        : View.GONE); // 旋转
		viewRotateLineOfNormal.setVisibility(isNormalVisibility ? View.VISIBLE
		        : View.GONE);
		tvEmbellishOfNormal.setVisibility(isNormalVisibility ? View.VISIBLE
		        : View.GONE); // 美化
		viewEmbellishLineOfNormal
		        .setVisibility(isNormalVisibility ? View.VISIBLE : View.GONE);
		tvCropOfNormal.setVisibility(isNormalVisibility ? View.VISIBLE
		        : View.GONE); // 裁剪
		viewCropLineOfNormal.setVisibility(isNormalVisibility ? View.VISIBLE
		        : View.GONE);
		tvSavePhotoOfNormal.setVisibility(isNormalVisibility ? View.VISIBLE
		        : View.GONE); // 保存

		if (isCropVisibility) { // 显示裁剪页
			releaseBeautify(); // 释放数据
			
			try {
				// The image is decoded downsampled and JPEG-compressed toward about 100 KB, then
				// enlarged to the screen. If the file can't be decoded, getBitmapFormUri returns
				// null and the scale step ends in the catch, leaving mBitmapOfTmp null.
				mBitmapOfTmp = getBitmapFormUri(this,
						Uri.fromFile(new File(filePath)));
				Bitmap scaledBitmap = scaleBitmapToScreen(mBitmapOfTmp);
				mBitmapOfTmp = scaledBitmap;
				imageOfCrop.setImageBitmap(scaledBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageOfCrop.setFixedAspectRatio(true); // 是否固定比例
			imageOfCrop.setAspectRatio(4, 3); // 裁剪区域的宽高比例
			imageOfCrop.setGuidelines(1); // 裁剪窗口是否需要“九宫格”
		}
		imageOfCrop.setVisibility(isCropVisibility ? View.VISIBLE : View.GONE); // 图片
		tvCancelOfCrop.setVisibility(isCropVisibility ? View.VISIBLE : View.GONE); // 取消（退出）
		viewCancelLineOfCrop
				.setVisibility(isCropVisibility ? View.VISIBLE : View.GONE);
		tvRotateOfCrop.setVisibility(isCropVisibility ? View.VISIBLE : View.GONE); // 旋转
		viewRotateLineOfCrop.setVisibility(isCropVisibility ? View.VISIBLE
		        : View.GONE);
		tvSavePhotoOfCrop.setVisibility(isCropVisibility ? View.VISIBLE
		        : View.GONE); // 保存

		if (isEmbellishsibility) { // 显示美化页
			releaseBeautify(); // 释放数据
			
			// Bars start at the middle of 0..255; peOfBeautify receives a value only when a bar is
			// released.
			sbLiangDuOfBeautify.setMax(255); // 最大调整范围
			sbLiangDuOfBeautify.setProgress(128);
			sbDuiBiDuOfBeautify.setMax(255);
			sbDuiBiDuOfBeautify.setProgress(128);
			sbBaoHeDuOfBeautify.setMax(255);
			sbBaoHeDuOfBeautify.setProgress(128);
			
			// The board has no width until layout completes, so a timer polls: first after 10 ms,
			// then every 1000 ms. Each tick posts message 1 to the handler, which loads the image
			// once the width is non-zero.
			timerOfBeautify = new Timer();
			taskOfBeautify = new TimerTask() {
				@Override
				public void run() {
					if (myHandlerOfBeautify != null) {
						myHandlerOfBeautify.sendEmptyMessage(1);// 重新压缩图片
					}
				}
			};
			timerOfBeautify.schedule(taskOfBeautify, 10, 1000);
		}
		imageOfBeautify.setVisibility(isEmbellishsibility ? View.VISIBLE
				: View.GONE); // 画板
		llOfBeautify.setVisibility(isEmbellishsibility ? View.VISIBLE : View.GONE); // SeekBar
		tvCancelOfBeautify.setVisibility(isEmbellishsibility ? View.VISIBLE
				: View.GONE); // 取消
		viewCancelLineOfBeautify.setVisibility(isEmbellishsibility ? View.VISIBLE
				: View.GONE);
		tvClearOfBeautify.setVisibility(isEmbellishsibility ? View.VISIBLE
				: View.GONE); // 清除
		viewClearOfBeautify.setVisibility(isEmbellishsibility ? View.VISIBLE
				: View.GONE);
		tvSavePhotoOfBeautify.setVisibility(isEmbellishsibility ? View.VISIBLE
				: View.GONE); // 保存
	}

	/**
	 * 根据Uri获取图片
	 * 
	 * @param ac
	 * @param uri
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public Bitmap getBitmapFormUri(Activity ac, Uri uri)
			throws FileNotFoundException, IOException {
		// Decodes in two passes, the first reading only the dimensions; the stream is opened twice
		// because the first decode consumes it.
		InputStream input = ac.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true; // 只获取图片大小
		onlyBoundsOptions.inDither = true; // 解码过程中抖动处理
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; // 图片品质
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close(); // 关闭
		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;
		// -1 in either dimension means the bounds pass could not decode the stream.
		if ((originalWidth == -1) || (originalHeight == -1)) {
			return null;
		}
		float hh = 1280f; // 高度上限
		float ww = 960f; // 宽度上限
		int be = 1; // 默认不缩放
		// A square image is scaled by its width. Example: 2000x1500
		// gives (int)(2000/960) = 2.
		if (originalWidth >= originalHeight && originalWidth > ww) { // 根据宽度缩放
			be = (int) (originalWidth / ww);
		} else if (originalWidth < originalHeight && originalHeight > hh) { // 根据高度缩放
			be = (int) (originalHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		// 采样率
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// BitmapFactory may round a sample size that is not a power of two down to one, so be = 3
		// can decode at half size.
		bitmapOptions.inSampleSize = be; // 根据宽高
		bitmapOptions.inDither = true; // 解码过程中抖动处理
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; // 图片品质
		input = ac.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions); // 获取图片
		input.close(); // 关闭
		// The result is re-encoded as JPEG by compressImage, so any transparency is lost.
		return compressImage(bitmap);
	}

	/**
	 * 质量压缩
	 * 
	 * @param bitmap
	 *        待压缩bitmap
	 * @return 压缩后的bitmap
	 */
	public Bitmap compressImage(Bitmap bitmap) {
		// Re-encodes the bitmap as JPEG at falling quality until the bytes fit about 100 KB, then
		// decodes those bytes into a new bitmap; the input bitmap is not recycled.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100; // 默认压缩100%
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 压缩
		// Integer division means up to 102399 bytes still counts as 100 KB. Quality is lowered
		// only after each compress, so the qualities tried are 100, 100 again, 90, 80 and so on
		// down to 0. After quality 0, options is -10 and the loop ends even if the data is still
		// above the limit.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 大于100K重新压缩
			baos.reset(); // 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 每次都减少10%
			options -= 10;// 默认压缩大小10%
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	/**
	 * 按屏幕大小放大图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public Bitmap scaleBitmapToScreen(Bitmap bitmap) {
		// Only enlarges: each factor stays 1 unless the bitmap is smaller than the screen in that
		// dimension, and the larger factor goes to both axes to keep the aspect ratio.
		WindowManager manager = (WindowManager) getBaseContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int mWidth = manager.getDefaultDisplay().getWidth();
		int mHeight = manager.getDefaultDisplay().getHeight();
		Bitmap bmpTmp = bitmap;
		int rmWidth = bmpTmp.getWidth();
		int rmHeight = bmpTmp.getHeight();
		float scaleWidth = 1;
		float scaleHeight = 1;
		// 取宽、高放大比例中较大者
		if (rmWidth < mWidth) {
			scaleWidth = (float) mWidth / bitmap.getWidth();
		}
		if (rmHeight < mHeight) {
			scaleHeight = (float) mHeight / bitmap.getHeight();
		}
		// scaleHeight now holds the chosen factor. Example: a 960x720 bitmap on a 1080x1920 screen
		// gives 1.125 and about 2.667, so the result is about 2560x1920; a bitmap larger than the
		// screen in both dimensions is copied at factor 1.
		scaleHeight = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleHeight, scaleHeight); // 长和宽放大缩小的比例
		bmpTmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bmpTmp;
	}

	/***
	 * 保存Bitmap文件
	 * 
	 * @param context
	 *        环境上下文
	 * @param bitmap
	 * @param file
	 * @return true 成功；false 失败
	 */
	public boolean saveBitmap(Context context, Bitmap bitmap, File file) {
		// Creates any missing parent folders and the file, then writes JPEG at quality 100,
		// replacing earlier content. Only an IOException yields false; other exceptions reach the
		// caller.
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Created during field initialisation, so it runs on the activity's main thread and the timer
	 * thread's ticks reach the views here.
	 */
	private Handler myHandlerOfBeautify = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A tick before layout, or one still queued after releaseBeautify has nulled the
				// timer, does nothing. The first tick with a laid-out board cancels the timer, so
				// the image loads only once.
				if (timerOfBeautify == null || imageOfBeautify == null
						|| imageOfBeautify.getWidth() == 0)
					return;
				timerOfBeautify.cancel();
				compressedOfBeautify(); // 压缩图片
			}
		}
	};

	/***
	 * 压缩美化图片
	 */
	private void compressedOfBeautify() {
		// Decodes filePath at full size, resets the edit flag because a freshly loaded image has
		// no edits, and creates peOfBeautify from that bitmap so later bar changes start from it.
		isEditOfBeautify = false;
		mBitmapOfTmp = BitmapFactory.decodeFile(filePath);
		setImageOfBeautify();
		peOfBeautify = new PhotoEnhance(mBitmapOfTmp); // 传入需要处理的图片
	}
	
	/**
	 * 设置美化图片
	 */
	private void setImageOfBeautify() {
		// The board is as wide as the screen and its height follows the bitmap's aspect ratio,
		// unless the bitmap's height already equals width/4*3. Example: a 1080-wide screen gives
		// 1080/4*3 = 810. A 2000x1000 bitmap gives round(0.5*1080) = 540 and scales of 0.54 by
		// 0.54, while a 2000x810 bitmap keeps 810 and gets scales of 0.54 by 1.0.
		Point screenSize = DisplayUtil.getScreenMetrics(this);
		int imageWidth = screenSize.x;
		int imageHeight = imageWidth/4*3;
		if (imageHeight!=mBitmapOfTmp.getHeight())
			imageHeight = Math.round(((float)mBitmapOfTmp.getHeight()/(float)mBitmapOfTmp.getWidth())*imageWidth);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		imageOfBeautify.setLayoutParams(params);
		// 缩放(放大)率
		float mScaleWidthOfTmp= (float)imageWidth/mBitmapOfTmp.getWidth();
		float mScaleHeightOfTmp= (float)imageHeight/mBitmapOfTmp.getHeight();
		// 画笔类
		casualWaterUtil = new ScrawlTools(this, imageOfBeautify,
				mBitmapOfTmp, imageWidth, imageHeight, mScaleWidthOfTmp, mScaleHeightOfTmp);
		casualWaterUtil.creatDrawPainter(DrawAttribute.DrawStatus.PEN_WATER, null,
				Color.WHITE);
		imageOfBeautify.invalidate();
	}

	/***
	 * 释放美化操作
	 */
	private void releaseBeautify() {
		// Each step has its own try because the fields may be null, as on the first showLayout
		// call from onCreate before any timer exists. Nulling the timer makes messages still
		// queued for the handler return early.
		try {
			taskOfBeautify.cancel(); // 取消定时任务
		} catch (Exception e) {
			e.printStackTrace();
		}
		taskOfBeautify = null;
		try {
			timerOfBeautify.cancel(); // 取消定时器
		} catch (Exception e) {
			e.printStackTrace();
		}
		timerOfBeautify = null;
		try {
			// These board calls share one try, so a failure at any step skips the steps after it.
			imageOfBeautify.clearAll(); // 清除数据
			imageOfBeautify.setBackgroundResource(0);
			imageOfBeautify.getBackgroundBitmap().recycle();
			imageOfBeautify.getPaintBitmap().recycle();
			imageOfBeautify.setPaintBitmap(null);
		} catch (Exception e) {
		}
		try {
			// mBitmapOfTmp may already be null; nulling it makes the next rotate decode afresh
			// from filePath.
			mBitmapOfTmp.recycle();
		} catch (Exception e) {
		}
		mBitmapOfTmp = null;
	}

}
