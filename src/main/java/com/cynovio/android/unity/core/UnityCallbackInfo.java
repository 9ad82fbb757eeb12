package com.cynovio.android.unity.core;

import org.json.JSONObject;

/**
 * Where Unity wants an asynchronous answer: the game object and its method that
 * UnityPlayer.UnitySendMessage calls.
 */
public final class UnityCallbackInfo {
    private static final String OBJECT_NAME_KEY = "objectName";
    private static final String METHOD_NAME_KEY = "methodName";

    private final String objectName;
    private final String methodName;

    public UnityCallbackInfo(String objectName, String methodName) {
        this.objectName = objectName;
        this.methodName = methodName;
    }

    /**
     * The callback that a request's {@code "callback"} object names, or null when it names no
     * object or no method.
     */
    static UnityCallbackInfo from(JSONObject callback) {
        if (callback == null) {
            return null;
        }
        // optString gives "" for a missing key and turns a non-string value such as 5 into "5".
        String objectName = callback.optString(OBJECT_NAME_KEY);
        String methodName = callback.optString(METHOD_NAME_KEY);
        // UnitySendMessage needs both names, so a callback missing either one is dropped as a
        // whole.
        if (objectName.isEmpty() || methodName.isEmpty()) {
            return null;
        }
        return new UnityCallbackInfo(objectName, methodName);
    }

    public String getObjectName() {
        return objectName;
    }

    public String getMethodName() {
        return methodName;
    }
}
