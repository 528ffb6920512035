/*
 * Runs a photo editor with four modes: browsing a thumbnail strip, cropping through uCrop's
 * fragment, placing text blocks over the picture, and smearing or painting on it. onCreate binds
 * all four layouts, then compresses the incoming "photos" paths one at a time with Luban into
 * selectedItems, and only after the last one opens the browse mode. displayLayout is the single
 * switch between modes, and each call tears down the crop fragment, the text dialog, the text
 * blocks and the painting resources, so every editor starts from the adapter's selected path. Each
 * editor saves a new JPEG in the cache directory and writes its path into the adapter at the
 * selected index. Complete returns selectedItems under "imgList".
 */
package com.beldetor.lib.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.beldetor.lib.photo.adapter.ColorPickerAdapter;
import com.beldetor.lib.photo.adapter.SelectedPhotoAdapter;
import com.beldetor.lib.photo.fragment.TextEditorDialogFragment;
import com.beldetor.lib.photo.utils.AsyncBitmapLoader;
import com.beldetor.lib.photo.utils.DisplayUtil;
import com.beldetor.lib.photo.utils.FileUriHelper;
import com.beldetor.lib.photo.utils.PhotoSourceFileUtil;
import com.beldetor.lib.photo.view.BorderOverlayView;
import com.beldetor.lib.photo.view.PaintingView;
import com.gyf.immersionbar.ImmersionBar;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the click listener for every button it registers, and as uCrop's fragment callback so
 * that crop results and loader changes arrive in onCropFinish and loadingProgress.
 */
public class  PhotoEditActivity extends AppCompatActivity implements View.OnClickListener, UCropFragmentCallback {

    /**
     * 新增文本块相对上一个文本块的偏移
     */
    private static final int OFFSET = 50;
    /**
     * 浏览布局
     */
    private LinearLayout llBrowseContainer;
    /**
     * 浏览标题容器
     */
    private FrameLayout flBrowseTitleBar;
    /**
     * 浏览标题-关闭
     */
    private TextView tvBrowseTitleClose;
    /**
     * 浏览标题-标题
     */
    private TextView tvBrowseTitle;
    /**
     * 浏览标题-完成
     */
    private TextView tvBrowseTitleComplete;
    /**
     * 浏览容器-图片FrameLayout
     */
    private FrameLayout flBrowsePic;
    /**
     * 浏览容器-图片
     */
    private ImageView ivBrowsePic;
    /**
     * 浏览容器-图片容器宽度
     */
    private int flBrowsePicWidth = 0;
    /**
     * 浏览容器-图片容器高度
     */
    private int flBrowsePicHeight = 0;
    /**
     * 浏览容器-图片列表
     */
    private RecyclerView rvBrowsePhoto;
    /**
     * 浏览容器-底部裁剪
     */
    private TextView tvBrowseBottomCrop;
    /**
     * 浏览容器-底部添加文字
     */
    private TextView tvBrowseBottomText;
    /**
     * 浏览容器-底部图片修模糊
     */
    private TextView tvBrowseBottomSmear;


    /**
     * 裁剪布局
     */
    private LinearLayout llCropContainer;
    /**
     * 裁剪图片容器
     */
    private FrameLayout flCropContent;
    /**
     * 裁剪-关闭
     */
    private ImageView ivCropClose;
    /**
     * 裁剪-旋转
     */
    private ImageView ivCropRotate;
    /**
     * 裁剪-保存
     */
    private ImageView ivCropSave;


    /**
     * 文字布局
     */
    private LinearLayout llTxtContainer;
    /**
     * 文字图片容器
     */
    private FrameLayout flTxtPic;
    /**
     * 文字图片
     */
    private ImageView ivTxtPic;
    /**
     * 文字控件区域
     */
    private RelativeLayout rlTxtControls;
    /**
     * 文字控件区域的操作图层（边框和按钮）
     */
    private FrameLayout flTxtControlsHudLayer;
    /**
     * 文字控件边框
     */
    private BorderOverlayView bovTxtControlsOverlay;
    /**
     * 文字控件-删除
     */
    private ImageView ivTxtControlsClose;
    /**
     * 文字控件-旋转、缩放按钮
     */
    private ImageView ivTxtControlsScale;
    /**
     * 底部关闭按钮
     */
    private ImageView ivTxtClose;
    /**
     * 添加文字按钮
     */
    private FrameLayout flTxtAdd;
    /**
     * 文字颜色列表
     */
    private RecyclerView rvTxtColors;
    /**
     * 保存按钮
     */
    private ImageView ivTxtSave;



    /**
     * 涂抹布局
     */
    private LinearLayout llSmearContainer;
    /**
     * 涂抹图片容器
     */
    private PaintingView pvSmearPic;
    /**
     * 涂抹工具RadioGroup
     */
    private RadioGroup rgSmearTool;
    /**
     * 涂抹工具-打马赛克
     */
    private RadioButton rbSmearToolMosaic;
    /**
     * 涂抹工具-画线
     */
    private RadioButton rbSmearToolLine;
    /**
     * 涂抹工具-毛玻璃
     */
    private RadioButton rbSmearToolGlass;
    /**
     * 涂抹工具-撤销
     */
    private ImageView ivSmearToolUndo;
    /**
     * 涂抹-底部导航栏 关闭
     */
    private ImageView ivSmearNavClose;
    /**
     * 涂抹-底部导航栏 保存
     */
    private ImageView ivSmearNavSave;


    /**
     * 已选照片适配器
     */
    private SelectedPhotoAdapter adapter;
    /**
     * 选中的照片
     */
    private final List<String> selectedItems = new ArrayList<>();

    /**
     * 裁剪后的图片
     */
    private Uri cropResultUri;
    /**
     * UCropFragment
     */
    private UCropFragment cropFragment;
    /**
     * 显示加载
     */
    private boolean mShowLoader;


    /**
     * Text blocks in placement order; the last entry is the anchor that addTextBlock offsets the
     * next block from. Entries leave the list when deleted, when dragged, or when clearTxtPic
     * empties it.
     */
    private final List<FrameLayout> staticBlocks = new ArrayList<>();
    /**
     * Block that the HUD, the color picker and the edit dialog act on; null when no block is
     * selected, for example right after clearTxtPic or a delete.
     */
    private FrameLayout currentTxtContent;
    /**
     * The one text editor dialog currently shown; showTxtFragment dismisses any previous one
     * before creating a new one.
     */
    private TextEditorDialogFragment textEditorDialogFragment;


