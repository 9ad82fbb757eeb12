package com.pridalio.android.gamebase.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers of the plugin classes.
 */
public final class GamebaseJsonUtil {
    private GamebaseJsonUtil() {
    }

    /** The key's value as text, or null when the key is absent or JSON null. */
    public static String optString(JSONObject json, String key) {
        // isNull is also true for an absent key; optString alone would give empty text there
        // instead of null.
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /** Each key of the object with its value as text; an absent object gives an empty map. */
    public static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Nested objects and arrays become their JSON text, and JSON null becomes a null
                // value in the map.
                map.put(key, optString(json, key));
            }
        }
        return map;
    }

    /** The JSON text indented for the log; text that is not JSON is given back as it is. */
    public static String toPrettyJsonString(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            // Trimmed so leading whitespace doesn't hide the "[" of an array; on a parse failure
            // the untrimmed input is returned.
            String text = jsonString.trim();
            return text.startsWith("[") ? new JSONArray(text).toString(4) : new JSONObject(text).toString(4);
        } catch (Exception e) {
            return jsonString;
        }
    }
}
