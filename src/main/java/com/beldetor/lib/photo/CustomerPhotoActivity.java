/*
 * Runs a full-screen camera screen on the legacy android.hardware.Camera API that takes one JPEG
 * and returns its file Uri to the caller. onCreate reads the extras and sizes the preview frame.
 * Only when camera permission is already granted does it register the surface callback, so
 * surfaceCreated is what opens the camera, and surfaceDestroyed, onPause and onDestroy release it.
 * openCamera picks preview and picture sizes (through CameraSize in scan mode, by 4:3 matching
 * otherwise) and starts the preview. The shutter tap ends in the JPEG callback, which writes a
 * timestamped file, sets the result and finishes; flash and camera switching share the mCamera,
 * mCameraId and isFlashOn fields.
 */
package com.beldetor.lib.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldetor.lib.photo.utils.AlertUtil;
import com.beldetor.lib.photo.utils.CameraSize;
import com.beldetor.lib.photo.utils.DisplayUtil;
import com.beldetor.lib.photo.utils.ToastUtil;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CustomerPhotoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SurfaceView surfaceViewPhoto;
    private TextView tvPhotoName, tvCancel, tvCamera;
    private ImageView tvForground;
    private CheckBox checkboxFlash;
    private ImageView ivSwitchCamera;
    private FrameLayout flSurfaceView;
    private Bitmap bitmap;
    /**
     * Written by the orientation listener: true when the device is near 0 or 180 degrees, false
     * near 90 or 270.
     */
    private Boolean mCurrentOrientation = true;//是否竖屏


    private Intent intent;

    private boolean hasModel = true;
    /**
     * When true, the preview frame shrinks to 400x300 dp and openCamera takes its sizes from
     * CameraSize instead of the 4:3 search.
     */
    private boolean hasScan = false;


    /**
     * Null whenever no camera is open. openCamera returns early while this is non-null, so
     * releaseCamera must run before a reopen.
     */
    private Camera mCamera;
    private SurfaceHolder surfaceHolder;
    /**
     * Passed to Camera.open; switchCamera flips it between 0 and 1.
     */
    private int mCameraId = 0;
    private OrientationEventListener mOrEventListener;
    private boolean isFlashOn = false;

    private File mFile;
    private String imgDesc;
    /**
     * Tracks the surface lifetime so that onResume and switchCamera open the camera only when
     * there is a surface to preview on.
     */
    private boolean isSurfaceCreated = false;


    private final AlertUtil alertUtil = new AlertUtil();


    private String imageNamePrefix; // 图片名字前缀


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libphoto_activity_customer_photo);

        initImmersionBar();

        bindLayout();

        // Each extra is read only when its key is present, so a missing key keeps the default set
        // on the field.
        intent = getIntent();
        if (intent != null) {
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
                    // In scan mode the frame is 400x300 dp in pixels, centered by Gravity.CENTER.
                    // The left and top terms cancel, so the params are exactly W by H.
                    int W = DisplayUtil.dip2px(this, 400);
                    int H = DisplayUtil.dip2px(this, 300);
                    int left = DisplayUtil.getScreenMetrics(this).x / 2 - W / 2;
                    int top = DisplayUtil.getScreenMetrics(this).y / 2 - H / 2;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(W + left - left, H + top - top, Gravity.CENTER);
                    flSurfaceView.setLayoutParams(layoutParams);
                }
            }
        } else {
            // Without any intent the caption falls back to a fixed title; with an intent that
            // lacks imgDesc it stays null.
            imgDesc = "拍照";
        }

        // The frame height is the screen height and the width is 1.333 times that, rounded up. For
        // example, 1080 px tall gives ceil(1439.64) = 1440 px wide, a 4:3 box.
        if (!hasScan) {
            int H = DisplayUtil.getScreenMetrics(this).y;
            int W = (int) Math.ceil(H * 1.333);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(W, H, Gravity.CENTER);
            flSurfaceView.setLayoutParams(layoutParams);
        }

        tvPhotoName.setText(imgDesc);

        if (imgDesc == null || !hasModel) {
            tvForground.setBackgroundColor(0x00000000);
        } else {
            tvForground.setBackgroundColor(0x00000000);
        }

        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivSwitchCamera.setOnClickListener(this);

        // The listener is enabled before the permission check, so it also runs while the denial
        // dialog is showing.
        startOrientationChangeListener();


        //判断用户是否已经允许拍照权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Adding the callback is what later opens the camera via surfaceCreated. Without
            // permission no callback is added, so the camera is never opened.
            surfaceHolder = surfaceViewPhoto.getHolder();
            surfaceHolder.addCallback(this);
        } else {
            //到应用管理中心
            alertUtil.fullAlert(this, "亲，你没有拍照权限", "确定去应用管理中心打开拍照权限吗？", "确定", "取消", new AlertUtil.AlertFullCallback() {
                @Override
                public void okAlert() {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);

                    finish();
                }

                @Override
                public void cancelAlert() {
                    ToastUtil.INSTANCE.show(CustomerPhotoActivity.this, "退出");
                    finish();
                }
            });
        }

    }

    /**
     * Makes the status bar transparent with dark icons and hides the navigation bar, so the
     * preview can cover the screen.
     */
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .statusBarDarkFont(true)
                .init();
    }

    private void bindLayout() {
        flSurfaceView = (FrameLayout) findViewById(R.id.flSurfaceView);
        surfaceViewPhoto = (SurfaceView) findViewById(R.id.surfaceViewPhoto);
        tvPhotoName = (TextView) findViewById(R.id.tvPhotoName);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCamera = (TextView) findViewById(R.id.tvCamera);
        tvForground = (ImageView) findViewById(R.id.tvForground);
        checkboxFlash = (CheckBox) findViewById(R.id.checkboxFlash);
        ivSwitchCamera = (ImageView) findViewById(R.id.ivSwitchCamera);

        // The state is set before the listener is attached, so this initial setChecked does not
        // reach onCheckedChanged.
        checkboxFlash.setChecked(isFlashOn);
        checkboxFlash.setOnCheckedChangeListener(this);
    }


    /**
     * Replaces bitmap with a rotated copy. createBitmap grows the bounds to fit, so rotating
     * 400x300 by 90 degrees yields 300x400. Does nothing when bitmap is null.
     */
    public void rotateBitmap(float degree) {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.setRotate(degree); // 旋转degree度
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false); // 从新生成图片
    }


    /**
     * Receives the JPEG bytes from takePicture. A successful write returns the file Uri under the
     * "uri" extra, and an exception sets RESULT_CANCELED. The finally block always finishes, so
     * each capture closes the screen.
     */
    private final Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The name is built first and the prefix is added before the stream opens, so the
            // bytes go straight to the final path. For example, prefix "id_" turns 12345.jpg into
            // id_12345.jpg.
            mFile = resetImageName(createTmpFile());

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mFile);
                if (mFile != null && data != null) {

                    fos.write(data);

                    CustomerPhotoActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("uri", Uri.fromFile(mFile)));
                } else {
                    ToastUtil.INSTANCE.show(CustomerPhotoActivity.this, "拍照失败，请重新拍照！");
                }

            } catch (Exception e) {
                CustomerPhotoActivity.this.setResult(Activity.RESULT_CANCELED);
            } finally {
                try {
                    fos.close();
                } catch (Exception e) {

                }
                finish();
            }
        }
    };

    /**
     * Does nothing at shutter time; all capture handling is in mJpeg.
     */
    private final Camera.ShutterCallback mShutter = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    /**
     * 创建临时目录并返回临时图片文件
     */
    private File createTmpFile() {
        // The path is the app's external files directory, then the package name, then a fixed
        // cache/temp chain. The result of mkdirs is not checked.
        String dirPath = this.getExternalFilesDir("") + "/" + this.getPackageName() + "/beldetor/cache/temp";
        File tmpDirFile = new File(dirPath);
        if (!tmpDirFile.exists()) {
            tmpDirFile.mkdirs();
        }

        // The name is the current time in milliseconds plus ".jpg", so two captures in the same
        // millisecond would get the same name.
        long timeStamp = System.currentTimeMillis();
        String fileName = String.format("%s.jpg", timeStamp);
        return new File(tmpDirFile, fileName);
    }


    /**
     * 重新设置图片名字,加上前缀
     */
    private File resetImageName(File file) {
        // Adds the prefix only when it is non-empty and the name does not already start with it.
        // The change is made by string replacement on the absolute path, and no file on disk is
        // renamed.
        if (stringIsValid(imageNamePrefix)
                && !file.getName().startsWith(toString(imageNamePrefix))) {
            String newFilePath = file.getAbsolutePath().replace(file.getName(), imageNamePrefix + file.getName());
            return new File(newFilePath);
        }
        return file;
    }

    /**
     * Shutter exceptions are swallowed (for example when mCamera is null), so a failed tap leaves
     * the screen unchanged. Cancel asks for confirmation before finishing.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        } else if (v == tvCamera) {
            try {
                mCamera.takePicture(mShutter, null, mJpeg);
            } catch (Exception e) {

            }
        } else if (v == tvCancel) {
            alertUtil.fullAlert(this, "你确定退出拍照页面吗?", new AlertUtil.AlertFullCallback() {
                @Override
                public void okAlert() {
                    finish();
                }

                @Override
                public void cancelAlert() {

                }
            });
        } else if (v == ivSwitchCamera) {
            // Runs on the surfaceHolder field, which is null when permission was denied;
            // switchCamera returns first in that case because isSurfaceCreated is false.
            switchCamera(surfaceHolder);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            turnOnFlash();
        } else {
            turnOffFlash();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // onPause releases the camera, but the surface may survive, so resume reopens it here.
            // When the surface is recreated instead, surfaceCreated opens it, and openCamera's
            // null check stops a double open.
            if (isSurfaceCreated) {
                openCamera(surfaceHolder);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Returns the size with the largest width times height, and the first listed size on ties.
     * 1920x1080 (2073600) beats 1280x960 (1228800). The list must not be empty.
     */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        Camera.Size bestSize = sizes.get(0);
        int largestArea = sizes.get(0).height * sizes.get(0).width;
        for (Camera.Size s : sizes) {
            int area = s.width * s.height;
            if (area > largestArea) {
                bestSize = s;
                largestArea = area;
            }
        }
        return bestSize;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (mOrEventListener != null) {
            mOrEventListener.disable();
        }
        releaseCamera();
    }

    /**
     * The rotation is in degrees 0 to 359, and the boundaries 45, 135, 225 and 315 count as
     * portrait. ORIENTATION_UNKNOWN (-1), reported when the device lies flat, matches neither
     * branch and keeps the previous value.
     */
    private void startOrientationChangeListener() {
        mOrEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {

                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315)
                        || ((rotation >= 135) && (rotation <= 225))) {
                    mCurrentOrientation = true;//portrait
                } else if (((rotation > 45) && (rotation < 135))
                        || ((rotation > 225) && (rotation < 315))) {
                    mCurrentOrientation = false;//landscape
                }
            }
        };
        mOrEventListener.enable();
    }


    /**
     * Compares width/height against ratio with a 0.03 tolerance. 1280x960 (1.333) matches 4/3,
     * while 1920x1080 (1.778) does not.
     */
    private boolean isSameRatio(Camera.Size size, float ratio) {
        float targetRatio = (float) size.width / size.height;
        return Math.abs(targetRatio - ratio) < 0.03f;
    }

    /**
     * Picks the widest size within 0.03 of ratio and at most 1920 wide. From {1920x1080,
     * 1440x1080, 640x480} with 4/3 it returns 1440x1080. If none match, it returns the first
     * listed size.
     */
    private Camera.Size getBestPreviewSize(List<Camera.Size> sizes, float ratio) {
        Camera.Size choose = null;
        for (Camera.Size size : sizes) {
            if (Math.abs((float) size.width / size.height - ratio) < 0.03f) {
                if (size.width <= 1920) {   //预览宽度不超过1920
                    if (choose == null) {
                        choose = size;
                    } else {
                        if (size.width > choose.width) {
                            choose = size;
                        }
                    }
                }
            }
        }

        if (choose == null) {
            choose = sizes.get(0);
        }

        return choose;
    }

    /**
     * Like getBestPreviewSize but with no width cap. If nothing matches the ratio, it picks the
     * widest size by width alone (largestArea holds a width), keeping the first on ties.
     */
    private Camera.Size getBestSize(List<Camera.Size> sizes, float ratio) {
        Camera.Size choose = null;
        for (Camera.Size size : sizes) {
            if (isSameRatio(size, ratio)) {
                if (choose == null) {
                    choose = size;
                } else {
                    if (size.width > choose.width) {
                        choose = size;
                    }
                }
            }
        }

        if (choose == null) {
            Camera.Size bestSize = sizes.get(0);
            int largestArea = bestSize.width;
            for (Camera.Size s : sizes) {
                int area = s.width;
                if (area > largestArea) {
                    bestSize = s;
                    largestArea = area;
                }
            }
            return bestSize;
        } else {
            return choose;
        }
    }


    /**
     * Any failure in open or setPreviewDisplay releases the camera and leaves mCamera null. All
     * parameters go in one setParameters call before startPreview, and a preview failure also
     * releases the camera.
     */
    public void openCamera(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                return;
            }

            mCamera = Camera.open(mCameraId);// 0 后置 1 前置
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            releaseCamera();
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        if (hasScan) {
            int previewWidth = 0;
            int previewHeight = 0;

            int pictureWidth = 0;
            int pictureHeight = 0;
            try {
                List<Camera.Size> supportPreviewSizes = parameters.getSupportedPreviewSizes();
                // Any exception here, including a null size from CameraSize, falls back to the
                // largest-area preview size. The picture size below has no such fallback.
                Camera.Size previewSize = CameraSize.getInstance().getPreviewSize(supportPreviewSizes, 800);

                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            } catch (Exception e) {
                Camera.Size size = getBestSupportedSize(parameters.getSupportedPreviewSizes());
                previewWidth = size.width;
                previewHeight = size.height;
            }
            parameters.setPreviewSize(previewWidth, previewHeight);
            Log.i("CustomerPhotoActivity", "Last PreviewSizes " + previewWidth + " :: " + previewHeight);


            List<Camera.Size> supportPictureSizes = parameters.getSupportedPictureSizes();
            Camera.Size pictureSize = CameraSize.getInstance().getPictureSize(supportPictureSizes, 800);

            pictureWidth = pictureSize.width;
            pictureHeight = pictureSize.height;
            parameters.setPictureSize(pictureWidth, pictureHeight);
            Log.i("CustomerPhotoActivity", "Last PictureSizes " + pictureWidth + " :: " + pictureHeight);

        } else {

            Camera.Size previewSize = getBestPreviewSize(parameters.getSupportedPreviewSizes(), 4f / 3f);
            Camera.Size pictureSize = getBestSize(parameters.getSupportedPictureSizes(), 4f / 3f);

            //设置预览大小和图片大小,均为4:3
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

        }

        // 100 is the maximum JPEG quality. Continuous-picture focus is set only when the device
        // lists it.
        parameters.setJpegQuality(100);

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);


        try {
            mCamera.startPreview();
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * Turns the flash off, releases the camera, flips the id and reopens on the same surface.
     * Without a surface it returns before touching anything.
     */
    public void switchCamera(SurfaceHolder holder) {
        if (!isSurfaceCreated) {
            return;
        }

        turnOffFlash();
        releaseCamera();

        mCameraId = mCameraId == 0 ? 1 : 0;

        openCamera(surfaceHolder);
    }

    /**
     * 打开手电筒功能
     */
    public void turnOnFlash() {
        // Does nothing without an open camera or when mCameraId equals CAMERA_FACING_FRONT (1).
        // Only torch mode is used, and isFlashOn becomes true only after it is applied.
        if (mCamera == null) {
            return;
        }

        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }

        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // 判断是否支持闪光灯模式
            if (parameters.getSupportedFlashModes() == null) {
                return;
            }
            if (parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
                isFlashOn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭手电筒功能
     */
    public void turnOffFlash() {
        // Sets FLASH_MODE_OFF only if it is listed. Any error is logged and isFlashOn is left
        // unchanged.
        if (mCamera == null) {
            return;
        }

        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // 判断是否支持闪光灯模式
            if (parameters.getSupportedFlashModes() == null) {
                return;
            }

            if (parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
                isFlashOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the next state from isFlashOn rather than from the checkbox.
     */
    public void toggleFlash() {
        if (isFlashOn) {
            turnOffFlash();
        } else {
            turnOnFlash();
        }
    }

    /**
     * Each step has its own try, so a failing stopPreview still lets release run. The field and
     * flash state are cleared whether or not a camera was open.
     */
    public void releaseCamera() {
        if (this.mCamera != null) {
            try {
                this.mCamera.stopPreview();
            } catch (Exception e) {
            }
            try {
                this.mCamera.release();
            } catch (Exception e) {
            }
        }
        this.mCamera = null;
        isFlashOn = false;
        checkboxFlash.setChecked(false);
    }


    private boolean stringIsValid(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Maps null to an empty string, so resetImageName can call startsWith safely; other objects
     * use their own toString.
     */
    public String toString(Object obj) {
        if (obj == null) {
            return "";
        } else if (obj instanceof Number) {
            return obj + "";
        } else {
            return obj.toString();
        }
    }

}
