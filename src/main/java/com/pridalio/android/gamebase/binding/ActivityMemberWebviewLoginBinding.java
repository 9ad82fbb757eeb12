/*
 * Binds the activity_member_webview_login layout to typed fields: a LinearLayout root, a
 * navigation bar with its parent frame, a title, a close button with its image, a dummy
 * back-button space, and a WebView with its parent frame. inflate builds the view tree from the
 * layout and hands it to bind. bind finds each child by id and returns a binding only when every
 * one is present; otherwise it throws. The fields are final, so one binding always points at the
 * tree it was built from.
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
 * The constructor is private, so instances come only from inflate or bind, and all fields are
 * non-null when built.
 */
public final class ActivityMemberWebviewLoginBinding implements ViewBinding {
  /**
   * Same object as rootLayout; this one backs getRoot.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final ImageView closeButtonImage;

  @NonNull
  public final RelativeLayout dummyBackButtonSpace;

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

  private ActivityMemberWebviewLoginBinding(@NonNull LinearLayout root,
      @NonNull RelativeLayout closeButton, @NonNull ImageView closeButtonImage,
      @NonNull RelativeLayout dummyBackButtonSpace, @NonNull LinearLayout rootLayout,
      @NonNull RelativeLayout navigationBar, @NonNull FrameLayout navigationBarParent,
      @NonNull TextView titleView, @NonNull WebView webView,
      @NonNull FrameLayout webViewParent) {
    this.root = root;
    this.closeButton = closeButton;
    this.closeButtonImage = closeButtonImage;
    this.dummyBackButtonSpace = dummyBackButtonSpace;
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
  public static ActivityMemberWebviewLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberWebviewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use it for layout parameters
    // without adding the view; adding happens below only when asked.
    View root = inflater.inflate(R.layout.activity_member_webview_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks views up in a fixed order and names only the first absent one; for example, if both
   * title_view and webview are missing, the message names title_view.
   */
  @NonNull
  public static ActivityMemberWebviewLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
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

      id = R.id.dummy_back_button_space;
      RelativeLayout dummyBackButtonSpace = ViewBindings.findChildViewById(rootView, id);
      if (dummyBackButtonSpace == null) {
        break missingId;
      }

      // rootLayout is the root itself rather than a lookup, so it can never take the missing-id
      // path; a root that is not a LinearLayout fails here with ClassCastException.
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

      return new ActivityMemberWebviewLoginBinding((LinearLayout) rootView, closeButton,
          closeButtonImage, dummyBackButtonSpace, rootLayout, navigationBar, navigationBarParent,
          titleView, webView, webViewParent);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
