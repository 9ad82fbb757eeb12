/*
 * Sends launching requests over the shared GamebaseWebSocket and turns the replies into
 * LaunchingStatus or LaunchingInfo results for a GamebaseDataCallback. Both request methods read
 * the user ID, last checked notice time and launching key from the LaunchingParams given to
 * setParams. When no params are set they fall back to null and 0, so setParams should run before
 * requests that need those values. Status replies are parsed straight from the response data. Full
 * launching replies are first decrypted with the app ID and then checked step by step, and each
 * failure reaches the callback as an exception with a null result.
 */
package com.pridalio.android.gamebase.launchingcore;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launchingrequests.LaunchingInfoRequest;
import com.pridalio.android.gamebase.launchingrequests.LaunchingStatusRequest;
import com.pridalio.android.gamebase.util.EncryptUtilKt;
import com.pridalio.android.gamebase.websocket2.ApiCallback;
import com.pridalio.android.gamebase.websocket2.ApiRequest;
import com.pridalio.android.gamebase.websocket2.ApiResponse;

public final class LaunchingClient {

    private static final String TAG = "LaunchingClient";

    /**
     * Error domain given to every exception built in this class, so callers can tell launching
     * failures apart from errors raised elsewhere.
     */
    private static final String DOMAIN = "com.pridalio.android.gamebase.launching.LaunchingClient";

    /**
     * Supplies per-request user data and stays null until setParams is called; until then requests
     * go out without a user ID and with a checked time of 0.
     */
    private LaunchingParams params;


    /**
     * Asks the server for the launching status only. On success the status is taken from the
     * response data; a transport exception is passed on unchanged, and a server-side failure
     * becomes an exception built from the response. The callback, if not null, is called once with
     * either a status or an exception.
     */
    public void requestLaunchingStatus(final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG, "requestGetLaunchingStatus()");

        ApiCallback callback2 = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse response, GamebaseException exception) {
                LaunchingStatus result = null;
                if (exception == null) {
                    if (response.isSuccess()) {
                        Logger.v(TAG, "Request getLaunchingStatus successful.");
                        // Unlike requestLaunching, this reply is parsed as a LaunchingInfo without
                        // decryption, and only its status is kept.
                        LaunchingInfo launchingInfo = ValueObject.fromJson(response.getResponseData(), LaunchingInfo.class);
                        result = launchingInfo.getStatus();
                    } else {
                        Logger.v(TAG, "Request getLaunchingStatus failed (" + response.getResponseData() + ")");
                        exception = response.makeException(DOMAIN, "getLaunchingStatus");
                    }
                }

                if (callback != null) {
                    callback.onCallback(result, exception);
                }
            }
        };

        // Defaults used when no LaunchingParams were set; LaunchingRequest leaves out the user ID
        // when it is null or empty.
        String userId = null;
        long checkedTime = 0;
        String launchingKey = null;
        if (params != null) {
            userId = params.getUserId();
            checkedTime = params.getLastCheckedNoticeTime();
            launchingKey = params.getLaunchingKey();
        }

        LaunchingStatusRequest request = new LaunchingStatusRequest(
                userId,
                checkedTime,
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(),
                launchingKey
        );

        GamebaseWebSocket.getInstance().request(request, callback2);
    }

    /**
     * Fetches the full launching data. The reply passes four checks in order: transport error,
     * server failure, empty raw data and empty decrypted data. Only then is it parsed as JSON. The
     * first check that fails ends the call with a null result and an exception, so the callback,
     * if not null, is called exactly once.
     */
    public void requestLaunching(final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "requestGetLaunching()");

        String userId = null;
        long checkedTime = 0;
        String launchingKey = null;
        if (params != null) {
            userId = params.getUserId();
            checkedTime = params.getLastCheckedNoticeTime();
            launchingKey = params.getLaunchingKey();
        }

        // Read once so the app ID sent with the request is the same value later used to decrypt
        // its reply.
        final String appId = GamebaseSystemInfo.getInstance().getAppId();

        LaunchingInfoRequest request = new LaunchingInfoRequest(
                userId,
                checkedTime,
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                appId,
                launchingKey
        );

        ApiCallback callback2 = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse response, GamebaseException exception) {
                if (exception != null) {
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }

                    return;
                }

                if (!response.isSuccess()) {
                    Logger.w(TAG, "Request getLaunching failed ("
                            + response.getResponseData() + ")");

                    exception = response.makeException(DOMAIN, "getLaunching");
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }

                    return;
                }

                String rawData = response.getResponseData();
                // An empty body cannot be decrypted, so it is reported as a failure here instead
                // of being passed to the decryption step.
                if (StringUtils.isEmpty(rawData)) {
                    Logger.w(TAG, "Request getLaunching failed. The raw responseData is empty!");

                    exception = GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            8999,
                            "Request getLaunching failed. The raw responseData is empty!");
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }

                    return;
                }

                Logger.v(TAG, "Launching response data : "
                        + rawData);

                // The payload is decrypted with the app ID sent in the request; an empty result
                // stops the call here with an error.
                String decryptedData = EncryptUtilKt.decrypt(rawData, appId);
                if (StringUtils.isEmpty(decryptedData)) {
                    Logger.w(TAG, "Request getLaunching failed. The decrypted launching data is empty!");

                    exception = GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            8999,
                            "Request getLaunching failed. The decrypted launching data is empty!");
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }

                    return;
                }

                Logger.v(TAG, "Decrypted Launching JSON : "
                        + decryptedData);

                LaunchingInfo result;
                // A null parse result and a NullPointerException thrown during parsing end with
                // the same error code. The first error carries a message, and the second wraps the
                // caught exception.
                try {
                    result = ValueObject.fromJson(decryptedData, LaunchingInfo.class);
                    if (result == null) {
                        Logger.w(TAG, "Request getLaunching failed. The launchingInfo VO is null!");

                        exception = GamebaseError.newErrorWithAppendMessage(
                                DOMAIN,
                                4,
                                "Request getLaunching failed. The launchingInfo VO is null!");
                        if (callback != null) {
                            callback.onCallback(null, exception);
                        }

                        return;
                    }
                } catch (NullPointerException e) {
                    Logger.w(TAG, "Request getLaunching failed ("
                            + e.getMessage() + ")");

                    exception = GamebaseError.newError(
                            DOMAIN,
                            4, e);
                    if (callback != null) {
                        callback.onCallback(null, exception);
                    }

                    return;
                }

                Logger.d(TAG, "Request getLaunching successful.");

                if (callback != null) {
                    callback.onCallback(result, null);
                }
            }
        };

        GamebaseWebSocket.getInstance().request(request, callback2);
    }


    /**
     * Replaces the parameters read by later requests; requests already built keep the values they
     * were created with.
     */
    public void setParams(LaunchingParams params) {
        this.params = params;
    }
}
