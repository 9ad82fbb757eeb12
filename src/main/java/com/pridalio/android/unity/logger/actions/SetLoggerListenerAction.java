/*
 * Installs a logger listener that sends each log outcome to the Unity method named for it in the
 * payload. The payload's four method names are read first. Only when they are read does
 * ToastLogger get the new listener, so a bad request leaves the current listener as it was.
 */
package com.pridalio.android.unity.logger.actions;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.ToastLogger;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONException;

/**
 * Makes ToastLogger's results reach Unity: each outcome of a log goes to the Unity method named
 * for it.
 * <pre>
 * requestUri : toast://logger/setLoggerListener
 * payload : { "success" : "메소드", "filter" : "메소드", "save" : "메소드", "error" : "메소드" }
 * </pre>
 */
public class SetLoggerListenerAction extends UnityAction {
    private static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://logger/setLoggerListener");

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }

    @Override
    @NonNull
    protected NativeMessage action(@NonNull ToastUnityRequest request) {
        UnityLoggerListener.ListenerMethods methods;
        try {
            // A JSONException or NullPointerException while the method names are read becomes an
            // INVALID_PARAMETER reply instead of reaching the dispatcher.
            methods = new UnityLoggerListener.ListenerMethods(request.getPayload());
        } catch (JSONException | NullPointerException e) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setLoggerListener must have \"success\", \"filter\", \"save\" and \"error\" parameters")
                    .build();
        }
        // The listener is given this action together with the parsed names, and the reply is sent
        // only after the listener is set.
        ToastLogger.setLoggerListener(new UnityLoggerListener(this, methods));
        return NativeMessage.newBuilder(this).build();
    }
}
