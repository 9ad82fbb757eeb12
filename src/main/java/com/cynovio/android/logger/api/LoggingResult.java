/*
 * Holds an outcome code, an optional message and an optional map of extra values, with typed
 * access to string extras and a JSON text form.
 */
package com.cynovio.android.logger.api;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingResult {
    /**
     * 0 is the only success code; the rest name the failure kind, and the client uses 9 when a
     * JSON body cannot be handled.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILURE = 1;

    public static final int RESULT_NETWORK_CONNECTION_ERROR = 2;
    public static final int RESULT_NETWORK_TRANSMISSION_ERROR = 3;
    public static final int RESULT_NETWORK_RESPONSE_ERROR = 4;

    public static final int RESULT_DEVELOPER_ERROR = 9;

    private final int code;
    private final String message;
    /**
     * Null when built through the two-argument constructor.
     */
    private final Map<String, Object> extras;

    LoggingResult(int code, String message) {
        this(code, message, null);
    }

    LoggingResult(int code, String message, Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        this.extras = extras;
    }

    public int getCode() {
        return code;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null when there are no extras, the key is absent or its value is not a String; an
     * Integer stored under the key gives null, not its text.
     */
    public String getStringExtra(String key) {
        if (extras == null) {
            return null;
        }

        Object value = extras.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    /**
     * Any code other than RESULT_OK, unknown codes included, counts as failure.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return code == RESULT_OK;
    }

    @Override
    public String toString() {
        try {
            // The extras map is converted with new JSONObject; if that throws, the default Object
            // text is returned.
            return new JSONObject()
                    .put("code", code)
                    .putOpt("message", message)
                    .putOpt("extras", extras != null ? new JSONObject(extras) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
