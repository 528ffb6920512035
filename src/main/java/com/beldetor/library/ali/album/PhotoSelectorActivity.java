/*
 * Hosts a media-picker view, feeds it the picking options taken from the launching Intent, and
 * turns the media items the user picks into file-path results for the caller. onCreate sets up the
 * window and system bars, then runs getData before init, because init copies the fields that
 * getData fills into the view. In single mode the result is one path string under KEY_IMAGE_PATHS,
 * and in multi mode it is an ArrayList of paths under the same key. onActivityResult also relays
 * results from crop, record and preview screens. onDestroy passes teardown on to the view.
 */
package com.beldetor.library.ali.album;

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

import com.beldetor.library.ali.album.util.Utils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

//多媒体图片选择页
public class PhotoSelectorActivity extends Activity {

    public static final int MULTI_SELECT_PHOTO = 1;
    public static final int SINGLE_SELECT_PHOTO = 2;

    public static final String SELECT_PHOTO_KEY = "select_photo_key";
    public static final String SELECT_MAX_COUNT_KEY = "select_max_count_key";

    public static final String ITEM_CLICK_MODEL_KEY = "item_click_model";

    public static int REQUEST_CODE_MULTI_PHOTO_SELECTOR = 0x0C;

    public int selectPhotoType = MULTI_SELECT_PHOTO; // 预览时使用多选照片的流程，判断操作确认时的知道返回的是单张还是多张
    private AliyunMutiMediaView mMutiMediaView;

    /**
     * Read from the Intent in getData and defaults to 0 when absent; how 0 is treated is up to the
     * media view.
     */
    private int maxSelectedCount = 0;
    private int itemClickModel = 0;

    private int sortModeVideo = 1;

    public static final String MEDIA_SORT_MODE_KEY = "media_sort_mode_key";

    public static final String KEY_IMAGE_PATHS = "imagePaths";
    public static final int PREVIEW_PHOTO_RESULT = 5002;

