/*
 * Binds the jverification_dialog_login_title layout, a RelativeLayout root holding a FrameLayout
 * and an ImageView. bind looks up those two views by ID and throws on the first one that is
 * absent. The third field, rlBack, is the root view itself, so it and rootView are the same
 * object.
 */
package com.beldetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetor.R;

public final class JverificationDialogLoginTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivBack;

  /**
   * This is the same object as rootView, exposed under its own name and typed as a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rlBack;

  private JverificationDialogLoginTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flBack, @NonNull ImageView ivBack, @NonNull RelativeLayout rlBack) {
    this.rootView = rootView;
    this.flBack = flBack;
    this.ivBack = ivBack;
    this.rlBack = rlBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JverificationDialogLoginTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JverificationDialogLoginTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.jverification_dialog_login_title, parent, false);
    // The view is attached only after inflation, and only when asked; passing true with a null
    // parent throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JverificationDialogLoginTitleBinding bind(@NonNull View rootView) {
    // Breaks out to the error path as soon as a required view is missing.
    int id;
    missingId: {
      // If flBack is missing, id still equals R.id.flBack at the break, so the message names that
      // view and ivBack is never searched.
      id = R.id.flBack;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // rlBack is taken straight from the root with no lookup, because findChildViewById searches
      // the root's children and their descendants, never the root itself. A root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout rlBack = (RelativeLayout) rootView;

      return new JverificationDialogLoginTitleBinding((RelativeLayout) rootView, flBack, ivBack,
          rlBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
