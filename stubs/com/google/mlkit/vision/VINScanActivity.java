// Stand-in for com.google.mlkit.vision.VINScanActivity, the app's VIN scanner screen (camera + text recogniser,
// not a public class). The recogniser is not rebuilt: the screen takes a picture and the VIN is entered over it.
package com.google.mlkit.vision;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Camera preview with a shutter; the picture taken is shown with a VIN field over it. OK returns RESULT_OK
 * with extras "vin" (17 characters, no I, O or Q) and "imgPath" (the JPEG written); back cancels.
 */
public class VINScanActivity extends Activity implements SurfaceHolder.Callback {
    private SurfaceView preview;
    private ImageView picture;
    private LinearLayout entry;
    private EditText vinField;
    private Button shutter;
    private Camera camera;
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview);
        picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setVisibility(View.GONE);
        root.addView(picture);

        shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(v -> takePicture());
        root.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        entry = new LinearLayout(this);
        entry.setOrientation(LinearLayout.HORIZONTAL);
        entry.setBackgroundColor(0xCCFFFFFF);
        entry.setVisibility(View.GONE);
        vinField = new EditText(this);
        vinField.setHint("请输入17位VIN码");
        vinField.setSingleLine(true);
        entry.addView(vinField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button retake = new Button(this);
        retake.setText("重拍");
        retake.setOnClickListener(v -> showPreview());
        entry.addView(retake);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> confirm());
        entry.addView(ok);
        root.addView(entry, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) camera.stopPreview();
    }

    private void startPreview() {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, "相机预览失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void takePicture() {
        if (camera == null) return;
        shutter.setEnabled(false);
        camera.takePicture(null, null, (data, cam) -> onPicture(data));
    }

    /** Writes the JPEG and shows it with the VIN field. */
    private void onPicture(byte[] data) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = getCacheDir();
        dir.mkdirs();
        File file = new File(dir, "vin_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            shutter.setEnabled(true);
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        imageFile = file;
        picture.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        picture.setVisibility(View.VISIBLE);
        preview.setVisibility(View.GONE);
        shutter.setVisibility(View.GONE);
        entry.setVisibility(View.VISIBLE);
    }

    private void showPreview() {
        if (imageFile != null) imageFile.delete();
        imageFile = null;
        picture.setVisibility(View.GONE);
        entry.setVisibility(View.GONE);
        preview.setVisibility(View.VISIBLE);
        shutter.setVisibility(View.VISIBLE);
        shutter.setEnabled(true);
        startPreview();
    }

    private void confirm() {
        String vin = vinField.getText().toString().trim().toUpperCase(Locale.ROOT);
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            vinField.setError("请输入17位VIN码");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("vin", vin).putExtra("imgPath", imageFile.getAbsolutePath()));
        finish();
    }
}
