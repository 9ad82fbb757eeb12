/*
 * Binds the activity_get_permissions layout, whose root is a RelativeLayout and which looks up no
 * child views: inflate builds the tree and passes it to bind, which wraps the root.
 */
package com.pridalio.android.gamebase.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pridalio.android.gamebase.R;

public final class ActivityGetPermissionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout rootLayout;

  private ActivityGetPermissionsBinding(@NonNull RelativeLayout root,
      @NonNull RelativeLayout rootLayout) {
    this.root = root;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityGetPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGetPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout parameters; the view joins parent
    // through addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_get_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGetPermissionsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here; rootLayout and the private root are
    // the same object.
    RelativeLayout rootLayout = (RelativeLayout) rootView;

    return new ActivityGetPermissionsBinding((RelativeLayout) rootView, rootLayout);
  }
}
