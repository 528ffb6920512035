/*
 * Exposes the ten child views of the libce_activity_video_player layout, rooted in a FrameLayout,
 * through final fields that are non-null on every instance. inflate builds the layout detached,
 * optionally appends it to a parent and then binds. bind checks each id in order and either
 * constructs the binding or throws with the name of the first id that has no matching descendant.
 */
package com.beldetor.library.capture.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetor.library.capture.edit.R;
import com.beldetor.library.capture.edit.player.CEAspectRatioVideoView;

public final class LibceActivityVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout libceFlPlayerContainer;

  @NonNull
  public final ImageView libceIvBack;

  @NonNull
  public final ImageView libceIvLastFrame;

  @NonNull
  public final ImageView libceIvPlayState;

  @NonNull
  public final SeekBar libceSbProgress;

  @NonNull
  public final TextView libceTvCurrent;

  @NonNull
  public final TextView libceTvDuration;

  /**
   * Typed ImageView, so the view with id libce_tv_rotate must be an ImageView or a subclass of it
   * for bind to succeed.
   */
  @NonNull
  public final ImageView libceTvRotate;

  @NonNull
  public final TextView libceTvStatus;

  @NonNull
  public final CEAspectRatioVideoView libceVvPlayer;

  private LibceActivityVideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout libceFlPlayerContainer, @NonNull ImageView libceIvBack,
      @NonNull ImageView libceIvLastFrame, @NonNull ImageView libceIvPlayState,
      @NonNull SeekBar libceSbProgress, @NonNull TextView libceTvCurrent,
      @NonNull TextView libceTvDuration, @NonNull ImageView libceTvRotate,
      @NonNull TextView libceTvStatus, @NonNull CEAspectRatioVideoView libceVvPlayer) {
    this.rootView = rootView;
    this.libceFlPlayerContainer = libceFlPlayerContainer;
    this.libceIvBack = libceIvBack;
    this.libceIvLastFrame = libceIvLastFrame;
    this.libceIvPlayState = libceIvPlayState;
    this.libceSbProgress = libceSbProgress;
    this.libceTvCurrent = libceTvCurrent;
    this.libceTvDuration = libceTvDuration;
    this.libceTvRotate = libceTvRotate;
    this.libceTvStatus = libceTvStatus;
    this.libceVvPlayer = libceVvPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibceActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibceActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, and parent, when given,
    // only supplies layout params. The manual addView below appends the root as the parent's last
    // child.
    View root = inflater.inflate(R.layout.libce_activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibceActivityVideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup skip the constructor call, and id is set before every
    // search, so after a break it holds the missing id. If libce_sb_progress is absent, the four
    // earlier views were found, the five after it are not searched, and only libce_sb_progress is
    // reported.
    missingId: {
      id = R.id.libce_fl_player_container;
      // findChildViewById looks only below rootView, and a view of the wrong class under an id
      // throws ClassCastException at the assignment instead of failing the null check.
      FrameLayout libceFlPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (libceFlPlayerContainer == null) {
        break missingId;
      }

      id = R.id.libce_iv_back;
      ImageView libceIvBack = ViewBindings.findChildViewById(rootView, id);
      if (libceIvBack == null) {
        break missingId;
      }

      id = R.id.libce_iv_last_frame;
      ImageView libceIvLastFrame = ViewBindings.findChildViewById(rootView, id);
      if (libceIvLastFrame == null) {
        break missingId;
      }

      id = R.id.libce_iv_play_state;
      ImageView libceIvPlayState = ViewBindings.findChildViewById(rootView, id);
      if (libceIvPlayState == null) {
        break missingId;
      }

      id = R.id.libce_sb_progress;
      SeekBar libceSbProgress = ViewBindings.findChildViewById(rootView, id);
      if (libceSbProgress == null) {
        break missingId;
      }

      id = R.id.libce_tv_current;
      TextView libceTvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (libceTvCurrent == null) {
        break missingId;
      }

      id = R.id.libce_tv_duration;
      TextView libceTvDuration = ViewBindings.findChildViewById(rootView, id);
      if (libceTvDuration == null) {
        break missingId;
      }

      id = R.id.libce_tv_rotate;
      ImageView libceTvRotate = ViewBindings.findChildViewById(rootView, id);
      if (libceTvRotate == null) {
        break missingId;
      }

      id = R.id.libce_tv_status;
      TextView libceTvStatus = ViewBindings.findChildViewById(rootView, id);
      if (libceTvStatus == null) {
        break missingId;
      }

      id = R.id.libce_vv_player;
      CEAspectRatioVideoView libceVvPlayer = ViewBindings.findChildViewById(rootView, id);
      if (libceVvPlayer == null) {
        break missingId;
      }

      // The FrameLayout cast is reached only after all ten children are found, and any other root
      // type throws ClassCastException.
      return new LibceActivityVideoPlayerBinding((FrameLayout) rootView, libceFlPlayerContainer,
          libceIvBack, libceIvLastFrame, libceIvPlayState, libceSbProgress, libceTvCurrent,
          libceTvDuration, libceTvRotate, libceTvStatus, libceVvPlayer);
    }
    // getResourceName converts the remembered id to a name for the message, and the failure
    // surfaces as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
