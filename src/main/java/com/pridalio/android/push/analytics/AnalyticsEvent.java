/*
 * Holds one push analytics event (an opened or received notification) as final string fields. The
 * event can be passed between components as a Parcel or stored through Java serialization. The
 * nested Builder takes the app key and service zone from PushPreferences and lets callers replace
 * every field except the event type; build() fixes the date as a UTC-formatted string. isValid()
 * reports whether the fields allow sending, and toRequestBody() turns the event into a JSON body.
 * The migrator in this package reads serialized instances back and hands them to the converter,
 * which relies on getServiceZone() returning an enum name.
 */
package com.pridalio.android.push.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.internal.PushPreferences;
import com.cynovio.android.push.util.DateUtils;
import com.cynovio.android.util.TextUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AnalyticsEvent implements Parcelable, Serializable {

    /**
     * Java serialization compares this id with the one stored in the stream, so queued events can
     * be read back only while the value stays the same.
     */
    private static final long serialVersionUID = 5648141905575776964L;

    private final String mAppKey;
    private final String mEventType;
    /**
     * Holds the ServiceZone enum name rather than the enum, so it can be written as a plain string
     * and turned back into the enum with ServiceZone.valueOf.
     */
    private final String mServiceZone;
    private final String mPushType;
    private final String mReceiptData;
    /**
     * Already formatted by DateUtils.toStringFromUtcTime. Both constructors fill it, using the
     * current time when no date is given.
     */
    private final String mDate;

    private static final String TAG = AnalyticsEvent.class.getSimpleName();

    public String getAppKey() {
        return mAppKey;
    }

    public String getDate() {
        return mDate;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getPushType() {
        return mPushType;
    }

    public String getReceiptData() {
        return mReceiptData;
    }

    public String getServiceZone() {
        return mServiceZone;
    }

    /**
     * Only the exact, case-sensitive strings OPENED and RECEIVED pass, so null or "opened" returns
     * false.
     */
    public boolean isSupportEventType() {
        return mEventType != null
                && (mEventType.equals("OPENED")
                || mEventType.equals("RECEIVED"));
    }

    /**
     * Same exact-match rule: only FCM and ADM pass, and any other push type, including null, makes
     * isValid() fail.
     */
    public boolean isSupportPushType() {
        return mPushType != null
                && (mPushType.equals("FCM") || mPushType.equals("ADM"));
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one reason is logged.
     * For example, an event with its key and zone set but type "CLICKED" logs the unknown-type
     * message and returns false without looking at the push type or the receipt.
     */
    public boolean isValid() {
        // A missing key or zone means the preferences held none when the Builder read them, and no
        // setter filled them in.
        if (mAppKey == null || mServiceZone == null) {
            PushLog.e(TAG, "ToastPush has never been initialized.");
            return false;
        }
        if (!isSupportEventType()) {
            PushLog.e(TAG, "\"" + mEventType + "\" is an unknown event type.");
            return false;
        }
        if (!isSupportPushType()) {
            PushLog.e(TAG, "Push type \"" + mPushType + "\" does not support analytics.");
            return false;
        }
        if (mReceiptData == null) {
            PushLog.e(TAG, "Cannot find receipt data.");
            return false;
        }
        return true;
    }

    /**
     * Only the event type, the date and the receipt go into the body; the app key, zone and push
     * type are left out.
     */
    public String toRequestBody() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("event", mEventType);
        json.put("eventDateTime", mDate);
        if (mReceiptData != null) {
            // The receipt string is parsed, so it is nested as a JSON object rather than as a
            // string. Text that is not a JSON object makes this throw JSONException, and a null
            // receipt leaves the key out.
            json.put("messageDeliveryReceiptData", new JSONObject(mReceiptData));
        }

        return json.toString();
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{"
                + "appKey='" + mAppKey + '\''
                + ", serviceZone=" + mServiceZone
                + ", eventType='" + mEventType + '\''
                + ", pushType='" + mPushType + '\''
                + ", receiptData='" + mReceiptData + '\''
                + ", date='" + mDate + '\''
                + '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must match the read order in CREATOR.createFromParcel: app key, zone,
        // push type, event type, receipt, date.
        out.writeString(mAppKey);
        out.writeString(mServiceZone);
        out.writeString(mPushType);
        out.writeString(mEventType);
        out.writeString(mReceiptData);
        out.writeString(mDate);
    }

    public static final Creator<AnalyticsEvent> CREATOR = new Creator<AnalyticsEvent>() {
        @Override
        public AnalyticsEvent createFromParcel(Parcel in) {
            String appKey = in.readString();
            String serviceZone = in.readString();
            String pushType = in.readString();
            String eventType = in.readString();
            String receiptData = in.readString();
            String date = in.readString();
            // The arguments follow the read order, which also matches the private constructor's
            // parameter order. Because all the fields are strings, swapping two reads would
            // silently swap fields rather than fail.
            return new AnalyticsEvent(appKey, serviceZone, pushType, eventType, receiptData, date);
        }

        @Override
        public AnalyticsEvent[] newArray(int size) {
            return new AnalyticsEvent[size];
        }
    };

    private AnalyticsEvent(Builder builder) {
        mAppKey = builder.appKey;
        // A null zone stays null, so isValid() later rejects the event.
        mServiceZone = builder.serviceZone == null ? null : builder.serviceZone.name();
        mPushType = builder.pushType;
        mEventType = builder.eventType;
        mReceiptData = builder.receiptData;
        // Without setDate, the timestamp is taken when build() runs, not when the Builder was
        // created.
        Date date = builder.date != null ? builder.date : new Date();
        mDate = DateUtils.toStringFromUtcTime(date);
    }

    private AnalyticsEvent(String appKey, String serviceZone, String pushType,
                           String eventType, String receiptData, String date) {
        mAppKey = appKey;
        mServiceZone = serviceZone;
        mPushType = pushType;
        mEventType = eventType;
        mReceiptData = receiptData;
        // An event restored from a Parcel keeps its stored date; only a date that TextUtil.isEmpty
        // reports as empty is replaced by the current time.
        mDate = TextUtil.isEmpty(date) ? DateUtils.toStringFromUtcTime(new Date()) : date;
    }

    /**
     * Analytics event builder.
     */
    public static class Builder {

        private String appKey;
        private ServiceZone serviceZone;
        private final String eventType;
        private String pushType;
        private String receiptData;
        private Date date;

        /**
         * @param context            {@link Context}
         * @param analyticsEventCode Event type.
         */
        public Builder(Context context, String analyticsEventCode) {
            // The defaults for the app key and zone come from the stored preferences; setAppKey
            // and setServiceZone can replace them afterwards.
            PushPreferences preference = PushPreferences.getPreferences(context);

            appKey = preference.getAppKey();
            serviceZone = preference.getServiceZone();
            // The event type is fixed here and has no setter.
            eventType = analyticsEventCode;
        }

        /**
         * Create an {@link AnalyticsEvent} object based on this builder.
         *
         * @return {@link AnalyticsEvent} object.
         */
        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }

        /**
         * Set the app key to send analytics.
         *
         * @param appKey App key.
         * @return {@link Builder} object.
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Set created date of event.
         *
         * @param date Date the event occurred.
         * @return {@link Builder} object.
         */
        public Builder setDate(Date date) {
            this.date = date;
            return this;
        }

        /**
         * Set the push type (FCM, ADM).
         *
         * @param pushType Push type.
         * @return {@link Builder} object.
         */
        public Builder setPushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * Set raw receipt data string of push.
         *
         * @param receiptData Receipt data (json string).
         * @return {@link Builder} object.
         */
        public Builder setReceiptData(String receiptData) {
            this.receiptData = receiptData;
            return this;
        }

        /**
         * Set the push server service zone.
         *
         * @param serviceZone The service zone to send analytics.
         * @return {@link Builder} object.
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }
    }
}
