/*
 * Shows the image named by the "FilePath" extra in a zoomable view and lets the user rotate it,
 * reset it, or open brightness, contrast, saturation or smear screens, returning the final path
 * under "editImgPath". Rotations build up in the in-memory rotateBitmap and reach the file at
 * filePath only when saving or before an enhancement screen opens. The click handlers and
 * onActivityResult share filePath and rotateBitmap. Child screens get the current path, and on an
 * OK result the view reloads from filePath, which is first replaced if the result carries
 * "editImgPath".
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import cn.jarlen.photoedit.utils.FileUtils;

import com.beldetor.library.R;
import com.beldetor.library.util.ImageUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 图片编辑
 *
 */
public class EditPictureActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener {

    private TextView tvClear = null;
    private TextView tvSavePhoto = null;
    private TextView tvEmbellish = null;
    private TextView tvRotate = null;
    private SubsamplingScaleImageView ivImage;

    /**
     * Rotated image not yet written to disk; null whenever the file at filePath already matches
     * what is shown.
     */
    private Bitmap rotateBitmap;
    /**
     * Path that is displayed and handed to child screens; it starts equal to originalPath and may
     * be replaced by a path returned in onActivityResult.
     */
    private String filePath;


    public String originalPath;
    public DisplayMetrics metrics;
    /**
     * Same key as the literal used for the save result.
     */
    public final String EDIT_IMAGE_KEY = "editImgPath";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_edit_picture);
        initImmersionBar();

        Intent intent = getIntent();
        // Both paths start as the same string, so writes to filePath overwrite the file that
        // originalPath names.
        filePath = originalPath = intent.getStringExtra("FilePath");

        //Init View
        tvClear = (TextView) findViewById(R.id.tvClear);
        tvSavePhoto = (TextView) findViewById(R.id.tvSavePhoto);
        tvEmbellish = (TextView) findViewById(R.id.tvEmbellish);
        tvRotate =  (TextView) findViewById(R.id.tvRotate);
        ivImage  = (SubsamplingScaleImageView)this.findViewById(R.id.ivImage);

        //Init Properties
        tvClear.setOnClickListener(this);
        tvSavePhoto.setOnClickListener(this);
        tvRotate.setOnClickListener(this);
        tvEmbellish.setOnClickListener(this);

        ivImage.setImage(ImageSource.uri(filePath));
    }
    /**
     * 初始化沉浸式
     *
     */
    protected void initImmersionBar() {
        // On Android 15 and later, where apps draw edge to edge, the decor view is padded by the
        // system bar insets so content stays clear of the bars; older versions use ImmersionBar to
        // get the same black-bar look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_black));
            // 处理视图的 insets，而不是隐藏状态栏
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // The insets are returned unconsumed, so child views still receive them.
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
            // 设置状态栏与导航栏外观
            WindowInsetsControllerCompat windowInsetsController =
                    WindowCompat.getInsetsController(window, decorView);
            if (windowInsetsController != null) {
                // False gives light bar icons, which stay readable on the pure black background.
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


    @Override
    public void onClick(View v) {
        // Reset drops any unsaved rotation and reloads originalPath; rotations already written by
        // save or enhance remain in the file.
        if(v.getId() == R.id.tvClear){
            if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
                rotateBitmap.recycle();
                rotateBitmap = null;
            }
            filePath = originalPath;
            ivImage.setImage(ImageSource.uri(filePath));
        }else if(v.getId() == R.id.tvSavePhoto){
            if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
                // The pending rotation is written over filePath at quality 100 before the path is
                // returned.
                FileUtils.writeImage(rotateBitmap,filePath,100);
                rotateBitmap.recycle();
                rotateBitmap = null;
            }
            // The path is returned even when nothing was edited.
            setResult(RESULT_OK,new Intent().putExtra("editImgPath",filePath));
            finish();
        }else if(v.getId() == R.id.tvEmbellish){
            // A pending rotation is flushed to disk first, because the enhancement screens decode
            // the image from the path rather than from this bitmap.
            if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
                FileUtils.writeImage(rotateBitmap,filePath,100);
                ivImage.setImage(ImageSource.uri(filePath));
                rotateBitmap.recycle();
                rotateBitmap = null;
            }
            // Item order is brightness, contrast, saturation, smear; onClick(DialogInterface, int)
            // maps these positions to type codes.
            new AlertDialog.Builder(this).setItems(
                    new String[] {"\n\t亮\t度\n", "\n\t对\t比\t度\n",
                            "\n\t饱\t和\t度\n","\n\t涂\t抹\n"}, this).create()
                    .show();
        }else if(v.getId() == R.id.tvRotate){
            // Only the first rotation decodes from disk. Later presses rotate the already rotated
            // bitmap, so three presses give 270 degrees and four return to the start orientation.
            if (rotateBitmap == null) {
                rotateBitmap = BitmapFactory.decodeFile(filePath);
            }
            rotateBitmap = ImageUtils.getRotateBitmap(rotateBitmap,90);
            // The bitmap is shown directly because nothing has been written to the file yet.
            ivImage.setImage(ImageSource.bitmap(rotateBitmap));
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data leave the view as it is.
        if (null != data && resultCode == RESULT_OK) {
            // EmbellishActivity returns its path under "camera_path", so after it filePath stays
            // the same and the file rewritten in place is reloaded.
            if(data.hasExtra(EDIT_IMAGE_KEY)){
                filePath = data.getStringExtra(EDIT_IMAGE_KEY);
            }
            ivImage.setImage(ImageSource.uri(filePath));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 类型值对应 EmbellishActivity 中的处理：0 饱和度，1 亮度，2 对比度
        switch (which) {
            // Brightness becomes type 1, contrast type 2 and saturation type 0, matching the
            // switch in EmbellishActivity.onStopTrackingTouch.
            case 0:
                Intent intent = new Intent(this, EmbellishActivity.class);
                intent.putExtra("camera_path", filePath);
                intent.putExtra("type", 1);
                // The request code equals the type, but onActivityResult does not read
                // requestCode.
                startActivityForResult(intent, 1);
                break;

            case 1:
                intent = new Intent(this, EmbellishActivity.class);
                intent.putExtra("camera_path", filePath);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
                break;

            case 2:
                intent = new Intent(this, EmbellishActivity.class);
                intent.putExtra("camera_path", filePath);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0);
                break;

            case 3:
                // The smear screen takes its path under "FilePath" instead of "camera_path".
                intent = new Intent(this, CWSmearActivity.class);
                intent.putExtra("FilePath", filePath);
                intent.putExtra("type",3);
                startActivityForResult(intent, 3);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
