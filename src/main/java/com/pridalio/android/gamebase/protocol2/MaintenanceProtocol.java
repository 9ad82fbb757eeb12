/*
 * Holds a maintenance notice and, when a web page invokes its custom scheme, calls the page's
 * JavaScript callback with the messages, locale-formatted begin and end dates and times, and the
 * hide-date flag. The notice holds messages, begin and end instants in milliseconds, date and
 * time-zone strings, a page type code and that flag. Like BanDetailProtocol, it round-trips
 * through a single Bundle between writeToParcel and CREATOR. It also provides escapeForJsString,
 * the helper that BanDetailProtocol reuses for every value it sends.
 */
package com.pridalio.android.gamebase.protocol2;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

public class MaintenanceProtocol implements CustomSchemeHandler {

    public static final String TAG = "MaintenanceProtocol";
    public static final String SCHEME = "gamebase";
    public static final String METHOD_NAME = "getMaintenanceInfo";

    /**
     * Each getter must use the same key and type as writeToParcel. For a missing key, getLong
     * gives 0 and getBoolean gives false.
     */
    public static Parcelable.Creator<MaintenanceProtocol> CREATOR = new Parcelable.Creator<MaintenanceProtocol>() {
        @Override
        public MaintenanceProtocol[] newArray(int size) {
            return new MaintenanceProtocol[size];
        }

        @Override
        public MaintenanceProtocol createFromParcel(Parcel source) {
            Bundle bundle = source.readBundle(MaintenanceProtocol.class.getClassLoader());
            return new MaintenanceProtocol(
                    bundle.getString("message"),
                    bundle.getString("detail_message"),
                    bundle.getString("begin_date"),
                    bundle.getString("end_date"),
                    bundle.getString("time_zone"),
                    bundle.getLong("local_begin_date"),
                    bundle.getLong("local_end_date"),
                    bundle.getString("page_type_code"),
                    bundle.getBoolean("hide_date")
            );
        }
    };

    private final String message;
    private final String detailMessage;
    private final String beginDate;
    private final String endDate;
    private final String timeZone;
    private final long localBeginDate;
    private final long localEndDate;
    private final String pageTypeCode;
    private final boolean hideDate;

    /**
     * The beginDate, endDate, timeZone and pageTypeCode strings are used only when parcelling;
     * shouldHandleCustomScheme formats the two long values instead.
     */
    public MaintenanceProtocol(String message, String detailMessage, String beginDate,
            String endDate, String timeZone, long localBeginDate, long localEndDate,
            String pageTypeCode, boolean hideDate) {

        this.message = message;
        this.detailMessage = detailMessage;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.timeZone = timeZone;
        this.localBeginDate = localBeginDate;
        this.localEndDate = localEndDate;
        this.pageTypeCode = pageTypeCode;
        this.hideDate = hideDate;
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String customUrl) {
        Uri uri = Uri.parse(customUrl);
        String callback = uri.getQueryParameter("callback");

        // The default locale stays in use when the display language code is empty or reading it
        // throws. Any such exception is swallowed, so formatting still goes ahead.
        Locale locale = Locale.getDefault();
        try {
            String languageCode = GamebaseSystemInfo.getInstance().getDisplayLanguageCode();
            if (!StringUtils.isEmpty(languageCode)) {
                // Only a language is given, with no country, so date conventions come from the
                // locale data for that bare language.
                locale = new Locale(languageCode);
            }
        } catch (Exception e) {
            // Ignore exception
        }

        // The long values are taken as milliseconds since the epoch. Each one yields two strings,
        // a MEDIUM date and a LONG time, both in the formatter's default time zone; the timeZone
        // field plays no part.
        Date beginDateObj = new Date(localBeginDate);
        Date endDateObj = new Date(localEndDate);
        DateFormat dayFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, locale);
        // These locals shadow the beginDate and endDate fields, so the fields are unchanged and
        // writeToParcel still writes the stored strings.
        String beginDate = dayFormat.format(beginDateObj);
        String beginHour = timeFormat.format(beginDateObj);
        String endDate = dayFormat.format(endDateObj);
        String endHour = timeFormat.format(endDateObj);
        // With no callback there is no function to call, so the method returns true without
        // running any script.
        if (TextUtils.isEmpty(callback)) {
            Logger.w(TAG, "Maintenance callback parameter is empty.");
            return true;
        }

        // Slots {0} through {6} are quoted JS strings. {7} is left bare, so hideDate lands as the
        // boolean literal true or false.
        String bindStringFormat = "(\"{0}\", \"{1}\", \"{2}\", \"{3}\", \"{4}\", \"{5}\", \"{6}\", {7})";
        // Only message and detailMessage are escaped; the four date and time strings from
        // DateFormat go in as formatted.
        String bindString = MessageFormat.format(bindStringFormat, new Object[]{
                escapeForJsString(message), beginDate, beginHour, endDate, endHour,
                escapeForJsString(detailMessage), "", hideDate});

        String update_script = "javascript:" + callback + bindString;
        Logger.d(TAG, "call " + update_script);
        // The call completes asynchronously, and its result is logged at error level.
        webView.evaluateJavascript(update_script, value -> Logger.e(TAG, value));

        return true;
    }

    static String escapeForJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each character is handled exactly once, so the order of the checks does not matter;
            // e.g. the three characters a, backslash, quote become a\\\", five characters.
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == 0x2028 || c == 0x2029) {
                sb.append("\\u").append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("detail_message", detailMessage);
        bundle.putString("begin_date", beginDate);
        bundle.putString("end_date", endDate);
        bundle.putString("time_zone", timeZone);
        bundle.putLong("local_begin_date", localBeginDate);
        bundle.putLong("local_end_date", localEndDate);
        bundle.putString("page_type_code", pageTypeCode);
        bundle.putBoolean("hide_date", hideDate);
        dest.writeBundle(bundle);
    }
}
