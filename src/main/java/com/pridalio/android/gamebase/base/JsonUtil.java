/*
 * Converts between org.json trees and plain maps and lists, and between objects and JSON text
 * through Gson. toMap and toList recurse through fromJsonValue, so objects and arrays nested at
 * any depth become HashMaps and ArrayLists. toJSONObject goes the other way, recursing through
 * nested, which turns nulls inside containers into JSONObject.NULL. ValueObject instances are
 * written by their own toJsonString and parsed back.
 */
package com.pridalio.android.gamebase.base;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversions between org.json values, plain maps and lists, and JSON text.
 */
public final class JsonUtil {
    /**
     * One Gson is shared by all calls; a Gson instance can be used from several threads.
     */
    private static final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    /** The map of a JSON object text; nested objects and arrays become maps and lists. */
    public static Map<String, Object> toMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    /** Null gives null; nested objects and arrays become maps and lists. */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJsonValue(json.get(key)));
        }
        return map;
    }

    public static Map<String, Object> jsonObjectToMap(JSONObject json) throws JSONException {
        return toMap(json);
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJsonValue(array.get(i)));
        }
        return list;
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL becomes a real null, so {"a":null} gives a map that still has key a,
        // with value null.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * The org.json form of a value: maps become JSONObject, collections and arrays JSONArray,
     * anything else is kept as org.json would wrap it; null stays null.
     */
    public static Object toJSONObject(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type become strings, so a key 1 becomes "1"; if two keys give the
                // same string, the entry put last replaces the earlier one.
                json.put(String.valueOf(entry.getKey()), nested(entry.getValue()));
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray json = new JSONArray();
            for (Object item : (Collection<?>) value) {
                json.put(nested(item));
            }
            return json;
        }
        // Arrays are read by reflection, so primitive arrays work too: an int[] {1, 2} becomes
        // [1,2].
        if (value != null && value.getClass().isArray()) {
            JSONArray json = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                json.put(nested(Array.get(value, i)));
            }
            return json;
        }
        // This is checked after Map and Collection, so a ValueObject that is also a map or
        // collection is converted as one. Otherwise its Gson text is parsed into a JSONObject,
        // which needs that text to be a JSON object.
        if (value instanceof ValueObject) {
            return new JSONObject(((ValueObject) value).toJsonString());
        }
        // A null at the top level returns null itself, not JSONObject.NULL.
        return value == null ? null : JSONObject.wrap(value);
    }

    private static Object nested(Object value) throws JSONException {
        // Inside a container, null must become JSONObject.NULL, because JSONObject.put with a null
        // value removes the key and the entry would be lost.
        return value == null ? JSONObject.NULL : toJSONObject(value);
    }

    /**
     * String.valueOf turns a null result into the text "null".
     */
    public static String toJSONString(Object value) throws JSONException {
        return String.valueOf(toJSONObject(value));
    }

    public static String mapToJsonString(Map<String, Object> map) throws JSONException {
        return toJSONString(map);
    }
}
