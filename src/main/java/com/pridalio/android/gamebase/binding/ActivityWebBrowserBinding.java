/*
 * Binds the activity_web_browser layout to typed fields: a LinearLayout root, back and close
 * buttons each with an image, a navigation bar with its parent frame, a title, and a WebView with
 * its parent frame. inflate creates the tree, and bind resolves each child by id, throwing on the
 * first absent one instead of returning a partial binding. It matches the member login binding
 * except that a back button and its image take the place of the dummy back-button space.
 */
package com.pridalio.android.gamebase.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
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
 * Built only through inflate or bind, since the constructor is private; each field is final and
 * non-null.
 */
public final class ActivityWebBrowserBinding implements ViewBinding {
  /**
   * Holds the same LinearLayout as rootLayout and is what getRoot returns.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeLayout backButton;

  @NonNull
  public final ImageView backButtonImage;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final ImageView closeButtonImage;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final FrameLayout navigationBarParent;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final FrameLayout webViewParent;

  private ActivityWebBrowserBinding(@NonNull LinearLayout root,
      @NonNull RelativeLayout backButton, @NonNull ImageView backButtonImage,
      @NonNull RelativeLayout closeButton, @NonNull ImageView closeButtonImage,
      @NonNull LinearLayout rootLayout, @NonNull RelativeLayout navigationBar,
      @NonNull FrameLayout navigationBarParent, @NonNull TextView titleView,
      @NonNull WebView webView, @NonNull FrameLayout webViewParent) {
    this.root = root;
    this.backButton = backButton;
    this.backButtonImage = backButtonImage;
    this.closeButton = closeButton;
    this.closeButtonImage = closeButtonImage;
    this.rootLayout = rootLayout;
    this.navigationBar = navigationBar;
    this.navigationBarParent = navigationBarParent;
    this.titleView = titleView;
    this.webView = webView;
    this.webViewParent = webViewParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout parameters only; the view is attached by addView below,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_web_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs nine lookups in a fixed order; if back_button is present but back_button_image is absent,
   * id holds back_button_image at the break and the exception names it.
   */
  @NonNull
  public static ActivityWebBrowserBinding bind(@NonNull View rootView) {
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

      // Taken from the root by cast, not looked up, so it cannot be missing; a root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.navigation_bar;
      RelativeLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.navigation_bar_parent;
      FrameLayout navigationBarParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarParent == null) {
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
      FrameLayout webViewParent = ViewBindings.findChildViewById(rootView, id);
      if (webViewParent == null) {
        break missingId;
      }

      return new ActivityWebBrowserBinding((LinearLayout) rootView, backButton, backButtonImage,
          closeButton, closeButtonImage, rootLayout, navigationBar, navigationBarParent, titleView,
          webView, webViewParent);
    }
    // The numeric id is turned into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as NullPointerException, so bind either returns a full binding or throws,
    // never null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
