/*
 * Exposes the rvDetectionItems RecyclerView of activity_detection_module_item_choice together with
 * static inflate and bind factories for that layout. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to their longer twins. Those twins call
 * ViewDataBinding.inflateInternal or bind with this layout's id. The subclass that locates
 * rvDetectionItems hands it in through the protected constructor.
 */
package com.beldetor.detection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.detection.R;

public abstract class ActivityDetectionModuleItemChoiceBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvDetectionItems;

  /**
   * Stores the one RecyclerView in a final field; the base constructor receives the component,
   * root and observable-field count first.
   */
  protected ActivityDetectionModuleItemChoiceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvDetectionItems) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvDetectionItems = rvDetectionItems;
  }

  /**
   * attachToRoot decides whether root becomes the parent of the inflated view or only lends its
   * layout parameters.
   */
  @NonNull
  public static ActivityDetectionModuleItemChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetectionModuleItemChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDetectionModuleItemChoiceBinding>inflateInternal(inflater, R.layout.activity_detection_module_item_choice, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDetectionModuleItemChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetectionModuleItemChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the layout's root attributes are ignored and nothing is attached.
    return ViewDataBinding.<ActivityDetectionModuleItemChoiceBinding>inflateInternal(inflater, R.layout.activity_detection_module_item_choice, null, false, component);
  }

  public static ActivityDetectionModuleItemChoiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetectionModuleItemChoiceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of activity_detection_module_item_choice, since the
    // layout id chooses the binding that bind builds.
    return (ActivityDetectionModuleItemChoiceBinding)bind(component, view, R.layout.activity_detection_module_item_choice);
  }
}
