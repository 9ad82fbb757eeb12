// Stand-in for the ONE store in-app purchase plugin (billing service, not rebuilt): the store holds
// the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves the payment
// sheet) unless a test's own call let the next one be paid. Only the members that the project calls.
package com.skplanet.dodo.pdu;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The store's answer to a command, as its JSON content says. */
public class Response {
    public String api_version;
    public String identifier;
    public String method;
    public Result result;

    public Response(String apiVersion, String identifier, String method, Result result) {
        this.api_version = apiVersion;
        this.identifier = identifier;
        this.method = method;
        this.result = result;
    }

    /** The JSON content of the answer. */
    public String toJson() {
        try {
            JSONObject json = new JSONObject()
                    .putOpt("api_version", api_version)
                    .putOpt("identifier", identifier)
                    .putOpt("method", method);
            if (result != null) {
                JSONObject resultJson = new JSONObject()
                        .putOpt("code", result.code)
                        .putOpt("message", result.message)
                        .putOpt("txid", result.txid)
                        .putOpt("receipt", result.receipt)
                        .put("count", result.count);
                // Each product's startDate, endDate and status are left out of this JSON even when
                // set, so content read back from it never carries them, although ONE store's
                // product answers can.
                if (result.product != null) {
                    JSONArray products = new JSONArray();
                    for (Product product : result.product) {
                        products.put(new JSONObject()
                                .putOpt("appid", product.appid)
                                .putOpt("id", product.id)
                                .putOpt("name", product.name)
                                .putOpt("type", product.type)
                                .putOpt("kind", product.kind)
                                .putOpt("validity", product.validity)
                                .putOpt("price", product.price)
                                .put("purchasability", product.purchasability));
                    }
                    resultJson.put("product", products);
                }
                json.put("result", resultJson);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Result {
        public String code;
        public String message;
        public String txid;
        public String receipt;
        public int count;
        public List<Product> product;

        public Result(String code, String message, int count, List<Product> product) {
            this(code, message, null, null, count, product);
        }

        public Result(String code, String message, String txid, String receipt, int count, List<Product> product) {
            this.code = code;
            this.message = message;
            this.txid = txid;
            this.receipt = receipt;
            this.count = count;
            this.product = product;
        }
    }

    public static class Product {
        public String appid;
        public String id;
        public String name;
        public String type;
        public String kind;
        public Integer validity;
        public Double price;
        public String startDate;
        public String endDate;
        public boolean purchasability;
        public Status status;
    }

    public static class Status {
        public String code;
        public String message;

        public Status(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
