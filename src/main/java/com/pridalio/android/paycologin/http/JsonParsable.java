package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * JSON Data Parser 인터페이스이다.
 */
public interface JsonParsable<T> {
    /**
     * JSONObject 데이터에서 원하는 데이터 타입으로 값을 추출한다.
     *
     * @param dataJson 응답 데이터 JSONObject
     * @return 파싱된 데이터 객체
     */
    @Nullable
    T getParsedData(@NonNull JSONObject dataJson);
}
