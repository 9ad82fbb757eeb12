package com.cynovio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the native side to Unity, as JSON:
 * <pre>
 * {
 *    "uri" : "toast://iap/products",
 *    "transactionId" : "요청 아이디",
 *    "isSuccessful" : true,
 *    "resultCode" : 0,
 *    "resultMessage" : "SUCCESS",
 *    "payload" : { ... }
 * }
 * </pre>
 */
public final class NativeMessage {
    private final JSONObject json;

    private NativeMessage(JSONObject json) {
        this.json = json;
    }

    /**
     * A message answering the request that the action handles now.
     */
    public static Builder newBuilder(UnityAction action) {
        // Takes the transaction id of the request this action handled last, so an answer built
        // after a newer request carries the newer id.
        return new Builder(action.getUri().toString(), action.getTransactionId());
    }

    /**
     * A message answering the request.
     */
    public static Builder newBuilder(CynoVioUnityRequest request) {
        return new Builder(request.getRequestUri().toString(), request.getTransactionId());
    }

    public static Builder newBuilder(String uri, String transactionId) {
        return new Builder(uri, transactionId);
    }

    public JSONObject toJsonObject() {
        return json;
    }

    @Override
    public String toString() {
        // This is the same object toJsonObject returns, so changes made through it show up in this
        // text.
        return json.toString();
    }

    /**
     * Starts as a success; the payload holds what {@link #put} adds.
     */
    public static final class Builder {
        private final String uri;
        private final String transactionId;
        /**
         * A builder starts as a success. A failure sets the success flag, the code and the
         * message.
         */
        private boolean success = true;
        private int resultCode = CommonPluginResultCode.SUCCESS.getCode();
        private String resultMessage = "SUCCESS";
        /**
         * build puts this object itself, not a copy, into the message. A put after build changes
         * messages already built.
         */
        private final JSONObject payload = new JSONObject();

        private Builder(String uri, String transactionId) {
            this.uri = uri;
            this.transactionId = transactionId;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder setResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
            return this;
        }

        /**
         * Adds a payload value; a null value is left out.
         */
        public Builder put(String key, Object value) {
            try {
                // putOpt does nothing when the key or value is null. A non-finite number throws,
                // is logged and is left out.
                payload.putOpt(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public NativeMessage build() {
            JSONObject json = new JSONObject();
            try {
                // A null uri leaves "uri" out. Null transactionId and resultMessage are skipped by
                // putOpt. "payload" is always present, even as an empty object.
                json.put("uri", uri)
                        .putOpt("transactionId", transactionId)
                        .put("isSuccessful", success)
                        .put("resultCode", resultCode)
                        .putOpt("resultMessage", resultMessage)
                        .put("payload", payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new NativeMessage(json);
        }
    }
}
