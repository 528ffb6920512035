/*
 * Binds the ten child views of the libce_activity_video_crop layout, whose root is a
 * ConstraintLayout, into final public fields. The one-argument inflate delegates to the
 * three-argument one, which inflates without attaching, attaches on request and then binds. bind
 * may also be used on a root that was inflated elsewhere. Lookups go through the ids in
 * declaration order and abort with the name of the first missing id, and only a complete set
 * reaches the private constructor.
 */
package com.beldetor.library.capture.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetor.library.capture.edit.R;
import com.beldetor.library.capture.edit.crop.CECircleProgressView;
import com.beldetor.library.capture.edit.crop.CEVideoRangeSeekBar;
import com.beldetor.library.capture.edit.player.CEAspectRatioVideoView;

public final class LibceActivityVideoCropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CECircleProgressView circleCropProgress;

  @NonNull
  public final FrameLayout flCropProgressOverlay;

  @NonNull
  public final FrameLayout flVideoPreview;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final LinearLayout llBottomControl;

  @NonNull
  public final RecyclerView rvThumbnails;

  @NonNull
  public final TextView tvTimeTip;

  @NonNull
  public final CEVideoRangeSeekBar videoRangeSeekBar;

  @NonNull
  public final CEAspectRatioVideoView videoView;

  private LibceActivityVideoCropBinding(@NonNull ConstraintLayout rootView,
      @NonNull CECircleProgressView circleCropProgress,
      @NonNull FrameLayout flCropProgressOverlay, @NonNull FrameLayout flVideoPreview,
      @NonNull ImageView ivCancel, @NonNull ImageView ivConfirm,
      @NonNull LinearLayout llBottomControl, @NonNull RecyclerView rvThumbnails,
      @NonNull TextView tvTimeTip, @NonNull CEVideoRangeSeekBar videoRangeSeekBar,
      @NonNull CEAspectRatioVideoView videoView) {
    this.rootView = rootView;
    this.circleCropProgress = circleCropProgress;
    this.flCropProgressOverlay = flCropProgressOverlay;
    this.flVideoPreview = flVideoPreview;
    this.ivCancel = ivCancel;
    this.ivConfirm = ivConfirm;
    this.llBottomControl = llBottomControl;
    this.rvThumbnails = rvThumbnails;
    this.tvTimeTip = tvTimeTip;
    this.videoRangeSeekBar = videoRangeSeekBar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibceActivityVideoCropBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the result is detached and its XML layout params
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibceActivityVideoCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root instead of parent, while a
    // non-null parent still shapes its layout params. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.libce_activity_video_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibceActivityVideoCropBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before searching, so a break leaves the failed id behind. For instance,
    // with tv_time_tip missing, the first seven views were found, video_range_seek_bar and
    // video_view are never searched, and the message names tv_time_tip's resource.
    missingId: {
      id = R.id.circle_crop_progress;
      // Only descendants of rootView are searched. A view under this id whose class is not
      // CECircleProgressView causes a ClassCastException on assignment, not a null.
      CECircleProgressView circleCropProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleCropProgress == null) {
        break missingId;
      }

      id = R.id.fl_crop_progress_overlay;
      FrameLayout flCropProgressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (flCropProgressOverlay == null) {
        break missingId;
      }

      id = R.id.fl_video_preview;
      FrameLayout flVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (flVideoPreview == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_confirm;
      ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.ll_bottom_control;
      LinearLayout llBottomControl = ViewBindings.findChildViewById(rootView, id);
      if (llBottomControl == null) {
        break missingId;
      }

      id = R.id.rv_thumbnails;
      RecyclerView rvThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (rvThumbnails == null) {
        break missingId;
      }

      id = R.id.tv_time_tip;
      TextView tvTimeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTip == null) {
        break missingId;
      }

      id = R.id.video_range_seek_bar;
      CEVideoRangeSeekBar videoRangeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (videoRangeSeekBar == null) {
        break missingId;
      }

      id = R.id.video_view;
      CEAspectRatioVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast waits until all ten lookups pass, and a root that is not a ConstraintLayout still
      // throws ClassCastException here.
      return new LibceActivityVideoCropBinding((ConstraintLayout) rootView, circleCropProgress,
          flCropProgressOverlay, flVideoPreview, ivCancel, ivConfirm, llBottomControl,
          rvThumbnails, tvTimeTip, videoRangeSeekBar, videoView);
    }
    // The message carries the package-qualified resource name of the missing id, so the absent
    // view can be identified from the exception alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
