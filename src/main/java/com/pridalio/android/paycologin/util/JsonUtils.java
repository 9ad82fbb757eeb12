/*
 * Copies a JSON object's top-level members into a new HashMap, turning JSONObject.NULL into Java
 * null.
 */
package com.pridalio.android.paycologin.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * The object's top-level members; JSON null becomes null.
     */
    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            // Only the top level is converted: {"a":null,"b":{}} gives a→null and b→an empty
            // JSONObject, and nested arrays stay JSONArray.
            map.put(key, value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
