/*
 * Receives one request's outcome: a response with a null error, or a null response with an error.
 */
package com.pridalio.android.gamebase.websocket2;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.channel.MessageChannel;

public interface ResponseCallback {
    void onResponse(MessageChannel webSocket, WebSocketResponse response, GamebaseException error);
}
