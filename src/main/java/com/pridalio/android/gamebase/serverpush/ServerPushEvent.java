package com.pridalio.android.gamebase.serverpush;

/**
 * Hears the server pushes, such as a kickout.
 */
public interface ServerPushEvent {
    /**
     * message carries only the push's type and data.
     */
    void onReceive(ServerPushEventMessage message);
}
