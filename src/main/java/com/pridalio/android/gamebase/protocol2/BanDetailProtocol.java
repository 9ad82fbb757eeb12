/*
 * Carries twelve ban-detail strings and, when a web page invokes its custom scheme, passes all of
 * them to a JavaScript function named by the URL's callback query parameter. To move between
 * components, the values are packed into one Bundle in writeToParcel and unpacked under the same
 * keys by CREATOR. Each value is escaped with MaintenanceProtocol.escapeForJsString before it is
 * quoted into the call.
 */
package com.pridalio.android.gamebase.protocol2;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler;

import java.text.MessageFormat;

public class BanDetailProtocol implements CustomSchemeHandler {

    public static final String TAG = "BanDetailProtocol";
    public static final String SCHEME = "gamebase";
    public static final String METHOD_NAME = "getBanInfo";

    /**
     * Rebuilds an instance from the single Bundle that writeToParcel writes. Each key string here
     * must match the one used there exactly, or that field comes back null.
     */
    public static Parcelable.Creator<BanDetailProtocol> CREATOR = new Parcelable.Creator<BanDetailProtocol>() {
        @Override
        public BanDetailProtocol[] newArray(int size) {
            return new BanDetailProtocol[size];
        }

        @Override
        public BanDetailProtocol createFromParcel(Parcel source) {

            Bundle bundle = source.readBundle(BanDetailProtocol.class.getClassLoader());
            // The arguments must follow the constructor's parameter order. All twelve are Strings,
            // so the compiler would not catch two that are swapped.
            return new BanDetailProtocol(
                    bundle.getString("title"),
                    bundle.getString("description"),
                    bundle.getString("user_id_label"),
                    bundle.getString("user_id"),
                    bundle.getString("reason_label"),
                    bundle.getString("reason"),
                    bundle.getString("date_label"),
                    bundle.getString("date"),
                    bundle.getString("detail"),
                    bundle.getString("cs_url_replace_text"),
                    bundle.getString("cs_url"),
                    bundle.getString("cs_email")
            );
        }
    };

    private final String title;
    private final String description;
    private final String userIdLabel;
    private final String userId;
    private final String reasonLabel;
    private final String reason;
    private final String dateLabel;
    private final String date;
    private final String detail;
    private final String csUrlReplaceText;
    private final String csUrl;
    private final String csEmail;

    /**
     * Stores the values exactly as given, with no checks, so any of them may be null.
     */
    public BanDetailProtocol(String title, String description, String userIdLabel,
            String userId, String reasonLabel, String reason, String dateLabel,
            String date, String detail, String csUrlReplaceText, String csUrl, String csEmail) {

        this.title = title;
        this.description = description;
        this.userIdLabel = userIdLabel;
        this.userId = userId;
        this.reasonLabel = reasonLabel;
        this.reason = reason;
        this.dateLabel = dateLabel;
        this.date = date;
        this.detail = detail;
        this.csUrlReplaceText = csUrlReplaceText;
        this.csUrl = csUrl;
        this.csEmail = csEmail;
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String customUrl) {
        Uri uri = Uri.parse(customUrl);
        String callback = uri.getQueryParameter("callback");
        // An empty callback is only logged; execution continues and the script is still built and
        // run.
        if (TextUtils.isEmpty(callback)) {
            Logger.w(TAG, "BanInfo callback parameter is empty.");
        }

        // Twelve numbered slots, each wrapped in double quotes, map by index onto the values
        // array: {0} takes title and {11} takes csEmail. The pattern contains no single quote,
        // which MessageFormat would treat as a quoting character.
        String bindStringFormat = "(\"{0}\", \"{1}\", \"{2}\", \"{3}\", \"{4}\", \"{5}\", \"{6}\", \"{7}\", \"{8}\", \"{9}\", \"{10}\", \"{11}\")";
        Object[] values = new Object[]{
                title, description, userIdLabel, userId, reasonLabel, reason, dateLabel, date, detail, csUrlReplaceText, csUrl, csEmail};
        // Escaping before formatting stops a quote or newline inside a value from ending the JS
        // string literal; e.g. the reason He said "no" becomes He said \"no\". A null value stays
        // null, and MessageFormat prints it as the text null.
        for (int i = 0; i < values.length; i++) {
            values[i] = MaintenanceProtocol.escapeForJsString((String) values[i]);
        }
        String bindString = MessageFormat.format(bindStringFormat, values);

        // The result has the form javascript:cb("title", ..., "cs_email"), a direct call of the
        // page function named by callback.
        String update_script = "javascript:" + callback + bindString;
        Logger.d(TAG, "call " + update_script);
        // evaluateJavascript runs asynchronously; the lambda only logs the value the script
        // returned.
        webView.evaluateJavascript(update_script, value -> Logger.d(TAG, "evaluateJavascript(" + update_script + ", " + value + ")"));

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("user_id_label", userIdLabel);
        bundle.putString("user_id", userId);
        bundle.putString("reason_label", reasonLabel);
        bundle.putString("reason", reason);
        bundle.putString("date_label", dateLabel);
        bundle.putString("date", date);
        bundle.putString("detail", detail);
        bundle.putString("cs_url_replace_text", csUrlReplaceText);
        bundle.putString("cs_url", csUrl);
        bundle.putString("cs_email", csEmail);
        dest.writeBundle(bundle);
    }
}
