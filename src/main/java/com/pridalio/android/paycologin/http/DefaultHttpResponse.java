/*
 * Plain HttpResponse that stores the HTTP status code, message and raw body text as given, and
 * reports success only when the code is exactly 200.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.HttpURLConnection;

public class DefaultHttpResponse implements HttpResponse {
    /**
     * Stays 0 until setCode is called, so a fresh instance reports not successful.
     */
    private int mCode;
    @Nullable
    private String mMessage;
    @Nullable
    private String mBody;

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    @Nullable
    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(@Nullable String message) {
        mMessage = message;
    }

    @Override
    public boolean isSuccessful() {
        // A 201 or 204 counts as unsuccessful here, since only HTTP_OK (200) passes.
        return mCode == HttpURLConnection.HTTP_OK;
    }

    @Nullable
    @Override
    public String getBody() {
        return mBody;
    }

    @Override
    public void setBody(@Nullable String body) {
        mBody = body;
    }

    @Nullable
    @Override
    public Object getResponseData() {
        return null;
    }

    @Override
    public void setJsonParsable(@NonNull JsonParsable parsable) {

    }
}
