package com.cynovio.android.push;

/**
 * Receives the result of a token unregistration.<br/>
 * 토큰 해제 결과를 전달받습니다.
 */
public interface UnregisterTokenCallback {
    /**
     * @param result the result
     * @param token  the unregistered token, or null
     */
    void onUnregister(PushResult result, String token);
}
