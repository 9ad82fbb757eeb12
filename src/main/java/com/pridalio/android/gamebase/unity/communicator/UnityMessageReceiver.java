/*
 * Receives JSON requests from Unity and routes each one to a plugin delegate chosen by the
 * message's scheme field. initialize sets the Unity engine information and then creates a class by
 * name through reflection. getSync returns the delegate's string result to the caller right away.
 * Both getSync and getAsync also hand the delegate a callback that sends a response to a Unity
 * game object through UnityMessageSender.
 */
package com.pridalio.android.gamebase.unity.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unity.communicator.message.UnityMessage;

public class UnityMessageReceiver {
    private static final String domain = GamebasePluginUtil.makeDomain("UnityMessageReceiver");
    private static final String prefix = GamebasePluginUtil.makePrefix("UnityMessageReceiver");

    public static void initialize(String className) {
        // An empty name is logged and rejected before any engine information is set.
        if (className.isEmpty()) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "className is empty. Failed to initializeClass."));
            return;
        }

        // Engine information is set first, so it is in place before the named class is
        // constructed.
        GamebaseUnityPlugin.setEngineInformation();

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("initialize className : %s", className)));

        try {
            initializeClass(className);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("initialize  failed : %s", className)));
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    /**
     * Loads the class by name and creates it with its no-argument constructor. A failure such as
     * an unknown class or a missing constructor is wrapped with the class name and rethrown, and
     * initialize then logs it.
     */
    private static void initializeClass(String className) throws Exception {
        try {
            Class<?> clazz = Class.forName(className);
            clazz.newInstance();
        } catch (Exception e) {
            throw new Exception("Not supported className(" + className + ")", e);
        }
    }

    /**
     * Returns the delegate's string to Unity at once; empty input gives an empty string.
     */
    public static String getSync(String jsonData) {
        if (jsonData.isEmpty()) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "jsonData is empty. Failed to recv unity message."));
            return "";
        }

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("getSync jsonData : %s", GamebaseJsonUtil.toPrettyJsonString(jsonData))));

        // Only the scheme is read here; the delegate receives the full original JSON.
        UnityMessage unityMessage = new Gson().fromJson(jsonData, UnityMessage.class);

        // The callback parses the response JSON only for the target game object and method names,
        // and forwards obj unchanged as the payload.
        String returnValue = DelegateManager.getSyncDelegate(unityMessage.scheme).onSyncDelegate(jsonData, (responseJsonData, obj) -> {
            UnityMessage responseUnityMessage = new Gson().fromJson(responseJsonData, UnityMessage.class);
            UnityMessageSender.getInstance().sendMessage(responseUnityMessage.gameObjectName, responseUnityMessage.responseMethodName, obj);
        });

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("getSync returnValue : %s", returnValue)));

        return returnValue;
    }

    public static void getAsync(String jsonData) {
        if (jsonData.isEmpty()) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "jsonData is empty. Failed to recv unity message."));
            return;
        }

        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("getAsync jsonData : %s", GamebaseJsonUtil.toPrettyJsonString(jsonData))));

        UnityMessage unityMessage = new Gson().fromJson(jsonData, UnityMessage.class);

        // Works like getSync but returns nothing, so Unity gets a reply only if the delegate
        // invokes the callback.
        DelegateManager.getAsyncDelegate(unityMessage.scheme).onAsyncDelegate(jsonData, (responseJsonData, message) -> {
            UnityMessage responseUnityMessage = new Gson().fromJson(responseJsonData, UnityMessage.class);
            UnityMessageSender.getInstance().sendMessage(responseUnityMessage.gameObjectName, responseUnityMessage.responseMethodName, message);
        });
    }
}
