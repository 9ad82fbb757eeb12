package com.pridalio.android.gamebase.websocket2;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.channel.MessageChannel;

/**
 * Hears an API call's reply as an {@link ApiResponse}, or its error.
 */
public interface ApiCallback extends ResponseCallback {
    void onResponse(ApiRequest request, ApiResponse response, GamebaseException exception);

    @Override
    default void onResponse(MessageChannel webSocket, WebSocketResponse response, GamebaseException error) {
        // The plain response callback carries no ApiRequest, so null goes in; a null response
        // stays null rather than being wrapped.
        onResponse(null, response == null ? null : new ApiResponse(response), error);
    }
}
