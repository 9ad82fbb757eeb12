package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.api.BasePushApi;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.TokenInfo;
import com.cynovio.android.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 노티피케이션 허브 서비스 API를 호출하는 클래스
 */
public class NotificationHubApi extends BasePushApi {

    /**
     * Every request and response body is logged at debug level through PushLog under this tag.
     */
    private static final String TAG = "NotificationHubApi";
    private final NotificationHubUrls urls;

    /**
     * 생성자
     *
     * @param serviceZone 서비스 존
     */
    public NotificationHubApi(@NonNull ServiceZone serviceZone) {
        this.urls = new NotificationHubUrls(serviceZone);
    }

    /**
     * 콘택트 타입을 푸시 타입으로 변환한다.
     *
     * @param contactType 콘택트 타입
     * @return 푸시 타입
     */
    @NonNull
    private static String toPushType(@NonNull String contactType) {
        // This reverses toContactType. Both switches must list the same pairs, or a registered
        // token cannot be parsed back.
        switch (contactType) {
            case "TOKEN_FCM":
                return "FCM";
            case "TOKEN_ADM":
                return "ADM";
            default:
                // Thrown unchecked, not as PushApiException, so an unknown type from the server
                // escapes the callers' -5 handling.
                throw new IllegalArgumentException("Unknown contactType: " + contactType);
        }
    }

    /**
     * 이벤트 타입을 상태로 변환한다.
     *
     * @param eventType 이벤트 타입
     * @return 상태
     */
    @NonNull
    private static String toEventStatus(@NonNull String eventType) {
        // Only RECEIVED and OPENED are accepted; the server status name for RECEIVED is DELIVERED.
        // Other types throw IllegalArgumentException before any request is sent.
        switch (eventType) {
            case "RECEIVED":
                return "DELIVERED";
            case "OPENED":
                return "OPENED";
            default:
                throw new IllegalArgumentException("Unknown eventType: " + eventType);
        }
    }

    /**
     * 푸시 타입을 콘택트 타입으로 변환한다.
     *
     * @param pushType 푸시 타입
     * @return 콘택트 타입
     */
    @NonNull
    private static String toContactType(@NonNull String pushType) {
        // Only FCM and ADM are supported. Any other push type throws IllegalArgumentException,
        // which is not a PushApiException.
        switch (pushType) {
            case "FCM":
                return "TOKEN_FCM";
            case "ADM":
                return "TOKEN_ADM";
            default:
                throw new IllegalArgumentException("Unknown pushType: " + pushType);
        }
    }

