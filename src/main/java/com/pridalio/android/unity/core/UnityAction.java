package com.pridalio.android.unity.core;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.unity3d.player.UnityPlayer;

/**
 * One action of a Toast Unity plugin. It is registered, through {@link UnityActionRegistry}, as an
 * action of the Unity plugins' dispatcher ({@link com.cynovio.android.unity.core.Dispatcher}),
 * which hands it the requests sent to its URI.
 */
public abstract class UnityAction {
    private final com.cynovio.android.unity.core.UnityAction action = new com.cynovio.android.unity.core.UnityAction() {
        @Override
        protected CynoVioUnityUri getUri() {
            // Re-parsed from the string form on each call, so both URIs always name the same
            // action.
            return CynoVioUnityUri.parse(UnityAction.this.getUri().toString());
        }

        @Override
        protected com.cynovio.android.unity.core.NativeMessage action(CynoVioUnityRequest request) {
            // The subclass result must not be null, because it is unwrapped here straight away.
            return UnityAction.this.action(new ToastUnityRequest(request)).toCynoVioMessage();
        }
    };

    protected abstract ToastUnityUri getUri();

    @NonNull
    protected abstract NativeMessage action(@NonNull ToastUnityRequest request);

    /**
     * The transaction id of the request this action handled last.
     */
    public String getTransactionId() {
        // Read from the wrapped action, which holds the id the dispatcher last gave it.
        return action.getTransactionId();
    }

    protected Activity getUnityActivity() {
        // Null when Unity has no current activity, so callers must check it.
        return UnityPlayer.currentActivity;
    }

    com.cynovio.android.unity.core.UnityAction asDispatchedAction() {
        return action;
    }
}
