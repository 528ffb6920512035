/*
 * Runs a full-screen capture screen on the legacy android.hardware.Camera API and returns the
 * photo as a file Uri. onCreate reads the intent extras, sizes a 4:3 preview frame for scan or
 * landscape mode, opens camera 0 (or offers the app settings page when that fails) and registers
 * for surface callbacks. surfaceChanged then picks the preview size, picture size, JPEG quality
 * and focus mode before starting the preview. The capture button calls takePicture, and mJpeg
 * writes the bytes to a temp file, sets the result and finishes. mCamera is shared by every
 * lifecycle callback: onPause, surfaceDestroyed and onDestroy release it, and onResume or
 * surfaceChanged reopen it.
 */
package com.beldetor.detection.common.view.img.camera;

import com.beldetor.lib.photo.utils.CameraSize;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.beldetor.detection.R;
import com.beldetor.detection.common.utils.ImageUtils;
import com.beldetor.detection.common.utils.ToastUtil;
import com.beldetor.library.util.DeviceUtils;
import com.beldetor.library.util.DisplayUtil;
import com.beldetor.library.util.Utils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义拍照界面
 */
public class CustomerPhotoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SurfaceView surfaceViewPhoto;
    private TextView tvPhotoName, tvCamera, tvCancel;
    private ImageView tvForground;
    private CheckBox checkboxFlash;

    private Camera mCamera;
    /**
     * Assigned only in mJpeg; its Uri is what the caller receives under the "uri" extra.
     */
    private File mFile;    // 拍照保存的文件
    private OrientationEventListener mOrEventListener;
    /**
     * Written by the orientation listener: true for the 0–45, 135–225 and 315+ degree buckets,
     * false for the two side buckets.
     */
    private Boolean mCurrentOrientation = true;// true：竖屏，false:横屏
    /**
     * Taken from the default display in onCreate; the last-resort picture-size search matches
     * sizes against the screenWidth:screenHeight ratio.
     */
    private int screenWidth;      //屏幕宽度
    private int screenHeight;   //屏幕高度

    private FrameLayout flSurfaceView;
    /**
     * rotateBitmap replaces this with a rotated copy; onDestroy recycles it.
     */
    private Bitmap bitmap;    //预览图
    /**
     * resetImageName prepends this to the temp file name when it is a valid string.
     */
    private String imageNamePrefix;  //照片保存名称前缀

    private Intent intent;
    private String imgDesc;   //类别
    private boolean hasModel = true;  //是否展示模板，默认展示
    private boolean hasScan = false;  //是否是扫码页面，即宽高比例 4:3，默认false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_activity_customer_photo);

        initImmersionBar();

        bindLayout();

        // Screen metrics are read before the extras are handled so that surfaceChanged can use the
        // screen ratio later.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        intent = getIntent();
        if (intent != null) {
            // Each extra is read only when present, so the field defaults (hasModel true, hasScan
            // false) hold otherwise.
            if (intent.hasExtra("imageNamePrefix")) {
                imageNamePrefix = intent.getStringExtra("imageNamePrefix");
            }
            if (intent.hasExtra("imgDesc")) {
                imgDesc = intent.getStringExtra("imgDesc");
            }
            if (intent.hasExtra("hasModel")) {
                hasModel = intent.getBooleanExtra("hasModel", true);
            }
            if (intent.hasExtra("hasScan")) {
                hasScan = intent.getBooleanExtra("hasScan", false);

                if (hasScan) {
                    // 4:3模式
                    int frameWidth = DisplayUtil.dip2px(this, 400);
                    // 400 by 300 dp gives a 4:3 frame in scan mode.
                    int frameHeight = DisplayUtil.dip2px(this, 300);
                    int left = DisplayUtil.getScreenMetrics(this).x / 2 - frameWidth / 2;
                    int top = DisplayUtil.getScreenMetrics(this).y / 2 - frameHeight / 2;
                    // The width and height expressions reduce to frameWidth and frameHeight; left
                    // and top cancel out, and Gravity.CENTER does the centring.
                    FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(left + frameWidth - left, top + frameHeight - top, Gravity.CENTER);
                    flSurfaceView.setLayoutParams(rlp);
                }
            }
        } else {
            // Reached only when there is no intent at all; an intent without "imgDesc" leaves
            // imgDesc null.
            imgDesc = "拍照";
        }

        if (!hasScan) {
            // 横屏拍照 4:3模式
            int screenWidth = DisplayUtil.getScreenMetrics(this).y;
            // The local screenWidth shadows the field and holds the screen's y extent. The frame
            // is ceil(y × 1.333) wide by y high, e.g. y = 1080 gives 1439.64 → 1440, a 1440×1080
            // landscape 4:3 frame.
            int frameWidth = (int) Math.ceil(DisplayUtil.getScreenMetrics(this).y * 1.333);
            FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(frameWidth, screenWidth, Gravity.CENTER);
            flSurfaceView.setLayoutParams(rlp);
        }

        tvPhotoName.setText(imgDesc);

        if (imgDesc == null || !hasModel) {
            tvForground.setBackgroundColor(Color.TRANSPARENT);
        } else {
            tvForground.setBackgroundColor(Color.TRANSPARENT);
        }

        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        //1.监听屏幕方向变化
        startOrientationChangeListener();

        //2.获取照相权限是否打开
        if (mCamera == null) {
            try {
                // Opening camera 0 here is what tests for camera permission; any exception leads
                // to the dialog below.
                mCamera = Camera.open(0);
                String brand = Build.BRAND;
            } catch (Exception e) {
                String packageName = DeviceUtils.getPackageName(CustomerPhotoActivity.this);
                // Both buttons finish the activity; OK first opens this package's
                // application-details settings page so the user can grant the permission.
                Utils.fullAlert(CustomerPhotoActivity.this, "亲，你没有拍照权限", "确定去应用管理中心打开拍照权限吗？", "确定", "取消", new Utils.AlertFullCallback() {
                    @Override
                    public void okAlert() {
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", packageName, null));
                        startActivity(localIntent);
                        CustomerPhotoActivity.this.finish();
                    }

                    @Override
                    public void cancelAlert() {
                        ToastUtil.INSTANCE.show(CustomerPhotoActivity.this, "退出");
                        CustomerPhotoActivity.this.finish();
                    }
                });
                // Returning here skips registering the surface callback, so no preview is ever
                // configured.
                return;
            }
        }

        if (mCamera != null) {
            // The surface callback is registered only when a camera is open; surfaceCreated and
            // surfaceChanged then attach and configure the preview.
            SurfaceHolder holder = surfaceViewPhoto.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // 设置自己管理surface生命周期
            holder.addCallback(this);
        }
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void initImmersionBar() {
        // Runs only when both the device and the target SDK are at least VANILLA_ICE_CREAM. The
        // decor view is then padded by the system-bar insets so content is not drawn under the
        // bars. Older setups use ImmersionBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();

            decorView.setBackgroundColor(ContextCompat.getColor(this, com.beldetor.library.R.color.pure_white));

            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                // 为系统栏添加内边距
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // The insets are returned unconsumed so child views still receive them.
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            });

            // 确保在任何情况下都更新亮/暗色
            WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, decorView);
            if (windowInsetsController != null) {
                windowInsetsController.setAppearanceLightStatusBars(true); // 状态栏文字深色
                windowInsetsController.setAppearanceLightNavigationBars(true); // 导航栏文字深色
            }
        } else {
            ImmersionBar.with(this)
                    //状态栏字体是深色，不写默认为亮色,第二个参数是加深的颜色值
                    .statusBarDarkFont(true, 0.2f)
                    //状态栏颜色，不写默认透明色
                    .statusBarColor(com.beldetor.library.R.color.pure_white)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    private void bindLayout() {
        flSurfaceView = findViewById(R.id.flSurfaceView);
        surfaceViewPhoto = findViewById(R.id.surfaceViewPhoto);
        tvPhotoName = findViewById(R.id.tvPhotoName);
        tvCancel = findViewById(R.id.tvCancel);
        tvCamera = findViewById(R.id.tvCamera);
        tvForground = findViewById(R.id.tvForground);
        checkboxFlash = findViewById(R.id.checkboxFlash);
        // mCamera has not been opened yet during onCreate, so getFlashMode returns null here and
        // the box starts unchecked.
        String flashMode = CustomerPhotoActivity.getFlashMode(mCamera);
        // An empty, "off" or "red-eye" mode counts as unchecked; any other valid mode counts as
        // checked.
        if (!Utils.stringIsValid(flashMode) || "off".equals(flashMode) || "red-eye".equals(flashMode)) {
            checkboxFlash.setChecked(false);
        } else {
            checkboxFlash.setChecked(true);
        }
        // The listener is attached after the initial setChecked so that setting the starting state
        // does not change the flash.
        checkboxFlash.setOnCheckedChangeListener(this);
    }

    /**
     * 拍照照片旋转
     *
     * @param degrees 角度
     */
    public void rotateBitmap(float degrees) {
        if (bitmap == null) {
            return;
        }
        // Does nothing when there is no bitmap. The rotation is applied through createBitmap with
        // a Matrix, so a 90° turn swaps the dimensions, e.g. 4000×3000 becomes 3000×4000.
        int nw = bitmap.getWidth();
        int nh = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, nw, nh, matrix, false);
    }

    // 创建修改后的图片文本
    private File resetImageName(File mFile) {
        // Prefixes the name only when a prefix is set and the name does not already start with it,
        // e.g. prefix "A_" with ".../123.jpg" gives ".../A_123.jpg". Only a new File path is
        // built; nothing on disk is renamed.
        if (Utils.stringIsValid(imageNamePrefix) && !mFile.getName().startsWith(Utils.toString(imageNamePrefix))) {
            String path = mFile.getAbsolutePath().replace(mFile.getName(), imageNamePrefix + mFile.getName());
            return new File(path);
        } else {
            return mFile;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCamera) {
            try {
                // The capture is asynchronous; the JPEG bytes arrive later in mJpeg. If the call
                // throws, for example because mCamera is null after a failed preview, the tap does
                // nothing.
                mCamera.takePicture(mShutter, null, mJpeg);
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.tvCancel) {
            // Only the OK button finishes the activity; cancel just closes the dialog.
            Utils.fullAlert(this, "你确定退出拍照页面吗?", new Utils.AlertFullCallback() {
                @Override
                public void okAlert() {
                    CustomerPhotoActivity.this.finish();
                }

                @Override
                public void cancelAlert() {
                }
            });
        }
    }

    private final void startOrientationChangeListener() {
        mOrEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // An input of 90 gives false and 180 gives true. ORIENTATION_UNKNOWN (-1) matches
                // no branch and leaves the previous value unchanged.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315)) {
                    mCurrentOrientation = true;
                } else if (((rotation > 45) && (rotation < 135))) {
                    mCurrentOrientation = false;
                } else if (((rotation > 225) && (rotation < 315))) {
                    mCurrentOrientation = false;
                } else if (((rotation <= 225) && (rotation >= 135))) {
                    mCurrentOrientation = true;
                }
            }
        };
        // The listener stays enabled until onDestroy disables it.
        mOrEventListener.enable();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                // This binds the preview output to the surface. An IOException is only logged,
                // which leaves the preview without a display.
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        try {
            // The camera is reopened here if it was released, for example in onPause. If opening
            // fails, the method returns without configuring anything.
            if (mCamera == null) {
                mCamera = Camera.open(0);
            }
        } catch (Exception e) {
            return;
        }

        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            parameters = null;
        }
        if (parameters == null) {
            return;
        }

        // Ratios are compared as two-decimal text: 1440/1080 = 1.3333 formats as "1.33" (4:3),
        // while 16:9 formats as "1.78".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

        int previewWidth = 0;
        int previewHeight = 0;
        // 是否找到了 4:3 的预览尺寸
        boolean previewSuccess = false;

        // Scan mode asks CameraSize for a preview size with a 800 minimum width, falling back to
        // the largest-area size if that throws.
        if (hasScan) {
            // 扫码模式
            int minWidth = 800;
            try {
                Camera.Size previewSize = CameraSize.getInstance().getPreviewSize(
                        parameters.getSupportedPreviewSizes(),
                        minWidth);
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            } catch (Exception e) {
                Camera.Size bestSupportedSize = getBestSupportedSize(parameters.getSupportedPreviewSizes());
                previewWidth = bestSupportedSize.width;
                previewHeight = bestSupportedSize.height;
            }
        } else {
            // 横屏拍照模式，优先选择 4:3 的预览尺寸
            List<Camera.Size> supportedPreviewSizesList = parameters.getSupportedPreviewSizes();
            try {
                // The first size in list order whose ratio text is "1.33" wins, not necessarily
                // the largest one.
                for (Camera.Size supportedPreviewSizes : supportedPreviewSizesList) {
                    Log.i("CustomerPhotoActivity", "PreviewSizes " + supportedPreviewSizes.width + " :: " + supportedPreviewSizes.height + " :: " + ((Float.parseFloat("" + supportedPreviewSizes.width)) / supportedPreviewSizes.height));

                    String aspectRatioText = decimalFormat.format(Float.parseFloat("" + supportedPreviewSizes.width) / supportedPreviewSizes.height);  //返回的是String类型的
                    if (aspectRatioText.equals("1.33")) {
                        previewWidth = supportedPreviewSizes.width;
                        previewHeight = supportedPreviewSizes.height;
                        previewSuccess = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                previewSuccess = false;
            }

            // Starts from the first listed size and moves to any size taller than 700 with the
            // same exact ratio but a smaller height. Example [1920×1080, 1280×720, 640×480]:
            // 1280·1080 = 720·1920 = 1382400 and 720 < 1080, so 1280×720 is chosen; 640×480 fails
            // the height test.
            if (!previewSuccess) {
                try {
                    int sizeSize = supportedPreviewSizesList.size();
                    previewWidth = supportedPreviewSizesList.get(0).width;
                    previewHeight = supportedPreviewSizesList.get(0).height;

                    if (sizeSize != 1) {
                        for (int i = 0; i < sizeSize; i++) {
                            Camera.Size size = supportedPreviewSizesList.get(i);
                            if (size.height > 700) {
                                if (size.width * previewHeight == size.height * previewWidth) {
                                    if (size.height < previewHeight) {
                                        previewWidth = size.width;
                                        previewHeight = size.height;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Camera.Size bestSupportedSize = getBestSupportedSize(parameters.getSupportedPreviewSizes());
                    previewWidth = bestSupportedSize.width;
                    previewHeight = bestSupportedSize.height;
                }
            }
        }

        // A size is applied only when one was found; otherwise the camera keeps its current
        // preview size.
        if (previewWidth > 0 && previewHeight > 0) {
            parameters.setPreviewSize(previewWidth, previewHeight);
        }

        Log.i("CustomerPhotoActivity", "Last PreviewSizes " + previewWidth + " :: " + previewHeight);

        int pictureWidth = 0;
        int pictureHeight = 0;
        boolean pictureSizeFound = false;

        // Scan mode asks CameraSize for the picture size with the same 800 minimum width.
        if (hasScan) {
            int minWidth = 800;
            Camera.Size pictureSize = CameraSize.getInstance().getPictureSize(
                    parameters.getSupportedPictureSizes(),
                    minWidth);
            pictureWidth = pictureSize.width;
            pictureHeight = pictureSize.height;
        } else {
            List<Camera.Size> supportedPictureSizesList = parameters.getSupportedPictureSizes();
            try {
                for (Camera.Size supportedPictureSizes : supportedPictureSizesList) {
                    Log.i("CustomerPhotoActivity", "PictureSizes " + supportedPictureSizes.width + " :: " + supportedPictureSizes.height + " :: " + ((Float.parseFloat("" + supportedPictureSizes.width)) / supportedPictureSizes.height));

                    pictureSizeFound = false;

                    // An exact match with the preview size comes first, so the saved image has the
                    // same framing as what was shown.
                    if (previewWidth == supportedPictureSizes.width && previewHeight == supportedPictureSizes.height) {
                        pictureWidth = supportedPictureSizes.width;
                        pictureHeight = supportedPictureSizes.height;
                        pictureSizeFound = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                pictureSizeFound = false;
            }

            if (!pictureSizeFound) {
                // The 4:3 picture search runs only when a 4:3 preview size was found; the first
                // "1.33" picture size is taken.
                if (previewSuccess) {
                    try {
                        for (Camera.Size supportedPictureSizes : supportedPictureSizesList) {
                            String aspectRatioText = decimalFormat.format(Float.parseFloat("" + supportedPictureSizes.width) / supportedPictureSizes.height);  //返回的是String类型的
                            if (aspectRatioText.equals("1.33")) {
                                pictureWidth = supportedPictureSizes.width;
                                pictureHeight = supportedPictureSizes.height;
                                pictureSizeFound = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pictureSizeFound = false;
                    }
                }
            }

            // The last resort compares sizes to the screen ratio rather than the preview ratio.
            // Example screen 2400×1080: a size qualifies only if width·1080 = height·2400 and
            // height > 700; the smallest such height wins, otherwise the first listed size stays.
            if (!pictureSizeFound) {
                try {
                    pictureWidth = supportedPictureSizesList.get(0).width;
                    pictureHeight = supportedPictureSizesList.get(0).height;
                    int pictureSizeCount = supportedPictureSizesList.size();
                    if (pictureSizeCount != 1) {
                        for (int i = 0; i < pictureSizeCount; i++) {
                            Camera.Size size = supportedPictureSizesList.get(i);
                            if (size.height > 700) {
                                if (size.width * screenHeight == size.height * screenWidth) {
                                    if (size.height < pictureHeight) {
                                        pictureWidth = size.width;
                                        pictureHeight = size.height;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Camera.Size bestSupportedSize = getBestSupportedSize(parameters.getSupportedPictureSizes());
                    pictureWidth = bestSupportedSize.width;
                    pictureHeight = bestSupportedSize.height;
                }
            }
        }

        if (pictureWidth > 0 && pictureHeight > 0) {
            parameters.setPictureSize(pictureWidth, pictureHeight);
        }
        Log.i("CustomerPhotoActivity", "Last PictureSizes " + pictureWidth + " :: " + pictureHeight);

        // 设置照片质量
        parameters.setJpegQuality(100);

        // 设置持续聚焦
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is preferred, then auto; if neither is supported, the camera
        // keeps its default.
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }

        try {
            // A rejected parameter set is only logged, and the preview still starts with the
            // camera's previous settings.
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If the preview fails, the camera is released and nulled, so capture taps do nothing
            // until onResume or surfaceChanged reopens it.
            mCamera.startPreview();
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The order is: detach from the surface, stop the preview, then release and null the
        // camera so the other callbacks see it as closed.
        if (mCamera != null && holder != null) {
            // 移除SurfaceHolder回调
            holder.removeCallback(this);
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onPause always nulls mCamera, so this reopens the camera on every resume. When the
            // surface is still valid, the two surface callbacks are called by hand to reattach and
            // reconfigure the new camera. Otherwise the camera stays open with no preview set up
            // here.
            if (mCamera == null) {
                mCamera = Camera.open(0);
                SurfaceHolder holder = surfaceViewPhoto.getHolder();
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    surfaceCreated(holder);
                    surfaceChanged(holder, 0, surfaceViewPhoto.getWidth(), surfaceViewPhoto.getHeight());
                }
            }
        } catch (Exception e) {
            // A failure to open is ignored and leaves mCamera null.
            return;
        }
    }

    /**
     * 照片保存完毕的响应函数
     */
    private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The path comes from ImageUtils.createTmpFile and then has the optional prefix added;
            // the stream below creates the file at that prefixed path.
            mFile = resetImageName(ImageUtils.createTmpFile(CustomerPhotoActivity.this));

            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(mFile);//创建一个文件对象用来保存照片，
                if (mFile != null && data != null) {
                    outStream.write(data);//写入数据
                    // The caller gets RESULT_OK with the file Uri under the "uri" extra.
                    setResult(RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(mFile)));
                } else {
                    ToastUtil.INSTANCE.show(CustomerPhotoActivity.this, "拍照失败，请重新拍照！");
                    return;
                }
            } catch (Exception e) {
                // A write failure reports RESULT_CANCELED instead.
                setResult(RESULT_CANCELED);
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();//记得关闭资源
                    }
                } catch (Exception e) {
                }
                // Because this runs in finally, the activity finishes on every path, including the
                // toast-and-return branch.
                CustomerPhotoActivity.this.finish();
            }
        }
    };

    /**
     * 快门响应函数
     */
    private Camera.ShutterCallback mShutter = new Camera.ShutterCallback() {

        // The callback does nothing at the moment of capture; it only fills the shutter argument
        // of takePicture.
        @Override
        public void onShutter() {
        }
    };

    /* 选取面积最大的尺寸 */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        // Returns the size with the largest width×height, and the first one on ties. Example
        // [1280×720 = 921600, 1920×1080 = 2073600, 640×480] gives 1920×1080. get(0) throws on an
        // empty list.
        Camera.Size ret = sizes.get(0);
        int MaxSize = sizes.get(0).height * sizes.get(0).width;
        Iterator<Camera.Size> it = sizes.iterator();
        while (it.hasNext()) {
            Camera.Size si = it.next();
            if (si.width * si.height > MaxSize) {
                ret = si;
                MaxSize = ret.width * ret.height;
            }
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disabling the listener here matches the enable() in startOrientationChangeListener.
        mOrEventListener.disable();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (mCamera != null) {
            // The camera is released here only if onPause or surfaceDestroyed has not already
            // released it.
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The camera is released on every pause and reopened in onResume.
            mCamera.release();
            mCamera = null;
        }
        // Unchecking fires onCheckedChanged, which calls turnLightOff(null) since mCamera was just
        // nulled; setFlashMode returns at once for a null camera.
        checkboxFlash.setChecked(false);
    }

    // Turn on the flash
    public static void turnLightOn(Camera mCamera) {
        // Each turnLight helper just passes one Camera.Parameters flash constant to setFlashMode.
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_ON);
    }

    // Turn off the flash
    public static void turnLightOff(Camera mCamera) {
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_OFF);
    }

    // Turn on the flash Auto
    public static void turnLightAuto(Camera mCamera) {
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_AUTO);
    }

    // Turn on the torch
    public static void turnLightTorch(Camera mCamera) {
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static void setFlashMode(Camera mCamera, String flashMode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            parameters = null;
        }
        if (parameters == null) {
            return;
        }
        final List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        String newMode = flashMode;
        final String currentMode = parameters.getFlashMode();
        // The mode is applied only if the camera and its parameters are available, the supported
        // list is non-null, the mode is a valid string that differs from the current one, and the
        // camera supports it. Otherwise nothing changes.
        if ((supportedFlashModes != null) && Utils.stringIsValid(newMode) && !newMode.equals(currentMode)) {
            boolean isSupported = supportedFlashModes.contains(newMode);
            if (isSupported) {
                parameters.setFlashMode(newMode);
                try {
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when there is no camera or its parameters cannot be read.
     */
    public static String getFlashMode(Camera mCamera) {
        if (mCamera == null) {
            return null;
        }
        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            parameters = null;
        }
        if (parameters == null) {
            return null;
        }
        return parameters.getFlashMode();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking turns on the continuous torch rather than flash-on-capture; unchecking sets the
        // flash off.
        if (isChecked) {
            turnLightTorch(mCamera);
        } else {
            turnLightOff(mCamera);
        }
    }
}
