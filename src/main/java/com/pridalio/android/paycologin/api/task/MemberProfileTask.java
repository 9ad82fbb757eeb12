/*
 * Fetches the PAYCO member profile and reports it to an OnMemberProfileListener. The constructor
 * builds a single POST request for the member-profile path, carrying client_id and access_token
 * headers. execute sends that request asynchronously to the given base URL through
 * PaycoApiExecutor, and MemberProfileParser parses the reply. The outcome is then classified: code
 * 0 with data succeeds, while a non-zero code or missing data fails with the server code and
 * message. A transport exception becomes Errors.ERROR_NETWORK. Every result reaches the listener
 * through UiThreadHelper.runOnUiThread.
 */
package com.pridalio.android.paycologin.api.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnMemberProfileListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.api.ApiUrl;
import com.pridalio.android.paycologin.http.DefaultHttpRequest;
import com.pridalio.android.paycologin.http.DefaultResponseFactory;
import com.pridalio.android.paycologin.http.HttpExecutor;
import com.pridalio.android.paycologin.http.HttpRequest;
import com.pridalio.android.paycologin.http.HttpResponse;
import com.pridalio.android.paycologin.http.PaycoApiExecutor;
import com.pridalio.android.paycologin.http.PaycoResponseParsers;
import com.pridalio.android.paycologin.model.user.PaycoMemberProfile;
import com.pridalio.android.paycologin.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

/**
 * 회원 정보 요청 Task
 */

public class MemberProfileTask implements PaycoLoginApiTask {
    private static final String TAG = "MemberProfileTask";

    @NonNull
    private HttpRequest mHttpRequest;
    @NonNull
    private OnMemberProfileListener mOnMemberProfileListener;

    public MemberProfileTask(@NonNull String clientId, @Nullable String accessToken, @NonNull OnMemberProfileListener onMemberProfileListener) {
        // The request is built once here, so each call to execute sends the same path and headers;
        // accessToken may be null and is still passed to addHeader.
        this.mHttpRequest = new DefaultHttpRequest.Builder("POST")
                .path(ApiUrl.PAYCOID_FRIENDS_PATH.GET_MEMBER_PROFILE.getPath())
                .addHeader("client_id", clientId)
                .addHeader("access_token", accessToken).build();
        this.mOnMemberProfileListener = onMemberProfileListener;
    }

    @Override
    public void execute(String url) {
        // These checks reject a missing request or a null or empty base URL before any network
        // work starts.
        Validate.notNull(mHttpRequest, "http request must not be null to execute flow.");
        Validate.notNullOrEmpty(url, "base url must not be null to execute flow.");

        PaycoApiExecutor paycoApiExecutor = new PaycoApiExecutor(url);
        paycoApiExecutor.executeAsync(mHttpRequest,
                new DefaultResponseFactory<>(new PaycoResponseParsers.MemberProfileParser()),
                new HttpExecutor.OnResponseListener<PaycoMemberProfile>() {
                    @Override
                    public void onResponse(HttpResponse<PaycoMemberProfile> httpResponse) {
                        // 응답 코드 0이 성공
                        if (httpResponse.getCode() != 0) {
                            // A null server message becomes an empty string, because
                            // newPaycoApiResponseFail requires a non-null message.
                            callMemberProfileFailureListenerOnUiThread(newPaycoApiResponseFail(httpResponse.getCode(),
                                    httpResponse.getMessage() != null ? httpResponse.getMessage() : ""));
                        } else if (httpResponse.getResponseData() != null) {
                            PaycoMemberProfile memberProfile = httpResponse.getResponseData();
                            callMemberProfileSuccessListenerOnUiThread(memberProfile);
                        } else {
                            // A code of 0 with no parsed data is still treated as a failure, and
                            // the error carries code 0.
                            callMemberProfileFailureListenerOnUiThread(newPaycoApiResponseFail(httpResponse.getCode(),
                                    httpResponse.getMessage() != null ? httpResponse.getMessage() : ""));
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The exception itself is dropped, so every transport failure reaches the
                        // listener as the same ERROR_NETWORK error.
                        callMemberProfileFailureListenerOnUiThread(new PaycoLoginError(Errors.ERROR_NETWORK));
                    }
                });
    }

    /**
     * memberProfile is final so the anonymous Runnable can capture it; the listener is called from
     * UiThreadHelper's Runnable rather than directly from the executor's response callback.
     */
    private void callMemberProfileSuccessListenerOnUiThread(@NonNull final PaycoMemberProfile memberProfile) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnMemberProfileListener.onMemberProfile(memberProfile);
            }
        });
    }

    /**
     * Failures of both kinds, API errors and network errors, use this same delivery path, so
     * listener code sees them in the same way.
     */
    private void callMemberProfileFailureListenerOnUiThread(@NonNull final PaycoLoginError paycoApiLoginError) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnMemberProfileListener.onFail(paycoApiLoginError);
            }
        });
    }

    @NonNull
    private static PaycoLoginError newPaycoApiResponseFail(int errorCode, @NonNull String errorMsg) {
        return makePaycoLoginError(errorCode, errorMsg, "This error occurred while communicating with the payco api server.");
    }

    @NonNull
    private static PaycoLoginError makePaycoLoginError(int errorCode, @NonNull String errorMsg, @NonNull String description) {
        PaycoLoginError paycoAuthError = makePaycoLoginError(errorMsg, description);
        paycoAuthError.setErrorCode(errorCode);
        return paycoAuthError;
    }

    @NonNull
    private static PaycoLoginError makePaycoLoginError(@NonNull String errorMsg, @NonNull String description) {
        // The description goes into the constructor and the server message is stored separately as
        // the error message.
        PaycoLoginError paycoLoginError = new PaycoLoginError(description);
        paycoLoginError.setErrorMessage(errorMsg);
        return paycoLoginError;
    }
}
