package com.pridalio.android.gamebase.unity.communicator.message;

import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;

/**
 * A request from Unity: the engine message with the game object and method that its replies go
 * to.
 */
public class UnityMessage extends EngineMessage {
    /**
     * The object and method that UnityMessageSender sends this request's replies to.
     */
    public String gameObjectName;
    public String responseMethodName;
}
