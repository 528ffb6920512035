/*
 * Binds the jverification_dialog_bottom_register layout, whose LinearLayout root holds one
 * required TextView. Both inflate overloads funnel into bind, which finds tvRegister by ID. bind
 * throws if that view is missing instead of returning a binding with a null field.
 */
package com.beldetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetor.R;

public final class JverificationDialogBottomRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRegister;

  private JverificationDialogBottomRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRegister) {
    this.rootView = rootView;
    this.tvRegister = tvRegister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JverificationDialogBottomRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JverificationDialogBottomRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; attaching happens next and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.jverification_dialog_bottom_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JverificationDialogBottomRegisterBinding bind(@NonNull View rootView) {
    // Breaks out to the error path as soon as a required view is missing.
    int id;
    missingId: {
      id = R.id.tvRegister;
      // A view of another class under this ID fails with ClassCastException at this assignment
      // rather than taking the break.
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      // A LinearLayout root is required; any other root type throws ClassCastException here.
      return new JverificationDialogBottomRegisterBinding((LinearLayout) rootView, tvRegister);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
