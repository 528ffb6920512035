/*
 * Applies one adjustment (saturation, brightness or contrast) to an image file with a slider, then
 * writes the result back into the same file. The launch intent gives the path, the starting type
 * and a name prefix. The decoded source feeds a PhotoEnhance built once in initView. Each slider
 * release sets the chosen value and renders a new bitmap into bit, and the header's action button
 * lets the user switch type. Confirming writes bit over the input path, returns that path under
 * "camera_path" and frees both bitmaps.
 */
package com.beldetor.detection.common.photo;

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

import com.beldetor.detection.R;
import com.beldetor.detection.common.view.ActivityHeaderHelper;
import com.gyf.immersionbar.ImmersionBar;

public class EmbellishActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,DialogInterface.OnClickListener {

    private SeekBar sbEmbellish;
    private ImageView pictureShow;//图片显示
    /**
     * Decoded at launch and handed to the enhancer in initView, so it must be set before initView
     * runs.
     */
    private Bitmap bitmapSrc;
    public static final int SATURATION = 1;
    public static final int BRIGHTNESS = 2;
    public static final int CONTRAST = 3;
    private PhotoEnhance pe;
    private ImageButton okBtn,cancelBtn;
    /**
     * Holds the last slider position in 0..255. It is applied only when the finger lifts.
     */
    private int pregress = 0;
    private String imgPath;
    /**
     * Holds the latest rendered result. It stays null until the first release, in which case
     * confirming writes nothing and returns the file unchanged.
     */
    private Bitmap bit = null;
    private String imageNamePrefix;
    private int type;//type 饱和度—0，亮度—1，对比度—2

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.det_activity_cmbellish);
        initImmersionBar();

        new ActivityHeaderHelper(this).initHeader("图像处理", true);

        imageNamePrefix = getIntent().getStringExtra("imageNamePrefix");
        imgPath = getIntent().getStringExtra("camera_path");
        // A missing extra gives -1, which matches no setter case but is still passed to
        // handleImage.
        type = getIntent().getIntExtra("type", -1);
        bitmapSrc = BitmapFactory.decodeFile(imgPath);
        initView();
        pictureShow.setImageBitmap(bitmapSrc);

        // The action button opens a three-entry type dialog, and onClick(DialogInterface, int)
        // answers it.
        new ActivityHeaderHelper(this).initHeader("图像处理", true, "选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(EmbellishActivity.this)
                        .setItems(new String[]{"\n\t亮\t度\n", "\n\t对\t比\t度\n", "\n\t饱\t和\t度\n"}, EmbellishActivity.this).create().show();
            }
        });
    }

    protected void initImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            View decorView = window.getDecorView();

            // 使用原生方案设置背景颜色
            decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_white));

            // 处理边缘到边缘布局的Insets
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });

            // 设置状态栏图标的颜色 (深色图标)
            WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, decorView);
            if (windowInsetsController != null) {
                windowInsetsController.setAppearanceLightStatusBars(true); // true代表使用深色图标
                windowInsetsController.setAppearanceLightNavigationBars(true); // true代表使用深色图标
            }
        } else {
            // Android 35 以下版本，使用原有的ImmersionBar方案
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.pure_white)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    private void initView() {
        pictureShow =  (ImageView) findViewById(R.id.ivEnhancePicture);
        sbEmbellish = (SeekBar) findViewById(R.id.sbEmbellish);
        // The 0..255 range starts at 128, the same midpoint the type dialog resets to.
        sbEmbellish.setMax(255);
        sbEmbellish.setProgress(128);
        sbEmbellish.setOnSeekBarChangeListener(this);
        pe = new PhotoEnhance(bitmapSrc);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This only records the value. Rendering happens once per drag, in onStopTrackingTouch.
        pregress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        // Only the setter for the current type receives the value. For example, type 1 with the
        // slider at 200 calls setBrightness(200) and then handleImage(1).
        switch (type) {
            case 0:
                pe.setSaturation(pregress);
                break;
            case 1:
                pe.setBrightness(pregress);
                break;
            case 2:
                pe.setContrast(pregress);
                break;
        }
        bit = pe.handleImage(type);
        pictureShow.setImageBitmap(bit);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tvEmbellish) {
            if (bit != null) {
                // The file is overwritten in place at quality 100, so the caller sees the changes
                // at the path it sent.
                FileUtils.writeImage(bit, imgPath, 100);
            }
            Intent intent = new Intent();
            intent.putExtra("camera_path", imgPath);
            //设置返回码和返回携带的数据
            setResult(Activity.RESULT_OK, intent);
            // Both bitmaps are freed after the result is set and before the activity finishes.
            recycle();
            finish();
        } else if(view.getId() == R.id.tvOriginal) {
            // Reverting re-decodes the file for display only. bit is untouched, so confirming
            // still writes the last render.
            bitmapSrc = BitmapFactory.decodeFile(imgPath);
            pictureShow.setImageBitmap(bitmapSrc);
        }
    }

    private void recycle() {
        if (bitmapSrc != null) {
            bitmapSrc.recycle();
            bitmapSrc = null;
        }
        if (bit != null) {
            bit.recycle();
            bit = null;
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Switching type resets the slider to the starting midpoint, 128. The new type applies on
        // the next release.
        pregress = 128;
        sbEmbellish.setProgress(128);
        if (i == 0) {//亮度
            type = 1;
        } else if (i == 1) {//对比度
            type = 2;
        } else if (i == 2) {//饱和度
            type = 0;
        }
    }
}
