package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Http 응답을 나타내는 인터페이스이다.
 */
public interface HttpResponse<T> {
    /**
     * @return Http 응답 코드
     */
    int getCode();

    /**
     * @param code Http 응답 코드
     */
    void setCode(int code);

    /**
     * @return Http 응답 메시지
     */
    @Nullable
    String getMessage();

    /**
     * @param message Http 응답 메시지
     */
    void setMessage(@Nullable String message);

    /**
     * @return Http 요청 결과 상태
     */
    boolean isSuccessful();

    /**
     * Raw response text; null when the status was not 200 or there was no stream.
     */
    @Nullable
    String getBody();

    /**
     * @param body Http 응답 내용
     */
    void setBody(@Nullable String body);

    /**
     * Object produced by the JsonParsable; null if parsing failed or no parser was set.
     */
    @Nullable
    T getResponseData();

    /**
     * Has to be called before setBody for implementations that parse inside setBody.
     */
    void setJsonParsable(@NonNull JsonParsable<T> parsable);
}
