package com.pridalio.android.gamebase.plugin.communicator;

import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Hands a delegate's reply back to the engine; jsonData is the request the reply answers, whose
 * own fields tell the engine where to deliver it.
 */
public interface GamebaseListener {
    /**
     * The reply may hold only an error, with jsonData and extraData null.
     */
    void onSendMessage(String jsonData, NativeMessage message);
}
