package com.cynovio.android.push.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 토큰에 대한 식별 정보입니다.
 */
public class TokenIdentity {

    private final String token;
    private final String pushType;
    private final String userId;

    /**
     * 토큰 식별 정보를 생성합니다.
     *
     * @param token 푸시 토큰
     * @param pushType 푸시 성향
     * @param userId 사용자 등록 식별자
     */
    public TokenIdentity(String token, String pushType, String userId) {
        this.token = token;
        this.pushType = pushType;
        this.userId = userId;
    }

    public String getPushType() {
        return pushType;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Fields that are null are left out of the JSON, because JSONObject.put removes a key when
     * given null.
     */
    public String toString() {
        try {
            return new JSONObject()
                .put("token", token)
                .put("pushType", pushType)
                .put("userId", userId)
                .toString(2);
        } catch (JSONException e) {
            // ignore
        }

        // Falls back to the default Object form if JSON building fails.
        return super.toString();
    }
}
