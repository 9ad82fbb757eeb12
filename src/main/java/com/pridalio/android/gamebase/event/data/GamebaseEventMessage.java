package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * An event: its category (such as "loggedOut" or "serverPushAppKickout") and its data as JSON.
 */
public class GamebaseEventMessage extends ValueObject {
    /**
     * Both fields are fixed at construction. data stays JSON text for the handler to read.
     */
    public final String category;
    public final String data;

    public GamebaseEventMessage(String category, String data) {
        this.category = category;
        this.data = data;
    }
}
