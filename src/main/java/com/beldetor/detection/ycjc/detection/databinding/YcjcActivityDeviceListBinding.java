/*
 * Declares the typed view holder for the device-list activity layout. Each public final field
 * holds one view of that layout, set once by the protected constructor. Instances come from the
 * static inflate overloads, which inflate R.layout.ycjc_activity_device_list, or from the bind
 * overloads, which wrap a view already inflated from that layout. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent() to the deprecated overloads that
 * take one. Every route therefore ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with the same layout id. The class is abstract; the concrete binding below supplies the views in
 * constructor order.
 */
package com.beldetor.detection.ycjc.detection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.detection.ycjc.detection.R;

public abstract class YcjcActivityDeviceListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cheding;

  @NonNull
  public final ImageView ivPartTemplate;

  /**
   * Typed as a plain View rather than a widget subclass, so callers get only View methods without
   * a cast.
   */
  @NonNull
  public final View layoutAction;

  @NonNull
  public final View layoutHeaderBox;

  @NonNull
  public final ImageView pointImg;

  @NonNull
  public final ImageView qianjicanggai;

  /**
   * The four RecyclerView fields come with no adapter or layout manager; the owning screen must
   * set both before any rows appear.
   */
  @NonNull
  public final RecyclerView recyclerPart;

  @NonNull
  public final RecyclerView recyclerPartDefect;

  @NonNull
  public final RecyclerView recyclerPartRecordTop;

  @NonNull
  public final RecyclerView recyclerTopPartDefect;

  @NonNull
  public final TextView tvBlueToothStatus;

  @NonNull
  public final TextView tvClearAll;

  @NonNull
  public final TextView tvClearPart;

  @NonNull
  public final TextView tvCurrentCaiZhi;

  @NonNull
  public final TextView tvCurrentHouDu;

  @NonNull
  public final TextView tvCurrentPart;

  @NonNull
  public final TextView tvImitate;

  @NonNull
  public final TextView tvVideoTutorial;

  @NonNull
  public final ImageView xinglixianggai;

  @NonNull
  public final ImageView youAZhu;

  @NonNull
  public final ImageView youBZhu;

  @NonNull
  public final ImageView youCZhu;

  @NonNull
  public final ImageView youDZhu;

  @NonNull
  public final ImageView youdibianliang;

  @NonNull
  public final ImageView youhoumen;

  @NonNull
  public final ImageView youhouyiziban;

  @NonNull
  public final ImageView youqianmen;

  @NonNull
  public final ImageView youqianyiziban;

  @NonNull
  public final ImageView zuoAZhu;

  @NonNull
  public final ImageView zuoBZhu;

  @NonNull
  public final ImageView zuoCZhu;

  @NonNull
  public final ImageView zuoDZhu;

  @NonNull
  public final ImageView zuodibianliang;

  @NonNull
  public final ImageView zuohoumen;

  @NonNull
  public final ImageView zuohouyiziban;

  @NonNull
  public final ImageView zuoqianmen;

  @NonNull
  public final ImageView zuoqianyiziban;

  /**
   * The views must arrive in exactly this parameter order, because each argument is stored in the
   * field of the same position. A caller that swaps two ImageView arguments compiles fine but
   * binds the wrong view. _localFieldCount goes straight to ViewDataBinding and tells it how many
   * observable fields to track.
   */
  protected YcjcActivityDeviceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cheding, ImageView ivPartTemplate, View layoutAction, View layoutHeaderBox,
      ImageView pointImg, ImageView qianjicanggai, RecyclerView recyclerPart,
      RecyclerView recyclerPartDefect, RecyclerView recyclerPartRecordTop,
      RecyclerView recyclerTopPartDefect, TextView tvBlueToothStatus, TextView tvClearAll,
      TextView tvClearPart, TextView tvCurrentCaiZhi, TextView tvCurrentHouDu,
      TextView tvCurrentPart, TextView tvImitate, TextView tvVideoTutorial, ImageView xinglixianggai,
      ImageView youAZhu, ImageView youBZhu, ImageView youCZhu, ImageView youDZhu,
      ImageView youdibianliang, ImageView youhoumen, ImageView youhouyiziban, ImageView youqianmen,
      ImageView youqianyiziban, ImageView zuoAZhu, ImageView zuoBZhu, ImageView zuoCZhu,
      ImageView zuoDZhu, ImageView zuodibianliang, ImageView zuohoumen, ImageView zuohouyiziban,
      ImageView zuoqianmen, ImageView zuoqianyiziban) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cheding = cheding;
    this.ivPartTemplate = ivPartTemplate;
    this.layoutAction = layoutAction;
    this.layoutHeaderBox = layoutHeaderBox;
    this.pointImg = pointImg;
    this.qianjicanggai = qianjicanggai;
    this.recyclerPart = recyclerPart;
    this.recyclerPartDefect = recyclerPartDefect;
    this.recyclerPartRecordTop = recyclerPartRecordTop;
    this.recyclerTopPartDefect = recyclerTopPartDefect;
    this.tvBlueToothStatus = tvBlueToothStatus;
    this.tvClearAll = tvClearAll;
    this.tvClearPart = tvClearPart;
    this.tvCurrentCaiZhi = tvCurrentCaiZhi;
    this.tvCurrentHouDu = tvCurrentHouDu;
    this.tvCurrentPart = tvCurrentPart;
    this.tvImitate = tvImitate;
    this.tvVideoTutorial = tvVideoTutorial;
    this.xinglixianggai = xinglixianggai;
    this.youAZhu = youAZhu;
    this.youBZhu = youBZhu;
    this.youCZhu = youCZhu;
    this.youDZhu = youDZhu;
    this.youdibianliang = youdibianliang;
    this.youhoumen = youhoumen;
    this.youhouyiziban = youhouyiziban;
    this.youqianmen = youqianmen;
    this.youqianyiziban = youqianyiziban;
    this.zuoAZhu = zuoAZhu;
    this.zuoBZhu = zuoBZhu;
    this.zuoCZhu = zuoCZhu;
    this.zuoDZhu = zuoDZhu;
    this.zuodibianliang = zuodibianliang;
    this.zuohoumen = zuohoumen;
    this.zuohouyiziban = zuohouyiziban;
    this.zuoqianmen = zuoqianmen;
    this.zuoqianyiziban = zuoqianyiziban;
  }

  @NonNull
  public static YcjcActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so an app-wide DataBindingComponent, if one was set,
    // is used here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YcjcActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false, root only
    // supplies layout parameters and the caller must attach the returned binding's root view
    // itself.
    return ViewDataBinding.<YcjcActivityDeviceListBinding>inflateInternal(inflater, R.layout.ycjc_activity_device_list, root, attachToRoot, component);
  }

  @NonNull
  public static YcjcActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment, apart from the
    // component lookup.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static YcjcActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, no parent layout parameters are applied to the
    // inflated root view.
    return ViewDataBinding.<YcjcActivityDeviceListBinding>inflateInternal(inflater, R.layout.ycjc_activity_device_list, null, false, component);
  }

  /**
   * The view passed in must be the root of a ycjc_activity_device_list layout, since that layout
   * id is what selects this binding type.
   */
  public static YcjcActivityDeviceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YcjcActivityDeviceListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only because the layout id passed in resolves to this binding's concrete
    // subclass.
    return (YcjcActivityDeviceListBinding)bind(component, view, R.layout.ycjc_activity_device_list);
  }
}
