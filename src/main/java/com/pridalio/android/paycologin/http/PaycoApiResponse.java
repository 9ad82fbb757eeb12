/*
 * Interprets a PAYCO API reply body: setBody parses the JSON at once and fills in the result code,
 * message and success flag, plus the typed data through the attached JsonParsable. A normal reply
 * carries these values in a header object and the payload in data, while a gateway error reply
 * carries only error_code and message. Negative codes mark local failures: no body, unparsable
 * JSON, or neither shape recognized. getCode reports this result code, not the HTTP status.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.paycologin.log.Logger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payco API 서버의 응답을 관리하기위한 클래스이다.
 */
public class PaycoApiResponse<T> implements HttpResponse<T> {
    private static final String TAG = "PaycoApiResponse";

    private static final String HEADER_KEY = "header";
    private static final String HEADER_CODE_KEY = "resultCode";
    private static final String HEADER_MESSAGE_KEY = "resultMessage";
    private static final String HEADER_SUCCESSFUL_KEY = "isSuccessful";
    private static final String DATA_KEY = "data";

    private static final String GATEWAY_ERROR_CODE_KEY = "error_code";
    private static final String GATEWAY_MESSAGE_KEY = "message";

    public static final int SUCCESS_RESULT_CODE = 0;
    public static final int DEFAULT_ERROR_CODE = -1;
    public static final int JSON_PARSING_ERROR_CODE = -2;
    public static final int RESPONSE_DATA_NULL_CODE = -3;

    private int mResultCode = DEFAULT_ERROR_CODE;
    @Nullable
    private String mResultMessage;
    @Nullable
    private T mResponseData;
    @Nullable
    private String  mBody;
    private boolean mSuccessful = false;

    /**
     * 응답 데이터를 Java 객체로 파싱하기 위한 JsonParsable 객체이다.
     */
    @Nullable
    private JsonParsable<T> mJsonParsable;

    @Override
    public void setJsonParsable(@NonNull JsonParsable<T> jsonParsable) {
        this.mJsonParsable = jsonParsable;
    }

    /**
     * For example, a header with resultCode 0 and isSuccessful true gives code 0 and success. A
     * body with error_code 401 and a message gives code 401 and success false. A body of {} leaves
     * the code at -1.
     */
    private void initPaycoApiResponse() {
        if (mBody == null) {
            mResultCode = RESPONSE_DATA_NULL_CODE;
            mResultMessage = "Response body is null.";
            return;
        }

        try {
            JSONObject rootJson = new JSONObject(mBody);

            // Common Header
            if (rootJson.has(HEADER_KEY)) {
                JSONObject headerJson = rootJson.getJSONObject(HEADER_KEY);

                // A missing header field or a missing data object throws JSONException. The code
                // then becomes JSON_PARSING_ERROR_CODE, replacing any code already read.
                mResultCode = headerJson.getInt(HEADER_CODE_KEY);
                mSuccessful = headerJson.getBoolean(HEADER_SUCCESSFUL_KEY);
                mResultMessage = headerJson.getString(HEADER_MESSAGE_KEY);

                // 실제 데이터
                JSONObject dataJson = rootJson.getJSONObject(DATA_KEY);

                // Without a parser the header is still applied, and getResponseData stays null.
                if (mJsonParsable != null)  {
                    mResponseData = mJsonParsable.getParsedData(dataJson);
                }
            } else if (rootJson.has(GATEWAY_ERROR_CODE_KEY)) {
                mResultCode = rootJson.getInt(GATEWAY_ERROR_CODE_KEY);
                mResultMessage = rootJson.getString(GATEWAY_MESSAGE_KEY);
            }
        } catch (JSONException je) {
            Logger.d(TAG, je.getLocalizedMessage());

            mResultCode = JSON_PARSING_ERROR_CODE;
            mResultMessage = "An error occurred while parsing in PaycoLoginResponse.";
        }
    }

    @Override
    public int getCode() {
        return mResultCode;
    }

    @Override
    public void setCode(int code) {
        // The status itself is not stored. A non-200 status only sets a message, and a later
        // setMessage call or a header in the body overwrites it.
        if (code != HttpURLConnection.HTTP_OK) {
            mResultMessage = "Http status code is not 200(OK)";
        }
    }

    @Nullable
    @Override
    public String getMessage() {
        return mResultMessage;
    }

    @Override
    public void setMessage(@Nullable String message) {
        mResultMessage = message;
    }

    @Nullable
    @Override
    public String getBody() {
        return mBody;
    }

    @Override
    public void setBody(@Nullable String body) {
        mBody = body;

        // Parsing runs on every setBody call, so a parser must be attached first for data to be
        // extracted.
        initPaycoApiResponse();
    }

    @Override
    public boolean isSuccessful() {
        return mSuccessful;
    }

    @Nullable
    @Override
    public T getResponseData() {
        return mResponseData;
    }
}
