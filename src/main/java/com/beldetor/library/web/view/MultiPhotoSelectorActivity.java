/*
 * Runs a local gallery screen that lets the user pick one or several images and returns their file
 * paths to the calling activity. onCreate reads the mode, the maximum count and the click model
 * from the launch intent, then hands them to the gallery view and starts media loading. Selections
 * arrive either from the view's list-click listener or as a preview result in onActivityResult.
 * Both paths keep only entries whose MIME type starts with "image" and put them under
 * KEY_IMAGE_PATHS before finishing. Crop and record results are tagged with RESULT_TYPE and passed
 * straight back.
 */
package com.beldetor.library.web.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.beldetor.library.web.R;
import com.beldetor.library.web.utils.Utils;
import com.beldetor.library.ali.album.AliyunMediaInfo;
import com.beldetor.library.web.view.aliyunphoto.AliyunMutiMediaView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取多张本地图片(也可以单张图片，通过 SELECT_PHOTO_KEY 参数控制)
 */
public class MultiPhotoSelectorActivity extends Activity {
	
	/** 获取多张图片 */
	public static final int MULTI_SELECT_PHOTO = 1;
	/** 获取一张图片 */
	public static final int SINGLE_SELECT_PHOTO = 2;

	/** 多张 {@link ArrayList<String>}, 单张 {@link String} */
	public static final String KEY_IMAGE_PATHS = "imagePaths";
	/** 最多选中的图片数,int类型 */
	public static final String SELECT_MAX_COUNT_KEY = "select_max_count_key";
	/** 1：获取多张图片；2：获取一张图片 */
	public static final String SELECT_PHOTO_KEY = "select_photo_key";

    /**
     * Gallery view found in init; it reports back-presses and selections through the listeners
     * registered there.
     */
    private AliyunMutiMediaView mMutiMediaView;

	public static int REQUEST_CODE_MULTI_PHOTO_SELECTOR = 12;

	public static final String ITEM_CLICK_MODEL_KEY = "item_click_model";
	/**
	 * Only the value 2 selects single mode; every other value, including the default 1, takes the
	 * multi-image path.
	 */
	public int selectPhotoType = MULTI_SELECT_PHOTO;

	private int maxSelectedCount = 0;
	private int itemClickModel = 0;

    /**
	 * 结果类型来源（ResultTypeSource）
	 */
	public final static String RESULT_TYPE = "result_type" ;
    public static final int RESULT_TYPE_CROP = 4001;
    public static final int RESULT_TYPE_RECORD = 4002;
	public static final int PREVIEW_PHOTO_RESULT = 5002;

    private static final int CROP_CODE = 3001;
    private static final int RECORD_CODE = 3002;

    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
        // requestWindowFeature must come before setContentView, or Android throws once the content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.sdkweb_act_aliyun_multi_photo_selector_library);
        initImmersionBar();

