/*
 * Closes the Gamebase web view for the given activity when a web page triggers this handler,
 * without looking at the URL, and always reports the URL as handled. The handler holds no state,
 * so parcelling writes nothing and the creator rebuilds a fresh instance.
 */
package com.pridalio.android.gamebase.protocol2;

import android.app.Activity;
import android.os.Parcel;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler;

public class DismissProtocol implements CustomSchemeHandler {

    public static final String SCHEME = "gamebase";
    public static final String DISMISS = "dismiss";

    public static Creator<DismissProtocol> CREATOR = new Creator<DismissProtocol>() {
        @Override
        public DismissProtocol[] newArray(int size) {
            return new DismissProtocol[size];
        }

        @Override
        public DismissProtocol createFromParcel(Parcel source) {
            return new DismissProtocol();
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String customUrl) {
        Gamebase.WebView.closeWebView(activity);
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
