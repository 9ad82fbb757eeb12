package com.cynovio.android.iap.onestore.v16.billing;

import com.skplanet.dodo.pdu.Response;

/**
 * 결제 결과와 관련된 도움 메서드를 제공한다.
 */
public final class BillingResults {
    /**
     * 원스토어 응답 결과가 오류 결과인지 판단한다.
     *
     * @param result 응답 결과
     * @return 오류 결과인 경우 {@code true}
     */
    public static boolean isError(Response.Result result) {
        // This is the exact negation of isSuccess, so both methods share one list of success
        // codes.
        return !isSuccess(result);
    }

    /**
     * 원스토어 응답 결과가 성공 결과인지 판단한다.
     *
     * @param result 응답 결과
     * @return 성공 결과인 경우 {@code true}
     */
    public static boolean isSuccess(Response.Result result) {
        // Calling this with a null result throws NullPointerException; callers check result before
        // calling.
        return ResultCode.SUCCESS_CODE.equals(result.code) || ResultCode.SPECIAL_SUCCESS_CODE.equals(result.code);
    }

    /**
     * 지정된 응답 코드와 메시지로 응답 객체를 생성한다.
     *
     * @param code    응답 코드
     * @param message 응답 메시지
     * @return 응답 객체
     */
    static Response createErrorResponse(String code, String message) {
        // The zero and null arguments leave the remaining result fields unset, and the response
        // carries only the result.
        final Response.Result result = new Response.Result(code, message, 0, null);
        return new Response(null, null, null, result);
    }
}
