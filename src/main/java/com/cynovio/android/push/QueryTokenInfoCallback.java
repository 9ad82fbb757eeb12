package com.cynovio.android.push;

/**
 * Receives the result of a token query.<br/>
 * 토큰 정보 조회 결과를 전달받습니다.
 */
public interface QueryTokenInfoCallback {
    /**
     * @param result    the result
     * @param tokenInfo the token as the push server holds it, or null on failure
     */
    void onQuery(PushResult result, TokenInfo tokenInfo);
}
