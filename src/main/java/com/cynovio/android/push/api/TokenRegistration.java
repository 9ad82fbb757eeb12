/*
 * Collects what a token registration request needs: a new token, an optional old token, consent
 * flags, locale data, user and device ids. Instances come only from builder(token), whose setters
 * fill fields; setTokenInfo copies an existing registration and moves its token into oldToken.
 * build() copies the builder's values into a new instance. toJson produces the request body, and
 * toString produces the same keys indented, for logs.
 */
package com.cynovio.android.push.api;

import com.cynovio.android.push.CynoVioPushAgreement;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NHN Cloud Push에 푸시 토큰을 등록하기 위한 정보 입니다.
 * <p>
 * {@see CynoVioPushAgreement}
 */
public class TokenRegistration {
    /**
     * Tag used when toJson logs a conversion failure.
     */
    private static final String TAG = "nncie";

    /**
     * Must be non-null before toJson, toString or registration: all three call its methods
     * directly.
     */
    private CynoVioPushAgreement agreement;
    private String deviceId;
    private String country;
    private String language;
    /**
     * When null, the "oldToken" key is left out of the JSON entirely.
     */
    private String oldToken;
    private String pushType;
    private String timeZone;
    private String token;
    private String userId;

    public CynoVioPushAgreement getAgreement() {
        return agreement;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getOldToken() {
        return oldToken;
    }

    public String getPushType() {
        return pushType;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * JSONObject 형태로 변환합니다.
     *
     * @return JSONObject, 변환에 실패하면 null
     */
    public JSONObject toJson() {
        try {
            // Key names differ from field names: timeZone becomes "timezoneId", userId becomes
            // "uid", and the flags become is*Agreement. With org.json, putting a null value
            // removes the key, so unset fields are simply absent.
            JSONObject jsonObject = new JSONObject()
                .put("token", token)
                .put("isNotificationAgreement", agreement.allowNotifications())
                .put("isAdAgreement", agreement.allowAdvertisements())
                .put("isNightAdAgreement", agreement.allowNightAdvertisements())
                .put("pushType", pushType)
                .put("timezoneId", timeZone)
                .put("uid", userId)
                .put("country", country)
                .put("language", language)
                .put("deviceId", deviceId);

            // Explicit check, so a null old token never appears as a key.
            if (oldToken != null) {
                jsonObject.put("oldToken", oldToken);
            }

            return jsonObject;
        } catch (JSONException e) {
            // On failure this logs and returns null, so callers must handle a null body.
            PushLog.e(TAG, "fail to convert json object", e);
        }

        return null;
    }

    public String toString() {
        try {
            // Same keys as toJson; keep the two lists in step when adding a field. Indent 2 keeps
            // log output readable.
            JSONObject jsonObject = new JSONObject()
                .put("token", token)
                .put("isNotificationAgreement", agreement.allowNotifications())
                .put("isAdAgreement", agreement.allowAdvertisements())
                .put("isNightAdAgreement", agreement.allowNightAdvertisements())
                .put("pushType", pushType)
                .put("timezoneId", timeZone)
                .put("uid", userId)
                .put("country", country)
                .put("language", language)
                .put("deviceId", deviceId);

            if (oldToken != null) {
                jsonObject.put("oldToken", oldToken);
            }

            return jsonObject.toString(2);
        } catch (JSONException e) {
            // ignore
        }

        // Falls back to Object's default text when JSON building fails.
        return super.toString();
    }

    /**
     * Values are copied from the builder, so changing the builder after build() does not alter
     * this instance; the agreement object itself is shared.
     */
    private TokenRegistration(Builder builder) {
        oldToken = builder.oldToken;
        token = builder.token;
        agreement = builder.agreement;
        pushType = builder.pushType;
        timeZone = builder.timeZone;
        userId = builder.userId;
        country = builder.country;
        language = builder.language;
        deviceId = builder.deviceId;
    }

    /**
     * 주어진 토큰으로 TokenRegistration.Builder 를 생성합니다.
     *
     * @param token NHN Cloud Push에 등록할 새 토큰
     * @return Builder 객체
     */
    public static Builder builder(final String token) {
        return new Builder(token);
    }

    /**
     * TokenRegistration 클래스의 Builder.
     * build() 를 이용하여 TokenRegistration을 리턴합니다.
     */
    public static class Builder {
        private String token;
        private CynoVioPushAgreement agreement;
        private String country;
        private String deviceId;
        private String language;
        private String oldToken;
        private String pushType;
        private String timeZone;
        private String userId;

        /**
         * The token can only be set here; no setter replaces it later.
         */
        private Builder(final String token) {
            this.token = token;
        }

        public Builder setAgreement(CynoVioPushAgreement agreement) {
            this.agreement = agreement;

            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;

            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;

            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;

            return this;
        }

        public Builder setOldToken(String oldToken) {
            this.oldToken = oldToken;

            return this;
        }

        public Builder setPushType(String pushType) {
            this.pushType = pushType;

            return this;
        }

        public Builder setTimeZone(String timeZone) {
            this.timeZone = timeZone;

            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;

            return this;
        }

        /**
         * 기존 토큰 정보로 값을 설정합니다. 기존 토큰은 oldToken 으로 설정됩니다.
         * @param info 이미 등록된 토큰 정보
         * @return 현재 객체
         */
        public Builder setTokenInfo(final TokenInfo info) {
            // Overwrites any of these fields set earlier, and later setters override it in turn.
            // The builder's token and deviceId are left alone. For example,
            // builder("new").setTokenInfo(info with token "old") yields token "new" and oldToken
            // "old".
            pushType = info.getPushType();
            oldToken = info.getToken();
            userId = info.getUserId();
            agreement = info.getAgreement();
            country = info.getCountry();
            language = info.getLanguage();
            timeZone = info.getTimeZone();

            return this;
        }

        public TokenRegistration build() {
            // build() may be called more than once; each call returns a new instance holding the
            // builder's current values.
            return new TokenRegistration(this);
        }
    }
}
