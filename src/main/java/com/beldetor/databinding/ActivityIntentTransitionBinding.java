/*
 * Binds the activity_intent_transition layout. inflate builds the view tree and hands it to bind,
 * which fetches two child views by ID and wraps them together with the RelativeLayout root. bind
 * throws instead of returning a partial binding, so every public field is non-null once a binding
 * exists.
 */
package com.beldetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldetor.R;

public final class ActivityIntentTransitionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTitleBack;

  @NonNull
  public final TextView tvContent;

  private ActivityIntentTransitionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivTitleBack, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivTitleBack = ivTitleBack;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntentTransitionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntentTransitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and attached afterwards, so passing true for
    // attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_intent_transition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntentTransitionBinding bind(@NonNull View rootView) {
    // Breaks out to the error path as soon as a required view is missing.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it holds the ID of the first view that was
      // not found.
      id = R.id.ivTitleBack;
      ImageView ivTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBack == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityIntentTransitionBinding((RelativeLayout) rootView, ivTitleBack, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
