/*
 * Reports connection progress: success after moving to another URL, success after retries on the
 * first URL, or failure once every URL is exhausted.
 */
package com.pridalio.android.gamebase.websocket2;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.channel.MessageChannel;

public interface WebSocketCallback {
    void onConnected(MessageChannel webSocket, int retryCount);
    
    void onReconnected(MessageChannel webSocket, int retryCount);
    
    void onError(GamebaseException error, int resultRound);
}
