/*
 * Converts a store Response to JSON and back, so a response can be kept or passed as a string.
 * toJsonString goes through responseToJson, resultToJson, productsToJson and statusToJson.
 * fromJsonString parses the text and rebuilds the response through jsonToResponse, jsonToResult,
 * jsonToProducts and jsonToStatus. Both directions share the key constants in the four field
 * interfaces, which keeps the keys matched. JSON errors are printed and turn into null. The round
 * trip is not exact: absent strings come back as empty strings and missing numbers as defaults.
 */
package com.cynovio.android.iap.onestore.v16.util;

import com.skplanet.dodo.pdu.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods for the {@link com.skplanet.dodo.pdu.Response Response}
 * JSON parser.
 */
public final class ResponseJson {

    /**
     * Keys for a status object. Renaming any key in these interfaces breaks reading JSON written
     * with the old key.
     */
    interface StatusFields {

        /**
         * The status code.
         */
        String CODE = "code";

        /**
         * The status message.
         */
        String MESSAGE = "message";
    }

    interface ProductFields {

        String APP_ID = "appid";
        String ID = "id";
        String NAME = "name";
        String TYPE = "type";
        String KIND = "kind";
        String VALIDITY = "validity";
        String PRICE = "price";

        String START_DATE = "startDate";
        String END_DATE = "endDate";
        String PURCHASABILITY = "purchasability";
        String STATUS = "status";
    }

    /**
     * The same constants are used for writing and for reading, so a rename changes both directions
     * at once.
     */
    interface ResultFields {

        String MESSAGE = "message";
        String CODE = "code";
        String COUNT = "count";

        String PRODUCT = "product";

        String TXID = "txid";
        String RECEIPT = "receipt";

    }

    interface ResponseFields {

        String API_VERSION = "api_version";
        String IDENTIFIER = "identifier";
        String METHOD = "method";
        String RESULT = "result";
    }

    /**
     * Converts a {@link com.skplanet.dodo.pdu.Response} object to a JSON string.
     *
     * @param response {@link com.skplanet.dodo.pdu.Response} object
     * @return JSON string
     */
    public static String toJsonString(com.skplanet.dodo.pdu.Response response) {
        // responseToJson gives null if its first put chain fails. A null response throws
        // NullPointerException, which is not caught.
        JSONObject json = responseToJson(response);
        if (json != null) {
            return json.toString();
        }
        return null;
    }

