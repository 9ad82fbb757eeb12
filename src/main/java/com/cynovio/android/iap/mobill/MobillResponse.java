package com.cynovio.android.iap.mobill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of an IAP request.
 */
class MobillResponse {

    private static final String headerKey = "header";
    private static final String resultKey = "result";
    private static final String traceErrorKey = "traceError";

    private static final String resultCodeKey = "resultCode";
    private static final String resultMessageKey = "resultMessage";

    private static final String codeKey = "code";
    private static final String messageKey = "message";
    private static final String isSuccessfulKey = "isSuccessful";

    private final String json;
    private final JSONObject root;
    private final JSONObject header;
    private JSONObject traceError;

    /**
     * Throws JSONException when the text is not a JSON object or lacks a "header" object; "result"
     * and "traceError" are optional.
     */
    MobillResponse(String json) throws JSONException {
        this.json = json;

        this.root = new JSONObject(json);
        this.header = this.root.getJSONObject(headerKey);

        final JSONObject result = this.root.optJSONObject(resultKey);
        if (result != null) {
            this.traceError = result.optJSONObject(traceErrorKey);
        }
    }

    /**
     * Gets the result code of the response.
     * <p>Result codes are defined in {@link MobillException}.
     * The result code of the response is not always the same as the {@link MobillResult#getCode result code} of the callback.
     * For example, if there is an issue with the receipt review of the app store, the result of the callback will be successful,
     * but there will be a result code in the response body, which is not 0(Zero). So, you must always check the result code of the response.</p>
     *
     * @return The result code of the response.
     * @see MobillException#noError
     * @see MobillException#unknownError
     * @see MobillException#systemError
     * @see MobillException#authenticationFailed
     * @see MobillException#invalidParameter
     * @see MobillException#tooManyRequests
     */
    int getCode() {
        // A missing or null result code is reported as 9, so isSuccessful is false for such
        // responses.
        return !header.isNull(resultCodeKey) ? header.optInt(resultCodeKey, 9) : 9;
    }

    /**
     * Gets the JSON object for the response.
     *
     * @return JSON object for the response.
     */
    public JSONObject getJSONObject() {
        return root;
    }

    /**
     * Gets the message of the response.
     *
     * @return The message of the response.
     */
    String getMessage() {
        return !header.isNull(resultMessageKey) ? header.optString(resultMessageKey, null) : null;
    }

    /**
     * Gets the error code from the response trace error.
     *
     * @return The error code from the response trace error if available. Otherwise, 0(Zero).
     */
    int getTraceErrorCode() {
        if (traceError != null) {
            // Returns -1 when a trace error exists but has no usable code, and 0 when there is no
            // trace error at all.
            return !this.traceError.isNull(codeKey) ? this.traceError.optInt(codeKey, -1) : -1;
        } else {
            return 0;
        }
    }

    /**
     * Gets the error message from the response trace error.
     *
     * @return The error message from the response trace error if available. Otherwise, null.
     */
    String getTraceErrorMessage() {
        // Null both when there is no trace error and when its message is missing or null.
        return traceError != null && !this.traceError.isNull(messageKey) ? this.traceError.optString(messageKey, null) : null;
    }

    /**
     * Determines whether the response has a trace error.
     *
     * @return {@code true} if the response has a trace error; {@code false} otherwise.
     */
    boolean hasTraceError() {
        return traceError != null;
    }

    /**
     * Determines whether the response is unsuccessful.
     *
     * @return {@link #isSuccessful()}'s negated value.
     */
    boolean isFailure() {
        return !isSuccessful();
    }

    /**
     * Determines whether the response is successful.
     *
     * @return {@code true} if the response is successful; {@code false} otherwise.
     */
    boolean isSuccessful() {
        // Both conditions are required: a code of 0 alone is not enough if the "isSuccessful" flag
        // is absent, because optBoolean then gives false.
        return getCode() == 0 && header.optBoolean(isSuccessfulKey);
    }

    /**
     * Returns the json string for response.
     *
     * @param indentSpaces 들여쓰기 간격
     * @return json string
     */
    public String toJsonString(int indentSpaces) {
        try {
            return root.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Returns the original response text, not a reformatted copy of the parsed object.
        return this.json;
    }
}
