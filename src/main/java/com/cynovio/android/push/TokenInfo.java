package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.util.DateUtils;
import com.cynovio.android.push.util.ToStringUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class for the token information.<br/>
 * 토큰 정보를 나타냅니다.
 */
public class TokenInfo {
    private final String pushType;
    private final String token;
    private final String userId;
    private final String country;
    private final String language;
    private final String timeZone;
    private final CynoVioPushAgreement agreement;
    private final Date activatedDateTime;

    /**
     * Constructor<br/>
     * 생성자
     *
     * @param src JSON object for token information<br/>토큰 정보를 담은 JSON 객체
     * @throws JSONException A parsing error occurred due to invalid JSON string<br/> 파싱이 불가한 JSON 문자열이 원인인 에러
     */
    public TokenInfo(@NonNull JSONObject src) throws JSONException {
        // Every listed string field is required. A missing key throws JSONException, and that
        // includes the uid key, even though getUserId is nullable.
        this.pushType = src.getString("pushType");
        this.token = src.getString("token");
        this.userId = src.getString("uid");
        this.country = src.getString("country");
        this.language = src.getString("language");
        this.timeZone = src.getString("timezoneId");
        this.activatedDateTime = DateUtils.dateFromIso8601String(src.getString("activatedDateTime"));

        CynoVioPushAgreement.Builder builder = CynoVioPushAgreement.newBuilder(
                src.optBoolean("isNotificationAgreement"));
        // Order matters here. The default of allowing ads applies to any language other than "ko",
        // and then explicit server flags override it. For example, language "en" with
        // isAdAgreement false ends up with ads not allowed and night ads allowed.
        if (!language.equals("ko")) {
            // Set to all agreed for languages other than Korean
            // 한국어 외의 언어는 모두 동의한 것으로 설정
            builder.setAllowAdvertisements(true);
            builder.setAllowNightAdvertisements(true);
        }

        if (src.has("isAdAgreement")) {
            builder.setAllowAdvertisements(src.getBoolean("isAdAgreement"));
        }

        if (src.has("isNightAdAgreement")) {
            builder.setAllowNightAdvertisements(src.getBoolean("isNightAdAgreement"));
        }

        this.agreement = builder.build();
    }

    /**
     * Returns the token activated date.<br/>
     * 토큰 활성화 일자를 반환합니다.
     *
     * @return Token activated date<br/>토큰 활성화 일자
     */
    @NonNull
    public Date getActivatedDateTime() {
        return activatedDateTime;
    }

    /**
     * Returns the push agreement information.<br/>
     * 푸시 수신 동의 정보를 반환합니다.
     *
     * @return Push agreement information<br/>푸시 수신 동의 정보
     */
    @NonNull
    public CynoVioPushAgreement getAgreement() {
        return agreement;
    }

    /**
     * Returns the ISO country codes of the device.<br/>
     * 단말의 ISO 국가 코드를 반환합니다.
     *
     * @return ISO country codes of the device<br/>단말의 ISO 국가 코드
     */
    @NonNull
    public String getCountry() {
        return country;
    }

    /**
     * The language of the device.<br/>
     * 단말의 언어를 반환합니다.
     *
     * @return The language of the device<br/>단말의 언어
     */
    @NonNull
    public String getLanguage() {
        return language;
    }

    /**
     * The push type.<br/>
     * 푸시 유형을 반환합니다.
     *
     * @return The push type<br/>푸시 유형
     */
    @NonNull
    public String getPushType() {
        return pushType;
    }

    /**
     * The time zone of the device.<br/>
     * 단말의 타임존을 반환합니다.
     *
     * @return The time zone of the device<br/>단말의 타임존
     */
    @NonNull
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Returns the registered token.<br/>
     * 등록된 토큰을 반환합니다.
     *
     * @return The registered token<br/>등록된 토큰
     */
    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * Returns the registered user ID.<br/>
     * 등록된 사용자 ID 를 반환합니다.
     *
     * @return The registered user ID<br/>등록된 사용자 ID
     */
    @Nullable
    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        String result = null;

        try {
            result = new JSONObject()
                    .put("pushType", pushType)
                    .put("token", token)
                    .put("userId", userId)
                    .put("country", country)
                    .put("language", language)
                    .put("timeZone", timeZone)
                    .put("agreement", ToStringUtils.nestedToString(agreement))
                    .put("activatedDateTime", activatedDateTime)
                    .toString(2);
        } catch (JSONException e) {
            result = super.toString();
        }

        return result;
    }

    /**
     * Constructor<br/>
     * 생성자
     *
     * @param pushType                       Push type<br/>푸시 유형
     * @param token                          Token<br/>토큰
     * @param userId                         User ID<br/>사용자 ID
     * @param country                        Country<br/>국가
     * @param language                       Language<br/>언어
     * @param timeZone                       Time zone<br/>시간대
     * @param isNotificationAgreement        Notification agreed<br/>알림 동의 여부
     * @param isAdAdreement                  Ad agreed<br/>광고 동의 여부
     * @param isNightAdAgreement             Night ad agreed<br/>야간 광고 동의 여부
     * @param activatedDateTime              Activated datetime<br/>활성화 일시
     */
    public TokenInfo(
            String pushType, @NonNull String token, @Nullable String userId, @NonNull String country,
            @NonNull String language, @NonNull String timeZone, boolean isNotificationAgreement,
            boolean isAdAdreement, boolean isNightAdAgreement, @Nullable Date activatedDateTime) {
        // Unlike the JSON constructor, this one never applies the language-based ad defaults. The
        // flags are used exactly as given.
        this(pushType, token, userId, country, language, timeZone,
                CynoVioPushAgreement.newBuilder(isNotificationAgreement)
                        .setAllowAdvertisements(isAdAdreement)
                        .setAllowNightAdvertisements(isNightAdAgreement).build(),
                activatedDateTime);
    }

    private TokenInfo(
            String pushType, @NonNull String token, @Nullable String userId, @NonNull String country,
            @NonNull String language, @NonNull String timeZone, @NonNull CynoVioPushAgreement agreement,
            @NonNull Date activatedDateTime) {
        this.pushType = pushType;
        this.token = token;
        this.userId = userId;
        this.country = country;
        this.language = language;
        this.timeZone = timeZone;
        this.agreement = agreement;
        this.activatedDateTime = activatedDateTime;
    }
}
