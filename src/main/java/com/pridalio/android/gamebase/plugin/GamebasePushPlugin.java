/*
 * Bridges push-notification requests from a game engine to the Gamebase push API. The constructor
 * registers one handler per scheme with DelegateManager, and only getNotificationOptions is
 * synchronous, returning its JSON directly. The asynchronous handlers parse the incoming text into
 * an EngineMessage and, for registration, read a PushConfiguration and optional notification
 * options from it. They then call Gamebase.Push with the current activity and reply through the
 * listener. Parse failures reply with code 4 and stop; exceptions from the API call reply with
 * code 12001.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Keeps only the domain and prefix strings used in error replies and log lines; the handlers share
 * no other state.
 */
public class GamebasePushPlugin {
    private final String domain = GamebasePluginUtil.makeDomain("GamebasePushPlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebasePushPlugin");

    private static class Scheme {
        public static final String PUSH_API_REGISTER_PUSH = "gamebase://registerPush";
        public static final String PUSH_API_QUERY_PUSH = "gamebase://queryPush";
        public static final String PUSH_API_REGISTER_PUSH_WITH_OPTION = "gamebase://registerPushWithOption";
        public static final String PUSH_API_QUERY_TOKEN_INFO = "gamebase://queryTokenInfo";
        public static final String PUSH_API_GET_NOTIFICATION_OPTIONS = "gamebase://getNotificationOptions";
        public static final String PUSH_API_QUERY_NOTIFICATION_ALLOWED = "gamebase://queryNotificationAllowed";
    }

    /**
     * Handlers become reachable through DelegateManager only once an instance is constructed;
     * getNotificationOptions is the one synchronous entry.
     */
    public GamebasePushPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_REGISTER_PUSH, this::registerPush);
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_QUERY_PUSH, this::queryPush);
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_REGISTER_PUSH_WITH_OPTION, this::registerPushWithOption);
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_QUERY_TOKEN_INFO, this::queryTokenInfo);
        DelegateManager.addSyncDelegate(Scheme.PUSH_API_GET_NOTIFICATION_OPTIONS, this::getNotificationOptions);
        DelegateManager.addAsyncDelegate(Scheme.PUSH_API_QUERY_NOTIFICATION_ALLOWED, this::queryNotificationAllowed);
    }

    /**
     * Registers for push using a PushConfiguration that Gson reads from jsonData; on a parse
     * exception it replies with code 4 and returns before calling the API.
     */
    private void registerPush(String scheme, GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        PushConfiguration pushConfiguration;

        try {
            pushConfiguration = new Gson().fromJson(engineMessage.jsonData, PushConfiguration.class);
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
            return;
        }

        try {
            // The callback receives only an error, so the reply's data field is null rather than
            // an empty string.
            Gamebase.Push.registerPush(GamebaseEngine.getCurrentActivity(), pushConfiguration, error -> {
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            // On an API exception the raw jsonData is also logged, without the prefix, so the log
            // holds the configuration that was passed.
            Logger.w(GamebasePluginUtil.tag, engineMessage.jsonData);
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Reads back the current push configuration without using jsonData; a null configuration sends
     * an empty string.
     */
    private void queryPush(String scheme, GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        try {
            Gamebase.Push.queryPush(GamebaseEngine.getCurrentActivity(), (pushConfiguration, error) -> {
                String pushConfigurationString = "";
                if (pushConfiguration != null) {
                    pushConfigurationString = pushConfiguration.toJsonString();
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, pushConfigurationString, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Like registerPush, but also reads GamebaseNotificationOptions from extraData; if either
     * parse throws, nothing is registered and a code 4 reply is sent.
     */
    private void registerPushWithOption(String scheme, GamebaseListener listener) {

        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        PushConfiguration pushConfiguration;
        GamebaseNotificationOptions gamebaseNotificationOptions;

        try {
            pushConfiguration = new Gson().fromJson(engineMessage.jsonData, PushConfiguration.class);
            // Gson returns null for a null input string, so a missing extraData yields null
            // options rather than an exception.
            gamebaseNotificationOptions = new Gson().fromJson(engineMessage.extraData, GamebaseNotificationOptions.class);
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
            return;
        }

        try {
            // The reply, as in registerPush, holds only the error and a null data field.
            Gamebase.Push.registerPush(GamebaseEngine.getCurrentActivity(), pushConfiguration, gamebaseNotificationOptions, error -> {
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }


    /**
     * Queries push token info; the result is sent in its own toJsonString form, or as an empty
     * string when it is null.
     */
    private void queryTokenInfo(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        try {
            Gamebase.Push.queryTokenInfo(GamebaseEngine.getCurrentActivity(), (gamebasePushTokenInfo, error) -> {
                String gamebasePushTokenInfoString = "";
                if (gamebasePushTokenInfo != null) {
                    gamebasePushTokenInfoString = gamebasePushTokenInfo.toJsonString();
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, gamebasePushTokenInfoString, null);
                listener.onSendMessage(scheme, message); 
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Synchronous; both arguments are ignored. Returns the current options as JSON, or the empty
     * string when Gamebase returns none.
     */
    private String getNotificationOptions(String scheme, GamebaseListener listener) {
        GamebaseNotificationOptions gamebaseNotificationOptions = Gamebase.Push.getNotificationOptions(GamebaseEngine.getCurrentActivity());

        String message = "";
        if (gamebaseNotificationOptions != null) {
            message = gamebaseNotificationOptions.toJsonString();
        }

        return message;
    }

    /**
     * Reads nothing from jsonData and replies with the text form of isAllowed from its toString,
     * such as "true".
     */
    private void queryNotificationAllowed(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        try {
            Gamebase.Push.queryNotificationAllowed(GamebaseEngine.getCurrentActivity(), ((isAllowed, error) -> {
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, isAllowed.toString(), null);
                listener.onSendMessage(scheme, message); 
            }));
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

}
