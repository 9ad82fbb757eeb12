/*
 * Reads fields from the "result" object of a product list response. It keeps that object as given,
 * uncopied, along with a string snapshot taken at construction for toString.
 */
package com.cynovio.android.iap.mobill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상품 목록 조회 결과 객체.
 */
class QueryProductDetailsResult {

    private static final String KEY_APP_SEQ = "appSeq";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_USING_STATUS = "appUsingStatus";

    private final String rawJson;
    private final JSONObject jsonObject;

    QueryProductDetailsResult(JSONObject jsonObject) {
        rawJson = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    /**
     * Throws JSONException if jsonString is not a JSON object.
     */
    QueryProductDetailsResult(String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    long getAppSeq() {
        // A missing or JSON-null appSeq yields 0, as does a value optLong cannot read as a number.
        return !jsonObject.isNull(KEY_APP_SEQ) ? jsonObject.optLong(KEY_APP_SEQ, 0) : 0;
    }

    String getAppId() {
        return !jsonObject.isNull(KEY_APP_ID) ? jsonObject.optString(KEY_APP_ID, null) : null;
    }

    List<MobillProductDetails> getProductDetailsList() throws JSONException {
        // Throws JSONException if productList is missing or not an array, and getJSONObject throws
        // on any element that is not an object, so one bad entry fails the whole list.
        final JSONArray productArray = jsonObject.getJSONArray("productList");
        final List<MobillProductDetails> productDetailsList = new ArrayList<>();

        for (int i = 0; i < productArray.length(); i++) {
            final JSONObject productObject = productArray.getJSONObject(i);
            if (productObject != null) {
                final MobillProductDetails productDetails = new MobillProductDetails(productObject);
                productDetailsList.add(productDetails);
            }
        }

        return productDetailsList;
    }

    boolean isAppUsing() {
        String appUsingStatus = !jsonObject.isNull(KEY_APP_USING_STATUS) ? jsonObject.optString(KEY_APP_USING_STATUS, null) : null;
        // Only a status equal to USE, ignoring case, counts as in use; a missing or null status
        // gives false.
        return appUsingStatus != null && appUsingStatus.equalsIgnoreCase("USE");
    }

    @Override
    public String toString() {
        return "QueryProductDetailsResult: " + rawJson;
    }

}
