package com.cynovio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that never throw: a value that cannot be put is left out.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * The boolean under the key, or the default when the object or the key is missing or the value
     * is no boolean.
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        // The strings "true" and "false" also count as booleans for optBoolean.
        return json != null ? json.optBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * A null value removes the key rather than storing JSON null.
     */
    public static void putStringSafe(JSONObject json, String key, String value) {
        putSafe(json, key, value);
    }

    public static void putBooleanSafe(JSONObject json, String key, boolean value) {
        putSafe(json, key, value);
    }

    public static void putFloatSafe(JSONObject json, String key, float value) {
        // Through the float's own text, so 0.99f stays 0.99 and does not widen to 0.9900000095...
        putSafe(json, key, Double.valueOf(Float.toString(value)));
    }

    public static void putLongSafe(JSONObject json, String key, long value) {
        putSafe(json, key, value);
    }

    /**
     * put throws JSONException for a null key or a non-finite number such as NaN; that value is
     * logged and left out. A null json still throws NullPointerException.
     */
    private static void putSafe(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