    /**
     * putOpt leaves out null values, so a null code or message has no key. A null status throws
     * NullPointerException.
     */
    public static JSONObject statusToJson(com.skplanet.dodo.pdu.Response.Status status) {
        try {
            return new JSONObject()
                    .putOpt(StatusFields.CODE, status.code)
                    .putOpt(StatusFields.MESSAGE, status.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static com.skplanet.dodo.pdu.Response.Status jsonToStatus(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optString returns an empty string for a missing key, so a null code that was written out
        // comes back as "".
        String code = json.optString(StatusFields.CODE);
        String message = json.optString(StatusFields.MESSAGE);
        return new com.skplanet.dodo.pdu.Response.Status(code, message);
    }

    /**
     * Converts a JSON string to a {@link com.skplanet.dodo.pdu.Response} object.
     *
     * @param json JSON string
     * @return {@link com.skplanet.dodo.pdu.Response} object
     */
    public static com.skplanet.dodo.pdu.Response fromJsonString(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonToResponse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONArray productsToJson(List<com.skplanet.dodo.pdu.Response.Product> products) {
        try {
            JSONArray jsonArray = new JSONArray();
            // If any product fails to serialize, the whole array is discarded and null is
            // returned.
            for (com.skplanet.dodo.pdu.Response.Product product : products) {
                JSONObject productJson = new JSONObject()
                        .putOpt(ProductFields.APP_ID, product.appid)
                        .putOpt(ProductFields.ID, product.id)
                        .putOpt(ProductFields.NAME, product.name)
                        .putOpt(ProductFields.TYPE, product.type)
                        .putOpt(ProductFields.KIND, product.kind)
                        .putOpt(ProductFields.VALIDITY, product.validity)
                        .putOpt(ProductFields.PRICE, product.price)
                        .putOpt(ProductFields.START_DATE, product.startDate)
                        .putOpt(ProductFields.END_DATE, product.endDate)
                        .putOpt(ProductFields.PURCHASABILITY, product.purchasability);

                // The status key is written only when the product has a status; reading treats a
                // missing key as a null status.
                if (product.status != null) {
                    productJson.putOpt(ProductFields.STATUS, statusToJson(product.status));
                }
                jsonArray.put(productJson);
            }
            return jsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List<com.skplanet.dodo.pdu.Response.Product> jsonToProducts(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<com.skplanet.dodo.pdu.Response.Product> products = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A non-object element throws ClassCastException, which jsonToResponse does not catch.
            JSONObject json = (JSONObject) array.get(i);
            String appId = json.optString(ProductFields.APP_ID);
            String id = json.optString(ProductFields.ID);
            String name = json.optString(ProductFields.NAME);
            // A missing price becomes NaN. A missing purchasability becomes false, and a missing
            // validity becomes 0.
            double price = json.optDouble(ProductFields.PRICE);
            String kind = json.optString(ProductFields.KIND);
            String type = json.optString(ProductFields.TYPE);
            boolean purchasability = json.optBoolean(ProductFields.PURCHASABILITY);
            int validity = json.optInt(ProductFields.VALIDITY);
            String startDate = json.optString(ProductFields.START_DATE);
            String endDate = json.optString(ProductFields.END_DATE);

            // optJSONObject gives null when the key is absent, and jsonToStatus then returns null.
            com.skplanet.dodo.pdu.Response.Status status = jsonToStatus(json.optJSONObject(ProductFields.STATUS));

            com.skplanet.dodo.pdu.Response.Product product = new com.skplanet.dodo.pdu.Response.Product();
            product.appid = appId;
            product.id = id;
            product.name = name;
            product.type = type;
            product.kind = kind;
            product.validity = validity;
            product.price = price;
            product.startDate = startDate;
            product.endDate = endDate;
            product.purchasability = purchasability;
            product.status = status;
            products.add(product);
        }
        return products;
    }

    /**
     * A null result throws NullPointerException. The count is always written.
     */
    public static JSONObject resultToJson(com.skplanet.dodo.pdu.Response.Result result) {
        JSONObject json = null;
        try {
            json = new JSONObject()
                    .putOpt(ResultFields.CODE, result.code)
                    .putOpt(ResultFields.MESSAGE, result.message)
                    .putOpt(ResultFields.COUNT, result.count)
                    .putOpt(ResultFields.TXID, result.txid)
                    .putOpt(ResultFields.RECEIPT, result.receipt);

            List<com.skplanet.dodo.pdu.Response.Product> products = result.product;
            // An empty product list is not written, so after reading it back the result has a null
            // product list, not an empty one.
            if (products != null && !products.isEmpty()) {
                json.putOpt(ResultFields.PRODUCT, productsToJson(products));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays null if the first put chain throws.
        return json;
    }

    /**
     * The result key is added only when the response has a result; a null response throws
     * NullPointerException.
     */
    public static JSONObject responseToJson(com.skplanet.dodo.pdu.Response response) {
        JSONObject json = null;
        try {
            json = new JSONObject()
                    .putOpt(ResponseFields.API_VERSION, response.api_version)
                    .putOpt(ResponseFields.IDENTIFIER, response.identifier)
                    .putOpt(ResponseFields.METHOD, response.method);

            com.skplanet.dodo.pdu.Response.Result result = response.result;
            if (result != null) {
                json.putOpt(ResponseFields.RESULT, resultToJson(result));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static com.skplanet.dodo.pdu.Response.Result jsonToResult(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        // Missing strings become "" and a missing count becomes 0.
        String code = json.optString(ResultFields.CODE);
        String message = json.optString(ResultFields.MESSAGE);
        String txId = json.optString(ResultFields.TXID);
        String receipt = json.optString(ResultFields.RECEIPT);
        int count = json.optInt(ResultFields.COUNT);

        // optJSONArray gives null when the key is absent, so the product list stays null.
        List<com.skplanet.dodo.pdu.Response.Product> products = jsonToProducts(json.optJSONArray(ResultFields.PRODUCT));
        return new com.skplanet.dodo.pdu.Response.Result(code, message, txId, receipt, count, products);
    }

    /**
     * Any JSONException from the nested parsing is caught here, and the whole response becomes
     * null.
     */
    private static com.skplanet.dodo.pdu.Response jsonToResponse(JSONObject json) {
        try {
            String apiVersion = json.optString(ResponseFields.API_VERSION);
            String identifier = json.optString(ResponseFields.IDENTIFIER);
            String method = json.optString(ResponseFields.METHOD);
            com.skplanet.dodo.pdu.Response.Result result = jsonToResult(json.optJSONObject(ResponseFields.RESULT));
            return new com.skplanet.dodo.pdu.Response(apiVersion, identifier, method, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
