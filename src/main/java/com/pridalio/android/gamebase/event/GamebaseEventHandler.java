package com.pridalio.android.gamebase.event;

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

/**
 * Hears the SDK's events: logged out, server pushes, observer changes, pushes and purchases.
 */
public interface GamebaseEventHandler {
    /**
     * Receives every event. Tell them apart by the message's category.
     */
    void handleMessage(GamebaseEventMessage message);
}
