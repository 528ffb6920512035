/*
 * Runs a camera capture screen that returns one JPEG photo to the activity that started it.
 * onCreate reads the extras, sizes the preview frame, opens camera 0 and registers for surface
 * callbacks. surfaceCreated attaches the preview, and surfaceChanged picks the preview and picture
 * sizes, sets JPEG quality and focus, then starts the preview. Tapping the capture button calls
 * takePicture, and mJpeg writes the bytes to a temporary file, sets the result and finishes. The
 * open camera is shared through mCamera: onPause, surfaceDestroyed and onDestroy release it and
 * set it to null, while onResume and surfaceChanged reopen it when it is null.
 */
package com.beldetor.business.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.library.R;
import com.beldetor.library.helper.PictureActivity;
import com.beldetor.lib.photo.utils.CameraSize;
import com.beldetor.library.util.DeviceUtils;
import com.beldetor.library.util.DisplayUtil;
import com.beldetor.library.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class CustomerPhotoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, CheckBox.OnCheckedChangeListener {
    private FrameLayout flSurfaceView;
    private SurfaceView surfaceViewPhoto;
    private ImageView tvForground;
    private TextView tvPhotoName;
    private TextView tvCancel;
    private TextView tvCamera;
    private CheckBox checkboxFlash;
    private Intent intent;
    /**
     * Caption shown in tvPhotoName, taken from the "imgDesc" extra; a fixed default is used only
     * when getIntent returns null.
     */
    private String imgDesc;

    private Camera mCamera ;
    private OrientationEventListener mOrEventListener;
    /**
     * True while the device is held near 0 or 180 degrees and false near 90 or 270; set by the
     * orientation listener.
     */
    private Boolean mCurrentOrientation = true;
    /**
     * Temporary file the last capture was written to; its Uri is returned under "uri".
     */
    private File mFile;
    /**
     * Read and written only by rotateBitmap and onDestroy in this class.
     */
    private Bitmap bitmap;
    /**
     * Display size in pixels, read once in onCreate; the last picture-size fallback in
     * surfaceChanged matches its aspect ratio.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean hasModel = true;
    /**
     * From the "hasScan" extra. When true, the preview frame is a fixed 400x300 dp box and both
     * sizes come from CameraSize instead of the 4:3 search.
     */
    private boolean hasScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_customer_photo);
        bindLayout();


        //获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("imgDesc")) {
                imgDesc = intent.getStringExtra("imgDesc");
            }
            if (intent.hasExtra("hasModel")) {
                hasModel = intent.getBooleanExtra("hasModel", true);
            }
            if (intent.hasExtra("hasScan")) {
                hasScan = intent.getBooleanExtra("hasScan", false);
                if(hasScan == true){
                    // Scan mode centres a 400x300 dp box. If these map to 1200x900 px on a 1080 px
                    // wide screen, left = 540 - 600 = -60. Only right - left and bottom - top, the
                    // box's width and height, reach the layout params.
                    int width = DisplayUtil.dip2px(this, 400);
                    int height = DisplayUtil.dip2px(this, 300);
                    int left = DisplayUtil.getScreenMetrics(this).x / 2 - width / 2;
                    int top = DisplayUtil.getScreenMetrics(this).y / 2 - height/ 2;
                    int right = left + width;
                    int bottom = top + height;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(right - left, bottom - top,17);
                    flSurfaceView.setLayoutParams(layoutParams);
                }
            }
        } else {
            imgDesc = "拍照";
        }

        if(hasScan == false){
            int height = DisplayUtil.getScreenMetrics(this).y;
            // Normal mode uses a 4:3 frame as tall as the screen. A height of 1080 gives ceil(1080
            // * 1.333) = ceil(1439.64) = 1440 wide, which fits the 1.33 preview ratio preferred in
            // surfaceChanged.
            int width = (int) Math.ceil(DisplayUtil.getScreenMetrics(this).y * 1.333);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height,17);
            flSurfaceView.setLayoutParams(layoutParams);
        }


        tvPhotoName.setText(imgDesc);
        if (imgDesc != null && hasModel) {
            tvForground.setBackgroundColor(0);
        } else {
            tvForground.setBackgroundColor(0);
        }
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Keeps mCurrentOrientation updated from now on; onDestroy disables the listener.
        startOrientationChangeListener();


        // Opens camera 0 up front. If that throws, an alert offers to open this app's details page
        // in system settings, and either choice finishes the activity.
        if (mCamera == null) {
            try {
                mCamera = Camera.open(0);
                String brand = Build.BRAND;
            } catch (Exception e) {//弹出提示框后关闭当前页
                String packageName = DeviceUtils.getPackageName(this);
                Utils.fullAlert(this, "亲，你没有拍照权限", "确定去应用管理中心打开拍照权限吗？", "确定", "取消", new Utils.AlertFullCallback() {
                    @Override
                    public void okAlert() {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", packageName, null);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void cancelAlert() {
                        Utils.toast(CustomerPhotoActivity.this, "退出");
                        finish();
                    }
                });

                // Returning here leaves the surface callback unregistered, so this onCreate never
                // leads to surfaceCreated or surfaceChanged.
                return;
            }
        }

        if (mCamera != null) {
            //初始化surfaceView
            SurfaceHolder holder = surfaceViewPhoto.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
            // From here the surface lifecycle drives setup: surfaceCreated attaches the display
            // and surfaceChanged configures the camera and starts the preview.
            holder.addCallback(this);
        }
    }


    /**
     * Looks up the views and sets the flash checkbox from the camera's flash mode: checked for any
     * valid mode other than off or red-eye, unchecked otherwise.
     */
    private void bindLayout() {
        flSurfaceView = (FrameLayout) findViewById(R.id.flSurfaceView);
        surfaceViewPhoto = (SurfaceView) findViewById(R.id.surfaceViewPhoto);
        tvPhotoName = (TextView) findViewById(R.id.tvPhotoName);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCamera = (TextView) findViewById(R.id.tvCamera);
        tvForground = (ImageView) findViewById(R.id.tvForground);
        checkboxFlash = (CheckBox) findViewById(R.id.checkboxFlash);
        // onCreate calls this before Camera.open, so mCamera is still null here. getFlashMode then
        // returns null and the box starts unchecked.
        String mode = getFlashMode(mCamera);
        if(Utils.stringIsValid(mode) && !"off".equals(mode) && !"red-eye".equals(mode)){
            checkboxFlash.setChecked(true);
        }else{
            checkboxFlash.setChecked(false);
        }
        // The listener is registered after the initial setChecked, so setting the start state does
        // not call turnLightTorch or turnLightOff.
        checkboxFlash.setOnCheckedChangeListener(this);
    }


    /**
     * Replaces bitmap with a copy rotated by the given degrees, sized to the rotated bounds, so 90
     * degrees turns 400x300 into 300x400. Does nothing when no bitmap is held.
     */
    public void rotateBitmap(float orientationDegree) {
        if(bitmap == null) return;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(orientationDegree);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                rotateMatrix, false);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tvCamera) {
            try {
                // The JPEG arrives later in mJpeg. Any exception is swallowed, including one from
                // a null mCamera after a failed open or preview, so the tap then has no effect.
                mCamera.takePicture(mShutter, null, mJpeg);
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.tvCancel) {
            // Only the OK choice finishes; cancel keeps the camera screen open.
            Utils.fullAlert(this, "你确定退出拍照页面吗?", new Utils.AlertFullCallback() {
                @Override
                public void okAlert() {
                    finish();
                }
                @Override
                public void cancelAlert() {

                }
            });
        }
    }

    /**
     * 启动屏幕朝向改变监听函数
     */
    private final void startOrientationChangeListener() {
        mOrEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {

                // Readings within 45 degrees of 0 or 180 count as upright, including 45, 135, 225
                // and 315; those within 45 of 90 or 270 count as sideways. A reading of -1
                // (orientation unknown) matches neither branch and keeps the last value.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315) || ((rotation >= 135) && (rotation <= 225))) {
                    mCurrentOrientation = true;
                } else if (((rotation > 45) && (rotation < 135)) || ((rotation > 225) && (rotation < 315))) {
                    mCurrentOrientation = false;
                }

            }
        };
        mOrEventListener.enable();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                // A failure to attach the display is only logged; surfaceChanged still goes on to
                // start the preview.
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The width and height arguments are never used as given. Both are overwritten with the chosen
     * preview size and then reused for the chosen picture size.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Reopens camera 0 if it was released; if that fails, no preview is set up.
            if(mCamera == null){
                mCamera = Camera.open(0);
            }
        } catch (Exception e) {
            return;
        }
        /** 获取摄像头参数 */
        Camera.Parameters parameters = mCamera.getParameters();
        /* preview size */
        boolean isPreviewSameRatio = false;
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        if(hasScan){
            try {
                // Scan mode asks CameraSize with 800 and falls back to the size with the largest
                // area if that throws.
                Camera.Size size = CameraSize.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(),
                        800);
                width = size.width;
                height = size.height;
            } catch (Exception e) {
                Camera.Size size = getBestSupportedSize(parameters.getSupportedPreviewSizes());
                width = size.width;
                height = size.height;
            }
        }else{
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            try {
                // Takes the first size whose width/height, formatted to two decimals, reads
                // "1.33". For example, 1440x1080 gives 1.3333 and is chosen, while 1920x1080 gives
                // 1.78 and is skipped.
                for (Camera.Size size : previewSizes) {
                    Log.i("CustomerPhotoActivity", "PreviewSizes " + size.width + " :: " + size.height + " :: " + Float.parseFloat("" + size.width) / size.height);
                    String value = decimalFormat.format(Float.parseFloat("" + size.width) / size.height);
                    if (value.equals("1.33")) { isPreviewSameRatio = true;
                        width = size.width;
                        height = size.height;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //如果没有4:3的preview，那么在与第一个size比例相同的size中选取高最小的那个
            if (!isPreviewSameRatio) {
                try {
                    // Starts from the first listed size and replaces it only with a smaller height
                    // above 700. For example, with 1920x1080 first, 1280x720 qualifies because
                    // 1280*1080 = 720*1920, and since 720 < 1080 it wins.
                    int size = previewSizes.size();
                    width = previewSizes.get(0).width;
                    height = previewSizes.get(0).height;
                    if (size != 1){
                        int bestWidth = width;
                        int bestHeight = height;
                        for (int i = 0; i < size; i++) {
                            Camera.Size localSize = previewSizes.get(i);
                            if(localSize.height > 700){ //只保留有大图的分辨率
                                //高宽比与第一个size的高宽比一致
                                if((localSize.width * height) == (localSize.height * width)){
                                    if(localSize.height < bestHeight){
                                        bestWidth = localSize.width;
                                        bestHeight = localSize.height;
                                    }
                                }
                            }
                        }
                        height = bestHeight;
                        width = bestWidth;
                    }
                } catch (Exception e) {
                    // On any exception, the preview falls back to the largest-area size.
                    Camera.Size size = getBestSupportedSize(parameters.getSupportedPreviewSizes());
                    width = size.width;
                    height = size.height;
                }
            }
        }
        parameters.setPreviewSize(width, height);
        Log.i("CustomerPhotoActivity", "Last PreviewSizes " + width + " :: " + height);

        /* picture size */
        boolean isPictureSameRatio = false;
        List<Camera.Size> pictureSizes = null;
        if(hasScan){
            // The picture size comes from CameraSize with the same 800 argument, with no fallback.
            Camera.Size size = CameraSize.getInstance().getPictureSize(parameters.getSupportedPictureSizes(),
                    800);
            width = size.width;
            height = size.height;
        }else{
            pictureSizes = parameters.getSupportedPictureSizes();
            try {
                for (Camera.Size size : pictureSizes) {
                    Log.i("CustomerPhotoActivity", "PictureSizes " + size.width + " :: " + size.height + " :: " + Float.parseFloat("" + size.width) / size.height);
                    // Prefers a picture size exactly equal to the chosen preview size, so the
                    // photo has the preview's dimensions.
                    if (width == size.width && height == size.height) {
                        isPictureSameRatio = true;
                        width = size.width;
                        height = size.height;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //preview为4:3但没有与其相同尺寸的picture时，选取4:3的picture
            if (isPreviewSameRatio && !isPictureSameRatio) {
                try {
                    // Uses the same two-decimal "1.33" test as the preview search.
                    for (Camera.Size size : pictureSizes) {
                        String value = decimalFormat.format(Float.parseFloat("" + size.width) / size.height);
                        if (value.equals("1.33")) {
                            width = size.width;
                            height = size.height;
                            isPictureSameRatio = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!isPictureSameRatio) {//否则在与屏幕比例相同的picture中选取高最小的那个
                try {
                    width = pictureSizes.get(0).width;
                    height = pictureSizes.get(0).height;
                    int size = pictureSizes.size();
                    if (size != 1) {
                        for (int i = 0; i < size; i++) {
                            Camera.Size localSize = pictureSizes.get(i);
                            if(localSize.height > 700 ){//只保留有大图的分辨率
                                //高宽比按照当前屏幕的高宽比
                                if((localSize.width * screenHeight) == (localSize.height * screenWidth)){
                                    if(localSize.height < height){
                                        width = localSize.width;
                                        height = localSize.height;
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // On any exception, the picture falls back to the largest-area size.
                    Camera.Size size = getBestSupportedSize(parameters.getSupportedPictureSizes());
                    width = size.width;
                    height = size.height;
                }
            }
        }
        parameters.setPictureSize(width, height);
        Log.i("CustomerPhotoActivity", "Last PictureSizes " + width + " :: " + height);

        // 100 is the highest JPEG quality the Camera API accepts.
        parameters.setJpegQuality(100); /* 图片质量 */
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is set only when the device lists it; otherwise the current
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE); /* 自动对焦 */
        }

        // All size, quality and focus choices take effect together in this call, before the
        // preview starts.
        mCamera.setParameters(parameters);
        try {
            mCamera.startPreview();
        } catch (Exception e) {
            // If the preview cannot start, the camera is released and nulled, so onResume or the
            // next surfaceChanged reopens it.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops and releases the camera and unregisters this callback. After that, onResume calls
        // surfaceCreated and surfaceChanged itself when the holder's surface is still valid.
        if (mCamera != null && holder != null) {
            holder.removeCallback(this);
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 拍照瞬间调用
     */
    private Camera.ShutterCallback mShutter = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    /**
     * 获得照片字节码
     */
    private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // Writes the JPEG bytes to a new temporary file. Success returns result 908 with the
            // file Uri under "uri", an IOException returns 901, and null data shows a retry toast
            // with no result set. Because finish() sits in finally, the screen closes after every
            // attempt.
            mFile = PictureActivity.createTmpFile();
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(mFile);
                if (mFile != null && data != null) {
                    outStream.write(data);
                    setResult(908, new Intent().putExtra("uri", Uri.fromFile(mFile)));
                } else {
                    Utils.toast(CustomerPhotoActivity.this, "拍照失败，请重新拍照！");
                }
            } catch (IOException e) {
                e.printStackTrace();
                setResult(901);
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }
    };

    /* ---------------------------其他短小函数---------------------------- */

    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        // Returns the size with the most pixels, so 1920x1080 (2,073,600) beats 1600x1200
        // (1,920,000). The first size wins ties, and it also seeds the search, so the list needs
        // at least one entry.
        Camera.Size maxSize = sizes.get(0);
        int maxPixels = sizes.get(0).height * sizes.get(0).width;

        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels > maxPixels) {
                maxPixels = pixels;
                maxSize = size;
            }
        }
        return maxSize;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // On first start the camera is still open from onCreate, so this is skipped. After
            // onPause it reopens the camera and, if the surface is valid, runs the surface
            // callbacks directly. The zero sizes are harmless because surfaceChanged picks its
            // own.
            if(mCamera == null){
                mCamera = Camera.open(0);
                SurfaceHolder holder = surfaceViewPhoto.getHolder();
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    surfaceCreated(holder);
                    surfaceChanged(holder, 0, 0, 0);
                }
            }
        } catch (Exception e) {
            // 权限禁止
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the camera here lets onResume know it must reopen it.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        // The camera is already null, so the listener's turnLightOff returns at once. The box then
        // shows the flash as off once the camera is reopened.
        checkboxFlash.setChecked(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOrEventListener != null) {
            mOrEventListener.disable();
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Each turnLight helper passes one flash-mode constant to setFlashMode and relies on its
     * checks.
     */
    public static void turnLightOn(Camera mCamera) {
            setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_ON);
    }

    public static void turnLightOff(Camera mCamera){
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_OFF);
    }

    public static void turnLightAuto(Camera mCamera){
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_AUTO);
    }
    public static void turnLightTorch(Camera mCamera){
        setFlashMode(mCamera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Applies flashMode only if the camera and its parameters exist, the device lists its flash
     * modes, and the mode is a valid string that differs from the current one and is supported.
     * Otherwise nothing changes.
     */
    public static void setFlashMode(Camera mCamera, String flashMode){
        if(mCamera == null) return ;
        Camera.Parameters parameters = mCamera.getParameters();
        if(parameters == null) return ;
        List<String> flashModes = parameters.getSupportedFlashModes();
        String currFlashMode = parameters.getFlashMode();

        if (flashModes != null
                && Utils.stringIsValid(flashMode)
                && !flashMode.equals(currFlashMode)
                && flashModes
                .contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Returns null when there is no camera or no parameters.
     */
    public static String getFlashMode(Camera mCamera){
        if(mCamera == null) return null;
        Camera.Parameters parameters = mCamera.getParameters();
        if(parameters == null) return null;
        return parameters.getFlashMode();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked keeps the flash lit as a torch and unchecked turns it off; both do nothing while
        // mCamera is null or the mode is unsupported.
        if(isChecked){
            turnLightTorch(mCamera);
        }else{
            turnLightOff(mCamera);
        }
    }
}
