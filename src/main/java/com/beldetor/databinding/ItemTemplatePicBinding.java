/*
 * Binds the item_template_pic layout: a FrameLayout root with a nested FrameLayout, an ImageView,
 * a SimpleDraweeView and a TextView, all of them required. inflate hands the new tree to bind,
 * which looks up each view by ID in that order and throws on the first one that is absent. A
 * returned binding therefore never has a null field.
 */
package com.beldetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemTemplatePicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * flPic is a separate view from the root: it is found by its own ID below the root, while
   * rootView is the object passed to bind.
   */
  @NonNull
  public final FrameLayout flPic;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final SimpleDraweeView sdvPic;

  @NonNull
  public final TextView tvIntro;

  private ItemTemplatePicBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flPic,
      @NonNull ImageView ivDel, @NonNull SimpleDraweeView sdvPic, @NonNull TextView tvIntro) {
    this.rootView = rootView;
    this.flPic = flPic;
    this.ivDel = ivDel;
    this.sdvPic = sdvPic;
    this.tvIntro = tvIntro;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplatePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given with attachToParent false, the inflater still uses that parent to build
   * layout params for the root. The view can then be added to that parent later with matching
   * params.
   */
  @NonNull
  public static ItemTemplatePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_template_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplatePicBinding bind(@NonNull View rootView) {
    // Breaks out to the error path as soon as a required view is missing.
    int id;
    // id tracks the current lookup. For example, if ivDel is missing, the message names ivDel, and
    // sdvPic and tvIntro are never searched.
    missingId: {
      id = R.id.flPic;
      FrameLayout flPic = ViewBindings.findChildViewById(rootView, id);
      if (flPic == null) {
        break missingId;
      }

      id = R.id.ivDel;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.sdvPic;
      SimpleDraweeView sdvPic = ViewBindings.findChildViewById(rootView, id);
      if (sdvPic == null) {
        break missingId;
      }

      id = R.id.tvIntro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a FrameLayout.
      return new ItemTemplatePicBinding((FrameLayout) rootView, flPic, ivDel, sdvPic, tvIntro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
