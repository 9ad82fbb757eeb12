package com.cynovio.android.iap.onestore.v16.billing;

import com.skplanet.dodo.pdu.Response;

/**
 * 결제 처리 중 오류가 발생할 경우 예외로 발생시키는 예외 객체이다.
 * <p>
 * 이 예외 객체는 {@link Response} 객체를 포함한다.
 * 예외를 catch하여, {@link Response}를 얻으면 오류 정보를 확인할 수 있다.
 */
public final class BillingException extends Exception {
    /**
     * 직렬화 할 때에 사용할 SerialVersionUID 값
     */
    private static final long serialVersionUID = -1035920662286062294L;
    /**
     * 오류 결과 값을 담고있는 응답 객체
     */
    private final Response response;

    /**
     * 지정된 응답 객체를 포함한 예외 객체를 생성한다.
     *
     * @param response 응답 객체
     */
    public BillingException(Response response) {
        // A response without a result still yields a message, "NONE:NONE"; otherwise the message
        // is "code:message". A null response throws NullPointerException here.
        super((response.result == null ? "NONE:NONE" : response.result.code + ":" + response.result.message));
        this.response = response;
    }

    /**
     * 현재 예외 객체에 포함된 응답 객체를 반환한다.
     *
     * @return 응답 객체
     */
    public Response getResponse() {
        return response;
    }
}
