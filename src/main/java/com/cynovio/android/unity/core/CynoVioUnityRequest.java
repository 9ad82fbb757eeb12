package com.cynovio.android.unity.core;

import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request from Unity, as a JSON message:
 * <pre>
 * {
 *    "uri" : "toast://iap/products",
 *    "transactionId" : "요청 아이디",
 *    "callback" : { "objectName" : "게임 오브젝트", "methodName" : "메소드" },
 *    "payload" : { ... }
 * }
 * </pre>
 * The callback and the payload are optional.
 */
public final class CynoVioUnityRequest {
    private static final String URI_KEY = "uri";
    private static final String TRANSACTION_ID_KEY = "transactionId";
    private static final String CALLBACK_KEY = "callback";
    private static final String PAYLOAD_KEY = "payload";

    private final CynoVioUnityUri requestUri;
    private final String transactionId;
    private final UnityCallbackInfo callback;
    private final JSONObject payload;

    private CynoVioUnityRequest(CynoVioUnityUri requestUri, String transactionId,
                                UnityCallbackInfo callback, JSONObject payload) {
        this.requestUri = requestUri;
        this.transactionId = transactionId;
        this.callback = callback;
        this.payload = payload;
    }

    /**
     * Parses a request message.
     *
     * @throws JSONException when the message is no JSON object
     * @throws IllegalArgumentException when it names no URI
     */
    public static CynoVioUnityRequest parse(String message) throws JSONException {
        // A message that is not a JSON object throws JSONException. Dispatcher.dispatch also
        // catches NullPointerException.
        JSONObject json = new JSONObject(message);
        // optString gives "" for a missing key. A missing uri reaches CynoVioUnityUri.parse as ""
        // and throws IllegalArgumentException, and a missing transactionId becomes "".
        // optJSONObject gives null for a missing or non-object value, so the callback and payload
        // may both be null.
        return new CynoVioUnityRequest(
                CynoVioUnityUri.parse(json.optString(URI_KEY)),
                json.optString(TRANSACTION_ID_KEY),
                UnityCallbackInfo.from(json.optJSONObject(CALLBACK_KEY)),
                json.optJSONObject(PAYLOAD_KEY));
    }

    public CynoVioUnityUri getRequestUri() {
        return requestUri;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * The callback the request names, or null.
     */
    public UnityCallbackInfo getCallback() {
        return callback;
    }

    /**
     * The payload, or null when the request carries none.
     */
    public JSONObject getPayload() {
        return payload;
    }
}
