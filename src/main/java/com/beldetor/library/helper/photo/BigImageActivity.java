/*
 * Shows one image, given by the "imageUrl" intent extra, in a zoomable view. onCreate reads the
 * extra and either starts loadImage or shows an alert that finishes the activity. loadImage
 * downloads the image through FrescoUtils into a file under getSaveDir while a non-cancelable
 * progress dialog is shown, then hands the saved file path to the view.
 */
package com.beldetor.library.helper.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beldetor.library.R;
import com.beldetor.library.constant.PathConst;
import com.beldetor.library.helper.title.ActivityHeaderHelper;
import com.beldetor.library.img.fresco.FrescoUtils;
import com.beldetor.library.util.Utils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * 查看大图
 */

public class BigImageActivity extends Activity {
    private SubsamplingScaleImageView imageView =null;
    private String imageUrl ;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_big_image);
        imageView =(SubsamplingScaleImageView)findViewById(R.id.czvCarPhoto);
        Intent intent = getIntent();
        // A missing extra leaves imageUrl null, which leads to the invalid-address alert below.
        if (intent != null && intent.hasExtra("imageUrl")) {
            imageUrl = intent.getStringExtra("imageUrl");
        }
        if (progressDialog == null)
            progressDialog = Utils.createNotCanceledDialog(this,"加载中...");
        if(Utils.stringIsValid(imageUrl))
            loadImage();
        else
            Utils.alert(this, "图片地址无效！", new Utils.AlertCallback() {
                @Override
                public void afterAlert() {
                    finish();
                }
            });

        new ActivityHeaderHelper(this).initHeader("查看原图",true);
    }


    private void loadImage(){
        if(progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        // Each load writes to a file named by the current millisecond time, e.g. getSaveDir(this)
        // + "<millis>.jpg", so each load gets its own file name.
        FrescoUtils.downloadImage(this, imageUrl, new FrescoUtils.IDownloadResult(this, getSaveDir(this) + System.currentTimeMillis() + ".jpg") {
            @Override
            public void onResult(String filePath) {
                // The dialog is dismissed on every result; when filePath is empty the view is left
                // without an image.
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if(Utils.stringIsValid(filePath)) {
                    imageView.setImage(ImageSource.uri(filePath));
                    //图片缩放类型
                    imageView.setMinimumScaleType(4);
                }
            }
        });
    }

    /**
     * Returns a path ending in "/share/", so callers can append a bare file name; the folder is
     * created if it does not exist yet.
     */
    public static String getSaveDir(Context context){
        PathConst.initRootPath(context);
        String path = PathConst.imageCachePath + "/share/";
        File file = new File(path);
        if (!file.exists()) {
            new File(path).mkdirs();
        }
        return path;
    }

}
