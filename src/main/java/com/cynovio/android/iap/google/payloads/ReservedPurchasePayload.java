/*
 * Rebuilds a reserved-purchase payload from a Base64 string. The decoded text is parsed as JSON,
 * the parent reads productType and userId, and this class adds appKey and paymentSeq. A missing
 * key among the four throws JSONException.
 */
package com.cynovio.android.iap.google.payloads;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 예약 구매 요청에 사용되는 Payload
 */
public class ReservedPurchasePayload extends PurchasePayload {
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_PAYMENT_SEQ = "paymentSeq";

    private final String appKey;
    private final String paymentSeq;

    /**
     * 생성자
     *
     * @param encodedPayload Base64로 인코딩된 payload
     * @throws JSONException JSONParsing Exception
     */
    ReservedPurchasePayload(String encodedPayload) throws JSONException {
        // The decoded bytes become text in the platform default charset before JSON parsing.
        // Malformed Base64 raises IllegalArgumentException, not JSONException.
        this(new JSONObject(new String(Base64.decode(encodedPayload, Base64.NO_WRAP))));
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // Appends appKey and paymentSeq after the parent's keys, so the pretty and compact strings
        // carry all four fields.
        return super.toJson()
                .putOpt(KEY_APP_KEY, this.appKey)
                .putOpt(KEY_PAYMENT_SEQ, this.paymentSeq);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    private ReservedPurchasePayload(JSONObject payload) throws JSONException {
        super(payload);
        this.appKey = payload.getString(KEY_APP_KEY);
        this.paymentSeq = payload.getString(KEY_PAYMENT_SEQ);
    }

    @NonNull
    @Override
    public String toString() {
        return "ReservedPurchasePayload: " + toPrettyString();
    }
}
