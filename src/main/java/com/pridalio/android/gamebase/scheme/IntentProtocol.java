/*
 * Handles intent: URLs met in a WebView by turning them into an Intent and starting it from the
 * given activity, or, when the target package has no launch intent, by opening its market details
 * page instead. It returns true once an activity is started, and false for other schemes or when
 * parsing or starting fails, so the caller can treat false as not handled. The Parcelable members
 * carry no state.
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
 * Intent Scheme Handler
 */
public class IntentProtocol implements CustomSchemeHandler {

    public static final String INTENT_SCHEME = "intent";
    public static final String EMPTY_STRING = "";

    /**
     * Nothing is written to the parcel, so unparceling just makes a new, stateless handler.
     */
    public static Parcelable.Creator<IntentProtocol> CREATOR = new Parcelable.Creator<IntentProtocol>() {

        @Override
        public IntentProtocol[] newArray(int size) {
            return new IntentProtocol[size];
        }

        @Override
        public IntentProtocol createFromParcel(Parcel source) {
            return new IntentProtocol();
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
        Logger.d("IntentProtocol", "shouldHandleCustomScheme(" + url + ")");

        ArgumentValidator.validate(url, "url");

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        if (!uri.getScheme().equalsIgnoreCase(INTENT_SCHEME)) {
            return false;
        }

        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector makes the intent resolve by action, data and
            // categories, and the flag mask drops any URI permission grants the URL asked for.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

            // A non-null launch intent means the target package is installed; otherwise the market
            // URL is built from the package name of the parsed intent.
            if (activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                // Intent가 있으면 Launch
                activity.startActivity(intent);
            } else {
                // Intent가 없으면 load market
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                activity.startActivity(marketIntent);
            }

            return true;
        } catch (URISyntaxException e) {
            Logger.i("IntentProtocol", "Intent parse error.", e);
        } catch (ActivityNotFoundException e) {
            Logger.i("IntentProtocol", "No activity found for intent.", e);
        }

        return false;
    }
}
