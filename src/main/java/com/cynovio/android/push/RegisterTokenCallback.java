package com.cynovio.android.push;

/**
 * Receives the result of a token registration.<br/>
 * 토큰 등록 결과를 전달받습니다.
 */
public interface RegisterTokenCallback {
    /**
     * @param result    the result
     * @param tokenInfo the registered token, or null on failure
     */
    void onRegister(PushResult result, TokenInfo tokenInfo);
}
