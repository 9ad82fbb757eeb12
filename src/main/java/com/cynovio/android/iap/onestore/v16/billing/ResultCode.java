package com.cynovio.android.iap.onestore.v16.billing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 원스토어 결과 코드 값
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {
    /**
     * 성공 응답 코드
     */
    String SUCCESS_CODE = "0000";

    /**
     * Billing client 설정 누락
     */
    String CLIENT_NULL_CODE = "0005";

    /**
     * 응답 데이터가 없음을 의미하는 코드
     */
    String NO_RESPONSE_CODE = "0006";

    /**
     * No local response uses this code; NO_RESULT uses NO_RESPONSE_CODE.
     */
    String NO_RESULT_CODE = "0009";

    /**
     * 영수증 검증 에러 코드
     */
    String VERIFICATION_ERROR_CODE = "0010";
    /**
     * 특수 성공 응답 코드, 이 코드도 성공 응답으로 간주한다.
     */
    String SPECIAL_SUCCESS_CODE = "SP00";
}
