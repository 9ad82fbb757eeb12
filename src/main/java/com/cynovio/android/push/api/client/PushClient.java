package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.TokenInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 클라이언트 API 정의
 * <p>
 * 클라이언트 통신을 위한 API를 정의한다. 해당 API를 구현하는 클래스가 Message API와 Notification Hub API의 두가지 통신을 수행한다.
 * </p>
 */
public interface PushClient {

    /**
     * 토큰 등록 (기존 토큰이 있는 경우 토큰 업데이트)
     *
     * @param pushType 푸시 타입
     * @param token 토큰
     * @param previousToken 기존 토큰
     * @param userId 사용자 아이디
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
    TokenInfo registerToken(@NonNull String pushType,
                                                    @NonNull String token,
                                                    @Nullable String previousToken,
                                                    @NonNull String userId,
                                                    boolean notificationAgreement,
                                                    boolean adAgreement,
                                                    boolean nightAdAgreement,
                                                    @NonNull String timezoneId,
                                                    @NonNull String countryCode,
                                                    @NonNull String languageCode,
                                                    @NonNull String deviceId) throws PushApiException;

    /**
     * 토큰 정보 조회
     *
     * @param pushType 푸시 타입
     * @param userId 사용자 아이디
     * @param token 토큰
     * @return 토큰 정보
     * @throws PushApiException 통신 오류
     */
    @NonNull
    TokenInfo fetchTokenDetails(@NonNull String pushType,
                                                            @Nullable String userId,
                                                            @NonNull String token) throws PushApiException;

    /**
     * 토큰 삭제
     *
     * @param pushType 푸시 타입
     * @param token 토큰
     * @throws PushApiException 통신 오류
     */
    void unregisterToken(@NonNull String pushType,
                                @NonNull String token) throws PushApiException;

    /**
     * 조회한 토큰의 태그 정보를 반환한다.
     *
     * @throws PushApiException  서버 응답에 문제가 발생 하거나 Message API에 문제가 있을 경우
     */
    @NonNull
    List<String> fetchTagIds(@NonNull String userId) throws PushApiException;


    /**
     * 조회한 토큰에 tag 정보를 추가한다.
     *
     * @param tagIds 추가할 태그 아이디 목록
     * @throws PushApiException  서버 응답에 문제가 발생 하거나 Message API에 문제가 있을 경우
     */
    void createTagIds(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException;

    /**
     * 조회한 토큰의 tag 정보를 삭제한다.
     *
     * @param tagIds 삭제할 태그 아이디 목록
     * @throws PushApiException  서버 응답에 문제가 발생 하거나 Message API에 문제가 있을 경우
     */
    void deleteTagIds(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException;

    /**
     * 조회한 토큰의 tag 정보를 대체한다.
     *
     * @param tagIds 대체할 태그 아이디 목록
     * @throws PushApiException  서버 응답에 문제가 발생 하거나 Message API에 문제가 있을 경우
     */

    void updateTagIds(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException;

    /**
     * 디바이스 이벤트 전송
     *
     * @param eventType 이벤트 타입
     * @param eventDateTime 이벤트 발생 시간
     * @param eventData 이벤트 데이터
     * @throws PushApiException 통신 오류
     */
    void sendEvent(@NonNull String eventType,
                                @NonNull String eventDateTime,
                                @NonNull JSONObject eventData) throws PushApiException;
}
