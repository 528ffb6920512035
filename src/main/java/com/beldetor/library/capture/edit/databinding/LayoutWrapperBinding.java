/*
 * Collects three descendant views of a layout whose views are inflated straight into a
 * caller-supplied parent, so that parent itself becomes the binding's root. inflate attaches the
 * layout's content to the parent and hands the parent to bind. bind looks the three ids up one
 * after another and either returns a binding holding all of them or throws, naming the first id it
 * could not find.
 */
package com.beldetor.library.capture.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetor.library.capture.edit.R;
import com.beldetor.library.capture.edit.view.focus.AlivcVerticalSeekBar;

public final class LayoutWrapperBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivFocus;

  @NonNull
  public final LinearLayout llSeekLayout;

  @NonNull
  public final AlivcVerticalSeekBar verticalSeekbar;

  private LayoutWrapperBinding(@NonNull View rootView, @NonNull ImageView ivFocus,
      @NonNull LinearLayout llSeekLayout, @NonNull AlivcVerticalSeekBar verticalSeekbar) {
    this.rootView = rootView;
    this.ivFocus = ivFocus;
    this.llSeekLayout = llSeekLayout;
    this.verticalSeekbar = verticalSeekbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's views are added directly to parent, so a null parent is rejected here with the
    // message "parent" despite the annotation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_wrapper, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutWrapperBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id set to the missing view's id and jumps past the return to the
    // error code below the block.
    missingId: {
      id = R.id.iv_focus;
      ImageView ivFocus = ViewBindings.findChildViewById(rootView, id);
      if (ivFocus == null) {
        break missingId;
      }

      id = R.id.ll_seek_layout;
      LinearLayout llSeekLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSeekLayout == null) {
        break missingId;
      }

      id = R.id.vertical_seekbar;
      AlivcVerticalSeekBar verticalSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekbar == null) {
        break missingId;
      }

      return new LayoutWrapperBinding(rootView, ivFocus, llSeekLayout, verticalSeekbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
