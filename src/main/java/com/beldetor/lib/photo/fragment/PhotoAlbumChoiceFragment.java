/*
 * Bottom dialog that offers delete, camera, album and browse actions and turns the camera and
 * album choices into lists of image paths for a Callback. A camera photo, taken either with the
 * system camera into a new file or with CustomerPhotoActivity, is sent to PhotoEditActivity, and
 * the edited "imgList" goes to onAlbumResult. An album pick goes straight to onAlbumResult.
 * Permission checks go through ReqPermissionUtil before either screen opens. A cancelled or failed
 * result, or a result with no callback, runs the animated dismiss. A successful delivery leaves
 * the dialog open.
 */
package com.beldetor.lib.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.beldetor.lib.photo.AlbumActivity;
import com.beldetor.lib.photo.CustomerPhotoActivity;
import com.beldetor.lib.photo.PhotoEditActivity;
import com.beldetor.lib.photo.R;
import com.beldetor.lib.photo.utils.AnimationUtils;
import com.beldetor.lib.photo.utils.FileUriHelper;
import com.beldetor.lib.photo.utils.ToastUtil;
import com.beldetor.lib.photo.utils.permission.PermissionCallback;
import com.beldetor.lib.photo.utils.permission.ReqPermissionUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoAlbumChoiceFragment extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    private TextView tvTitle, tvClose, tvDel, tvCamera, tvAlbum, tvBrowse;
    private View vDelCameraSplit, vCameraAlbumSplit, vAlbumBrowseSplit;
    private LinearLayout llContent;
    private ImageView ivClose;

    /**
     * modelType picks the visible rows in initLayout; cameraType picks the camera path, 0 for the
     * system camera and 1 for CustomerPhotoActivity.
     */
    private int modelType = 1, cameraType = 0, maxSelectNumber = 1;
    private boolean isAnimation = false;

    /**
     * File Uri handed to the system camera; it is saved in instance state so the path survives
     * recreation while the camera is open.
     */
    private Uri outputUri;
    /**
     * Held only in this field, not in arguments or saved state, so a recreated fragment has no
     * callback and its results end in dismiss.
     */
    private Callback callback;
    private ReqPermissionUtil reqPermissionUtil;

    /**
     * Launchers are created as field initializers because registerForActivityResult must be called
     * before the fragment reaches onCreate.
     */
    private ActivityResultLauncher<Intent> launcherCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    if (activityResult != null && activityResult.getResultCode() == Activity.RESULT_OK) {
                        ArrayList<String> list = new ArrayList<>();
                        if (cameraType == 0) {
                            // The system camera returns no data; the image is already written at
                            // outputUri, so only that Uri's path is passed on.
                            list.add(outputUri.getPath());
                        } else {
                            String photoPath = null;
                            Intent data = activityResult.getData();
                            // Without data the list stays empty, yet the edit screen is still
                            // launched with an empty "photos" list.
                            if (data != null) {
                                photoPath = ((Uri) data.getParcelableExtra("uri")).getPath();
                                list.add(photoPath);
                            }
                        }
                        // Both camera paths pass through the edit screen; its result is handled by
                        // launcherPhotoEdit.
                        launcherPhotoEdit.launch(new Intent(getContext(), PhotoEditActivity.class)
                                .putStringArrayListExtra("photos", list));
                    } else {
                        dismiss();
                    }
                }
            });

    private ActivityResultLauncher<Intent> launcherAlbum = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    if (activityResult != null && activityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent data = activityResult.getData();
                        if (data != null) {
                            // getStringArrayListExtra returns null when the extra is missing, so
                            // onAlbumResult may receive null.
                            ArrayList<String> paths = data.getStringArrayListExtra("imgList");
                            if (callback != null) {
                                callback.onAlbumResult(paths);
                                // Returning here skips dismiss; closing the dialog after a
                                // successful result is left to the callback.
                                return;
                            }
                        }
                    }
                    dismiss();
                }
            });
    private ActivityResultLauncher<Intent> launcherPhotoEdit = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            activityResult -> {
                if (activityResult != null && activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("imgList");
                        if (callback != null) {
                            callback.onAlbumResult(paths);
                            return;
                        }
                    }
                }
                dismiss();
            });


    /**
     * maxSelectNumber is clamped to at least 1 in onViewCreated, so 0 or a negative value allows
     * one picture.
     */
    public static PhotoAlbumChoiceFragment newInstance(int modelType, int maxSelectNumber, Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("modelType", modelType);
        bundle.putInt("maxSelectNumber", maxSelectNumber);
        PhotoAlbumChoiceFragment fragment = new PhotoAlbumChoiceFragment();
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Read on each camera tap, so it must be set before the user taps; values other than 0 and 1
     * open no camera and only fire onCamera.
     */
    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the values written in onSaveInstanceState, so the camera result can still
            // find the file Uri after recreation.
            cameraType = savedInstanceState.getInt("cameraType", cameraType);
            outputUri = savedInstanceState.getParcelable("outputUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("cameraType", cameraType);
        outState.putParcelable("outputUri", outputUri);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;// 底部弹出
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置 宽度
        params.height = WindowManager.LayoutParams.MATCH_PARENT;// 设置 高度
        window.setAttributes(params);// 设置生效
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 触摸窗口任意位置关闭弹窗
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the dialog's content is set, as the feature must be.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(R.layout.libphoto_fragment_photo_album_choice, container, false);
        AnimationUtils.slideToUp(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            modelType = arguments.getInt("modelType", 1);
            maxSelectNumber = arguments.getInt("maxSelectNumber", 1);
        }
        // Example: a bundle value of 0 gives Math.max(0, 1) = 1.
        maxSelectNumber = Math.max(maxSelectNumber, 1);

        // A new ReqPermissionUtil is registered each time the view is created; onDestroy releases
        // it.
        reqPermissionUtil = new ReqPermissionUtil(getActivity());
        reqPermissionUtil.setRegister(this);
        reqPermissionUtil.registerTakePhoto();
        reqPermissionUtil.registerStorage();

        initLayout(view);
    }

    @Override
    public void onClick(View view) {
        if (view == ivClose || view == tvClose) {
            dismiss();
        } else if (view == tvDel) {
            if (callback != null) {
                // Deleting does not close the dialog; the callback decides what follows.
                callback.onDel();
            }
        } else if (view == tvCamera) {
            if (cameraType == 1 || cameraType == 0) {
                //拍照
                reqPermissionUtil.takePhoto(new PermissionCallback() {
                    @Override
                    public void agreed() {
                        if (cameraType == 1) {
                            // CustomerPhotoActivity is expected to return its picture as a Uri
                            // extra named "uri".
                            launcherCamera.launch(new Intent(getContext(), CustomerPhotoActivity.class));
                        } else {
                            File mediaDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            // Named IMG_ followed by the current time in milliseconds, in the
                            // app's external Pictures directory, so each shot gets a new file.
                            File imgFile = new File(mediaDir, String.format("IMG_%s.jpg", System.currentTimeMillis()));
                            outputUri = FileUriHelper.getUri(getContext(), imgFile);
                            if (outputUri == null) {
                                // Without a Uri the camera is not opened and the dialog stays as
                                // it was.
                                ToastUtil.INSTANCE.show(getContext(), "图片路径查找失败！");
                                return;
                            }
                            launcherCamera.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, outputUri));
                        }
                    }

                    @Override
                    public void denied() {

                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
            // Runs right after the permission request is made, whatever its outcome and whatever
            // the cameraType.
            if (callback != null) {
                callback.onCamera();
            }
        } else if (view == tvAlbum) {
            //相册
            reqPermissionUtil.takeStorage(new PermissionCallback() {
                @Override
                public void agreed() {
                    // The album screen receives the clamped maxSelectNumber and answers with
                    // "imgList".
                    launcherAlbum.launch(new Intent(getContext(), AlbumActivity.class)
                            .putExtra("maxSelectNumber", maxSelectNumber));
                }

                @Override
                public void denied() {

                }

                @Override
                public void cancel() {
                }
            });
        } else if (view == tvBrowse) {
            if (callback != null) {
                callback.onBrowse();
            }
        }
    }

    @Override
    public void dismiss() {
        // Same guard as in the base dialog: repeated taps start only one slide-down animation.
        if (isAnimation) return;
        isAnimation = true;
        AnimationUtils.slideToDown(mRootView, new AnimationUtils.AnimationListener() {
            @Override
            public void onFinish() {
                isAnimation = false;
                PhotoAlbumChoiceFragment.super.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Each release sits in its own try so a failure in one does not stop the rest.
        try{launcherCamera.unregister();}catch (Exception e){}
        launcherCamera = null;
        try{launcherAlbum.unregister();}catch (Exception e){}
        launcherAlbum = null;
        try{launcherPhotoEdit.unregister();}catch (Exception e){}
        launcherPhotoEdit = null;
        try{reqPermissionUtil.release();}catch (Exception e){}
        reqPermissionUtil = null;

        super.onDestroy();
    }

    private void initLayout(View rootView) {
        {
            llContent = (LinearLayout) rootView.findViewById(R.id.llContent);
            tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
            tvClose = (TextView) rootView.findViewById(R.id.tvClose);
            tvDel = (TextView) rootView.findViewById(R.id.tvDel);
            vDelCameraSplit = rootView.findViewById(R.id.vDelCameraSplit);
            tvCamera = (TextView) rootView.findViewById(R.id.tvCamera);
            vCameraAlbumSplit = rootView.findViewById(R.id.vCameraAlbumSplit);
            tvAlbum = (TextView) rootView.findViewById(R.id.tvAlbum);
            vAlbumBrowseSplit = rootView.findViewById(R.id.vAlbumBrowseSplit);
            tvBrowse = (TextView) rootView.findViewById(R.id.tvBrowse);
        }
        {
            // Example: modelType 1 shows camera and album, 2 shows every row, 4 shows delete,
            // camera and browse, and any other value shows only camera.
            boolean isShowCameraAlbum = modelType == 1 || modelType == 2;
            boolean isShowDel = modelType == 2 || modelType == 4;

            vCameraAlbumSplit.setVisibility(isShowCameraAlbum ? View.VISIBLE : View.GONE);
            tvAlbum.setVisibility(isShowCameraAlbum ? View.VISIBLE : View.GONE);

            tvDel.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
            vDelCameraSplit.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
            vAlbumBrowseSplit.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
            tvBrowse.setVisibility(isShowDel ? View.VISIBLE : View.GONE);

            // onClick has no branch for llContent, so taps on it do nothing except keep them from
            // closing the dialog.
            llContent.setOnClickListener(this);
            ivClose.setOnClickListener(this);
            tvClose.setOnClickListener(this);
            tvDel.setOnClickListener(this);
            tvCamera.setOnClickListener(this);
            tvAlbum.setOnClickListener(this);
            tvBrowse.setOnClickListener(this);
        }
    }


    /**
     * Implemented by the host. onAlbumResult receives the paths from the album or the edit screen,
     * and the other methods report taps on their rows.
     */
    public interface Callback {
        void onDel();

        void onCamera();

        void onAlbumResult(ArrayList<String> paths);

        void onBrowse();
    }
}
