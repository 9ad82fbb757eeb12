/*
 * Sends the plugin's replies to a named Unity game object and method as JSON text through
 * UnityPlayer.UnitySendMessage. One shared instance does the work and logs each send before it
 * goes out.
 */
package com.pridalio.android.gamebase.unity.communicator;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.unity3d.player.UnityPlayer;

/**
 * Sends the plugin's replies to Unity's game objects as JSON text.
 */
public final class UnityMessageSender {
    private static final String prefix = GamebasePluginUtil.makePrefix("UnityMessageSender");
    /**
     * Built when the class loads. The constructor is private, so getInstance always returns this
     * one object.
     */
    private static final UnityMessageSender instance = new UnityMessageSender();

    private UnityMessageSender() {
    }

    public static UnityMessageSender getInstance() {
        return instance;
    }

    public void sendMessage(String gameObjectName, String responseMethodName, NativeMessage message) {
        // A null message is sent as an empty text rather than skipped, so Unity still gets a call.
        String jsonString = message == null ? "" : message.toJsonString();
        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("sendMessage %s.%s : %s", gameObjectName, responseMethodName, jsonString)));
        UnityPlayer.UnitySendMessage(gameObjectName, responseMethodName, jsonString);
    }
}
