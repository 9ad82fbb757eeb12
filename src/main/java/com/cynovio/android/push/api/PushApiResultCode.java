package com.cynovio.android.push.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Push API 결과 코드를 정의합니다.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PushApiResultCode {

    /**
     * API 요청 처리에 성공했음을 나타냅니다.
     */
    int OK = 0;

    /**
     * 네트워크 오류가 발생했음을 나타냅니다.
     */
    int NETWORK_ERROR = -1;

    /**
     * 유효하지 않은 요청입니다.
     */
    int INVALID_REQUEST = -2;

    /**
     * 서버 응답이 유효하지 않습니다.
     */
    int INVALID_RESPONSE = -3;

    /**
     * HTTP 오류가 발생했음을 나타냅니다.
     */
    int HTTP_ERROR = -4;

    /**
     * 서버 응답을 JSON 형태로 파싱할 수 없는 경우입니다.
     */
    int JSON_ERROR = -5;

    /**
     * 오류가 발생했음을 나타냅니다.
     */
    int ERROR = -6;

    /**
     * 지원하지 않는 기능임을 나타냅니다.
     */
    int FEATURE_NOT_SUPPORTED = -7;

    /**
     * 유효하지 않은 토큰임을 나타냅니다.
     */
    int INVALID_TOKEN = 40401;

    /**
     * 수신자 또는 연락처를 찾을 수 없음을 나타냅니다.
     */
    int RECIPIENT_OR_CONTACT_NOT_FOUND = 404000;
}
