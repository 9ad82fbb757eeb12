/*
 * Keeps a provider's user data as key-value pairs in one map, and uses that map, not the object's
 * fields, as its JSON form.
 */
package com.pridalio.android.gamebase.base.auth;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ValueObject;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * What an identity provider tells about its user, by key.
 */
public abstract class AuthProviderProfile extends ValueObject {
    private final Map<String, Object> information = new HashMap<>();

    public abstract String getUserId();

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // The cast is unchecked: a wrong type fails only where the caller uses the value as that
        // type.
        return (T) information.get(key);
    }

    public void put(String key, Object value) {
        information.put(key, value);
    }

    public void putAll(Map<String, ?> values) {
        information.putAll(values);
    }

    /**
     * JsonUtil writes nested maps and lists as JSON; if it throws, the text falls back to an empty
     * object.
     */
    @Override
    public String toJsonString() {
        try {
            return JsonUtil.toJSONString(information);
        } catch (JSONException e) {
            return "{}";
        }
    }
}
