/*
 * Adjusts the brightness, contrast or saturation of the image at the "camera_path" extra and
 * writes the result back to that same path. The "type" extra selects which PhotoEnhance setter
 * runs. The seek bar records its value on every move but applies it only when the touch ends. The
 * header's "选择" dialog switches the type and recentres the bar. Confirming writes the last
 * processed bitmap, if there is one, returns the path under "camera_path" and recycles both
 * bitmaps.
 */
package com.beldetor.business.common.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import cn.jarlen.photoedit.enhance.PhotoEnhance;
import cn.jarlen.photoedit.utils.FileUtils;

import com.beldetor.library.R;
import com.beldetor.library.helper.title.ActivityHeaderHelper;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 根据用户的选择进行图片的美化工作
 * 图片的亮度、对比度以及饱和度的调节类
 *
 */
public class EmbellishActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,DialogInterface.OnClickListener{
	
	private ImageView pictureShow;
	private String imgPath;
	private ImageButton okBtn;
	private ImageButton cancelBtn;
	private SeekBar sbEmbellish;
	private int pregress = 0;
	/**
	 * Latest processed result; null until the first adjustment is applied.
	 */
	private Bitmap bit = null;
	private PhotoEnhance pe;
	private int type;
	private Bitmap bitmapSrc;

	public static final int SATURATION = 1;
	public static final int BRIGHTNESS =  2;
	public static final int CONTRAST  = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity_cmbellish);
		initImmersionBar();
		Intent intent = getIntent();
		new ActivityHeaderHelper(this).initHeader("图像处理",true);
		imgPath = intent.getStringExtra("camera_path");
	    // If the extra is missing, type is -1 and no setter branch runs.
	    type = getIntent().getIntExtra("type", -1);
	    bitmapSrc = BitmapFactory.decodeFile(imgPath);
		// This must follow the decode, because initView builds PhotoEnhance from bitmapSrc.
		initView();
		pictureShow.setImageBitmap(bitmapSrc);
		// This second header call also passes a "选择" label and a listener that opens the type
		// dialog.
		new ActivityHeaderHelper(this).initHeader("图像处理", true, "选择", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(EmbellishActivity.this).setItems(new String[] {"\n\t亮\t度\n", "\n\t对\t比\t度\n", "\n\t饱\t和\t度\n"}, EmbellishActivity.this).create().show();
			}
		});
	}
	/**
	 * 初始化沉浸式
	 *
	 */
	protected void initImmersionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			Window window = getWindow();
			View decorView = window.getDecorView();
			decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_black));
			// 处理视图的 insets，而不是隐藏状态栏
			ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
			// 设置状态栏与导航栏外观
			WindowInsetsControllerCompat windowInsetsController =
					WindowCompat.getInsetsController(window, decorView);
			if (windowInsetsController != null) {
				windowInsetsController.setAppearanceLightStatusBars(false);
				windowInsetsController.setAppearanceLightNavigationBars(false);
			}
		} else {
			ImmersionBar.with(this)
					.statusBarDarkFont(false)
					.statusBarColor(R.color.pure_black)
					.fitsSystemWindows(true)
					.init();
		}
	}

	private void initView() {
		pictureShow = (ImageView)findViewById(R.id.ivEnhancePicture);
		sbEmbellish = (SeekBar) findViewById(R.id.sbEmbellish);
		// The range is 0 to 255 and the bar starts at the midpoint 128.
		sbEmbellish.setMax(255);
		sbEmbellish.setProgress(128);
		sbEmbellish.setOnSeekBarChangeListener(this);
		
		pe = new PhotoEnhance(bitmapSrc);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The value is only stored here; the image is processed once, when the touch ends.
		this.pregress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// 0 饱和度，1 亮度，2 对比度
		switch (type) {
		case 0:
			this.pe.setSaturation(pregress);
			break;
		case 1:
			this.pe.setBrightness(pregress);
			break;
		case 2:
			this.pe.setContrast(pregress);
			break;
		}
		bit = pe.handleImage(type);
		pictureShow.setImageBitmap(bit);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Without any adjustment, bit is null and the file on disk is left untouched; the path is
		// returned either way.
		if (id == R.id.tvEmbellish) {
			if(bit != null){
				FileUtils.writeImage(bit,imgPath,100);
			}
			Intent intent = new Intent();
			intent.putExtra("camera_path", imgPath);
			setResult(Activity.RESULT_OK, intent);
			// The bitmaps are recycled before finish, since neither is used after confirming.
			recycle();
			finish();
		} else if (id == R.id.tvOriginal) {
			bitmapSrc = BitmapFactory.decodeFile(imgPath);
			pictureShow.setImageBitmap(bitmapSrc);
		}
	}
	/**
	 * Frees both bitmaps and nulls the fields; it is called only on confirm.
	 */
	private void recycle() {
		if (this.bitmapSrc != null) {
			this.bitmapSrc.recycle();
			this.bitmapSrc = null;
		}
		if (this.bit != null) {
			this.bit.recycle();
			this.bit = null;
		}
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set the field directly as well. setProgress does not call back when the value is already
		// 128.
		pregress = 128;
		sbEmbellish.setProgress(128);
		// Dialog positions map to brightness 1, contrast 2 and saturation 0, the same codes
		// EditPictureActivity sends.
		switch (which) {
        case 0:
            type = 1;
            break;
        case 1:
            type = 2;
            break;
        case 2:
            type = 0;
            break;
		}
	}
}
