/*
 * Holds one product type string and serializes it as a JSON object with a single "productType"
 * key. encode Base64-encodes that JSON without line breaks, and the JSONObject constructor reads
 * it back.
 */
package com.cynovio.android.iap.galaxy;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

class ProductType {
    private static final String PRODUCT_TYPE_KEY = "productType";
    private final String productType;

    ProductType(String productType) {
        this.productType = productType;
    }

    public String getProductType() {
        return productType;
    }

    String encode() throws JSONException {
        // getBytes uses the platform default charset.
        return Base64.encodeToString(toJson().toString().getBytes(), Base64.NO_WRAP);
    }

    /**
     * Overridable, so encode and toJsonString use whatever a subclass's toJson returns.
     */
    protected JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips a null type, which yields {}. Reading that back fails, because getString
        // requires the key.
        json.putOpt(PRODUCT_TYPE_KEY, productType);
        return json;
    }

    String toJsonString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    ProductType(JSONObject json) throws JSONException {
        productType = json.getString(PRODUCT_TYPE_KEY);
    }
}
