package com.cynovio.android.unity.core;

import com.unity3d.player.UnityPlayer;

/**
 * Sends a message to a method of a Unity game object.
 */
public class UnitySendMessageCallback {
    /**
     * The game object of the plugin that receives the messages whose request named no object.
     */
    public static final String DEFAULT_OBJECT_NAME = "CynoVioUnityPlugin";

    private final String objectName;
    private final String methodName;

    public UnitySendMessageCallback(String objectName, String methodName) {
        this.objectName = objectName;
        this.methodName = methodName;
    }

    /**
     * A callback to the method of the plugin's own game object.
     */
    public UnitySendMessageCallback(String methodName) {
        this(DEFAULT_OBJECT_NAME, methodName);
    }

    public void onCallback(String message) {
        // This returns nothing, so the caller cannot tell whether any receiver got the message.
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }
}
