/*
 * Shows a freshly taken photo and closes with one of three result codes: 38 to use it, 39 to edit
 * it, or RESULT_CANCELED to retake it. The photo comes from the "uri" extra and is decoded as a
 * file path. If it can't be decoded, the screen still opens with an empty image.
 */
package com.beldetor.detection.common.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.beldetor.detection.R;

/**
 * 拍照后的选择：显示照片，"使用" 返回 38（直接使用），"编辑" 返回 39（裁剪/编辑），"重拍" 取消
 */
public class ActionPictureActivity extends Activity {

    public static final int RESULT_USE = 38;
    public static final int RESULT_EDIT = 39;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.det_activity_action_picture);

        Uri uri = getIntent().getParcelableExtra("uri");
        // Only the Uri's path is read and treated as a file path; for a content Uri that path is
        // no file, decodeFile gives null and nothing is shown.
        if (uri != null && uri.getPath() != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
            if (bitmap != null) {
                ((ImageView) findViewById(R.id.ivImage)).setImageBitmap(bitmap);
            }
        }
        findViewById(R.id.tvOk).setOnClickListener(v -> close(RESULT_USE));
        findViewById(R.id.tvEdit).setOnClickListener(v -> close(RESULT_EDIT));
        findViewById(R.id.tvCancel).setOnClickListener(v -> close(RESULT_CANCELED));
    }

    /**
     * The result is set before finish so the calling screen receives it.
     */
    private void close(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
