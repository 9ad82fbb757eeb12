package com.cynovio.android.unity.core;

import android.app.Activity;

import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.unity3d.player.UnityPlayer;

/**
 * One action of a Unity plugin: it handles the requests sent to its URI and answers each at once
 * with a {@link NativeMessage}; later answers go through a {@link UnitySendMessageCallback}.
 */
public abstract class UnityAction {
    /**
     * Volatile so that a thread answering later sees the id set by the dispatching thread. There
     * is one field per action, so concurrent requests to the same action overwrite each other's
     * id.
     */
    private volatile String transactionId;

    protected abstract CynoVioUnityUri getUri();

    protected abstract NativeMessage action(CynoVioUnityRequest request);

    /**
     * Runs the action for the request, which becomes the action's current transaction.
     */
    NativeMessage handle(CynoVioUnityRequest request) {
        // Set before action runs, so NativeMessage.newBuilder(this) inside it gets this request's
        // id.
        transactionId = request.getTransactionId();
        return action(request);
    }

    /**
     * The transaction id of the request this action handled last.
     */
    public String getTransactionId() {
        return transactionId;
    }

    protected Activity getUnityActivity() {
        return UnityPlayer.currentActivity;
    }
}
