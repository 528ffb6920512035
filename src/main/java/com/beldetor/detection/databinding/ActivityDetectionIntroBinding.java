/*
 * Holds typed, non-null references to ten views of the activity_detection_intro layout. It also
 * offers static factories that either inflate that layout or attach to a view already inflated
 * from it. Each short overload fills in DataBindingUtil.getDefaultComponent() and forwards to its
 * longer form, which calls ViewDataBinding's inflateInternal or bind with
 * R.layout.activity_detection_intro. A concrete subclass receives the found views through the
 * protected constructor.
 */
package com.beldetor.detection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.detection.R;

public abstract class ActivityDetectionIntroBinding extends ViewDataBinding {
  @NonNull
  public final EditText etLog;

  @NonNull
  public final View layoutAction;

  @NonNull
  public final LinearLayout llShuiPaoBlock;

  @NonNull
  public final RadioButton rbShuiPaoNo;

  @NonNull
  public final RadioButton rbShuiPaoYes;

  @NonNull
  public final RadioGroup rgShuiPao;

  @NonNull
  public final RecyclerView rvQuestion;

  @NonNull
  public final TextView tvClearContent;

  @NonNull
  public final TextView tvCreateIntro;

  @NonNull
  public final TextView tvShuiPaoRemark;

  /**
   * Arguments arrive in the same order as the fields, and each is stored once in a final field, so
   * the views cannot be swapped later. _localFieldCount tells the base class how many observable
   * fields it tracks.
   */
  protected ActivityDetectionIntroBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etLog, View layoutAction, LinearLayout llShuiPaoBlock, RadioButton rbShuiPaoNo,
      RadioButton rbShuiPaoYes, RadioGroup rgShuiPao, RecyclerView rvQuestion,
      TextView tvClearContent, TextView tvCreateIntro, TextView tvShuiPaoRemark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etLog = etLog;
    this.layoutAction = layoutAction;
    this.llShuiPaoBlock = llShuiPaoBlock;
    this.rbShuiPaoNo = rbShuiPaoNo;
    this.rbShuiPaoYes = rbShuiPaoYes;
    this.rgShuiPao = rgShuiPao;
    this.rvQuestion = rvQuestion;
    this.tvClearContent = tvClearContent;
    this.tvCreateIntro = tvCreateIntro;
    this.tvShuiPaoRemark = tvShuiPaoRemark;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static ActivityDetectionIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetectionIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDetectionIntroBinding>inflateInternal(inflater, R.layout.activity_detection_intro, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDetectionIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetectionIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so layout attributes on the layout's root element are ignored and the
    // returned view stays detached.
    return ViewDataBinding.<ActivityDetectionIntroBinding>inflateInternal(inflater, R.layout.activity_detection_intro, null, false, component);
  }

  public static ActivityDetectionIntroBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetectionIntroBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id passed here selects which binding is built for view. The cast holds only when
    // view is the root of activity_detection_intro.
    return (ActivityDetectionIntroBinding)bind(component, view, R.layout.activity_detection_intro);
  }
}
