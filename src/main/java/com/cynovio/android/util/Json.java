package com.cynovio.android.util;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSON object or array built from a string or from collections.
 */
public class Json {
    /**
     * A JSONObject or a JSONArray, as the constructor made it.
     */
    private final Object value;

    /**
     * Parses a JSON object string.
     *
     * @param str the JSON object text
     * @throws JSONException when the text is not a JSON object
     */
    public Json(@NonNull String str) throws JSONException {
        // Only object text is accepted; array text throws, even though a Json can hold an array.
        this.value = new JSONObject(str);
    }

    /**
     * Converts a collection, and the maps and collections inside it, into a JSON array.
     *
     * @param collection the collection
     * @throws JSONException when an element cannot be converted
     */
    public Json(@NonNull Collection<?> collection) throws JSONException {
        this.value = toJsonArray(collection);
    }

    private static JSONArray toJsonArray(Collection<?> collection) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object element : collection) {
            array.put(wrap(element));
        }
        return array;
    }

    private static Object wrap(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so a null key becomes "null". Two keys with the
                // same text keep the later entry in the map's order. A NaN or infinite number
                // throws JSONException.
                object.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            return toJsonArray((Collection<?>) value);
        }
        // A null becomes JSONObject.NULL, so it shows as null instead of removing its key, as put
        // with a Java null would.
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * Returns the JSON text indented by two spaces.
     *
     * @return the indented JSON text
     * @throws JSONException when the value cannot be written
     */
    public String toJsonPrettyString() throws JSONException {
        // value is only ever a JSONObject or a JSONArray, so the cast cannot fail.
        return value instanceof JSONObject ? ((JSONObject) value).toString(2) : ((JSONArray) value).toString(2);
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
