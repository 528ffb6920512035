/*
 * Lets the user pick pictures through an AliyunMutiMediaView and hands the chosen image file paths
 * back to the caller as the activity result. onCreate reads the selection mode, maximum count and
 * click model from the launching intent, passes them to the view and starts loading media. A
 * selection comes either from the view's image-list callback or from a preview screen through
 * onActivityResult. Both paths keep only entries whose mime type starts with "image" and put them
 * under imagePaths: a single string in single mode, a string list otherwise. Backing out finishes
 * with RESULT_OK and no data.
 */
package com.beldetor.library.view.multiphotoselector;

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

import com.beldetor.library.R;
import com.beldetor.library.ali.album.AliyunMediaInfo;
import com.beldetor.library.ali.album.AliyunMutiMediaView;
import com.beldetor.library.util.Utils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择
 */
public class MultiPhotoSelectorActivity extends Activity {

    public final static int MULTI_SELECT_PHOTO = 1; // 多选,多张图片
    public final static int SINGLE_SELECT_PHOTO = 2; // 单选
    /**
     * Filled from SELECT_PHOTO_KEY in getData; any value other than SINGLE_SELECT_PHOTO takes the
     * list-building branch when results are returned.
     */
    public int selectPhotoType = MULTI_SELECT_PHOTO; // 图片选择模式

    private static final int CROP_CODE = 3001;
    private static final int RECORD_CODE = 3002;

    /**
     * Request code whose result carries the previewed selection under extra_selected_image; OK
     * sends it on to the caller, cancel hands it back to the media view.
     */
    public final static int PREVIEW_PHOTO_RESULT = 5002; // 点击预览返回结果
    /**
     * Single mode stores one String under this key and multi mode an ArrayList<String>, so the
     * caller must read it with the getter that matches the mode it asked for.
     */
    public final static String KEY_IMAGE_PATHS = "imagePaths"; // imagePaths

    public static final String RESULT_TYPE = "result_type";
    public static final int RESULT_TYPE_CROP = 4001; // 编辑图片结果
    public static final int RESULT_TYPE_RECORD = 4002; // 拍摄视频结果

    public static int REQUEST_CODE_MULTI_PHOTO_SELECTOR = 12;
    public static final String SELECT_MAX_COUNT_KEY = "select_max_count_key";
    public static final String SELECT_PHOTO_KEY = "select_photo_key";
    public static final String ITEM_CLICK_MODEL_KEY = "item_click_model";
    /**
     * 主界面的显示类
     */
    private AliyunMutiMediaView mMutiMediaView;

