/*
 * Answers a web page's request for the current user ID. It calls the JavaScript function named in
 * the URL's callback query parameter and passes the ID as a double-quoted string argument. The URL
 * is always reported as handled, even when no callback is named.
 */
package com.pridalio.android.gamebase.protocol2;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler;

public class GetUserIdProtocol implements CustomSchemeHandler {

    public static final String SCHEME = "gamebase";
    public static final String GET_USER_ID = "getuserid";

    public static Parcelable.Creator<GetUserIdProtocol> CREATOR = new Parcelable.Creator<GetUserIdProtocol>() {
        @Override
        public GetUserIdProtocol[] newArray(int size) {
            return new GetUserIdProtocol[size];
        }

        @Override
        public GetUserIdProtocol createFromParcel(Parcel source) {
            return new GetUserIdProtocol();
        }
    };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String customUrl) {
        Uri uri = Uri.parse(customUrl);
        String callbackFunctionName = uri.getQueryParameter("callback");

        // A missing or empty callback parameter sends nothing back to the page.
        if (!TextUtils.isEmpty(callbackFunctionName)) {
            StringBuilder scriptBuilder = new StringBuilder();
            // For example, a URL with ?callback=onId loads javascript:onId("<user id>") into the
            // same web view.
            scriptBuilder.append("javascript:").append(callbackFunctionName).append("(\"").append(Gamebase.getUserID()).append("\")");
            webView.loadUrl(scriptBuilder.toString());
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
