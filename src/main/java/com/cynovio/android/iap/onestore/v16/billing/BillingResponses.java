package com.cynovio.android.iap.onestore.v16.billing;

import com.skplanet.dodo.pdu.Response;

/**
 * 공용으로 사용되는 정적 응답 객체를 제공한다.
 */
final class BillingResponses {
    /**
     * 성공 응답 객체
     */
    public static final Response SUCCESS = BillingResults.createErrorResponse(ResultCode.SUCCESS_CODE, ResultMessage.SUCCESS);
    /**
     * plugin이 설정되어 있지 않는 경우의 오류 응답 객체
     */
    public static final Response NULL_BILLING_CLIENT = BillingResults.createErrorResponse(ResultCode.CLIENT_NULL_CODE, ResultMessage.NULL_CLIENT);
    /**
     * 응답이 null인 경우의 오류 응답 객체
     */
    public static final Response NO_RESPONSE = BillingResults.createErrorResponse(ResultCode.NO_RESPONSE_CODE, ResultMessage.NO_RESPONSE);

    /**
     * {@link Response.Result}가 없는 경우
     */
    public static final Response NO_RESULT = BillingResults.createErrorResponse(ResultCode.NO_RESPONSE_CODE, ResultMessage.NO_RESULT);

    /**
     * {@link Response.Product} 정보가 없는 경우
     */
    public static final Response NO_DATA = BillingResults.createErrorResponse(ResultCode.NO_RESPONSE_CODE, ResultMessage.NO_DATA);
}