    public static final String RESULT_TYPE = "result_type";
    /**
     * Stored under RESULT_TYPE in data relayed back from the crop or record screen, so the caller
     * can tell which one produced it.
     */
    public static final int RESULT_TYPE_CROP = 4001;
    public static final int RESULT_TYPE_RECORD = 4002;
    /**
     * Request codes matched in onActivityResult to pick the crop or record branch.
     */
    private static final int CROP_CODE = 3001;
    private static final int RECORD_CODE = 3002;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run before setContentView, since the framework rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.alialbum_act_aliyun_multi_photo_selector_library);

        // Runs after setContentView so the decor view already exists when insets and bar colours
        // are applied.
        initImmersionBar();

        // getData must come first because init pushes these fields into the view before it loads
        // media.
        getData();
        init();
    }

    //全面屏适配
    protected void initImmersionBar() {
        // 判断 API 版本，如果 API 版本小于 35，则使用 ImmersionBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // With API and target SDK both at 35 or higher, the window is drawn edge to edge, so
            // the decor view pads itself and the white background shows behind the bars.
            Window window = getWindow();
            View window_decor_view = window.getDecorView();
            window_decor_view.setBackgroundColor(ContextCompat.getColor(this, R.color.alialbum_white));
            ViewCompat.setOnApplyWindowInsetsListener(window_decor_view, (v, insets) -> {
                Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Padding by the system-bar insets keeps content out from under the status and
                // navigation bars.
                v.setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right, systemBarsInsets.bottom);
                // Returning the insets unconsumed lets child views still receive them.
                return insets;
            });
            WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(window, window_decor_view);
            if (windowInsetsControllerCompat != null) {
                // Light bar appearance gives dark icons, which stay readable on the white
                // background.
                windowInsetsControllerCompat.setAppearanceLightStatusBars(true);
                windowInsetsControllerCompat.setAppearanceLightNavigationBars(true);
            }
        } else {
            // 使用 ImmersionBar
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.alialbum_black)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    private void getData() {
        // Missing extras fall back to multi-select, 0 max count, item-click model 0 and sort mode
        // 1.
        selectPhotoType = getIntent().getIntExtra(SELECT_PHOTO_KEY, MULTI_SELECT_PHOTO);
        maxSelectedCount = getIntent().getIntExtra(SELECT_MAX_COUNT_KEY, 0);
        itemClickModel = getIntent().getIntExtra(ITEM_CLICK_MODEL_KEY, 0);
        sortModeVideo = getIntent().getIntExtra(MEDIA_SORT_MODE_KEY, 1);
    }

    private void init() {
        // The layout must contain this id, otherwise the following calls fail on a null view.
        mMutiMediaView = (AliyunMutiMediaView) findViewById(R.id.crop_mediaview);

        mMutiMediaView.setItemClickModel(itemClickModel);
        mMutiMediaView.setMaxSelectedCount(maxSelectedCount);
        mMutiMediaView.setMediaSortMode(sortModeVideo);
        mMutiMediaView.setSelectPhotoType(selectPhotoType);
        mMutiMediaView.setOnActionListener(new AliyunMutiMediaView.OnActionListener() {
            @Override
            public void onBack() {
                // The result is RESULT_OK with no data, so callers need to check for null data
                // rather than rely on the result code alone.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onNext(boolean isPreview) {

            }
        });

        mMutiMediaView.setmOnImageListClickListener(new AliyunMutiMediaView.OnImageListClickListener() {

            @Override
            public void onClick(List<AliyunMediaInfo> list) {
                // Nothing happens when Utils.listIsValid rejects the list, so the screen stays
                // open.
                if (Utils.listIsValid(list)) {
                    Intent intent = new Intent();
                    if (selectPhotoType == SINGLE_SELECT_PHOTO) {
                        // In single mode only the first item counts; with three picked items, just
                        // the first item's filePath is returned.
                        intent.putExtra(KEY_IMAGE_PATHS, list.get(0).filePath);
                    } else {
                        ArrayList<String> filePath = new ArrayList<>();
                        for (int i = 0;i<list.size();i++){
                            filePath.add(list.get(i).filePath);
                        }
                        intent.putStringArrayListExtra(KEY_IMAGE_PATHS, filePath);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Called last so the view has every setting before it loads media.
        mMutiMediaView.loadMedia();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data returns here, so a bare cancel leaves this screen's own result
        // untouched.
        if (data == null) {
            return;
        }
        if (requestCode == CROP_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.putExtra(RESULT_TYPE, RESULT_TYPE_CROP);
                }
                setResult(Activity.RESULT_OK, data);
                this.finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel the result is set, but the screen stays open for another pick.
                setResult(Activity.RESULT_CANCELED);
            }
        }else if (requestCode == RECORD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.putExtra(RESULT_TYPE, RESULT_TYPE_RECORD);
                }
                setResult(Activity.RESULT_OK, data);
                this.finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED);
            }
        }else if (requestCode == PREVIEW_PHOTO_RESULT) {//返回多张照片
            if (resultCode == Activity.RESULT_OK) {
                // The preview screen sends back its selection under this key, and it is mapped to
                // paths in the same way as onClick.
                List<AliyunMediaInfo> list = (List<AliyunMediaInfo>)data.getSerializableExtra("extra_selected_image");
                if (Utils.listIsValid(list)) {
                    Intent intent = new Intent();
                    if (selectPhotoType == SINGLE_SELECT_PHOTO) {
                        intent.putExtra(KEY_IMAGE_PATHS, list.get(0).filePath);
                    } else {
                        ArrayList<String> filePath = new ArrayList<>();
                        for (int i = 0;i<list.size();i++){
                            filePath.add(list.get(i).filePath);
                        }
                        intent.putStringArrayListExtra(KEY_IMAGE_PATHS, filePath);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                List<AliyunMediaInfo> list = (List<AliyunMediaInfo>) data.getSerializableExtra("extra_selected_image");
                // The list returned by a cancelled preview is pushed back into the view, so
                // changes made there are not lost.
                mMutiMediaView.setAdapterData(list);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against init never having assigned the view.
        if (mMutiMediaView != null) {
            mMutiMediaView.onDestroy();
        }

    }

}
