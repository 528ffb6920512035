// Stand-in for uCrop 2.2.x (com.yalantis.ucrop), whose UCropFragment API is not served.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture of the request with its crop frame; cropAndSaveImage writes the framed part
 * to the output Uri and hands the result to the host's UCropFragmentCallback.
 */
public class UCropFragment extends Fragment {
    /**
     * The free-style and bottom-control options are never read here; uCrop's fragment uses them to
     * set up its crop controls, which this bare UCropView lacks.
     */
    private UCropFragmentCallback callback;
    private UCropView uCropView;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (UCropFragmentCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement UCropFragmentCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uCropView = new UCropView(inflater.getContext());
        uCropView.setId(R.id.ucrop);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Uri input = args.getParcelable(UCrop.EXTRA_INPUT_URI);
        float x = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0), y = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        // Decodes the full-size picture on the main thread, where uCrop loads it in a background
        // task scaled to a maximum size.
        try (InputStream in = inflater.getContext().getContentResolver().openInputStream(input)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("cannot decode " + input);
            }
            uCropView.getCropImageView().setImageBitmap(bitmap, x > 0 && y > 0 ? x / y : 0);
        } catch (Exception e) {
            finishWith(new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e)));
        }
        return uCropView;
    }

    /** Crops off the main thread, then reports RESULT_OK with the output Uri, or RESULT_ERROR. */
    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        final Context context = requireContext().getApplicationContext();
        final GestureCropImageView imageView = uCropView.getCropImageView();
        final Bundle args = getArguments();
        final Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        final Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                args.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name()));
        final int quality = args.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        // Cropping runs on the calling thread and only writing runs on the worker, whereas uCrop
        // does both in a background task.
        final Bitmap cropped = imageView.crop();
        new Thread(() -> {
            UCropResult result;
            if (cropped == null) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("no picture to crop")));
            } else try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
                cropped.compress(format, quality, out);
                result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (Exception e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            final UCropResult done = result;
            new Handler(Looper.getMainLooper()).post(() -> finishWith(done));
        }, "ucrop").start();
    }

    private void finishWith(UCropResult result) {
        if (callback != null) {
            callback.loadingProgress(false);
            callback.onCropFinish(result);
        }
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
