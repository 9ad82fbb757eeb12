/*
 * Holds a product's price and an MD5 hash of the user ID. It converts them to and from JSON,
 * including a Base64-encoded JSON form, so a purchase can carry them and later be matched to a
 * user.
 */
package com.cynovio.android.iap.galaxy;

import android.util.Base64;

import com.cynovio.android.security.HashAlgorithm;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

class NonReservedPurchasePayload extends ProductType {
    private static final String PRICE_KEY = "price";
    private static final String USER_ID_KEY = "userId";

    private final Double price;
    private final String userIdHash;

    NonReservedPurchasePayload(String productId, Double price, String userId) throws NoSuchAlgorithmException {
        super(productId);

        this.price = price;
        // Only the hash is kept; the raw userId is not stored in this object.
        this.userIdHash = HashAlgorithm.md5().hash(userId).toString();

    }

    boolean matchesUserId(String userId) throws NoSuchAlgorithmException {
        String hash = HashAlgorithm.md5().hash(userId).toString();
        // Matching hashes the candidate the same way and compares the string forms, so equal user
        // IDs give equal strings.
        return hash.equals(userIdHash);
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // putOpt skips null values, so a null price leaves the price key out of the JSON.
        return super.toJson()
                .putOpt(PRICE_KEY, this.price)
                .putOpt(USER_ID_KEY, this.userIdHash);
    }

    public Double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return NonReservedPurchasePayload.class.getSimpleName() + ": " + toJsonString();
    }

    NonReservedPurchasePayload(JSONObject json) throws JSONException {
        super(json);

        // getDouble and getString throw JSONException if the key is absent or cannot be read as
        // that type.
        this.price = json.getDouble(PRICE_KEY);
        this.userIdHash = json.getString(USER_ID_KEY);
    }

    NonReservedPurchasePayload(String encodedPayload) throws JSONException {
        // Base64.NO_WRAP must match how the string was encoded; the decoded bytes are turned into
        // a String with the platform default charset.
        this(new JSONObject(new String(Base64.decode(encodedPayload, Base64.NO_WRAP))));
    }
}
