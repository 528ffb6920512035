/*
 * Exposes the btnClose and btnSeeReport buttons of activity_detection_result and offers static
 * factories that inflate that layout or bind an existing view of it. Each overload without a
 * component argument forwards DataBindingUtil.getDefaultComponent() to its longer form. That form
 * calls ViewDataBinding's inflateInternal or bind with R.layout.activity_detection_result. A
 * concrete subclass finds both buttons and supplies them through the protected constructor.
 */
package com.beldetor.detection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.beldetor.detection.R;

public abstract class ActivityDetectionResultBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnSeeReport;

  /**
   * Both buttons are assigned once to final fields after the base class has stored the component,
   * root and observable-field count.
   */
  protected ActivityDetectionResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnClose, Button btnSeeReport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnSeeReport = btnSeeReport;
  }

  /**
   * attachToRoot true adds the inflated layout to root; false uses root only for layout
   * parameters.
   */
  @NonNull
  public static ActivityDetectionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetectionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDetectionResultBinding>inflateInternal(inflater, R.layout.activity_detection_result, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDetectionResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetectionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent ignores the layout's root attributes and returns a detached view.
    return ViewDataBinding.<ActivityDetectionResultBinding>inflateInternal(inflater, R.layout.activity_detection_result, null, false, component);
  }

  public static ActivityDetectionResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetectionResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind builds for this layout id, so view must be the
    // root of activity_detection_result.
    return (ActivityDetectionResultBinding)bind(component, view, R.layout.activity_detection_result);
  }
}
