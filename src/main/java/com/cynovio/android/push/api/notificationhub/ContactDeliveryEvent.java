/*
 * Holds the seven string fields of a contact delivery event, read once from a JSONObject in the
 * constructor and fixed afterward. NotificationHubApi builds the status URL from the message id,
 * recipient index and contact index. It builds the request body from the contact type, contact and
 * message purpose. NotificationHubClient compares the app key against its own.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 콘택트 전달 이벤트 정보
 */
public class ContactDeliveryEvent {

    private final String mAppKey;

    private final String mMessageId;

    private final String mRecipientIndex;

    private final String mContactIndex;

    private final String mContactType;

    private final String mContact;

    private final String mMessagePurpose;

    public ContactDeliveryEvent(@NonNull JSONObject json) throws JSONException {
        // Each field is read with getString, so any absent key throws JSONException and no
        // partially filled object is created.
        mAppKey = json.getString("appKey");
        mMessageId = json.getString("messageId");
        mRecipientIndex = json.getString("recipientIndex");
        mContactIndex = json.getString("contactIndex");
        mContactType = json.getString("contactType");
        mContact = json.getString("contact");
        mMessagePurpose = json.getString("messagePurpose");
    }

    /**
     * 앱 키
     */
    @NonNull
    public String getAppKey() {
        // This getter is public because NotificationHubClient, in another package, reads it. The
        // other getters stay package-private for NotificationHubApi.
        return mAppKey;
    }

    /**
     * 전달 대상
     */
    @NonNull
    String getContact() {
        return mContact;
    }

    /**
     * 토큰 인덱스
     */
    @NonNull
    String getContactIndex() {
        return mContactIndex;
    }

    /**
     * 토큰 종류
     */
    @NonNull
    String getContactType() {
        return mContactType;
    }

    /**
     * 메시지 ID
     */
    @NonNull
    String getMessageId() {
        return mMessageId;
    }

    /**
     * 발송 목적
     */
    @NonNull
    String getMessagePurpose() {
        return mMessagePurpose;
    }

    /**
     * 수신자 인덱스
     */
    @NonNull
    String getRecipientIndex() {
        return mRecipientIndex;
    }

    @NonNull
    @Override
    public String toString() {
        // The output includes the contact value, so logging this object writes that value in full.
        return "ContactDeliveryEvent{" +
                "mAppKey='" + mAppKey + '\'' +
                ", mMessageId='" + mMessageId + '\'' +
                ", mRecipientIndex='" + mRecipientIndex + '\'' +
                ", mContactIndex='" + mContactIndex + '\'' +
                ", mContactType='" + mContactType + '\'' +
                ", mContact='" + mContact + '\'' +
                ", mMessagePurpose='" + mMessagePurpose + '\'' +
                '}';
    }
}
