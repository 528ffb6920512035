/*
 * Binds the jverification_dialog_bottom_login_other layout, a LinearLayout root around one
 * required TextView. inflate creates the view and passes it to bind, which fetches the TextView by
 * ID and throws if it is absent. tvLoginOther is therefore never null on a returned binding.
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

public final class JverificationDialogBottomLoginOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLoginOther;

  private JverificationDialogBottomLoginOtherBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLoginOther) {
    this.rootView = rootView;
    this.tvLoginOther = tvLoginOther;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JverificationDialogBottomLoginOtherBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JverificationDialogBottomLoginOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so passing true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.jverification_dialog_bottom_login_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JverificationDialogBottomLoginOtherBinding bind(@NonNull View rootView) {
    // Breaks out to the error path as soon as a required view is missing.
    int id;
    missingId: {
      id = R.id.tvLoginOther;
      TextView tvLoginOther = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginOther == null) {
        break missingId;
      }

      // The root passed in must be a LinearLayout, or this cast throws ClassCastException.
      return new JverificationDialogBottomLoginOtherBinding((LinearLayout) rootView, tvLoginOther);
    }
    // getResourceName converts the ID of the missing TextView into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