		// getData must run before init, because init pushes the parsed extras into the gallery
		// view.
		getData();
		init();
    }

	protected void initImmersionBar() {
        // From API 35 the window draws edge to edge, so the decor view is painted black and padded
        // by the system-bar insets to keep content out from under the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int statusColor = ContextCompat.getColor(this, R.color.cw_pure_black);
            decorView.setBackgroundColor(statusColor);
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            });
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
            if (insetsController != null) {
                // Passing false gives light bar icons, which stay readable over the black
                // background.
                insetsController.setAppearanceLightStatusBars(false);
                insetsController.setAppearanceLightNavigationBars(false);
            }
        } else {
          // Older releases reach the same black bar with light text through ImmersionBar, with
          // fitsSystemWindows keeping content below the status bar.
          ImmersionBar.with(this)
                  .statusBarDarkFont(false)
                  .statusBarColor(R.color.cw_pure_black)
                  .fitsSystemWindows(true)
                  .init();
        }
	}

	private void getData() {
		// Missing extras fall back to multi mode (1), a max count of 0 and click model 0.
		selectPhotoType = getIntent().getIntExtra(SELECT_PHOTO_KEY, 1);
		maxSelectedCount = getIntent().getIntExtra(SELECT_MAX_COUNT_KEY, 0);
		itemClickModel = getIntent().getIntExtra(ITEM_CLICK_MODEL_KEY, 0);
	}

	private void init() {
        mMutiMediaView = findViewById(R.id.crop_mediaview);
		mMutiMediaView.setItemClickModel(itemClickModel);
		mMutiMediaView.setMaxSelectedCount(maxSelectedCount);

        mMutiMediaView.setMediaSortMode(1);

		mMutiMediaView.setSelectPhotoType(selectPhotoType);
		mMutiMediaView.setOnActionListener(new AliyunMutiMediaView.OnActionListener() {
			@Override
			public void onBack() {
				// Back from the view ends with RESULT_OK and no data, so callers must check for
				// KEY_IMAGE_PATHS rather than rely on the result code.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onNext(boolean isCrop) {
			}
		});
		mMutiMediaView.setmOnImageListClickListener(new AliyunMutiMediaView.OnImageListClickListener() {
			@Override
			public void onClick(List<AliyunMediaInfo> pathList) {
                // When listIsValid rejects the list, nothing happens and the screen stays open.
                if(Utils.listIsValid(pathList)) {
					Intent intent = new Intent();
                    // Single mode reads only the first entry; if it is not an image, the result is
                    // still RESULT_OK but carries no path extra.
                    if (selectPhotoType == 2) {
                        AliyunMediaInfo aliyunMediaInfo = pathList.get(0);
    					String mimeType = aliyunMediaInfo.mimeType;
                        if (mimeType.startsWith("image")) {
        					intent.putExtra(KEY_IMAGE_PATHS, aliyunMediaInfo.filePath);
                        }
                    } else {
                        // Example: with jpeg, mp4 and png entries selected, the list holds the two
                        // image paths in their original order; an all-video selection yields an
                        // empty list.
                        ArrayList<String> stringArrayList = new ArrayList<>();
                        for (int i = 0; i < pathList.size(); i++) {
                            AliyunMediaInfo liyunMediaInfo = pathList.get(i);
                            String mimeType = liyunMediaInfo.mimeType;
                            if (mimeType.startsWith("image")) {
                                String path = liyunMediaInfo.filePath;
                                stringArrayList.add(path);
                            }
                        }
                        intent.putStringArrayListExtra(KEY_IMAGE_PATHS, stringArrayList);
                    }

					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		// 加载所需媒体
		mMutiMediaView.loadMedia();
	}

	@Override
	public void onBackPressed() {
		// Same outcome as the view's onBack: RESULT_OK with no intent.
		setResult(RESULT_OK);
		finish();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);

		// A missing data intent ends handling here, so a cancel that returns no data leaves the
		// current result untouched.
		if (dataIntent == null) return;

		if (requestCode == CROP_CODE) { // 裁剪
			if (resultCode == RESULT_OK){
				if (dataIntent != null){
					// RESULT_TYPE_CROP tells the caller that this result came from cropping, not
					// from picking; the crop data is returned as is.
					dataIntent.putExtra(RESULT_TYPE, RESULT_TYPE_CROP);
				}
				setResult(RESULT_OK, dataIntent);
				finish();
			} else if (resultCode == RESULT_CANCELED) { // 取消
				setResult(RESULT_CANCELED);
			}
		} else if (requestCode == RECORD_CODE) { // 录制
			if (resultCode == RESULT_OK){
				if (dataIntent != null){
					// Record results are forwarded the same way, tagged RESULT_TYPE_RECORD.
					dataIntent.putExtra(RESULT_TYPE, RESULT_TYPE_RECORD);
				}
				setResult(RESULT_OK, dataIntent);
				finish();
			} else if (resultCode == RESULT_CANCELED) { // 取消
				setResult(RESULT_CANCELED);
			}
		}
		else if (requestCode == PREVIEW_PHOTO_RESULT) { // 预览
			if (resultCode == RESULT_OK){
				// The preview screen returns its final selection under "extra_selected_image" and
				// is filtered like a direct selection.
				List<AliyunMediaInfo> list = (List<AliyunMediaInfo>) dataIntent.getSerializableExtra("extra_selected_image");
				if (Utils.listIsValid(list)){
					Intent intent = new Intent();
					if (selectPhotoType == 2) {
						AliyunMediaInfo aliyunMediaInfo = list.get(0);
						String mimeType = aliyunMediaInfo.mimeType;
						if (mimeType.startsWith("image")) {
							intent.putExtra(KEY_IMAGE_PATHS, aliyunMediaInfo.filePath);
						}
					} else {
						ArrayList<String> stringArrayList = new ArrayList<>();
						for (int i = 0; i < list.size(); i++) {
							AliyunMediaInfo liyunMediaInfo = list.get(i);
							String mimeType = liyunMediaInfo.mimeType;
							if (mimeType.startsWith("image")) {
								stringArrayList.add(liyunMediaInfo.filePath);
							}
						}
						intent.putStringArrayListExtra(KEY_IMAGE_PATHS, stringArrayList);
					}

					setResult(RESULT_OK, intent);
					finish();
				}
			} else if (resultCode == RESULT_CANCELED) { // 取消
				// On cancel, the selection from the preview is pushed back into the gallery so
				// choices changed there remain visible.
				List<AliyunMediaInfo> list = (List<AliyunMediaInfo>) dataIntent.getSerializableExtra("extra_selected_image");
				mMutiMediaView.setAdapterData(list);
			}
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mMutiMediaView != null)
			mMutiMediaView.onDestroy();
	}
}