    /**
     * onCreate
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the content view must be set before the init methods look up views,
        // and every layout must be bound before compressPhotos, because its final step calls
        // displayLayout, which touches all four containers.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.libphoto_activity_photo_edit);

        initImmersionBar();

        // May be null when the extra is absent; compressPhotos treats null as an empty list and
        // goes straight to the browse layout.
        List<String> picList = getIntent().getStringArrayListExtra("photos");

        // Creates the adapter that compressPhotos fills, so it must run before the compression
        // chain starts.
        initBrowseLayout();

        initCropLayout();

        initTxtLayout();

        initSmearLayout();

        // Starting at index 0 clears selectedItems, so the list is rebuilt from scratch in input
        // order.
        compressPhotos(0, picList);
    }

    @Override
    public void onBackPressed() {
        // From any editor, back discards unsaved edits and returns to browse with displayLayout(0)
        // rather than toBrowseLayout, so the preview image is not reloaded.
        if (llSmearContainer.getVisibility() == View.VISIBLE ||
                llTxtContainer.getVisibility() == View.VISIBLE ||
                llCropContainer.getVisibility() == View.VISIBLE) {
            // displayLayout also removes the crop fragment, the text dialog and the text blocks,
            // and releases the painting resources.
            displayLayout(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * onClick
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Every branch compares against a bound view reference, so one listener serves all four
        // modes.
        if (view == null) {
            return;
        }
        if (view == tvBrowseTitleClose) {//关闭
            finish();
        } else if (view == tvBrowseTitleComplete) {//完成
            // The cast holds because selectedItems is created as an ArrayList.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("imgList", (ArrayList<String>) selectedItems));
            finish();
        } else if (view == tvBrowseBottomCrop) {//剪切
            toCropLayout();
        } else if (view == tvBrowseBottomText) {//添加文字
            toTxtLayout();
        } else if (view == tvBrowseBottomSmear) {//涂抹
            toSmearLayout();
        } else if (view == ivCropClose) {//裁剪-关闭
            toBrowseLayout();
        } else if (view == ivCropRotate) {//裁剪-旋转图片
            // Reaches into the crop fragment's own view hierarchy to find uCrop's image view; if
            // the fragment, its view or the UCropView is absent, nothing happens, and any
            // exception is swallowed.
            try {
                if (cropFragment != null) {
                    View mainView = cropFragment.getView();
                    if (mainView != null) {
                        UCropView uCropView = mainView.findViewById(com.yalantis.ucrop.R.id.ucrop);
                        if (uCropView != null) {
                            GestureCropImageView cropImageView = uCropView.getCropImageView();
                            // Each tap turns the image 90 degrees; setImageToWrapCropBounds then
                            // rescales and moves it so the crop frame stays covered after the
                            // turn.
                            cropImageView.postRotate(90f);
                            cropImageView.setImageToWrapCropBounds();
                        }
                    }
                }
            } catch (Exception e) {

            }
        } else if (view == ivCropSave) {//裁剪-保存
            try {
                if (cropFragment != null) {
                    // The crop runs asynchronously, and its result comes back through onCropFinish
                    // rather than here.
                    cropFragment.cropAndSaveImage();
                }

            } catch (Exception e) {

            }

        } else if (view == ivTxtClose) {//文字-关闭
            toBrowseLayout();
        } else if (view == flTxtAdd) {//添加文字
            // Add mode has no text; -1 is passed as the initial color.
            showTxtFragment(true, null, -1);

        } else if (view == ivTxtSave) {//-保存
            // A millisecond timestamp makes each save a new cache file, so earlier versions of a
            // photo are not overwritten.
            String cacheFileName = String.format("cw_txt_%s.jpg", System.currentTimeMillis());
            File cacheFile = new File(getCacheDir(), cacheFileName);
            // On success the adapter slot for the selected photo points at the new file, and
            // toBrowseLayout reloads the preview from it; on failure the user stays in text mode.
            if (saveTxtPicToFile(cacheFile)) {
                //更新浏览
                adapter.setData(adapter.getSelectedIndex(), cacheFile.getPath());
                toBrowseLayout();
            } else {
                Toast.makeText(PhotoEditActivity.this, "保存失败。", Toast.LENGTH_SHORT).show();
            }

        } else if (view == rbSmearToolMosaic) {//打马赛克
            // The tool buttons toggle: tapping the tool whose brush type is already active
            // unchecks the group and turns drawing off, and tapping any other tool checks it and
            // sets its brush type (0 for this button).
            if (pvSmearPic.isDrawingToolSelected() && pvSmearPic.getBrushType() == 0) {
                rgSmearTool.clearCheck();
                pvSmearPic.setDrawingToolSelected(false);
            } else {
                rgSmearTool.check(view.getId());
                pvSmearPic.setBrushType(0);
            }
        } else if (view == rbSmearToolLine) {//画线
            // Same toggle logic with brush type 2 for this button.
            if (pvSmearPic.isDrawingToolSelected() && pvSmearPic.getBrushType() == 2) {
                rgSmearTool.clearCheck();
                pvSmearPic.setDrawingToolSelected(false);
            } else {
                rgSmearTool.check(view.getId());
                pvSmearPic.setBrushType(2);
            }
        } else if (view == rbSmearToolGlass) {//毛玻璃
            // Same toggle logic with brush type 1 for this button.
            if (pvSmearPic.isDrawingToolSelected() && pvSmearPic.getBrushType() == 1) {
                rgSmearTool.clearCheck();
                pvSmearPic.setDrawingToolSelected(false);
            } else {
                rgSmearTool.check(view.getId());
                pvSmearPic.setBrushType(1);
            }
        } else if (view == ivSmearToolUndo) {//工具-撤销
            pvSmearPic.undo();
        } else if (view == ivSmearNavClose) {//关闭
            toBrowseLayout();
        } else if (view == ivSmearNavSave) {//保存
            // saveBitmap recycles the bitmap it is given, so this bitmap must not be drawn again
            // after the call.
            Bitmap bitmap = pvSmearPic.getFinalBitmap();
            String cacheFileName = String.format("cw_smear_%s.jpg", System.currentTimeMillis());
            File cacheFile = new File(getCacheDir(), cacheFileName);
            boolean isSaved = saveBitmap(cacheFile, bitmap);
            if (isSaved) {
                //更新浏览
                adapter.setData(adapter.getSelectedIndex(), cacheFile.getPath());
                toBrowseLayout();
            } else {
                Toast.makeText(PhotoEditActivity.this, "保存失败。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initImmersionBar() {
        // On API 35 and above the window is drawn edge to edge, so the decor view takes padding
        // equal to the system bar insets to keep content out from under the bars; older versions
        // let ImmersionBar color the bars and fit the system windows instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15+
            Window window = getWindow();
            View decorView = window.getDecorView();

            // 设置窗口背景
            decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.libphoto_photo_bg));

            // Runs on every inset dispatch, so the padding follows changes such as rotation or the
            // bars appearing.
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // 给根布局加 padding，避免遮挡
                v.setPadding(
                        systemBars.left,
                        systemBars.top,
                        systemBars.right,
                        systemBars.bottom
                );
                // Returns the insets unconsumed, so child views still receive them.
                return insets;
            });

            WindowInsetsControllerCompat insetsController =
                    WindowCompat.getInsetsController(window, decorView);
            // Light bar appearance means dark status and navigation icons over the light
            // background color.
            if (insetsController != null) {
                insetsController.setAppearanceLightStatusBars(true);
                insetsController.setAppearanceLightNavigationBars(true);
            }
        } else {
            //低版本时加上导航栏黑字
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.libphoto_photo_bg)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.libphoto_photo_bg)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * compressPhotos
     *
     * @param position 当前压缩的图片索引
     */
    private void compressPhotos(final int position, final List<String> picItems) {
        // Compresses one photo per call and recurses from the compression callback, so the photos
        // are handled strictly one after another. Only the first call (position 0 or below) clears
        // the list, so later calls keep appending.
        if (position <= 0) {
            selectedItems.clear();
        }
        // Ends the chain on a null list, an out-of-range index, or after the last photo. For an
        // empty list this happens on the first call, and the adapter gets an empty list.
        if (picItems == null || position < 0 || position >= picItems.size()) {
            adapter.setNewData(selectedItems);

            // The browse layout appears 300 ms later on the looper of the calling thread.
            new Handler().postDelayed(() -> {
                toBrowseLayout();//显示浏览布局
            }, 300);
            return;
        }
        //加载源文件
        File sourceFile = PhotoSourceFileUtil.resolveSourceFile(this, picItems.get(position));
        // Unresolvable or missing sources are skipped without an entry. For example, if the second
        // of three paths is missing, selectedItems ends with two entries and the indexes after it
        // shift down by one.
        if (sourceFile == null || !sourceFile.exists()) {
            //无效路径，跳过并继续下一张
            compressPhotos(position + 1, picItems);
            return;
        }

        // Luban measures the ignoreBy threshold in kilobytes, so files at or below 800 KB are
        // passed through rather than recompressed.
        Luban.with(this)
                .load(sourceFile)
                .ignoreBy(800)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩好后，处理下个图片
                        selectedItems.add(file.getAbsolutePath());
                        // Appending before starting the next photo keeps selectedItems in input
                        // order, minus any skipped paths.
                        compressPhotos(position + 1, picItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //压缩失败，使用源文件
                        selectedItems.add(sourceFile.getAbsolutePath());

                        // A failed compression still keeps the photo by falling back to the source
                        // path, so only unresolvable paths are ever dropped.
                        compressPhotos(position + 1, picItems);
                    }
                }).launch();
    }


    /**
     * initBrowseLayout
     */
    private void initBrowseLayout() {
        // Binds the browse views, records the picture container's size for preview fitting, sets
        // up the thumbnail strip, and routes the five browse buttons to onClick.
        llBrowseContainer = findViewById(R.id.llBrowseContainer);
        flBrowseTitleBar = findViewById(R.id.flBrowseTitleBar);
        tvBrowseTitleClose = findViewById(R.id.tvBrowseTitleClose);
        tvBrowseTitle = findViewById(R.id.tvBrowseTitle);
        tvBrowseTitleComplete = findViewById(R.id.tvBrowseTitleComplete);
        flBrowsePic = findViewById(R.id.flBrowsePic);
        ivBrowsePic = findViewById(R.id.ivBrowsePic);
        rvBrowsePhoto = findViewById(R.id.rvBrowsePhoto);
        tvBrowseBottomCrop = findViewById(R.id.tvBrowseBottomCrop);
        tvBrowseBottomText = findViewById(R.id.tvBrowseBottomText);
        tvBrowseBottomSmear = findViewById(R.id.tvBrowseBottomSmear);

        // 获取父布局尺寸（确保父布局不是 WRAP_CONTENT）
        flBrowsePic.post(new Runnable() {
            @Override
            public void run() {
                int parentWidth = flBrowsePic.getWidth();
                int parentHeight = flBrowsePic.getHeight();
                Log.d("Parent Size post", "Width: " + parentWidth + ", Height: " + parentHeight);
            }
        });
        // Keeps flBrowsePicWidth and flBrowsePicHeight equal to the container's laid-out size.
        // choiceBrowsePhoto uses them as Glide's target size and as the box it fits the image
        // into, and both stay 0 until the first layout.
        flBrowsePic.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                int parentWidth = r - l;
                int parentHeight = b - t;

                flBrowsePicWidth = parentWidth;
                flBrowsePicHeight = parentHeight;

                Log.d("Parent Size onLayoutChange", "Width: " + flBrowsePicWidth + ", Height: " + flBrowsePicHeight);
            }
        });
        // Thumbnails are 48 dp, converted to pixels for the adapter.
        adapter = new SelectedPhotoAdapter(new ArrayList<>(), DisplayUtil.dip2px(this, 48f));
        // Tapping a thumbnail selects it and loads it into the large preview.
        adapter.setOnItemClickListener((adapter, view, position) -> choiceBrowsePhoto(position));

        // The default animator is a SimpleItemAnimator, which makes the cast valid; its durations
        // are zeroed and then the animator is removed entirely, so selection changes redraw
        // without any animation.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) rvBrowsePhoto.getItemAnimator();
        simpleItemAnimator.setAddDuration(0);
        simpleItemAnimator.setChangeDuration(0);
        simpleItemAnimator.setMoveDuration(0);
        simpleItemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) rvBrowsePhoto.getItemAnimator()).setSupportsChangeAnimations(false);
        rvBrowsePhoto.setItemAnimator(null);
        rvBrowsePhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Adds 5 dp after each thumbnail in the horizontal strip.
        rvBrowsePhoto.addItemDecoration(new GridSpacingItemDecoration(DisplayUtil.dip2px(this, 5f)));
        rvBrowsePhoto.setAdapter(adapter);


        tvBrowseTitleClose.setOnClickListener(this);
        tvBrowseTitleComplete.setOnClickListener(this);
        tvBrowseBottomCrop.setOnClickListener(this);
        tvBrowseBottomText.setOnClickListener(this);
        tvBrowseBottomSmear.setOnClickListener(this);
    }

    /**
     * GridSpacingItemDecoration
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        /**
         * Spacing is in pixels; the caller converts it from dp.
         */
        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the right edge is offset, which gives a gap between neighbors in a horizontal
            // list; the last item gets the gap as well.
            outRect.right = spacing;
        }

    }

    /**
     * initCropLayout
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCropLayout() {
        // The crop container starts empty; toCropLayout adds a fresh uCrop fragment into
        // flCropContent each time crop mode opens.
        llCropContainer = findViewById(R.id.llCropContainer);
        flCropContent = findViewById(R.id.flCropContent);
        ivCropClose = findViewById(R.id.ivCropClose);
        ivCropRotate = findViewById(R.id.ivCropRotate);
        ivCropSave = findViewById(R.id.ivCropSave);

        ivCropClose.setOnClickListener(this);
        ivCropRotate.setOnClickListener(this);
        ivCropSave.setOnClickListener(this);
    }

    /**
     * initTxtLayout
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTxtLayout() {
        llTxtContainer = findViewById(R.id.llTxtContainer);
        flTxtPic = findViewById(R.id.flTxtPic);
        ivTxtPic = findViewById(R.id.ivTxtPic);
        rlTxtControls = findViewById(R.id.rlTxtControls);
        flTxtControlsHudLayer = findViewById(R.id.flTxtControlsHudLayer);
        bovTxtControlsOverlay = findViewById(R.id.bovTxtControlsOverlay);
        ivTxtControlsClose = findViewById(R.id.ivTxtControlsClose);
        ivTxtControlsScale = findViewById(R.id.ivTxtControlsScale);
        rvTxtColors = findViewById(R.id.rvTxtColors);
        ivTxtClose = findViewById(R.id.ivTxtClose);
        flTxtAdd = findViewById(R.id.flTxtAdd);
        ivTxtSave = findViewById(R.id.ivTxtSave);

        // Picking a color recolors only the selected block; with no block selected,
        // changeTextColor does nothing.
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(this);
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int color) {
                changeTextColor(color);
            }
        });
        rvTxtColors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTxtColors.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                try {
                    // 10 dp gap to the right of each swatch; if the conversion throws, the offset
                    // keeps the value set by the super call.
                    outRect.right = DisplayUtil.dip2px(PhotoEditActivity.this, 10f);
                } catch (Exception e) {

                }
            }
        });
        rvTxtColors.setHasFixedSize(true);
        rvTxtColors.setAdapter(colorPickerAdapter);

        ivTxtClose.setOnClickListener(this);
        flTxtAdd.setOnClickListener(this);
        ivTxtSave.setOnClickListener(this);
    }

    /**
     * initSmearLayout
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initSmearLayout() {
        // Binds the smear views; pvSmearPic holds the image and the strokes, while the radio
        // buttons only toggle its brush type and drawing flag.
        llSmearContainer = findViewById(R.id.llSmearContainer);
        pvSmearPic = findViewById(R.id.pvSmearPic);
        rgSmearTool = findViewById(R.id.rgSmearTool);
        rbSmearToolMosaic = findViewById(R.id.rbSmearToolMosaic);
        rbSmearToolLine = findViewById(R.id.rbSmearToolLine);
        rbSmearToolGlass = findViewById(R.id.rbSmearToolGlass);
        ivSmearToolUndo = findViewById(R.id.ivSmearToolUndo);
        ivSmearNavClose = findViewById(R.id.ivSmearNavClose);
        ivSmearNavSave = findViewById(R.id.ivSmearNavSave);

        rbSmearToolMosaic.setOnClickListener(this);
        rbSmearToolLine.setOnClickListener(this);
        rbSmearToolGlass.setOnClickListener(this);
        ivSmearToolUndo.setOnClickListener(this);
        ivSmearNavClose.setOnClickListener(this);
        ivSmearNavSave.setOnClickListener(this);

        configureSmearPerformance();
    }

    /**
     * toBrowseLayout
     */
    private void toBrowseLayout() {
        // Clamps a stale selection back to the first photo. For example, with 3 items and a
        // selected index of 5, position becomes 0; with no adapter or no items, it is also 0.
        int count = adapter != null ? adapter.getItemCount() : 0;
        int position = adapter != null ? adapter.getSelectedIndex() : 0;
        if (position < 0 || position >= count) {
            position = 0;
        }
        Log.i("AAAAAA", String.format("toBrowseLayout count=%s position=%s", count, position));
        // Switching first tears down whatever editor was open, then the preview is reloaded from
        // the adapter, so a path that an editor has just saved is shown.
        displayLayout(0);
        choiceBrowsePhoto(position);
    }

    /**
     * toCropLayout
     */
    private void toCropLayout() {
        //获取选中的图片地址
        String mPhotoSelectedUri = adapter.getItem(adapter.getSelectedIndex());
        // Does nothing when no path exists at the selected index. Otherwise displayLayout removes
        // the previous crop fragment before a new one is created for the current photo.
        if (mPhotoSelectedUri != null) {
            //显示裁剪布局
            displayLayout(1);
            //创建裁剪源地址
            Uri fileUri = FileUriHelper.getUri(this, new File(mPhotoSelectedUri));
            //配置裁剪
            UCrop.Options options = new UCrop.Options();
            // Crop output is a JPEG at quality 90.
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(90);
            // uCrop's own bottom controls are hidden because this activity's rotate, close and
            // save buttons replace them.
            options.setHideBottomControls(true);
            // Free-style resizing is off, so the crop frame keeps the aspect ratio configured
            // below.
            options.setFreeStyleCropEnabled(false);
            String cacheFileName = String.format("cw_crop_%s.jpg", System.currentTimeMillis());
            // The crop writes to a new timestamped file in the cache directory, which onCropFinish
            // stores into the adapter.
            UCrop uCrop = UCrop.of(fileUri, Uri.fromFile(new File(this.getCacheDir(), cacheFileName)))
                    .useSourceImageAspectRatio()
                    .withAspectRatio(4f, 3f)
                    .withOptions(options);
            // The fragment is built from the extras of the intent UCrop would launch, so cropping
            // runs inside flCropContent and reports back through this activity's
            // UCropFragmentCallback rather than starting a separate activity.
            cropFragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
            // Allowing state loss lets the commit go through even after the activity's state has
            // been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.flCropContent, cropFragment, "UCropFragment").commitAllowingStateLoss();
        }
    }


    /**
     * Opens text mode for the selected photo; does nothing when the selected index has no path.
     */
    private void toTxtLayout() {
        //获取选中的图片地址
        String mPhotoSelectedUri = adapter.getItem(adapter.getSelectedIndex());
        if (mPhotoSelectedUri != null) {
            //显示文字布局
            displayLayout(2);
            // The picture container is reset to fill its parent so the image can be laid out at
            // full size before syncOverlayToImage shrinks the container to the displayed picture.
            ViewGroup.LayoutParams txtPicParams = flTxtPic.getLayoutParams();
            txtPicParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            txtPicParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            flTxtPic.setLayoutParams(txtPicParams);

            // 使用Glide加载图片，加载完成后同步文字图层尺寸
            Glide.with(this)
                    .load(mPhotoSelectedUri)
                    .listener(new RequestListener<Drawable>() {
                        // Returning false leaves failure handling to Glide's defaults.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Posting waits until the ImageView has laid out with the new
                            // drawable, so the displayed rect is measured against the final image
                            // matrix. Returning false still lets Glide set the drawable.
                            ivTxtPic.post(() -> syncOverlayToImage(ivTxtPic, flTxtPic));
                            return false;
                        }
                    })
                    .into(ivTxtPic);
        }
    }

    /**
     * toSmearLayout
     */
    private void toSmearLayout() {
        //获取选中的图片地址
        String mPhotoSelectedUri = adapter.getItem(adapter.getSelectedIndex());
        // Opens smear mode for the selected photo; does nothing when the selected index has no
        // path.
        if (mPhotoSelectedUri != null) {
            //显示涂抹布局
            displayLayout(3);
            // 重置绘图工具状态
            pvSmearPic.setDrawingToolSelected(false);

            // 异步加载图片，使用降采样防止内存溢出
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The image is decoded asynchronously, bounded by the screen's pixel size. On error
            // the trace is only printed, and the painting view stays empty after the release in
            // displayLayout.
            AsyncBitmapLoader.loadBitmap(mPhotoSelectedUri, dm.widthPixels, dm.heightPixels, new AsyncBitmapLoader.Callback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    pvSmearPic.setImage(bitmap);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * displayLayout
     *
     * @param layout 0：浏览；1：裁减；2：文字；3：打马赛克
     */
    private void displayLayout(int layout) {
        // Every mode switch discards the unsaved state of all editors, including the one being
        // entered, so each editor is rebuilt from the currently selected path.
        removeCropFragmentFromScreen();
        removeTxtFragment();
        clearTxtPic();
        pvSmearPic.releaseAllResources();

        // Exactly one container is visible afterwards; any value other than 0 to 3 hides all four.
        llBrowseContainer.setVisibility(layout == 0 ? View.VISIBLE : View.GONE);
        llCropContainer.setVisibility(layout == 1 ? View.VISIBLE : View.GONE);
        llTxtContainer.setVisibility(layout == 2 ? View.VISIBLE : View.GONE);
        llSmearContainer.setVisibility(layout == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * choiceBrowsePhoto
     *
     * @param position 选中的图片索引
     */
    private void choiceBrowsePhoto(int position) {
        // Marks the thumbnail as selected, loads the photo into the preview sized to fit the
        // container, and updates the "n/total" title.
        adapter.setSelectedIndex(position);//选中状态

        String path = adapter.getItem(position);
        Log.i("AAAAAA", String.format("choiceBrowsePhoto position=%s path=%s", position, path));
        Glide.with(this)
                .load(path)
                .apply(new RequestOptions()
                        .override(flBrowsePicWidth, flBrowsePicHeight)
                        .centerInside()
                )
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Glide can deliver after the activity has started finishing, so late
                        // results are dropped instead of touching views.
                        if (isFinishing() || isDestroyed()) return;

                        Log.i("AAAAAA", String.format("choiceBrowsePhoto into success resource=%s", resource != null ? "true" : "false"));

                        //加载资源图片
                        ivBrowsePic.setImageDrawable(resource);

                        // 获取父布局的宽度和高度
                        int parentWidthCurrent = flBrowsePicWidth;
                        int parentHeightCurrent = flBrowsePicHeight;

                        // 获取图片的原始宽度和高度
                        int imageWidth = resource.getIntrinsicWidth();
                        int imageHeight = resource.getIntrinsicHeight();

                        // 计算图片的纵横比
                        float aspectRatio = (float) imageWidth / imageHeight;

                        // 计算最适合的宽度和高度
                        int newWidth;
                        int newHeight;
                        // Fits the image inside the container while keeping its ratio. For a
                        // 1080x1200 container, a 4000x3000 image has a ratio of 1.333, which is
                        // above 0.9, so it becomes 1080x810. A 3000x4000 image has a ratio of
                        // 0.75, so it becomes 900x1200.
                        if (aspectRatio > (float) parentWidthCurrent / parentHeightCurrent) {
                            // 图片较宽，根据父布局宽度调整图片大小
                            newWidth = parentWidthCurrent;
                            newHeight = (int) (newWidth / aspectRatio);
                        } else {
                            // 图片较高，根据父布局高度调整图片大小
                            newHeight = parentHeightCurrent;
                            newWidth = (int) (newHeight * aspectRatio);
                        }

                        // 设置ImageView的大小以最适合父布局
                        ivBrowsePic.getLayoutParams().width = newWidth;
                        ivBrowsePic.getLayoutParams().height = newHeight;

                        // 请求布局刷新
                        ivBrowsePic.requestLayout();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Called when Glide clears the target; the placeholder, which may be null,
                        // replaces the previous image.
                        if (isFinishing() || isDestroyed()) return;

                        Log.i("AAAAAA", String.format("choiceBrowsePhoto into fail"));
                        try {
                            ivBrowsePic.setImageDrawable(placeholder);
                        } catch (Exception e) {

                        }
                    }
                });

        //计算当前显示第几张图片
        int picOrderIndex = 0;
        // The title shows the 1-based position over the size of selectedItems, for example
        // position 1 of 3 gives "2/3", and an empty list gives "0/0". The count comes from
        // selectedItems, not from the adapter.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            picOrderIndex = position + 1;
        }
        //计算当前显示显示预览图张数
        int count = 0;
        if (selectedItems != null && !selectedItems.isEmpty()) {
            count = selectedItems.size();
        }
        //显示序号
        tvBrowseTitle.setText(String.format("%s/%s", picOrderIndex, count));
    }

    /**
     * handleCropError
     *
     * @param result Intent
     */
    private void handleCropError(@NonNull Intent result) {
        // Shows uCrop's error message when the result carries one, and a generic crop-failed toast
        // otherwise.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(PhotoEditActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PhotoEditActivity.this, "裁剪失败。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadingProgress(boolean showLoader) {
        // Stores the loader flag from the crop fragment and asks for the options menu to be
        // rebuilt.
        mShowLoader = showLoader;
        supportInvalidateOptionsMenu();
    }

    /**
     * onCropFinish
     *
     * @param result UCropFragment.UCropResult
     */
    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        // On RESULT_OK the output file's path replaces the selected photo and browse mode opens;
        // UCrop.RESULT_ERROR shows the error; any other code leaves the crop screen as it is.
        switch (result.mResultCode) {
            case RESULT_OK:
                cropResultUri = UCrop.getOutput(result.mResultData);
                if (cropResultUri != null) {
                    adapter.setData(adapter.getSelectedIndex(), cropResultUri.getPath());
                    toBrowseLayout();//显示浏览布局
                } else {
                    Toast.makeText(PhotoEditActivity.this, "裁剪失败。", Toast.LENGTH_SHORT).show();
                }
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(result.mResultData);
                break;
            default:
        }

        // Runs for every result code, so the fragment is detached even when the crop failed.
        removeCropFragmentFromScreen();
    }

    /**
     * removeCropFragmentFromScreen
     */
    public void removeCropFragmentFromScreen() {
        // The remove is committed allowing state loss; any exception is only printed, and the
        // cropFragment reference is kept.
        try {
            if (cropFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction().remove(cropFragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An ImageView that has not been measured yet has zero size, so the sync waits for one global
     * layout pass and unregisters its listener so it runs only once.
     */
    private void syncOverlayToImage(ImageView sourceImageView, View overlayView) {
        if (sourceImageView.getWidth() == 0 || sourceImageView.getHeight() == 0) {
            sourceImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    sourceImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    performSync(sourceImageView, overlayView);
                }
            });
            return;
        }
        performSync(sourceImageView, overlayView);
    }

    /**
     * Sizes the overlay to the on-screen picture and centers it in its parent; when the displayed
     * rect is unavailable, it uses the ImageView's own size instead.
     */
    private void performSync(ImageView imageView, View overlayView) {
        RectF displayRect = getImageDisplayRect(imageView);
        if (displayRect == null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlayView.getLayoutParams();
            params.width = imageView.getWidth();
            params.height = imageView.getHeight();
            params.gravity = Gravity.CENTER;
            overlayView.setLayoutParams(params);
            return;
        }

        // Only the width and height of the displayed rect are used; its position is ignored
        // because the overlay is centered by gravity.
        int targetWidth = Math.round(displayRect.width());
        int targetHeight = Math.round(displayRect.height());

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlayView.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        params.gravity = Gravity.CENTER;

        overlayView.setLayoutParams(params);
    }


    /**
     * Maps the drawable's intrinsic bounds through the ImageView's image matrix to get the rect
     * the picture occupies on screen. For example, a 4000x3000 drawable under a matrix that scales
     * by 0.27 maps to a 1080x810 rect.
     */
    private RectF getImageDisplayRect(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d == null) return null;

        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1, so the whole view rect is used for them.
        if (dw <= 0 || dh <= 0) {
            // 占位/未知尺寸，退化为原始矩形
            return new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
        }

        Matrix m = new Matrix();        // 源矩阵
        m = new Matrix(imageView.getImageMatrix());

        RectF r = new RectF(0, 0, dw, dh);
        m.mapRect(r);                   // 用图片显示矩阵映射
        // A degenerate matrix can produce NaN or infinite values; null sends performSync to its
        // fallback.
        if (Float.isNaN(r.left) || Float.isInfinite(r.width())) return null;
        return r;
    }


    /**
     * 添加文字
     *
     * @param text  文本内容
     * @param color 颜色
     */
    private void addTextBlock(String text, int color) {
        // The container's tag is a millisecond timestamp, and its TextView is tagged "tv" followed
        // by the same value. Every later lookup (edit, recolor, tap) finds the text view through
        // that pair.
        String tag = String.valueOf(System.currentTimeMillis());
        FrameLayout container = new FrameLayout(this);
        container.setTag(tag);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);

        TextView tv = new TextView(this);
        // The hint text shows when the block is empty.
        tv.setHint("点击输入");
        tv.setHintTextColor(Color.parseColor("#FFFFFF"));
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(color);
        tv.setTag(String.format("tv%s", tag));
        container.addView(tv);

        // 等待测量完成，再放置位置
        container.post(() -> {
            // Runs once the container has been measured, because centering and clamping need its
            // size. The first block is centered: in a 1000x800 picture, a 200x50 block goes to
            // (400, 375).
            float targetX, targetY;
            if (staticBlocks.isEmpty()) {
                // 还没有文本块时居中放置
                targetX = (flTxtPic.getWidth() - container.getWidth()) / 2f;
                targetY = (flTxtPic.getHeight() - container.getHeight()) / 2f;
            } else {
                // 获取上一个文本块
                FrameLayout lastBlock = staticBlocks.get(staticBlocks.size() - 1);
                // 计算目标位置
                targetX = lastBlock.getX() + OFFSET;
                // Each later block steps OFFSET pixels right and down from the last entry in
                // staticBlocks, for example from (400, 375) to (450, 425).
                targetY = lastBlock.getY() + OFFSET;

                // 边界钳制 - 确保文本块中心在图片内部
                int halfW = container.getWidth() / 2;
                int halfH = container.getHeight() / 2;
                // The clamp keeps the block's center inside the picture: for a 1000-pixel-wide
                // picture and a 200-pixel-wide block, x stays within -100 to 900.
                targetX = Math.max(-halfW, Math.min(targetX, flTxtPic.getWidth() - halfW));
                targetY = Math.max(-halfH, Math.min(targetY, flTxtPic.getHeight() - halfH));
            }
            container.setX(targetX);
            container.setY(targetY);
            // The block is registered and selected only after it has a position, so the HUD is
            // drawn around its final place.
            staticBlocks.add(container);
            selectBorder(container);
        });

        // Adding the block now lets it be measured before the posted placement runs.
        flTxtPic.addView(container);
        setupTouchListener(container);
    }

    /**
     * 编辑文字
     *
     * @param text  文本内容
     * @param color 颜色
     */
    private void editTextBlock(String text, int color) {
        // Edits the currently selected block; when nothing is selected, the new text and color are
        // dropped.
        if (currentTxtContent != null && currentTxtContent.getTag() != null) {
            String tag = currentTxtContent.getTag().toString();
            TextView textView = currentTxtContent.findViewWithTag(String.format("tv%s", tag));
            textView.setText(text);
            textView.setTextColor(color);

            // 使用主线程进行UI操作
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Reselecting after a 100 ms delay lets the changed text lay out again, so the HUD
                // corners are computed from the block's new size.
                selectBorder(currentTxtContent);
            }, 100);
        }
    }


    /**
     * 改变文字颜色
     *
     * @param color 颜色
     */
    private void changeTextColor(int color) {
        if (currentTxtContent != null && currentTxtContent.getTag() != null) {
            String tag = currentTxtContent.getTag().toString();
            // Relies on the "tv" tag scheme set up in addTextBlock to find the block's text view.
            TextView textView = currentTxtContent.findViewWithTag(String.format("tv%s", tag));
            textView.setTextColor(color);
        }
    }


    /**
     * 选中文本块
     *
     * @param activeBlock 选中文本块框架
     */
    private void selectBorder(FrameLayout activeBlock) {
        // Makes the block the current one, shows the HUD, binds the HUD buttons to it, and moves
        // the border and buttons onto its corners.
        currentTxtContent = activeBlock;

        flTxtControlsHudLayer.setVisibility(View.VISIBLE);

        // The listener is replaced on every selection and reads currentTxtContent when clicked, so
        // delete always removes the block selected at that moment and then hides the HUD.
        ivTxtControlsClose.setOnClickListener(view -> {
            if (currentTxtContent != null) {
                ViewParent parent = currentTxtContent.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(currentTxtContent);
                }
                staticBlocks.remove(currentTxtContent);
                currentTxtContent = null;
                flTxtControlsHudLayer.setVisibility(View.GONE);
            }
        });

        // Rebinding the handle replaces its previous touch listener, so scale and rotate always
        // drive the block selected last.
        setupScaleAndRotate(ivTxtControlsScale, activeBlock);
        syncHud();
    }


    /**
     * 初始化拖动监听
     *
     * @param block 选中文本块
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener(FrameLayout block) {
        // Tells taps from drags: a tap selects the block and opens the editor with its current
        // text and color, while a drag moves the block inside the picture.
        block.setOnTouchListener(new View.OnTouchListener() {
            // Each block gets its own listener instance, so the down position and drag state are
            // kept per block.
            float downRawX, downRawY, dX, dY;
            boolean dragging, isClick;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // A local 10-pixel tap tolerance, separate from the class-level OFFSET used to
                // place new blocks.
                final int OFFSET = 10;               // 轻微轨迹判定为点击
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = e.getRawX();
                        downRawY = e.getRawY();
                        // dX and dY hold the gap between the finger and the block's position, so
                        // the block keeps its grab point while it moves.
                        dX = downRawX - v.getX();
                        dY = downRawY - v.getY();
                        isClick = true; // 初始状态为点击
                        dragging = false; // 重置拖拽状态
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getRawX() - downRawX;
                        float dy = e.getRawY() - downRawY;
                        // A drag begins only after the finger travels more than 10 pixels on
                        // either axis; a 6-pixel wobble still counts as a tap. Starting a drag
                        // also selects the block.
                        if (!dragging && (Math.abs(dx) > OFFSET || Math.abs(dy) > OFFSET)) {
                            dragging = true;
                            isClick = false; // 开始拖拽，不再是点击
                            selectBorder(block);
                        }
                        if (dragging) {
                            float newX = e.getRawX() - dX;
                            float newY = e.getRawY() - dY;
                            // Uses the same center-inside clamp as addTextBlock.
                            int halfW = v.getWidth() / 2;
                            int halfH = v.getHeight() / 2;
                            // 将新X坐标钳制在画布内
                            newX = Math.max(-halfW, Math.min(newX, flTxtPic.getWidth() - halfW));
                            // 将新Y坐标钳制在画布内
                            newY = Math.max(-halfH, Math.min(newY, flTxtPic.getHeight() - halfH));

                            v.setX(newX);
                            v.setY(newY);
                            // A moved block leaves staticBlocks, so the next added block is offset
                            // from the last block that has not moved, or is centered when none
                            // remains.
                            staticBlocks.remove(v);
                            syncHud();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The block is selected before the dialog opens, so editTextBlock later
                        // updates this block.
                        if (isClick && !dragging) {
                            // 点击文本块：选中并打开编辑
                            selectBorder(block);
                            String tag = block.getTag().toString();
                            TextView textView = block.findViewWithTag(String.format("tv%s", tag));
                            String text = textView.getText().toString();
                            int color = textView.getCurrentTextColor();
                            showTxtFragment(false, text, color);
                        }
                        // Clears the drag state on release; the next ACTION_DOWN resets the tap
                        // flag.
                        dragging = false;
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Dragging the handle scales and rotates the block around its center: distance from the center
     * sets the scale and angle around it sets the rotation, both relative to the values at
     * touch-down.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupScaleAndRotate(ImageView handle, FrameLayout block) {
        handle.setOnTouchListener(new View.OnTouchListener() {
            float cx, cy, startDist, startAngle;
            float startScale, startRot;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                float rawX = e.getRawX(), rawY = e.getRawY();
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        int[] loc = new int[2];
                        // Raw touch coordinates are screen-based while block.getX() is relative to
                        // the picture, so the picture's screen position is added to put the
                        // block's center in screen space as well.
                        flTxtPic.getLocationOnScreen(loc);
                        cx = loc[0] + block.getX() + block.getWidth() / 2f;
                        cy = loc[1] + block.getY() + block.getHeight() / 2f;
                        startScale = block.getScaleX();
                        startRot = block.getRotation();
                        // Records the finger's starting distance and angle from the center, along
                        // with the block's starting scale and rotation, as the baseline for the
                        // gesture.
                        startDist = (float) Math.hypot(rawX - cx, rawY - cy);
                        startAngle = (float) Math.toDegrees(Math.atan2(rawY - cy, rawX - cx));
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dist = (float) Math.hypot(rawX - cx, rawY - cy);
                        float angle = (float) Math.toDegrees(Math.atan2(rawY - cy, rawX - cx));
                        // The scale follows the ratio of distances: with a start of 100 and a
                        // current distance of 150, the factor is 1.5, so a scale of 1.0 becomes
                        // 1.5. The floor of 1 avoids dividing by a zero start distance.
                        float factor = dist / Math.max(1f, startDist);
                        float newScale = startScale * factor;
                        // Rotation adds the angle swept since touch-down, for example from 0 to 30
                        // degrees adds 30. Crossing the ±180 boundary of atan2 changes the delta
                        // by 360, which looks the same on screen.
                        float delta = angle - startAngle;
                        float newRot = startRot + delta;

                        block.setScaleX(newScale);
                        block.setScaleY(newScale);
                        block.setRotation(newRot);
                        syncHud();
                        return true;
                    // Release and cancel both re-sync the HUD so it matches the block's final
                    // transform.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        syncHud();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * 同步 HUD 到选中文本块变换
     */
    private void syncHud() {
        // Moves the border onto the selected block's four transformed corners, then centers the
        // delete button on the top-left corner (indices 0 and 1) and the scale handle on the
        // bottom-right corner (indices 4 and 5).
        if (currentTxtContent == null) return;
        float[] corners = mapCornersInParent(currentTxtContent);
        bovTxtControlsOverlay.setCorners(corners);
        // 先确保 View 已经测量完成
        placeButtonCenter(ivTxtControlsClose, corners[0], corners[1]);
        placeButtonCenter(ivTxtControlsScale, corners[4], corners[5]);
    }

    /**
     * 获取 View 变换后的四角坐标
     *
     * @param v View
     * @return float[]
     */
    private float[] mapCornersInParent(View v) {
        // Builds the same transform a View applies to itself: scale and rotation about its pivot,
        // then translation to its position in the parent. The corners are therefore in the
        // parent's coordinates.
        Matrix m = new Matrix();
        m.postScale(v.getScaleX(), v.getScaleY(), v.getPivotX(), v.getPivotY());
        m.postRotate(v.getRotation(), v.getPivotX(), v.getPivotY());
        m.postTranslate(v.getX(), v.getY());
        float w = v.getWidth(), h = v.getHeight();
        // Corners go in the order top-left, top-right, bottom-right, bottom-left. A 200x50 block
        // at (100, 100) with no scale or rotation maps to (100,100), (300,100), (300,150) and
        // (100,150). Rotated 90 degrees about its center, its top-left corner moves to (225, 25).
        float[] src = new float[]{0, 0, w, 0, w, h, 0, h};
        m.mapPoints(src);
        return src; // TL,TR,BR,BL
    }

    /**
     * 设置按钮的位置
     *
     * @param view 被设置的按钮
     * @param cx   目标X坐标
     * @param cy   目标Y坐标
     */
    private void placeButtonCenter(View view, float cx, float cy) {
        // An unmeasured button is retried on the next frame, and keeps being retried until it has
        // a size, so its center can be placed exactly.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.post(() -> placeButtonCenter(view, cx, cy));
            return;
        }
        view.setX(cx - view.getWidth() / 2f);
        view.setY(cy - view.getHeight() / 2f);
    }


    /**
     * Hides the HUD first so the border and buttons are not drawn into the image, then renders the
     * picture container with its text blocks into a bitmap the size of the container.
     */
    private boolean saveTxtPicToFile(File toFile) {
        flTxtControlsHudLayer.setVisibility(View.GONE);
        // The output has the size of the on-screen container, which after syncOverlayToImage
        // matches the displayed picture rather than the source image's resolution.
        Bitmap bitmap = Bitmap.createBitmap(flTxtPic.getWidth(), flTxtPic.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 捕获所有内容
        flTxtPic.draw(canvas);

        boolean isSaved = saveBitmap(toFile, bitmap);

        // The HUD comes back only if a block is still selected.
        if (currentTxtContent != null) {
            flTxtControlsHudLayer.setVisibility(View.VISIBLE);
        }

        // Success is the result reported by saveBitmap.
        return isSaved;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, synchronously on the caller's thread. It returns
     * true only when the compression succeeded and the file exists, and the finally block closes
     * the stream and recycles the bitmap on every path.
     */
    @SuppressLint("WrongThread")
    private boolean saveBitmap(File toFile, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toFile);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return compressed && toFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * Removes every child of the picture container except the image and the controls layer, which
     * leaves only the text blocks to be dropped.
     */
    private void clearTxtPic() {
        // Walking backwards keeps the indexes still to be visited valid after each removal: with
        // children [image, controls, A, B], index 3 goes first, then index 2.
        for (int i = flTxtPic.getChildCount() - 1; i >= 0; --i) {
            int id = flTxtPic.getChildAt(i).getId();
            if (id != R.id.ivTxtPic && id != R.id.rlTxtControls) {
                flTxtPic.removeViewAt(i);
            }
        }
        // Also clears the block list and the selection, and hides the HUD, so text mode reopens
        // empty.
        staticBlocks.clear();
        currentTxtContent = null;
        flTxtControlsHudLayer.setVisibility(View.GONE);
    }


    /**
     * Only one editor dialog exists at a time; a null text becomes an empty string before it is
     * passed on.
     */
    private void showTxtFragment(boolean isAndAdd, String text, int color) {
        removeTxtFragment();

        String lText = text != null ? text : "";

        textEditorDialogFragment = TextEditorDialogFragment.Companion.show(this,
                isAndAdd,//true：添加文字；false：编辑文字
                lText,//初始化文字
                color);//初始化颜色
        textEditorDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditorListener() {
            @Override
            public void onDone(String inputText, int colorCode, boolean isAdd) {
                // The dialog reports which mode it ran in; edit mode applies the result to the
                // block that is selected when the user finishes.
                if (isAdd) {
                    addTextBlock(inputText, colorCode);
                } else {
                    editTextBlock(inputText, colorCode);
                }
            }
        });
    }

    private void removeTxtFragment() {
        try {
            if (textEditorDialogFragment != null) {
                textEditorDialogFragment.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even when dismissal throws, so a failed dialog is never dismissed twice.
        textEditorDialogFragment = null;
    }

    // 效果分层策略
    private void configureSmearPerformance() {
        isHighEndDevice();
    }

    /**
     * Converts the heap limit from bytes to MiB and compares it with 2000: a 512 MiB heap gives
     * false, and a 4096 MiB heap gives true.
     */
    private boolean isHighEndDevice() {
        long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        return maxMemory > 2000;
    }


    /*
     * 当系统内存紧张时释放
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_MODERATE and every more severe level drop the painting view's undo history,
        // after which earlier strokes can no longer be undone.
        if (level >= TRIM_MEMORY_MODERATE) {
            // 清理绘图缓存
            if (pvSmearPic != null) {
                pvSmearPic.clearUndoStack();
            }
        }
    }

}
