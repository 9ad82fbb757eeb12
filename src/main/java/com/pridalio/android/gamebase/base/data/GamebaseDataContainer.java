package com.pridalio.android.gamebase.base.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Carries a result whose shape the receiver knows, as JSON text.
 */
public class GamebaseDataContainer extends ValueObject {
    /**
     * Opaque JSON text. The container never parses it, and its own JSON nests it as a string.
     */
    private final String data;

    public GamebaseDataContainer(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
