package com.cynovio.android.iap.mobill;

import com.cynovio.android.http.HttpRequest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post HTTP type request
 */
abstract class MobillRequestPost implements HttpRequest {

    private static final int connectTimeoutMillis = 10000;
    private static final int readTimeoutMillis = 10000;

    private final String appKey;
    private final Map<String, String> headers;
    private final long requestedTime;

    MobillRequestPost(String appKey, Map<String, String> headers) {
        this.appKey = appKey;
        this.headers = headers;
        this.requestedTime = System.currentTimeMillis();
    }

    /**
     * Gets the appkey for mobill request.
     *
     * @return The appkey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Gets an array of HTTP request headers.
     *
     * @return An array of HTTP request headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        // Starts from a copy of the caller's headers, so the map handed to the constructor is
        // never modified and each call builds a fresh map.
        Map<String, String> map = new HashMap<>();
        if (headers != null) {
            map.putAll(headers);   // may override
        }

        // These keys are written after the caller's headers, so a caller-supplied header with the
        // same name is always replaced by these values.
        map.put("Content-Type", "application/json");
        map.put("X-NHN-TCIAP-AppKey", appKey);
        // Uses the time captured at construction, so repeated calls send the same timestamp that
        // the signature was computed with.
        map.put("X-NHN-TCIAP-Requested", String.valueOf(requestedTime));
        final String signatureValue = signature();
        // If signing fails the header is left out entirely rather than sent empty.
        if (signatureValue != null) {
            map.put("X-NHN-TCIAP-Signature", signatureValue);
        }

        return map;
    }

    /**
     * The time to wait for the connection before the connection times out.
     *
     * @return Timeout in milliseconds. 0 is to wait infinitely.
     */
    @Override
    public int getConnectTimeout() {
        return connectTimeoutMillis;
    }

    /**
     * The time to wait for a socket operation after the connection is established before the connection times out.
     *
     * @return Timeout in milliseconds. 0 is to wait infinitely.
     */
    @Override
    public int getReadTimeout() {
        return readTimeoutMillis;
    }

    /**
     * Gets the HTTP method.
     */
    @Override
    public String getMethod() {
        return "POST";
    }

    /**
     * Gets the mobill signature.
     *
     * @return The mobill signature.
     */
    public String signature() {
        try {
            // The signer receives this request and the same requestedTime as the header, so the
            // two must stay in step.
            return RequestSigner.sign(this, requestedTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Reached only when signing threw one of the caught exceptions; callers must treat null as
        // "no signature".
        return null;
    }

    /**
     * Returns the json string for url, headers and body of the request.
     *
     * @param indentSpaces 들여쓰기 간격
     * @return json string
     */
    public String toJsonString(int indentSpaces) {
        try {
            JSONObject root = new JSONObject();
            // putOpt skips null values, so a null URL leaves the key out instead of writing null.
            root.putOpt("url", getUrl());
            root.putOpt("header", new JSONObject(getHeaders()));
            // The body string must be a JSON object; anything else throws JSONException and this
            // method returns null.
            root.putOpt("body", new JSONObject(getBody()));

            return root.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "url: " + getUrl() + "\n" +
                "headers: " + getHeaders() + "\n" +
                "body: " + getBody();
    }
}
