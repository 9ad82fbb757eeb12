/*
 * Holds the settings for one HTTP call (method, optional path, timeouts, headers, query parameters
 * and a JSON body). The constructor is private, so a request can only be created through the
 * nested Builder. The builder collects values step by step, and build() hands its field references
 * to the new request. HttpManager then reads the request to assemble the URL and configure the
 * connection. The maps and the JSON object are passed by reference, so add calls made on the same
 * builder after build() also appear in the request already built.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpRequest 구현체이다.
 */
public class DefaultHttpRequest implements HttpRequest {
    @Nullable
    private final String mPath;
    @NonNull
    private final String mMethod;
    private final int mReadTimeout;
    private final int mConnectTimeout;
    @Nullable
    private final Map<String, String> mHeaders;
    @Nullable
    private final JSONObject mBody;
    @Nullable
    private final Map<String, String> mQueryParameters;

    /**
     * Takes over the builder's map and JSON references as they are, without copying them. A
     * collection the builder never created stays null here, which means nothing of that kind is
     * sent.
     */
    private DefaultHttpRequest(@NonNull Builder builder) {
        mPath = builder.mPath;
        mMethod = builder.mMethod;

        mReadTimeout = builder.mReadTimeout;
        mConnectTimeout =  builder.mConnectTimeout;

        mHeaders = builder.mHeaders;
        mBody = builder.mBody;
        mQueryParameters = builder.mQueryParameters;
    }

    @Override
    @Nullable
    public String getPath() {
        return mPath;
    }

    @NonNull
    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public int getReadTimeout() {
        return mReadTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Nullable
    @Override
    public Map<String, String> getQueryParameters() {
        return mQueryParameters;
    }

    @Nullable
    public JSONObject getBody() {
        return mBody;
    }

    /**
     * DefaultHttpRequest 객체를 만드는 빌더
     */
    public static class Builder {
        /**
         * Stays null unless path() is called, and in that case HttpManager keeps the base URL's
         * own path.
         */
        @Nullable
        private String mPath;

        /**
         * Http Method
         */
        @NonNull
        private final String mMethod;

        /**
         * Http 응답 데이터를 읽는 시간을 나타낸다.
         */
        private int mReadTimeout = 5 * 1000;

        /**
         * Http 서버로 접속하는 시간을 나타낸다.
         */
        private int mConnectTimeout = 5 * 1000;

        /**
         * Http 요청 시 사용할 Http 헤더
         */
        @Nullable
        private Map<String, String> mHeaders;

        /**
         * Http 요청 시 사용할 Http 바디
         */
        @Nullable
        private JSONObject mBody;

        /**
         * Http 요청 시 사용할 쿼리 파라미터
         */
        @Nullable
        private Map<String, String> mQueryParameters;

        public Builder(@NonNull String method) {
            mMethod = method;
        }

        @NonNull
        public Builder path(@NonNull String path) {
            mPath = path;
            return this;
        }

        /**
         * Timeouts are in milliseconds, as HttpURLConnection expects. If their setters are never
         * called, both timeouts stay at 5000 ms.
         */
        @NonNull
        public Builder setReadTimeout(int readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        @NonNull
        public Builder setConnectTimeout(int connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        @NonNull
        public Builder addHeader(@NonNull String key, @Nullable String value) {
            // The map is created on first use, so a request with no headers reports null rather
            // than an empty map.
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }

            // A repeated key replaces the earlier value, because HashMap keeps one entry per key.
            mHeaders.put(key, value);
            return this;
        }

        @NonNull
        public Builder addQueryParameter(@NonNull String key, @NonNull String value) {
            if (mQueryParameters == null) {
                mQueryParameters = new HashMap<>();
            }

            mQueryParameters.put(key, value);
            return this;
        }

        @NonNull
        public Builder addBody(@NonNull String key, @NonNull String value) throws JSONException {
            // Body values are stored as JSON strings. HttpManager sends the object's toString()
            // only when this object exists.
            if (mBody == null) {
                mBody = new JSONObject();
            }

            mBody.put(key, value);

            return this;
        }

        @NonNull
        public DefaultHttpRequest build() {
            // The method is the only value checked here; path, headers, query parameters and body
            // may all be absent.
            Validate.notNullOrEmpty(mMethod, "method cannot be null");
            return new DefaultHttpRequest(this);
        }
    }
}
