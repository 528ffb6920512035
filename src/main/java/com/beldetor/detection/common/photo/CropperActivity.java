/*
 * Crops the photo from the "uri" extra to a centred 4:3 rectangle, with optional rotations first,
 * and writes it as JPEG to the "saveFile" extra. The file's Uri is returned as the result data.
 * The bitmap field holds the current image, shared by the rotate button and save. A missing extra
 * or an image that can't be decoded cancels the screen at once.
 */
package com.beldetor.detection.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.beldetor.detection.R;
import com.beldetor.detection.common.utils.ImageUtils;
import com.beldetor.library.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪：把照片按屏幕的 4:3 取中间部分（可先旋转），写入 saveFile，返回其 Uri
 */
public class CropperActivity extends Activity {

    private Bitmap bitmap;
    private File saveFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.det_activity_cropper);

        Uri uri = getIntent().getParcelableExtra("uri");
        saveFile = (File) getIntent().getSerializableExtra("saveFile");
        if (uri != null) {
            bitmap = BitmapFactory.decodeFile(ImageUtils.getPathFromUri(this, uri));
        }
        // The screen ends before any view is wired, so save never runs with a null bitmap or file.
        if (bitmap == null || saveFile == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final ImageView cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.btnRotate).setOnClickListener(v -> {
            // Each press rotates the current bitmap by another 90 degrees, so rotations add up and
            // save crops the rotated image.
            bitmap = ImageUtils.getRotateBitmap(bitmap, 90f);
            cropImageView.setImageBitmap(bitmap);
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.btnOk).setOnClickListener(v -> save());
    }

    private void save() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: for a 3000x4000 portrait photo, cropWidth is min(3000, 5333) = 3000 and
        // cropHeight is min(4000, 2250) = 2250; for a 4000x3000 photo, the whole image is kept.
        int cropWidth = Math.min(width, height * 4 / 3);
        int cropHeight = Math.min(height, cropWidth * 3 / 4);
        // Half the leftover width and height are used as offsets to centre the rectangle; in the
        // portrait example these are (0, 875).
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        try (FileOutputStream out = new FileOutputStream(saveFile)) {
            // JPEG at quality 90 overwrites whatever saveFile held before.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Utils.toast(this, "裁剪失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The file Uri is returned as the intent's data, not as an extra.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(saveFile)));
        finish();
    }
}
