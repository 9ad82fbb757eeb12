/*
 * Contract for handlers that act on a custom-scheme URL opened in a web view; each handler must
 * also be parcelable.
 */
package com.pridalio.android.gamebase.webscheme;

import android.app.Activity;
import android.os.Parcelable;
import android.webkit.WebView;

public interface CustomSchemeHandler extends Parcelable {
    boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url);
}
