package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The result of a push task.<br/>
 * 푸시 작업의 결과입니다.
 * <ul>
 * <li>0 OK</li>
 * <li>100 NOT_INITIALIZE: the push service is not initialized</li>
 * <li>101 PROVIDER_SDK_ERROR: the push provider gave no token</li>
 * <li>102 USER_ID_NOT_REGISTERED</li>
 * <li>103 UNSUPPORTED_PUSH_TYPE</li>
 * <li>104 API_SERVER_ERROR: the push server refused or could not be reached</li>
 * <li>105 TOKEN_NOT_REGISTERED</li>
 * </ul>
 */
public class PushResult {
    private final int code;
    private final String message;
    private final Throwable cause;

    public PushResult(int code, @Nullable String message) {
        this(code, message, null);
    }

    /**
     * The cause is optional and kept only for the caller.
     */
    public PushResult(int code, @Nullable String message, @Nullable Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    @NonNull
    public static PushResult newSuccess() {
        // Code 0 is the only success code; see isSuccess.
        return new PushResult(0, "Success");
    }

    @NonNull
    public static PushResult newNotInitialize() {
        return new PushResult(100, "CynoVioPush is not initialized. You must initialize it by calling CynoVioPush.initialize(...).");
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public Throwable getCause() {
        return cause;
    }

    public boolean isSuccess() {
        // Every non-zero code is a failure, including codes not listed above.
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // The cause is left out when null; for example, PushResult{code=0, message='Success'}.
        return "PushResult{code=" + code + ", message='" + message + "'" + (cause == null ? "" : ", cause=" + cause) + "}";
    }
}
