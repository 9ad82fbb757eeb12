package com.cynovio.android.push.api;

/**
 * NHN Cloud Push API 호출 처리 중 발생한 예외입니다.
 */
public class PushApiException extends Exception {

    /**
     * Holds either a PushApiResultCode value or the resultCode the server returned in its JSON
     * header, so it can be negative or a large server code.
     */
    private final int mCode;

    /**
     * API 호출 처리 중 발생한 예외를 생성합니다.
     *
     * @param code    실패 원인
     * @param message 실패 메시지
     */
    public PushApiException(final int code, final String message) {
        this(code, message, null);
    }

    /**
     * API 호출 처리 중 발생한 예외를 생성합니다.
     *
     * @param code    실패 원인
     * @param message 실패 메시지
     * @param cause   실패 원인 예외
     */
    public PushApiException(final int code, final String message, final Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    /**
     * 실패 원인을 반환합니다.
     *
     * @return 실패 원인
     */
    public int getCode() {
        return mCode;
    }

    /**
     * API 이용에 성공했는지 여부를 반환합니다.
     *
     * @return API 이용에 성공했는지 여부
     */
    public boolean isSuccess() {
        // Only code 0 counts as success; every exception thrown here is built with a non-zero
        // code, so this is normally false.
        return mCode == 0;
    }
}
