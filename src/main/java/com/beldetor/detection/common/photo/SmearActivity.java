/*
 * Lets the user paint white marker strokes over an image, then returns the path of a compressed
 * copy that includes them. Loading waits for layout. A Timer ticks each second onto a main-thread
 * Handler, and once drawLayout has a width the timer stops and compressed() decodes the file and
 * builds the painter over drawView. Touching the board sets isEdit. Saving then writes the painted
 * bitmap to a new prefixed temp file, compresses it with Luban and returns the result path under
 * EDIT_IMAGE_KEY. An unedited save returns the input path. onDestroy stops the timer and handler
 * and frees the bitmaps.
 */
package com.beldetor.detection.common.photo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import cn.jarlen.photoedit.scrawl.DrawAttribute;
import cn.jarlen.photoedit.scrawl.DrawingBoardView;
import cn.jarlen.photoedit.scrawl.ScrawlTools;
import cn.jarlen.photoedit.utils.FileUtils;

import com.beldetor.detection.R;
import com.beldetor.detection.common.utils.ImageUtils;
import com.beldetor.library.util.Utils;
import com.beldetor.library.view.xui.dialog.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SmearActivity extends Activity implements View.OnClickListener,DialogInterface.OnClickListener {
    private DrawingBoardView drawView; //话板view

    /**
     * EditPictureActivity reads the returned path from this same key.
     */
    public final String EDIT_IMAGE_KEY = "editImgPath";

    private TextView tvClear = null;
    private TextView tvSavePhoto = null;

    /**
     * Stays null until a tick finds a laid-out width, so clearing before then does nothing.
     */
    private ScrawlTools casualWaterUtil = null;

    private Bitmap bit, markerBitmap;
    public DisplayMetrics metrics;
    private LinearLayout drawLayout;
    private String filePath;
    private String imageNamePrefix;
    /**
     * Set by the board on touch and reset by compressed(). On save it chooses between writing a
     * new file and returning the input path.
     */
    private boolean isEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.det_activity_smear_picture);
        initImmersionBar();

        filePath = getIntent().getStringExtra("FilePath");
        imageNamePrefix = getIntent().getStringExtra("imageNamePrefix");
        tvClear = (TextView) findViewById(R.id.tvClear);
        tvSavePhoto = (TextView) findViewById(R.id.tvSavePhoto);
        drawView = (DrawingBoardView) findViewById(R.id.drawView);
        drawLayout = (LinearLayout) findViewById(R.id.drawLayout);

        // The first tick comes after 10 ms, then one every second until the handler cancels the
        // timer.
        timer.schedule(task, 10, 1 * 1000);

        tvClear.setOnClickListener(this);
        tvSavePhoto.setOnClickListener(this);
        tvSavePhoto.setOnClickListener(this);

        drawView.setTouchEvent(new DrawingBoardView.TouchEvent() {
            @Override
            public void setTouchEvent() {
                isEdit = true;
            }
        });
    }

    protected void initImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            View decorView = window.getDecorView();

            // 使用原生方案设置背景颜色
            decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_black));

            // 处理边缘到边缘布局的Insets
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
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

    /**
     * The timer runs on its own thread and cannot touch views, so its task only posts message 1 to
     * the main-thread handler.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            // recyle nulls myHandler, and this check stops a late tick from posting after destroy.
            if (myHandler != null) {
                myHandler.sendMessage(message);
            }
        }
    };

    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        // 等布局有了宽度后再加载图片
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A zero width means the layout has not been measured yet, so polling continues.
                if (drawLayout.getWidth() != 0) {
                    // Cancelling before loading keeps a later tick from loading the image a second
                    // time.
                    timer.cancel();
                    compressed();
                }
            }
        }
    };

    /**
     * Decodes the file afresh and sizes the board to the bitmap's pixel size, so a 3000x4000 photo
     * gives a 3000x4000 board. It builds a painter with the marker texture in white, and it resets
     * isEdit because earlier strokes are discarded.
     */
    private void compressed() {
        isEdit = false;
        bit = BitmapFactory.decodeFile(filePath);
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                bit.getWidth(), bit.getHeight());
        drawView.setLayoutParams(parm);
        casualWaterUtil = new ScrawlTools(SmearActivity.this, drawView, bit);
        markerBitmap = BitmapFactory.decodeResource(getResources(), cn.jarlen.photoedit.R.drawable.marker);
        casualWaterUtil.creatDrawPainter(DrawAttribute.DrawStatus.PEN_WATER, markerBitmap, Color.WHITE);
        drawView.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvClear) { //清除
            if (casualWaterUtil != null) {
                // isEdit stays set after clearing, so a later save still writes a new file.
                casualWaterUtil.clearAll();
            }
        } else if (v.getId() == R.id.tvSavePhoto) { //保存

            if(isEdit) {
                Bitmap resultBit = casualWaterUtil.getBitmap();
                File file = ImageUtils.createTmpFile(this);
                // This only changes the File object's name. The write below creates the file at
                // the prefixed path.
                file = resetImageName(file);
                FileUtils.writeImage(resultBit, file.getAbsolutePath(), 100);
                // The painted bitmap is freed once it is on disk.
                resultBit.recycle();
                System.gc();//系统gc

                //压缩图片
                toEditPicture(file.getAbsolutePath());
            } else {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent.putExtra(EDIT_IMAGE_KEY, filePath));
                finish();
            }
        }
    }

    private void toEditPicture(String filePath) {
        try {
            Luban.with(this)
                    .load(new File(filePath))
                    .ignoreBy(Utils.toNumeric(getResources().getString(R.string.luban_ignore_by)))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // The dialog is created on the first save and reused on later saves.
                            if (progressUploadDialog == null) {
                                progressUploadDialog = Utils.createNotCanceledDialog2(SmearActivity.this, "提取照片中...");
                            } else {
                                progressUploadDialog.setMessage("提取照片中...");
                            }
                            progressUploadDialog.show();
                        }

                        @Override
                        public void onSuccess(File file) {
                            String newFilePath = file.getAbsolutePath();

                            // Luban output inside its disk cache gets the prefix unless it already
                            // contains it. For example, prefix "A_" turns "123.jpg" into
                            // "A_123.jpg" in the same directory. If the rename fails, the
                            // unprefixed path is returned.
                            if(imageNamePrefix != null
                                    && !imageNamePrefix.trim().isEmpty()
                                    && file.getAbsolutePath().contains("luban_disk_cache")
                                    && !file.getName().contains(imageNamePrefix)) {
                                File pubFile = new File(file.getParent(), imageNamePrefix + file.getName());
                                if (file.renameTo(pubFile)) {
                                    newFilePath = pubFile.getAbsolutePath();
                                }
                            }

                            if (progressUploadDialog != null) {
                                progressUploadDialog.dismiss();
                            }

                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent.putExtra(EDIT_IMAGE_KEY, newFilePath));
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (progressUploadDialog != null) {
                                progressUploadDialog.dismiss();
                            }
                            Utils.toast(SmearActivity.this, "图片提前异常，请重试！");
                        }
                    }).launch();
        } catch (Exception ex) {

        }
    }

    private File resetImageName(File resultFile) {
        // A prefix is added only once, since a name that already starts with it is returned as is,
        // as is the file when there is no usable prefix.
        if(Utils.stringIsValid(imageNamePrefix) && !resultFile.getName().startsWith(Utils.toString(imageNamePrefix))) {
            return new File(resultFile.getAbsolutePath().replace(resultFile.getName(), imageNamePrefix + resultFile.getName()));
        } else {
            return resultFile;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == Activity.RESULT_OK) {
            // Any OK result re-decodes filePath, which drops the strokes and resets isEdit.
            // EmbellishActivity writes in place, so the reload shows its changes.
            compressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Every index past 1 maps to saturation. The type doubles as the request code, and no name
        // prefix is passed.
        int type = 1;
        if (i == 0) {//亮度
            type = 1;
        } else if (i == 1) {//对比度
            type = 2;
        } else {//饱和度
            type = 0;
        }
        Intent intent = new Intent(SmearActivity.this, EmbellishActivity.class);
        intent.putExtra("camera_path", filePath);
        intent.putExtra("type", type);
        startActivityForResult(intent, type);
    }

    /**
     * Created on the first compression start and reused afterwards.
     */
    private LoadingDialog progressUploadDialog;

    private void recyle(){
        // The handler is cleared and nulled first, so queued ticks are dropped and the timer
        // task's null check stops new posts. Then the timer and task are cancelled.
        myHandler.removeCallbacksAndMessages(null);
        myHandler=null;

        timer.cancel();
        timer=null;
        task.cancel();
        task = null;

        // The background resource is cleared first. Then the board's background and paint bitmaps
        // are recycled and detached.
        drawView.setBackgroundResource(0);
        drawView.getBackgroundBitmap();
        if(drawView.getBackgroundBitmap()!=null){
            drawView.getBackgroundBitmap().recycle();
            drawView.setBackgroundBitmap(null);
        }

        if(drawView.getPaintBitmap()!=null){
            drawView.getPaintBitmap().recycle();
            drawView.setPaintBitmap(null);
        }

        drawView=null;
        if (bit != null) {
            bit.recycle();
            bit=null;
        }
        if (markerBitmap != null) {
            markerBitmap.recycle();
            markerBitmap=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy, and a garbage collection is then requested.
        recyle();
        System.gc();
    }
}
