/*
 * Turns the raw status code, message and body of an HTTP exchange into a typed HttpResponse.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Http 응답을 생성하기 위한 인터페이스이다.
 */
public interface ResponseFactory<T> {
    @NonNull
    HttpResponse<T> newResponse(int code, @Nullable String message, @Nullable String body);
}