    private int maxSelectedCount = 0;
    private int itemClickModel = 0; //多选模式下，item的点击模式
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_multi_photo_selector);
        initImmersionBar();
        // getData must run before init, because init copies the fields it fills into the media
        // view.
        getData();
        init();
    }

    protected void initImmersionBar() {
        // On API 35 and later the window is drawn edge to edge, so the decor view is painted black
        // and padded by the system bar insets by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // 设置背景为深色
            decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_black));
            // 监听窗口插入，以便正确处理内容区域
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // The insets are returned unconsumed after padding, so child views still receive
                // them.
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
            // Passing false to both appearance setters gives light icons that stay readable on the
            // black background.
            WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, decorView);
            // 设置系统栏图标颜色，根据需要选择
            if (windowInsetsController != null) {
                // 状态栏图标
                windowInsetsController.setAppearanceLightStatusBars(false);
                // 导航栏图标
                windowInsetsController.setAppearanceLightNavigationBars(false);
            }
        } else {
            // Below API 35 the status bar is colored black with light icons, and fitsSystemWindows
            // keeps content out from under it.
            ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.pure_black).fitsSystemWindows(true).init();
        }
    }

    private void getData() {
        // Missing extras fall back to multi selection, a max count of 0 and click model 0.
        selectPhotoType=getIntent().getIntExtra(SELECT_PHOTO_KEY, MULTI_SELECT_PHOTO);
        maxSelectedCount=getIntent().getIntExtra(SELECT_MAX_COUNT_KEY, 0);
        itemClickModel=getIntent().getIntExtra(ITEM_CLICK_MODEL_KEY, 0);
    }
    
    private void init() {
        mMutiMediaView = (AliyunMutiMediaView) findViewById(R.id.crop_mediaview);
        // Every setting is applied before loadMedia is called at the end of this method.
        mMutiMediaView.setItemClickModel(itemClickModel);
        mMutiMediaView.setMaxSelectedCount(maxSelectedCount);
        mMutiMediaView.setMediaSortMode(1);
        mMutiMediaView.setSelectPhotoType(selectPhotoType); // 选择图片类型

        //设置事件监听  
        mMutiMediaView.setOnActionListener(new AliyunMutiMediaView.OnActionListener() {
            @Override
            public void onBack() {
                // 关闭当前界面
                setResult(RESULT_OK);
                // A caller's onActivityResult gets RESULT_OK with a null intent here, so it has to
                // treat null data as nothing chosen.
                finish();
            }

            @Override
            public void onNext(boolean hasTailer) {

            }
        });
        //设置选择图片/视频回调
        mMutiMediaView.setmOnImageListClickListener(new AliyunMutiMediaView.OnImageListClickListener() {
            @Override
            public void onClick(List<AliyunMediaInfo> selectList) {
                // An empty or invalid list, as judged by Utils.listIsValid, does nothing, and the
                // picker stays open.
                if (Utils.listIsValid(selectList)) {
                    Intent data = new Intent();
                    if (selectPhotoType == SINGLE_SELECT_PHOTO) {
                        // Only the first entry counts in single mode; if it is not an image, the
                        // intent comes back with no imagePaths extra at all.
                        AliyunMediaInfo mediaInfo = selectList.get(0);
                        if (mediaInfo.mimeType.startsWith("image")) {
                             data.putExtra("imagePaths", mediaInfo.filePath); // 带回选择结果;
                        }
                    } else {
                        ArrayList<String> paths = new ArrayList<String>();
                        // Example: two photos and one video return a list of the two photo paths;
                        // an all-video selection returns an empty list, still with RESULT_OK.
                        for (int i= 0;i < selectList.size();i++) {
                            AliyunMediaInfo mediaInfo = selectList.get(i);
                            if (mediaInfo.mimeType.startsWith("image")) {
                                paths.add(mediaInfo.filePath);
                            }
                        }
                        data.putStringArrayListExtra("imagePaths", paths); // 带回选择结果;
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Loading starts only after both listeners are in place.
        mMutiMediaView.loadMedia();
    }

    /**
     * Same as the view's back action: RESULT_OK with no data rather than RESULT_CANCELED, and
     * finish alone closes the screen.
     */
    @Override
    public void onBackPressed() {
        // 关闭当前界面
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without a data intent is ignored, including a cancel from a child that sent
        // nothing, so this activity stays open.
        if (data==null) {
            return;
        }
        // The result is tagged with RESULT_TYPE so the caller can tell an edited picture from a
        // recorded video.
        if (requestCode == CROP_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.putExtra(RESULT_TYPE, RESULT_TYPE_CROP);
                }
                // The child's own intent, with its extras, is forwarded to this activity's caller.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel only sets the result without finishing, so the picker stays on screen;
                // a later back press replaces it with RESULT_OK.
                setResult(Activity.RESULT_CANCELED);
            }
        } else if (requestCode == RECORD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.putExtra(RESULT_TYPE, RESULT_TYPE_RECORD);
                }
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED);
            }
        } else if (requestCode == PREVIEW_PHOTO_RESULT) { // 图片预览返回的数据
            if (resultCode == Activity.RESULT_OK) {
                // The preview returns its selection as a serializable list; it is turned into
                // paths exactly as in the image-list callback.
                List<AliyunMediaInfo> selectList = (List<AliyunMediaInfo>) data.getSerializableExtra("extra_selected_image");
                if (Utils.listIsValid(selectList)) {
                    Intent backData = new Intent();
                    if (selectPhotoType == SINGLE_SELECT_PHOTO) {
                        AliyunMediaInfo mediaInfo = selectList.get(0);
                        if (mediaInfo.mimeType.startsWith("image")) {
                            backData.putExtra(KEY_IMAGE_PATHS, mediaInfo.filePath); // 带回选择结果;
                        }
                    } else {
                        ArrayList<String> paths = new ArrayList<String>();
                        for (int i= 0;i < selectList.size();i++) {
                            AliyunMediaInfo mediaInfo = selectList.get(i);
                            if (mediaInfo.mimeType.startsWith("image")) {
                                paths.add(mediaInfo.filePath);
                            }
                        }
                        backData.putStringArrayListExtra(KEY_IMAGE_PATHS, paths); // 带回选择结果;
                    }
                    setResult(Activity.RESULT_OK, backData);
                    finish();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 选中的图片返回
                List<AliyunMediaInfo> selectList = (List<AliyunMediaInfo>) data.getSerializableExtra("extra_selected_image");
                // On cancel the picker stays open and the list from the preview is passed back to
                // the media view through setAdapterData.
                mMutiMediaView.setAdapterData(selectList);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before init has assigned the view.
        if (mMutiMediaView != null) {
            mMutiMediaView.onDestroy();
        }
    }
}
