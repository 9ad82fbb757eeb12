package com.cynovio.android.push.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.internal.PushPreferences;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.util.DateUtils;
import com.cynovio.android.util.TextUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 애널리틱스 이벤트 정보를 표현합니다.<br/>
 * {@link Builder}를 통해 애널리틱스 이벤트 정보를 생성할 수 있습니다.<br/>
 * <p/>
 * 생성된 애널리틱스 이벤트를 전송하려면
 * {@link CynoVioPushAnalytics#sendEvent(Context, AnalyticsEvent)} 함수를 호출해야 합니다.
 */
public class AnalyticsEvent implements Parcelable, Serializable {

    /**
     * Tag used for every log line written by this class's validation.
     */
    private static final String TAG = AnalyticsEvent.class.getSimpleName();
    /**
     * 애널리틱스 이벤트 정보를 전달하기 위한 Creator 객체를 반환합니다.
     */
    public static final Creator<AnalyticsEvent> CREATOR = new Creator<AnalyticsEvent>() {
        @Override
        public AnalyticsEvent createFromParcel(Parcel in) {
            return new AnalyticsEvent(in);
        }

        @Override
        public AnalyticsEvent[] newArray(int size) {
            return new AnalyticsEvent[size];
        }
    };
    /**
     * Events are written to the file queue through Java serialization, so changing this value
     * makes previously queued events unreadable.
     */
    private static final long serialVersionUID = 5648141905575776964L;

    private final String mAppKey;

    private final String mServiceZone;

    private final String mEventType;

    private final String mPushType;

    private final String mReceiptData;

    private final String mDate;

    /**
     * 애널리틱스 이벤트를 전송하기 위해 사용되는 App Key를 반환합니다.
     *
     * @return App Key 값
     */
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * 애널리틱스 이벤트가 생성된 시점의 시간 데이터를 반환합니다.<br/>
     * 날짜가 설정되지 않은 경우 이벤트 생성 시점의 UTC 시간 문자열이 사용됩니다.
     *
     * @return 이벤트가 생성된 시점의 날짜 문자열 데이터
     */
    public String getDate() {
        return mDate;
    }

    /**
     * 애널리틱스 이벤트의 종류 값을 반환합니다.<br/>
     * <br/>
     * 예) "OPENED" - 푸시 메시지를 열었음을 전송합니다.<br/>
     * "RECEIVED" - 푸시 메시지를 수신했음을 전송합니다.
     *
     * @return 이벤트 종류 값
     */
    public String getEventType() {
        return mEventType;
    }

    /**
     * 애널리틱스 이벤트와 연결된 푸시 종류를 반환합니다.<br/>
     * <br/>
     * 예) "FCM" - Android의 FCM에 연결된 기기<br/>
     * "ADM" - Amazon의 ADM에 연결된 기기
     *
     * @return 푸시 종류
     */
    public String getPushType() {
        return mPushType;
    }

    /**
     * 푸시 메시지에 첨부된 전송 결과 데이터를 반환합니다.<br/>
     * 전송 결과 데이터는 JSON 형식을 따릅니다.<br/>
     * 전송 이벤트를 발생시키려면 해당 데이터가 포함되어 있어야 합니다.<br/>
     * <p/>
     * {@link CynoVioPushMessage} 객체에서 전송 결과 데이터를 얻는 방법은 {@link CynoVioPushMessage#getReceiptData()}를 참조하십시오.
     *
     * @return 전송 결과 데이터
     */
    public String getReceiptData() {
        return mReceiptData;
    }

    /**
     * 애널리틱스 이벤트를 전송하기 위한 NHN Cloud 서버의 지역 정보를 반환합니다.
     *
     * @return 서버의 지역 정보
     */
    public String getServiceZone() {
        return mServiceZone;
    }

    /**
     * 애널리틱스 이벤트 종류 값이 지원되는 것인지 여부를 반환합니다.<br/>
     * "OPENED", "RECEIVED" 이벤트 종류 값만 허용됩니다.
     *
     * @return 이벤트 종류 값이 지원되면 {@code true}, 아니면 {@code false}
     */
    public boolean isSupportEventType() {
        // The comparison is case-sensitive, so "opened" or "Received" are rejected.
        return (mEventType != null)
                && (mEventType.equals("OPENED") || mEventType.equals("RECEIVED"));
    }

    /**
     * 애널리틱스 이벤트와 연결된 푸시 종류가 지원되는 것인지 여부를 반환합니다.<br/>
     * 현재 FCM, ADM(Amazon Device Messaging) 종류만 지원됩니다.
     *
     * @return 푸시 종류가 지원되면{@code true}, 아니면 {@code false}
     */
    public boolean isSupportPushType() {
        return (mPushType != null)
                && (mPushType.equals("FCM") || mPushType.equals("ADM"));
    }

    /**
     * 애널리틱스 이벤트 데이터가 정상인지 여부를 반환합니다.<br/>
     * App Key, 서버의 지역 정보, 수신된 푸시 데이터는 반드시 존재해야 하며, 전송하려는 이벤트에 대한 검사를 수행합니다.
     *
     * @return 애널리틱스 이벤트가 유효하면 {@code true}, 아니면 {@code false}
     * @see #isSupportEventType()
     */
    public boolean isValid() {
        boolean valid = true;
        // App key and service zone come from preferences written at push initialization, so either
        // being null means setup never ran.
        if ((mAppKey == null) || (mServiceZone == null)) {
            PushLog.e(TAG, "CynoVioPush has never been initialized.");
            valid = false;
        } else if (!isSupportEventType()) {
            PushLog.e(TAG, "\"" + mEventType + "\" is an unknown event type.");
            valid = false;
        } else if (!isSupportPushType()) {
            PushLog.e(TAG, "Push type \"" + mPushType + "\" does not support analytics.");
            valid = false;
        } else if (mReceiptData == null) {
            PushLog.e(TAG, "Cannot find receipt data.");
            valid = false;
        }
        return valid;
    }

    /**
     * 애널리틱스 이벤트 정보를 Request body 형식으로 변환합니다.
     *
     * @return Request body 문자열
     * @throws JSONException 전송 결과 데이터가 JSON 형식이 아닌 경우
     */
    public String toRequestBody() throws JSONException {
        final JSONObject jsonObject = new JSONObject()
                .put("event", mEventType)
                .put("eventDateTime", mDate);
        // Receipt data is parsed here, so malformed JSON surfaces as a JSONException rather than
        // being dropped silently.
        if (mReceiptData != null) {
            jsonObject.put("messageDeliveryReceiptData", new JSONObject(mReceiptData));
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{" +
                "appKey='" + mAppKey + '\'' +
                ", serviceZone=" + mServiceZone +
                ", eventType='" + mEventType + '\'' +
                ", pushType='" + mPushType + '\'' +
                ", receiptData='" + mReceiptData + '\'' +
                ", date='" + mDate + '\'' +
                '}';
    }

    /**
     * Parcelable interface
     *
     * @return zero
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable interface
     *
     * @param dest  the destination
     * @param flags the flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in the Parcel constructor exactly; note push type
        // is written before event type, unlike the field declarations.
        dest.writeString(mAppKey);
        dest.writeString(mServiceZone);
        dest.writeString(mPushType);
        dest.writeString(mEventType);
        dest.writeString(mReceiptData);
        dest.writeString(mDate);
    }

    private AnalyticsEvent(Builder builder) {
        mAppKey = builder.appKey;
        // Stored as the enum name so the event stays serializable and can be turned back with
        // ServiceZone.valueOf when sending.
        mServiceZone = builder.serviceZone != null ? builder.serviceZone.name() : null;
        mPushType = builder.pushType;
        mEventType = builder.eventType;
        mReceiptData = builder.receiptData;
        // A null or empty date is replaced with the current UTC time at build time, so mDate is
        // never empty after construction.
        mDate = TextUtil.isEmpty(builder.date) ? DateUtils.toStringFromUtcTime(new Date()) : builder.date;
    }

    /**
     * 애널리틱스 이벤트 정보를 생성하는 클래스입니다.
     */
    public static class Builder {
        private final String eventType;
        private String appKey;
        private String pushType;
        private ServiceZone serviceZone;
        private String receiptData;
        private String date;

        /**
         * {@link AnalyticsEvent.Builder} 클래스의 객체를 생성합니다.
         *
         * @param context   애플리케이션 context
         * @param eventType 이벤트 종류
         */
        public Builder(Context context, String eventType) {
            // Defaults for app key and service zone are read from stored push preferences; the
            // setters below can override them.
            final PushPreferences preferences = PushPreferences.getPreferences(context);
            appKey = preferences.getAppKey();
            serviceZone = preferences.getServiceZone();
            this.eventType = eventType;
        }

        /**
         * 애널리틱스 이벤트를 생성합니다.
         *
         * @return 애널리틱스 이벤트 객체
         */
        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }

        /**
         * 애널리틱스 이벤트를 전송하기 위해 사용하는 App Key를 설정합니다.
         *
         * @param appKey App Key
         * @return 빌더 객체
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 애널리틱스 이벤트가 생성된 시점의 날짜 데이터를 설정합니다.<br/>
         * 비어 있는 경우 이벤트 생성 시점의 UTC 시간이 사용됩니다.
         *
         * @param date 이벤트가 생성된 시점의 날짜 문자열 데이터
         * @return 빌더 객체
         */
        public Builder setDate(String date) {
            this.date = date;
            return this;
        }

        /**
         * 애널리틱스 이벤트와 연관된 푸시 메시지 객체를 설정합니다.<br/>
         * 푸시 메시지에서 푸시 종류 값과 수신 데이터 값을 취득합니다.
         *
         * @param pushMessage 푸시 메시지 객체
         * @return 빌더 객체
         */
        public Builder setPushMessage(CynoVioPushMessage pushMessage) {
            // Throws NullPointerException on a null message; both fields are overwritten even if
            // the message returns null.
            this.pushType = pushMessage.getPushType();
            this.receiptData = pushMessage.getReceiptData();
            return this;
        }

        /**
         * 애널리틱스 이벤트와 연관된 푸시 메시지의 푸시 종류 값을 설정합니다.
         *
         * @param pushType 푸시 종류 값
         * @return 빌더 객체
         */
        public Builder setPushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * 애널리틱스 이벤트와 연관된 푸시 메시지를 수신했을 때 포함된 전송 결과 데이터를 설정합니다.<br/>
         * JSON 형식의 문자열 데이터입니다.<br/>
         * {@link CynoVioPushMessage} 객체의 {@link CynoVioPushMessage#getReceiptData()} 함수로 얻을수 있습니다.
         *
         * @param receiptData 전송 결과 데이터
         * @return 빌더 객체
         */
        public Builder setReceiptData(String receiptData) {
            this.receiptData = receiptData;
            return this;
        }

        /**
         * 애널리틱스 이벤트 정보를 전송하기 위한 NHN Cloud 서버의 지역 정보를 설정합니다.
         *
         * @param serviceZone 서버의 지역 정보
         * @return 빌더 객체
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }
    }

    /**
     * Reads must follow the write order in writeToParcel.
     */
    protected AnalyticsEvent(Parcel in) {
        mAppKey = in.readString();
        mServiceZone = in.readString();
        mPushType = in.readString();
        mEventType = in.readString();
        mReceiptData = in.readString();
        String date = in.readString();
        // As in the builder path, an empty date becomes the time the event is unparcelled, not
        // when it was first built.
        mDate = TextUtil.isEmpty(date) ? DateUtils.toStringFromUtcTime(new Date()) : date;
    }
}
