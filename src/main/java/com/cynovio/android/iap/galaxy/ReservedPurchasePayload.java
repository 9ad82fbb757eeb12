/*
 * Holds the reserved-purchase payload: MD5 hashes of the user id and app key plus a payment
 * sequence, on top of the product type kept by ProductType. An instance is built either from raw
 * values, which are hashed here, or from JSON or Base64-encoded JSON, whose strings are taken as
 * already hashed. matchesAppKey and matchesUserId hash the candidate the same way and compare it
 * with the stored text, so the stored form and the check must use the same hash chain.
 */
package com.cynovio.android.iap.galaxy;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.cynovio.android.security.HashAlgorithm;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

class ReservedPurchasePayload extends ProductType {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_PAYMENT_SEQ = "paymentSeq";

    private final String userIdHash;
    private final String appKeyHash;
    private final String paymentSeq;

    ReservedPurchasePayload(String appKey, String productType, String payloadPaymentSeq, String userId) throws NoSuchAlgorithmException {
        super(productType);
        // The stored value is the hash's toString form, and the match methods compare against that
        // same form, so both must keep calling hash(...).toString().
        userIdHash = HashAlgorithm.md5().hash(userId).toString();
        appKeyHash = HashAlgorithm.md5().hash(appKey).toString();
        paymentSeq = payloadPaymentSeq;
    }

    boolean matchesAppKey(String appKey) throws NoSuchAlgorithmException {
        return HashAlgorithm.md5().hash(appKey).toString().equals(appKeyHash);
    }

    boolean matchesUserId(String userId) throws NoSuchAlgorithmException {
        return HashAlgorithm.md5().hash(userId).toString().equals(userIdHash);
    }

    @NonNull
    @Override
    protected JSONObject toJson() throws JSONException {
        // putOpt leaves out a null paymentSeq, and the JSON constructor's getString would then
        // throw JSONException for the missing key.
        return super.toJson()
                .putOpt(KEY_USER_ID, userIdHash)
                .putOpt(KEY_APP_KEY, appKeyHash)
                .putOpt(KEY_PAYMENT_SEQ, paymentSeq);
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    @Override
    public String toString() {
        return "ReservedPurchasePayload: " + toJsonString();
    }

    ReservedPurchasePayload(@NonNull JSONObject json) throws JSONException {
        super(json);
        // These strings are stored as read and are not hashed again, so the JSON must already hold
        // the hashed user id and app key.
        userIdHash = json.getString(KEY_USER_ID);
        appKeyHash = json.getString(KEY_APP_KEY);
        paymentSeq = json.getString(KEY_PAYMENT_SEQ);
    }

    ReservedPurchasePayload(@NonNull String base64Json) throws JSONException {
        // NO_WRAP decoding, then a String built with the platform default charset, before the JSON
        // constructor runs.
        this(new JSONObject(new String(Base64.decode(base64Json, Base64.NO_WRAP))));
    }
}