    /**
     * 토큰 등록
     *
     * @param appKey               앱 키
     * @param pushType             푸시 타입
     * @param token                토큰
     * @param recipientId          수신자 아이디
     * @param notificationAgreement 푸시 수신 동의
     * @param adAgreement 광고 수신 동의
     * @param nightAdAgreement 야간 광고 수신 동의
     * @param timezoneId 디바이스 zone 아이디
     * @param countryCode 디바이스 국가 코드
     * @param languageCode 디바이스 언어 코드
     * @param deviceId 디바이스 아이디
     * @return 등록된 토큰 정보
     * @throws PushApiException 통신 오류
     */
    @NonNull
    public TokenInfo registerToken(@NonNull String appKey,
                                                                      @NonNull String pushType,
                                                                      @NonNull String token,
                                                                      @NonNull String recipientId,
                                                                      boolean notificationAgreement,
                                                                      boolean adAgreement,
                                                                      boolean nightAdAgreement,
                                                                      @NonNull String timezoneId,
                                                                      @NonNull String countryCode,
                                                                      @NonNull String languageCode,
                                                                      @NonNull String deviceId) throws PushApiException {

        // POST to the recipient's token collection creates a new contact. Compare updateToken,
        // which PUTs to a single token path.
        String url = urls.recipientTokensUrl(recipientId);
        String contactType = toContactType(pushType);
        String body = RequestBodies.registerTokenBody(contactType, token
                , notificationAgreement
                , adAgreement
                , nightAdAgreement
                , timezoneId
                , countryCode
                , languageCode
                , deviceId);

        PushLog.d(TAG, "registerToken,url=" + url);
        try {
            PushLog.d(TAG, "registerToken,request=" + new Json(body).toJsonPrettyString());
        } catch (JSONException ignored) {
        }

        // Any HTTP status that is not a success becomes -4 with the server's error message. A
        // successful status still goes through validateResponse, which checks the result inside
        // the body.
        HttpResponse response = execute(HttpRequests.post(url, appKey, body));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4
                    , describeResponse(response));
        }
        String resultBody = response.getBody();
        PushLog.d(TAG, "registerToken,response=" + resultBody);

        JSONObject json = parseJson(resultBody);
        checkHeader(json);

        try {
            // The response must carry a "contact" object. The recipient id is taken from the
            // argument, not from the response.
            return parseContact(json.getJSONObject("contact"), recipientId);
        } catch (JSONException e) {
            throw new PushApiException(-5
                    , "Failed to parse token info"
                    , e);
        }
    }

    /**
     * 토큰 업데이트
     *
     * @param appKey               앱 키
     * @param pushType             푸시 타입
     * @param token                토큰
     * @param previousToken        기존 토큰
     * @param recipientId          수신자 아이디
     * @param notificationAgreement 푸시 수신 동의
     * @param adAgreement 광고 수신 동의
     * @param nightAdAgreement 야간 광고 수신 동의
     * @param timezoneId 디바이스 zone 아이디
     * @param countryCode 디바이스 국가 코드
     * @param languageCode 디바이스 언어 코드
     * @param deviceId 디바이스 아이디
     * @return 업데이트된 토큰 정보
     * @throws PushApiException 통신 오류
     */
    @NonNull
    public TokenInfo updateToken(@NonNull String appKey,
                                                                    @NonNull String pushType,
                                                                    @NonNull String token,
                                                                    @NonNull String previousToken,
                                                                    @NonNull String recipientId,
                                                                    boolean notificationAgreement,
                                                                    boolean adAgreement,
                                                                    boolean nightAdAgreement,
                                                                    @NonNull String timezoneId,
                                                                    @NonNull String countryCode,
                                                                    @NonNull String languageCode,
                                                                    @NonNull String deviceId) throws PushApiException {

        // The URL carries the previous token; the new token goes in the body. A missing previous
        // token gives an error that the client turns into a new registration when the code is
        // 404000.
        String url = urls.recipientTokenUrl(recipientId, previousToken);
        String contactType = toContactType(pushType);
        String body = RequestBodies.updateTokenBody(contactType, token
                , notificationAgreement
                , adAgreement
                , nightAdAgreement
                , timezoneId
                , countryCode
                , languageCode
                , deviceId);

        PushLog.d(TAG, "updateToken,url=" + url);
        try {
            PushLog.d(TAG, "updateToken,request=" + new Json(body).toJsonPrettyString());
        } catch (JSONException ignored) {
        }

        HttpResponse response = execute(HttpRequests.put(url, appKey, body));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4
                    , describeResponse(response));
        }
        String resultBody = response.getBody();
        PushLog.d(TAG, "updateToken,response=" + resultBody);

        JSONObject json = parseJson(resultBody);
        checkHeader(json);

        try {
            return parseContact(json.getJSONObject("contact"), recipientId);
        } catch (JSONException e) {
            throw new PushApiException(-5
                    , "Failed to parse token info"
                    , e);
        }
    }

    /**
     * 토큰 조회
     *
     * @param appKey      앱 키
     * @param pushType    푸시 타입
     * @param recipientId 수신자 아이디
     * @param token       토큰
     * @return 토큰 정보
     * @throws PushApiException 통신 오류
     */
    @NonNull
    public TokenInfo fetchToken(@NonNull String appKey,
                                                                   @NonNull String pushType,
                                                                   @NonNull String recipientId,
                                                                   @NonNull String token) throws PushApiException {
        String contactType = toContactType(pushType);
        // The contact type goes as a query parameter, because the same token value may exist under
        // several types.
        String url = urls.typedRecipientTokenUrl(contactType, recipientId, token);

        PushLog.d(TAG, "fetchTokenDetails,url=" + url);

        HttpResponse response = execute(HttpRequests.get(url, appKey));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4
                    , describeResponse(response));
        }

        String resultBody = response.getBody();
        PushLog.d(TAG, "fetchTokenDetails,response=" + resultBody);

        JSONObject json = parseJson(resultBody);
        checkHeader(json);

        try {
            return parseContact(json.getJSONObject("contact"), recipientId);
        } catch (JSONException e) {
            throw new PushApiException(-5
                    , "Failed to parse token info"
                    , e);
        }
    }

    /**
     * 토큰 삭제
     *
     * @param appKey   앱 키
     * @param pushType 푸시 타입
     * @param token    토큰
     * @throws PushApiException 통신 오류
     */
    public void deleteToken(@NonNull String appKey,
                            @NonNull String pushType,
                            @NonNull String token) throws PushApiException {
        String contactType = toContactType(pushType);
        // This is addressed without a recipient, so the token is removed for whichever recipient
        // holds it.
        String url = urls.tokenUrl(contactType, token);

        PushLog.d(TAG, "deleteToken,url=" + url);

        HttpResponse response = execute(HttpRequests.delete(url, appKey));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4
                    , describeResponse(response));
        }

        String resultBody = response.getBody();
        PushLog.d(TAG, "deleteToken,response=" + resultBody);

        JSONObject json = parseJson(resultBody);
        // The response body is only checked for success; nothing from it is returned.
        checkHeader(json);
    }

    /**
     * 이벤트 전송
     *
     * @param eventType 이벤트 타입
     * @param eventDateTime 이벤트 발생 시간
     * @param event 이벤트
     * @throws PushApiException 통신 오류
     */
    public void sendEvent(@NonNull String eventType,
                                @NonNull String eventDateTime,
                                @NonNull ContactDeliveryEvent event) throws PushApiException {
        // Runs before the URL is built, so an unsupported eventType fails without a network call.
        String status = toEventStatus(eventType);
        String url = urls.messageStatusUrl(event.getMessageId()
                , event.getRecipientIndex()
                , event.getContactIndex()
                , status);
        String body = RequestBodies.buildEventBody(event.getContactType()
                , event.getContact()
                , event.getMessagePurpose()
                , eventDateTime);

        PushLog.d(TAG, "sendEvent,url=" + url);
        try {
            PushLog.d(TAG, "sendEvent,request=" + new Json(body).toJsonPrettyString());
        } catch (JSONException ignored) {
        }

        // The app key comes from the event payload, not from a client, so this method needs no
        // appKey argument.
        HttpResponse response = execute(HttpRequests.post(url, event.getAppKey(), body));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4
                    , describeResponse(response));
        }
        String resultBody = response.getBody();
        PushLog.d(TAG, "sendEvent,response=" + resultBody);

        JSONObject json = parseJson(resultBody);
        checkHeader(json);
    }

    /**
     * 콘택트 정보를 푸시 토큰 정보 객체로 변환한다.
     *
     * @param json        콘택트
     * @param recipientId 수신자 아이디
     * @return 푸시 토큰 정보
     * @throws JSONException Json 파싱 오류
     */
    @NonNull
    static TokenInfo parseContact(@NonNull JSONObject json,
                                                                     @NonNull String recipientId) throws JSONException {
        // Required keys use get* and throw JSONException when they are missing. Only the ad
        // agreement values and their timestamps are optional.
        String contactType = json.getString("contactType");
        String token = json.getString("token");
        String countryCode = json.getString("countryCode");
        String languageCode = json.getString("languageCode");
        String timezoneId = json.getString("timezoneId");
        boolean notificationAgreement = json.getBoolean("notificationAgreement");

        // 언어가 ko가 아니면 광고 수신 동의를 기본 값으로 취급
        boolean defaultAdAgreement = !languageCode.equals("ko");

        // When a flag is missing, its default follows the language. For example, languageCode "en"
        // with no adAgreement gives true, while "ko" gives false.
        boolean adAgreement = json.has("adAgreement") ? json.getBoolean("adAgreement") : defaultAdAgreement;
        boolean nightAdAgreement = json.has("nightAdAgreement") ? json.getBoolean("nightAdAgreement") : defaultAdAgreement;

        String deviceId = json.getString("deviceId");
        String updatedDateTime = json.getString("updatedDateTime");

        // The null fallback lets TokenInfo tell "never agreed" apart from an empty timestamp.
        String adAgreementDateTime = json.optString("adAgreementDateTime", null);
        String nightAdAgreementDateTime = json.optString("nightAdAgreementDateTime", null);
        String activatedDateTime = json.getString("activatedDateTime");

        return new TokenInfo(toPushType(contactType)
                , token
                , recipientId
                , countryCode
                , languageCode
                , timezoneId
                , notificationAgreement
                , adAgreement
                , nightAdAgreement
                , deviceId
                , updatedDateTime
                , adAgreementDateTime
                , nightAdAgreementDateTime
                , activatedDateTime);
    }
}
