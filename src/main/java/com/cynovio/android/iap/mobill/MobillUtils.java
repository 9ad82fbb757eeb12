/*
 * Converts org.json trees into plain Java collections. toMap walks an object's keys and hands each
 * value to toValue, which recurses into nested objects and arrays. No JSONObject, JSONArray or
 * JSONObject.NULL is left in the result.
 */
package com.cynovio.android.iap.mobill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers for the billing server's JSON.
 */
final class MobillUtils {
    private MobillUtils() {
    }

    static final class JsonUtils {
        private JsonUtils() {
        }

        /**
         * A changeable map of the object's values: nested objects become maps, arrays lists, and
         * JSON null null.
         */
        static Map<String, Object> toMap(JSONObject json) {
            // A HashMap keeps null values but does not keep the JSON key order.
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toValue(json.opt(key)));
            }
            return map;
        }

        private static Object toValue(Object value) {
            if (value instanceof JSONObject) {
                return toMap((JSONObject) value);
            }
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(toValue(array.opt(i)));
                }
                return list;
            }
            // Strings, numbers and booleans pass through unchanged. For example,
            // {"a":[1,{"b":null}]} becomes a=[1, {b=null}].
            return value == JSONObject.NULL ? null : value;
        }
    }
}
