/*
 * Pairs a product type with a payment sequence and precomputes a Base64 form of their JSON, so the
 * pair can travel as one string and be rebuilt later. The builder validates both fields and
 * creates an instance; fromEncoded reverses the encoding by decoding the Base64, parsing the JSON
 * and mapping the numeric type back to its name. In the JSON the type is stored as one of the
 * index constants, not as its name.
 */
package com.cynovio.android.iap.google;

import android.util.Base64;

import com.cynovio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a product type and payment sequence, encoded as Base64 JSON.
 */
public class IapProfile {

    private static final String KEY_TYPE = "type";

    private static final String KEY_SEQ= "seq";

    /**
     * Numeric codes written under the "type" key; changing one makes profiles encoded earlier
     * decode to another type or fail.
     */
    private static final int TYPE_INDEX_CONSUMABLE = 0;
    private static final int TYPE_INDEX_NON_CONSUMABLE = 1;
    private static final int TYPE_INDEX_AUTO_RENEWABLE = 2;
    private static final int TYPE_INDEX_NON_RENEWABLE = 3;
    private static final int TYPE_INDEX_CONSUMABLE_AUTO_RENEWABLE = 4;

    private final String productType;

    private final String paymentSequence;

    private final String encoded;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String productType;

        private String paymentSequence;

        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Null or empty fields are rejected by Validate; an unknown type name throws
         * IllegalArgumentException from toProductTypeIndex, because the constructor encodes right
         * away.
         */
        public IapProfile build() throws JSONException {
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
            Validate.notNullOrEmpty(paymentSequence, "Payment sequence cannot be null or empty.");

            return new IapProfile(productType, paymentSequence);
        }

    }

    private JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_TYPE, toProductTypeIndex(productType))
                .putOpt(KEY_SEQ, paymentSequence);
    }

    public String getEncoded() {
        return encoded;
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Indented by two spaces for readable output in toString; this is not the encoded form, and it
     * returns null if serialization fails.
     */
    public String toJsonString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "IapProfile: " + toJsonString();
    }

    /**
     * Decodes Base64 with NO_WRAP, turns the bytes into a string and parses it as JSON; bad Base64
     * throws IllegalArgumentException from Base64.decode, malformed JSON throws JSONException.
     */
    private IapProfile(String encoded) throws JSONException {
        this(new JSONObject(new String(Base64.decode(encoded, Base64.NO_WRAP))));
    }

    private IapProfile(JSONObject jsonObject) throws JSONException {
        // getInt and getString throw JSONException when a key is missing; an index outside the
        // five constants throws IllegalArgumentException.
        this(toProductType(jsonObject.getInt(KEY_TYPE)), jsonObject.getString(KEY_SEQ));
    }

    private IapProfile(String productType, String paymentSequence) throws JSONException {
        this.productType = productType;
        this.paymentSequence = paymentSequence;
        // The encoding is always recomputed from the fields, even for a profile made by
        // fromEncoded; for example type "CONSUMABLE" with sequence "S1" becomes JSON with type 0
        // and seq "S1", then its Base64 text without line breaks.
        this.encoded = new String(Base64.encode(toJson().toString().getBytes(), Base64.NO_WRAP));
    }

    /**
     * Exact, case-sensitive match, so "consumable" throws, and a null type throws
     * NullPointerException from the string switch.
     */
    private static int toProductTypeIndex(String productType) {
        switch (productType) {
            case "CONSUMABLE":
                return TYPE_INDEX_CONSUMABLE;
            case "NON_CONSUMABLE":
                return TYPE_INDEX_NON_CONSUMABLE;
            case "AUTO_RENEWABLE":
                return TYPE_INDEX_AUTO_RENEWABLE;
            case "NON_RENEWABLE":
                return TYPE_INDEX_NON_RENEWABLE;
            case "CONSUMABLE_AUTO_RENEWABLE":
                return TYPE_INDEX_CONSUMABLE_AUTO_RENEWABLE;
            default:
                throw new IllegalArgumentException("Unknown product type.");
        }
    }

    private static String toProductType(int productTypeIndex) {
        switch (productTypeIndex) {
            case TYPE_INDEX_CONSUMABLE:
                return "CONSUMABLE";
            case TYPE_INDEX_NON_CONSUMABLE:
                return "NON_CONSUMABLE";
            case TYPE_INDEX_AUTO_RENEWABLE:
                return "AUTO_RENEWABLE";
            case TYPE_INDEX_NON_RENEWABLE:
                return "NON_RENEWABLE";
            case TYPE_INDEX_CONSUMABLE_AUTO_RENEWABLE:
                return "CONSUMABLE_AUTO_RENEWABLE";
            default:
                throw new IllegalArgumentException("Unknown product type index.");
        }
    }

    public static IapProfile fromEncoded(String encoded) throws JSONException {
        return new IapProfile(encoded);
    }

    /**
     * Exact string comparison against the recomputed encoding; null or differently cased input
     * returns false.
     */
    public boolean matchesEncoded(String encoded) {
        return this.encoded.equals(encoded);
    }

}
