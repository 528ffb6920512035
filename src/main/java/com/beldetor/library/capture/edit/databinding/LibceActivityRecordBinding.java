/*
 * Gives typed access to the fifteen views of the libce_activity_record layout below its
 * ConstraintLayout root, and fails fast if any of them is absent. Both inflate overloads build the
 * layout detached and optionally add it to a parent before calling bind. bind can also be called
 * directly on a root that is already inflated. bind resolves the ids in a fixed order and stops at
 * the first one with no matching descendant, reporting it by resource name. Otherwise it casts the
 * root and passes every view to the private constructor, and all fields stay final afterwards.
 */
package com.beldetor.library.capture.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetor.library.capture.edit.R;
import com.beldetor.library.capture.edit.view.focus.SeekWrapperLayout;

public final class LibceActivityRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flDividers;

  @NonNull
  public final FrameLayout flProgressContainer;

  @NonNull
  public final ImageView ivAlbumDelete;

  @NonNull
  public final ImageView ivCameraSwitch;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final SeekWrapperLayout ivRecordFocus;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final LinearLayout llAlbumDelete;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final ConstraintLayout videoContainer;

  private LibceActivityRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flDividers, @NonNull FrameLayout flProgressContainer,
      @NonNull ImageView ivAlbumDelete, @NonNull ImageView ivCameraSwitch,
      @NonNull ImageView ivClose, @NonNull ImageView ivLight, @NonNull ImageView ivRecord,
      @NonNull SeekWrapperLayout ivRecordFocus, @NonNull ImageView ivSave,
      @NonNull LinearLayout llAlbumDelete, @NonNull LinearLayout llSave,
      @NonNull PreviewView previewView, @NonNull ProgressBar progressBar,
      @NonNull TextView tvRecordTime, @NonNull ConstraintLayout videoContainer) {
    this.rootView = rootView;
    this.flDividers = flDividers;
    this.flProgressContainer = flProgressContainer;
    this.ivAlbumDelete = ivAlbumDelete;
    this.ivCameraSwitch = ivCameraSwitch;
    this.ivClose = ivClose;
    this.ivLight = ivLight;
    this.ivRecord = ivRecord;
    this.ivRecordFocus = ivRecordFocus;
    this.ivSave = ivSave;
    this.llAlbumDelete = llAlbumDelete;
    this.llSave = llSave;
    this.previewView = previewView;
    this.progressBar = progressBar;
    this.tvRecordTime = tvRecordTime;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibceActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout attributes are not turned into layout params and
    // nothing is attached, so the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibceActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than parent,
    // and a non-null parent only supplies layout params. Attaching happens separately below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.libce_activity_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs whether or not the root was attached, and always on the inflated root, never on
    // parent.
    return bind(root);
  }

  @NonNull
  public static LibceActivityRecordBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block serves as a forward jump, and each step sets id before its lookup, so
    // after a break id names exactly the missing view. For example, if ivLight is absent, id
    // equals R.id.ivLight, the lookups from ivRecord to videoContainer never run, and the error
    // names that id.
    missingId: {
      id = R.id.flDividers;
      // findChildViewById searches below rootView, not rootView itself. Its generic result is cast
      // to the local's type, so a view of another class under this id throws ClassCastException
      // instead of reaching the null check.
      FrameLayout flDividers = ViewBindings.findChildViewById(rootView, id);
      if (flDividers == null) {
        break missingId;
      }

      id = R.id.flProgressContainer;
      FrameLayout flProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (flProgressContainer == null) {
        break missingId;
      }

      id = R.id.ivAlbumDelete;
      ImageView ivAlbumDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumDelete == null) {
        break missingId;
      }

      id = R.id.ivCameraSwitch;
      ImageView ivCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraSwitch == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivLight;
      ImageView ivLight = ViewBindings.findChildViewById(rootView, id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.ivRecord;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.iv_record_focus;
      SeekWrapperLayout ivRecordFocus = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordFocus == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.llAlbumDelete;
      LinearLayout llAlbumDelete = ViewBindings.findChildViewById(rootView, id);
      if (llAlbumDelete == null) {
        break missingId;
      }

      id = R.id.llSave;
      LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
      if (llSave == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvRecordTime;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      ConstraintLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // The root cast happens only once every child has been found, so a root that is not a
      // ConstraintLayout throws ClassCastException even when all fifteen views exist.
      return new LibceActivityRecordBinding((ConstraintLayout) rootView, flDividers,
          flProgressContainer, ivAlbumDelete, ivCameraSwitch, ivClose, ivLight, ivRecord,
          ivRecordFocus, ivSave, llAlbumDelete, llSave, previewView, progressBar, tvRecordTime,
          videoContainer);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
