package com.pridalio.android.unity.core;

import com.cynovio.android.unity.core.CynoVioUnityRequest;

import org.json.JSONObject;

/**
 * One request from Unity to a Toast plugin action.
 */
public final class ToastUnityRequest {
    private final CynoVioUnityRequest request;

    /**
     * Package-private: only UnityAction creates requests, when the dispatcher hands one over.
     */
    ToastUnityRequest(CynoVioUnityRequest request) {
        this.request = request;
    }

    /**
     * The payload, or null when the request carries none.
     */
    public JSONObject getPayload() {
        return request.getPayload();
    }
}
