/*
 * Shared plumbing for push API calls: run an HTTP request, describe a response as text, parse a
 * body into JSON and check the JSON header. Each failure becomes a PushApiException that carries a
 * PushApiResultCode value, so callers only need to catch one checked type.
 */
package com.cynovio.android.push.api;

import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.HttpResponse;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push API 호출에 이용되는 클래스입니다.
 */
public abstract class BasePushApi {

    /**
     * An IOException becomes NETWORK_ERROR with the original exception kept as the cause;
     * unchecked exceptions pass through untouched.
     */
    protected HttpResponse execute(final HttpRequest request) throws PushApiException {
        try {
            return HttpClient.execute(request);
        } catch (IOException e) {
            throw new PushApiException(PushApiResultCode.NETWORK_ERROR, "Failed to execute HTTP request", e);
        }
    }

    /**
     * For code 404 and message "Not Found" this yields "(404) Not Found" and then the body on the
     * next line; a null body prints as "(empty)".
     */
    protected static String describeResponse(HttpResponse response) {
        final String responseMessage = response.getBody();
        final String body = (responseMessage == null ? "(empty)" : responseMessage);

        return String.format(Locale.getDefault(), "(%d) %s\n%s",
            response.getCode(), response.getMessage(), body);
    }

    /**
     * A null body gives INVALID_RESPONSE, while text that JSONObject cannot parse gives
     * JSON_ERROR, so the two cases stay distinguishable by code.
     */
    public static JSONObject parseJson(String responseMessage) throws PushApiException {
        if (responseMessage == null) {
            throw new PushApiException(PushApiResultCode.INVALID_RESPONSE, "Response body is empty");
        }

        try {
            return new JSONObject(responseMessage);
        } catch (JSONException e) {
            throw new PushApiException(PushApiResultCode.JSON_ERROR, "Failed to parse JSON from response body", e);
        }
    }

    /**
     * Success needs both isSuccessful true and resultCode equal to OK (0). A missing header or
     * field becomes JSON_ERROR. The PushApiException thrown for a failed header is not a
     * JSONException, so it escapes the catch with the server's own code.
     */
    protected void checkHeader(JSONObject json) throws PushApiException {
        try {
            JSONObject header = json.getJSONObject("header");
            boolean isSuccessful = header.getBoolean("isSuccessful");
            int resultCode = header.getInt("resultCode");

            if (!isSuccessful || resultCode != PushApiResultCode.OK) {
                // An absent resultMessage falls back to "(no message)" so the exception always has
                // text.
                final String message = header.optString("resultMessage", "(no message)");

                throw new PushApiException(resultCode, message);
            }
        } catch (JSONException e) {
            throw new PushApiException(PushApiResultCode.JSON_ERROR, "Failed to parse JSON header", e);
        }
    }
}
