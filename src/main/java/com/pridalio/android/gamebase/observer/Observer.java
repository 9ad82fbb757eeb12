package com.pridalio.android.gamebase.observer;

/**
 * Hears the SDK's state changes: network, launching status and heartbeat.
 */
public interface Observer {
    /**
     * message.type tells whether the network, launching or heartbeat state changed.
     */
    void onUpdate(ObserverMessage message);
}
