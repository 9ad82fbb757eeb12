/*
 * Handles the Unity logger request that sets one user field. The payload's key and value are read,
 * and the request is rejected with INVALID_PARAMETER if the payload is missing or either string is
 * empty. Otherwise the pair goes to ToastLogger.setUserField and a reply built with no setters is
 * returned. The checks run in order: payload, then key, then value.
 */
package com.pridalio.android.unity.logger.actions;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

/**
 * Toast Unity Logger plugin의 setUserField Action을 처리한다.
 */
public class SetUserFieldLoggerAction extends UnityAction {

    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/setUserField");
    private static final String TAG = "ToastUnityLogger.SetUserFieldAction";

    private static final String USER_FIELD_KEY = "key";
    private static final String USER_FIELD_VALUE = "value";

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @Override
    @NonNull
    protected NativeMessage action(@NonNull ToastUnityRequest request) {
        // The payload is logged before validation, so a request that is rejected still shows up in
        // the debug log.
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // optString returns an empty string when the field is absent, so a missing field and an
        // empty one both fail the TextUtils.isEmpty checks below.
        String key = payload.optString(USER_FIELD_KEY);
        String value = payload.optString(USER_FIELD_VALUE);

        // The key is checked before the value, so a payload with neither field reports the "key"
        // error.
        if (TextUtils.isEmpty(key)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"key\" parameter")
                    .build();
        }

        if (TextUtils.isEmpty(value)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"value\" parameter")
                    .build();
        }

        // This line is reached only when both strings are non-empty.
        ToastLogger.setUserField(key, value);

        // No success flag or result code is set here, so the reply carries whatever defaults
        // NativeMessage.Builder supplies.
        return NativeMessage.newBuilder(this)
                .build();
    }
}
