/*
 * Binds the activity_template_pic_manager layout: a FrameLayout root plus fourteen required
 * descendants. These include a SurfaceView, a RecyclerView, two SimpleDraweeView views, a CheckBox
 * and two ImageButtons. Both inflate overloads end in bind, which fetches each view by ID in a
 * fixed order. bind either returns a binding with every field set or throws, naming the first
 * missing ID. Instances come only from bind, so code holding a binding can use every field without
 * null checks.
 */
package com.beldetor.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ActivityTemplatePicManagerBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, the ViewBinding method that returns the
   * layout's outermost view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cbLeftFlash;

  @NonNull
  public final ImageButton ibLeftClose;

  @NonNull
  public final ImageButton ibRightTake;

  @NonNull
  public final ImageView ivMiddleDel;

  @NonNull
  public final ImageView ivRightSwitchCamera;

  @NonNull
  public final LinearLayout llRightBox;

  @NonNull
  public final RelativeLayout rlLeftBox;

  @NonNull
  public final RelativeLayout rlMiddleBox;

  @NonNull
  public final RecyclerView rvRightPics;

  /**
   * This field and sdvMiddleSample share the same type but come from different IDs, so the
   * compiler will not catch a swap between them.
   */
  @NonNull
  public final SimpleDraweeView sdvMiddlePic;

  @NonNull
  public final SimpleDraweeView sdvMiddleSample;

  @NonNull
  public final SurfaceView svMiddle;

  @NonNull
  public final TextView tvMiddleIntro;

  @NonNull
  public final TextView tvRightComplete;

  /**
   * The constructor is private so that only bind can build an instance, after all fourteen lookups
   * have succeeded. The argument order matches both the field order and the call at the end of
   * bind.
   */
  private ActivityTemplatePicManagerBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox cbLeftFlash, @NonNull ImageButton ibLeftClose,
      @NonNull ImageButton ibRightTake, @NonNull ImageView ivMiddleDel,
      @NonNull ImageView ivRightSwitchCamera, @NonNull LinearLayout llRightBox,
      @NonNull RelativeLayout rlLeftBox, @NonNull RelativeLayout rlMiddleBox,
      @NonNull RecyclerView rvRightPics, @NonNull SimpleDraweeView sdvMiddlePic,
      @NonNull SimpleDraweeView sdvMiddleSample, @NonNull SurfaceView svMiddle,
      @NonNull TextView tvMiddleIntro, @NonNull TextView tvRightComplete) {
    this.rootView = rootView;
    this.cbLeftFlash = cbLeftFlash;
    this.ibLeftClose = ibLeftClose;
    this.ibRightTake = ibRightTake;
    this.ivMiddleDel = ivMiddleDel;
    this.ivRightSwitchCamera = ivRightSwitchCamera;
    this.llRightBox = llRightBox;
    this.rlLeftBox = rlLeftBox;
    this.rlMiddleBox = rlMiddleBox;
    this.rvRightPics = rvRightPics;
    this.sdvMiddlePic = sdvMiddlePic;
    this.sdvMiddleSample = sdvMiddleSample;
    this.svMiddle = svMiddle;
    this.tvMiddleIntro = tvMiddleIntro;
    this.tvRightComplete = tvRightComplete;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplatePicManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root stays detached and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplatePicManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params. Attaching, when
    // asked for, happens on the next lines, and passing true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_template_pic_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplatePicManagerBinding bind(@NonNull View rootView) {
    // Breaks out to the error path as soon as a required view is missing.
    int id;
    // id is reassigned before every lookup, so at a break it names the view that was just not
    // found, and no later view is searched. Example: if ivMiddleDel is absent, cbLeftFlash through
    // ibRightTake are found and the fourth lookup fails. id then equals R.id.ivMiddleDel, and the
    // message names that view even if svMiddle is also missing.
    missingId: {
      id = R.id.cbLeftFlash;
      // The lookup is generic, so the result is cast to the declared type on assignment. A view of
      // a different class under this ID therefore throws ClassCastException here rather than
      // taking the break.
      CheckBox cbLeftFlash = ViewBindings.findChildViewById(rootView, id);
      if (cbLeftFlash == null) {
        break missingId;
      }

      id = R.id.ibLeftClose;
      ImageButton ibLeftClose = ViewBindings.findChildViewById(rootView, id);
      if (ibLeftClose == null) {
        break missingId;
      }

      id = R.id.ibRightTake;
      ImageButton ibRightTake = ViewBindings.findChildViewById(rootView, id);
      if (ibRightTake == null) {
        break missingId;
      }

      id = R.id.ivMiddleDel;
      ImageView ivMiddleDel = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleDel == null) {
        break missingId;
      }

      id = R.id.ivRightSwitchCamera;
      ImageView ivRightSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivRightSwitchCamera == null) {
        break missingId;
      }

      id = R.id.llRightBox;
      LinearLayout llRightBox = ViewBindings.findChildViewById(rootView, id);
      if (llRightBox == null) {
        break missingId;
      }

      id = R.id.rlLeftBox;
      RelativeLayout rlLeftBox = ViewBindings.findChildViewById(rootView, id);
      if (rlLeftBox == null) {
        break missingId;
      }

      id = R.id.rlMiddleBox;
      RelativeLayout rlMiddleBox = ViewBindings.findChildViewById(rootView, id);
      if (rlMiddleBox == null) {
        break missingId;
      }

      id = R.id.rvRightPics;
      RecyclerView rvRightPics = ViewBindings.findChildViewById(rootView, id);
      if (rvRightPics == null) {
        break missingId;
      }

      id = R.id.sdvMiddlePic;
      SimpleDraweeView sdvMiddlePic = ViewBindings.findChildViewById(rootView, id);
      if (sdvMiddlePic == null) {
        break missingId;
      }

      id = R.id.sdvMiddleSample;
      SimpleDraweeView sdvMiddleSample = ViewBindings.findChildViewById(rootView, id);
      if (sdvMiddleSample == null) {
        break missingId;
      }

      id = R.id.svMiddle;
      SurfaceView svMiddle = ViewBindings.findChildViewById(rootView, id);
      if (svMiddle == null) {
        break missingId;
      }

      id = R.id.tvMiddleIntro;
      TextView tvMiddleIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleIntro == null) {
        break missingId;
      }

      id = R.id.tvRightComplete;
      TextView tvRightComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvRightComplete == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout, or this cast throws ClassCastException even after
      // all fourteen lookups have passed.
      return new ActivityTemplatePicManagerBinding((FrameLayout) rootView, cbLeftFlash,
          ibLeftClose, ibRightTake, ivMiddleDel, ivRightSwitchCamera, llRightBox, rlLeftBox,
          rlMiddleBox, rvRightPics, sdvMiddlePic, sdvMiddleSample, svMiddle, tvMiddleIntro,
          tvRightComplete);
    }
    // This line is reached only through a break; getResourceName converts the numeric ID into its
    // resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
