/*
 * Handles market: URLs met in a WebView by parsing them as intent URIs and starting the result
 * from the given activity. It returns true only after startActivity returns, and false for other
 * schemes, a parse error or when no activity can handle the intent. Unlike the intent handler, it
 * has no installed-package check and no fallback. The Parcelable members carry no state.
 */
package com.pridalio.android.gamebase.scheme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator;
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler;

import java.net.URISyntaxException;

/**
 * Market Scheme Handler
 */
public class MarketProtocol implements CustomSchemeHandler {

    public static final String MARKET_SCHEME = "market";
    public static final String EMPTY_STRING = "";

    /**
     * Unparceling makes a fresh handler, since writeToParcel stores nothing.
     */
    public static Parcelable.Creator<MarketProtocol> CREATOR = new Parcelable.Creator<MarketProtocol>() {

        @Override
        public MarketProtocol[] newArray(int size) {
            return new MarketProtocol[size];
        }

        @Override
        public MarketProtocol createFromParcel(Parcel source) {
            return new MarketProtocol();
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // nothing to do
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d("MarketProtocol", "shouldHandleCustomScheme(" + url + ")");

        ArgumentValidator.validate(url, "url");

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        if (!uri.getScheme().equalsIgnoreCase(MARKET_SCHEME)) {
            return false;
        }

        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // As for intent URLs, component and selector are cleared and the URI permission
                // grant flags masked off before starting, so the intent resolves only by action,
                // data and categories.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                activity.startActivity(intent);
                return true;
            }
        } catch (URISyntaxException e) {
            Logger.i("MarketProtocol", "Intent parse error.", e);
        } catch (ActivityNotFoundException e) {
            Logger.i("MarketProtocol", "No activity found to handle the intent.", e);
        }

        // Reached after either caught exception; the failure is logged at info level, not
        // rethrown.
        return false;
    }
}
