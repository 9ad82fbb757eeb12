package com.cynovio.android.push;

/**
 * Receives the token that a push provider gave.
 */
public interface RequestTokenCallback {
    /**
     * @param result the result
     * @param token  the token, or null on failure
     */
    void onReceive(PushResult result, String token);
}
