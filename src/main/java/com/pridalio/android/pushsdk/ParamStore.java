package com.pridalio.android.pushsdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of the running register or query, by name; a null value removes the name.
 */
final class ParamStore {
    /**
     * The map is package-visible, and writing it directly skips the rule that null removes a name.
     */
    final Map<String, Object> values = new HashMap<>();

    void put(String key, Object value) {
        // A null value is never stored, so has() means the parameter is set.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * The option's value when the caller gave one, else the default.
     */
    void putOption(Map<String, Object> options, String key, Object defaultValue) {
        Object value = options.get(key);
        // An option given as null takes the default, exactly as an absent option does.
        put(key, value != null ? value : defaultValue);
    }

    void putOption(String key, Object value) {
        put(key, value);
    }

    boolean has(String key) {
        return values.containsKey(key);
    }

    Object get(String key) {
        return values.get(key);
    }

    String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    long getLong(String key) {
        Object value = values.get(key);
        // A missing name parses the text "null" and throws NumberFormatException; a stored string
        // such as "42" parses to 42.
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    double getDouble(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    boolean getBoolean(String key) {
        Object value = values.get(key);
        // Anything that is neither a Boolean nor the text "true" in any case is false, a missing
        // name included.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * The named parameters that are set, as a JSON object.
     */
    JSONObject toJson(String... keys) {
        JSONObject json = new JSONObject();
        for (String key : keys) {
            try {
                // putOpt leaves out unset names; a value org.json rejects, such as NaN, throws
                // IllegalArgumentException carrying the key.
                json.putOpt(key, values.get(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(key, e);
            }
        }
        return json;
    }

    /**
     * The members of a JSON object (none for null); JSON null is left out.
     */
    static ParamStore fromJson(JSONObject json) {
        ParamStore store = new ParamStore();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.opt(key);
                // JSON null is dropped, so it reads as unset.
                store.put(key, value == JSONObject.NULL ? null : value);
            }
        }
        return store;
    }
}
