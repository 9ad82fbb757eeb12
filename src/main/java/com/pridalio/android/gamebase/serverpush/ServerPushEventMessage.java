package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A server push as the game gets it: its type and its data.
 */
public class ServerPushEventMessage extends ValueObject {
    public final String type;
    public final String data;

    /**
     * The action flags and popup texts of ServerPushData do not come along.
     */
    public ServerPushEventMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
