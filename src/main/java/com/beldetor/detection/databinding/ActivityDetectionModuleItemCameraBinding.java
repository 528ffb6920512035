/*
 * Exposes the flContent FrameLayout of activity_detection_module_item_camera and offers static
 * ways to inflate that layout or bind an existing view of it. Short overloads supply
 * DataBindingUtil.getDefaultComponent() and delegate to longer forms, which call
 * ViewDataBinding.inflateInternal or bind with this layout's id. The concrete subclass finds
 * flContent and passes it in through the protected constructor.
 */
package com.beldetor.detection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.beldetor.detection.R;

public abstract class ActivityDetectionModuleItemCameraBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContent;

  /**
   * The single view reference is set here and, being final, never reassigned.
   */
  protected ActivityDetectionModuleItemCameraBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContent = flContent;
  }

  /**
   * With attachToRoot false, root supplies only layout parameters and the caller must add the
   * returned view itself.
   */
  @NonNull
  public static ActivityDetectionModuleItemCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetectionModuleItemCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDetectionModuleItemCameraBinding>inflateInternal(inflater, R.layout.activity_detection_module_item_camera, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDetectionModuleItemCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetectionModuleItemCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with no attachment drops the root element's layout attributes and leaves the
    // view detached.
    return ViewDataBinding.<ActivityDetectionModuleItemCameraBinding>inflateInternal(inflater, R.layout.activity_detection_module_item_camera, null, false, component);
  }

  public static ActivityDetectionModuleItemCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetectionModuleItemCameraBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts whatever binding ViewDataBinding.bind creates for this layout id, so view has to be
    // the root of activity_detection_module_item_camera.
    return (ActivityDetectionModuleItemCameraBinding)bind(component, view, R.layout.activity_detection_module_item_camera);
  }
}
