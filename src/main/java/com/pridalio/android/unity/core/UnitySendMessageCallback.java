package com.pridalio.android.unity.core;

/**
 * Sends a message to a method of the Unity plugins' game object.
 */
public class UnitySendMessageCallback extends com.cynovio.android.unity.core.UnitySendMessageCallback {
    public UnitySendMessageCallback(String methodName) {
        // Only passes the method name on; the superclass does the sending.
        super(methodName);
    }
}
