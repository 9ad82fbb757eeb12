/*
 * Steps the web view back one page when a web page triggers this handler. If the view has history,
 * it first stops any load in progress and then goes back. If it has no history, it does nothing.
 * The URL is always reported as handled.
 */
package com.pridalio.android.gamebase.protocol2;

import android.app.Activity;
import android.os.Parcel;
import android.webkit.WebView;

import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler;

public class GoBackProtocol implements CustomSchemeHandler {

    public static final String SCHEME = "gamebase";
    public static final String GO_BACK = "goback";

    public static Creator<GoBackProtocol> CREATOR = new Creator<GoBackProtocol>() {
        @Override
        public GoBackProtocol[] newArray(int size) {
            return new GoBackProtocol[size];
        }

        @Override
        public GoBackProtocol createFromParcel(Parcel source) {
            return new GoBackProtocol();
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String customUrl) {

        if (webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        }
        // Returns true even when there was no page to go back to.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
