package com.pridalio.android.gamebase.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Base of the SDK's data objects: their fields are their JSON form, both ways.
 */
public class ValueObject {
    private static final Gson gson = new Gson();
    /**
     * This is a separate instance from the compact one, used only by toPrettyJsonString.
     */
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJsonString() {
        // Gson reads the runtime class, so subclasses serialize their own fields too.
        return gson.toJson(this);
    }

    public String toPrettyJsonString() {
        return prettyGson.toJson(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
