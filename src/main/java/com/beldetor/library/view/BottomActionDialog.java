/*
 * Shows a full-width dialog pinned to the screen bottom that offers photo, album and cancel
 * choices, and reports the chosen source through a callback. The constructor inflates the layout
 * and wires its buttons. showBottomLayout stores the callback, sizes the window and shows it, so
 * it must run before any button is tapped, because onClick calls the callback without a null
 * check. Every click, cancel included, ends in dismiss, which only closes while the owning
 * Activity is not finishing.
 */
package com.beldetor.library.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldetor.library.R;

public class BottomActionDialog extends Dialog implements View.OnClickListener {

    /**
     * Values passed to PhotoSelectCallback.callback to tell which row was tapped.
     */
    public static final int PHOTO = 1;
    public static final int ALBUM = 2;

    private Context context;
    private View contentView;

    private PhotoSelectCallback photoSelectCallback;

    public interface PhotoSelectCallback {
        public void callback(int from);
    }

    @SuppressLint("WrongConstant")
    public void showBottomLayout(PhotoSelectCallback photoSelectCallback) {
        this.photoSelectCallback = photoSelectCallback;

        final Window window = getWindow();
        final WindowManager.LayoutParams attr = window.getAttributes();
        // Full screen width, height fitted to the content, anchored to the bottom edge.
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        show();
    }

    public BottomActionDialog(Context context) {
        super(context, R.style.bottom_dialog_style);
        this.context = context;
        initContainerView();
    }

    @Override
    public void dismiss() {
        // Closes only when the context is an Activity that is not finishing, so a non-Activity
        // context never closes the dialog; any exception from closing is swallowed.
        try {
            if (context != null && context instanceof Activity &&
                    !((Activity) context).isFinishing()) {
                super.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void initContainerView() {
        // Inflated with no parent; the window's width and height are set later in
        // showBottomLayout.
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dailog_pictures_bottom,
                null);
        TextView tvPhoto = contentView.findViewById(R.id.tvPhoto);
        TextView tvAlbum = contentView.findViewById(R.id.tvAlbum);
        TextView tvCancel = contentView.findViewById(R.id.tvCancel);

        tvCancel.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tvPhoto) {
            // photo
            photoSelectCallback.callback(PHOTO);
        } else if (v.getId() == R.id.tvAlbum) {
            // album
            photoSelectCallback.callback(ALBUM);
        } else if (v.getId() == R.id.tvCancel) {
            // cancel
        }
        // Reached for all three buttons, so tapping cancel just closes the dialog.
        dismiss();
    }

}
