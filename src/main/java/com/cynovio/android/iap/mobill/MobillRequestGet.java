package com.cynovio.android.iap.mobill;

import com.cynovio.android.http.HttpRequest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MobillRequestGet is an abstract class that implements the HttpRequest interface.
 */
abstract class MobillRequestGet implements HttpRequest {

    /**
     * Socket connection timeout in milliseconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

    /**
     * Maximum time to wait for data in milliseconds.
     */
    private static final int READ_TIMEOUT_MS = 10 * 1000;

    /**
     * Adds the app key, the request time and a signature to every GET request.
     */
    private final String appKey;
    private final Map<String, String> headers;
    private final long requestedTime;

    MobillRequestGet(String appKey, Map<String, String> headers) {
        this.appKey = appKey;
        this.headers = headers;

        // The time is fixed once at construction. Repeated getHeaders() calls then send the same
        // timestamp, and the signature stays the same across calls, because it is derived from
        // this time.
        requestedTime = System.currentTimeMillis();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerMap = new HashMap<>();

        // Caller headers are copied first. The fixed headers below then overwrite any caller
        // header with the same name.
        if (headers != null && !headers.isEmpty()) {
            headerMap.putAll(headers);
        }

        headerMap.put("X-NHN-TCIAP-AppKey", appKey);
        headerMap.put("X-NHN-TCIAP-Requested", String.valueOf(requestedTime));

        // If signing fails, the error is only printed and the signature header is left out. The
        // request is still sent, just unsigned.
        String signature = getSignature();
        if (signature != null) {
            headerMap.put("X-NHN-TCIAP-Signature", signature);
        }

        return headerMap;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT_MS;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT_MS;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getBody() {
        return null;
    }

    /**
     * This can return null; see the catch blocks.
     */
    public String getSignature() {
        String sign = null;
        try {
            sign = RequestSigner.sign(this, requestedTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Returns a simple description of the request indicating the URL and headers, but not the body.
     *
     * @return String description
     */
    @Override
    public String toString() {
        // Builds the headers again, which recomputes the signature.
        return "url: " + getUrl() + "\n"
                + "headers: " + getHeaders();
    }

    /**
     * Returns JSON object of the request.
     *
     * @param indent the number of spaces to indent for each level of nesting
     * @return JSON string
     */
    public String toJsonString(int indent) {
        try {
            return new JSONObject()
                    .putOpt("url", getUrl())
                    .putOpt("headers", new JSONObject(getHeaders()))
                    .toString(indent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null only if the JSON cannot be built.
        return null;
    }
}
