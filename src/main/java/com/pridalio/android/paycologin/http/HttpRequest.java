package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;

/**
 * Http 요청을 나타내는 인터페이스이다.
 */
public interface HttpRequest{
    /**
     * Shared header names and values that callers pass to addHeader; HttpManager does not set them
     * itself.
     */
    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_CONTENT_LENGTH = "Content-Length";

    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    String CONTENT_TYPE_JSON = "application/json";

    /**
     * Charset name for building Content-Type values, for example "application/json;
     * charset=UTF-8".
     */
    String CHARSET_UTF8 = "UTF-8";

    /**
     * @return Http Path
     */
    @Nullable
    String getPath();

    /**
     * @return Http Method
     */
    @NonNull
    String getMethod();

    /**
     * @return Http 응답 데이터를 읽는 시간
     */
    int getReadTimeout();

    /**
     * @return Http 서버로 접속하는 시간
     */
    int getConnectTimeout();

    /**
     * @return Http 요청에 사용할 헤더
     */
    @Nullable
    Map<String, String> getHeaders();

    /**
     * @return Http 요청에 사용할 쿼리 파라미터
     */
    @Nullable
    Map<String, String> getQueryParameters();

    /**
     * @return Http 요청에 사용할 바디
     */
    @Nullable
    JSONObject getBody();
}
