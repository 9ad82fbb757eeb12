/*
 * Handles the Unity request that initializes the logger. It rejects a request without an app key,
 * initializes the core SDK from the Unity activity when needed, and then initializes ToastLogger
 * from the payload. A success reply with no payload follows.
 */
package com.pridalio.android.unity.logger.actions;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.logger.ToastLoggerConfiguration;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

/**
 * Initializes ToastLogger.
 * <pre>
 * requestUri : toast://logger/initialize
 * payload : { "appKey" : "앱 키", "serviceZone" : "REAL", "enableCrashReporter" : true }
 * </pre>
 */
public class InitializeLoggerAction extends UnityAction {
    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/initialize");

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @Override
    @NonNull
    protected NativeMessage action(@NonNull ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        // A null payload and a missing key both give an empty app key, because optString returns
        // "" for an absent key. Either way the request ends as INVALID_PARAMETER.
        String appKey = payload == null ? "" : payload.optString("appKey");
        if (appKey.isEmpty()) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("initialize must have \"appKey\" parameter")
                    .build();
        }
        Activity activity = getUnityActivity();
        // The core SDK is initialized only once, and only when a Unity activity exists; its
        // application context is used so no activity is held. With no activity the logger is still
        // initialized below.
        if (!ToastSdk.isInitialized() && activity != null) {
            ToastSdk.initialize(activity.getApplicationContext());
        }
        // The payload is non-null here because the app key was non-empty. REAL is passed as the
        // service zone fallback, and the crash reporter stays on when "enableCrashReporter" is
        // absent.
        ToastLogger.initialize(ToastLoggerConfiguration.newBuilder()
                .setAppKey(appKey)
                .setServiceZone(ServiceZone.toServiceZone(payload.optString("serviceZone"), ServiceZone.REAL))
                .setEnabledCrashReporter(payload.optBoolean("enableCrashReporter", true))
                .build());
        return NativeMessage.newBuilder(this).build();
    }
}
