package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * A state change as observers get it: its type ("network", "launching", "heartbeat") and its data
 * ("code", "message" and "data").
 */
public class ObserverMessage extends ValueObject {
    public final String type;
    public final Map<String, Object> data;

    /**
     * The data map is kept as passed, so changes the caller makes later show through.
     */
    public ObserverMessage(String type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }
}
