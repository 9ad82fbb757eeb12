package com.pridalio.android.gamebase.websocket2;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * A reply as an API call reads it: whether it succeeded, and its "result" data.
 */
public class ApiResponse {
    private final WebSocketResponse response;

    /**
     * Every method reads the wrapped response, so it must not be null.
     */
    public ApiResponse(WebSocketResponse response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response.isSuccessful();
    }

    /** The reply's "result": a JSON text, or a string as the server sent it. */
    public String getResponseData() {
        return response.getResult();
    }

    /** The client error for a failed reply of this API. */
    public GamebaseException makeException(String domain, String apiName) {
        return response.toGamebaseException(domain, apiName);
    }
}
