/*
 * Binds the activity_web_popup layout, whose root is a RelativeLayout, to typed fields for back
 * and close buttons with their images, a navigation bar, a title, and a WebView whose parent is a
 * LinearLayout. inflate builds the tree, and bind finds the children by id, stopping at the first
 * absent one. Unlike the browser binding, it has no navigation bar parent frame, and its root and
 * web view parent types differ. Code moving between the two must not assume the same classes.
 */
package com.pridalio.android.gamebase.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridalio.android.gamebase.R;

/**
 * No public constructor: inflate and bind are the only ways in, and both yield a binding with
 * every field non-null.
 */
public final class ActivityWebPopupBinding implements ViewBinding {
  /**
   * Same RelativeLayout as rootLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout backButton;

  @NonNull
  public final ImageView backButtonImage;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final ImageView closeButtonImage;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final LinearLayout webViewParent;

  private ActivityWebPopupBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout backButton,
      @NonNull ImageView backButtonImage, @NonNull RelativeLayout closeButton,
      @NonNull ImageView closeButtonImage, @NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout navigationBar, @NonNull TextView titleView, @NonNull WebView webView,
      @NonNull LinearLayout webViewParent) {
    this.root = root;
    this.backButton = backButton;
    this.backButtonImage = backButtonImage;
    this.closeButton = closeButton;
    this.closeButtonImage = closeButtonImage;
    this.rootLayout = rootLayout;
    this.navigationBar = navigationBar;
    this.titleView = titleView;
    this.webView = webView;
    this.webViewParent = webViewParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWebPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only reads layout parameters from parent; attaching
    // is the addView step below.
    View root = inflater.inflate(R.layout.activity_web_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs eight lookups in order; if only webview_parent is missing, seven succeed, id ends as
   * webview_parent, and the exception names it.
   */
  @NonNull
  public static ActivityWebPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.back_button;
      RelativeLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.back_button_image;
      ImageView backButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (backButtonImage == null) {
        break missingId;
      }

      id = R.id.close_button;
      RelativeLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.close_button_image;
      ImageView closeButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonImage == null) {
        break missingId;
      }

      // Cast, not looked up, so it is never missing; a root of another type throws
      // ClassCastException.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.navigation_bar;
      RelativeLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webview_parent;
      // Typed as LinearLayout here, while the other two web layouts use FrameLayout for this id; a
      // view of another type under this id fails the cast on assignment.
      LinearLayout webViewParent = ViewBindings.findChildViewById(rootView, id);
      if (webViewParent == null) {
        break missingId;
      }

      return new ActivityWebPopupBinding((RelativeLayout) rootView, backButton, backButtonImage,
          closeButton, closeButtonImage, rootLayout, navigationBar, titleView, webView,
          webViewParent);
    }
    // Converts the id to its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
