/*
 * Passes engine requests for game notices to the SDK. The constructor registers an open handler
 * and an info-request handler with DelegateManager. Opening builds a GameNoticeConfiguration from
 * the plugin's own Configuration shape and picks the SDK overload by whether one was built. The
 * info request decodes jsonData straight into the SDK configuration class. Both handlers reply
 * through the listener with the request's scheme and handle, using code 4 for decoding failures
 * and 12001 for exceptions from the SDK call.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

/**
 * Gamebase GameNotice 플러그인입니다.
 */
public class GamebaseGameNoticePlugin {
    private final String domain = GamebasePluginUtil.makeDomain("GamebaseGameNoticePlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseGameNoticePlugin");

    private static class Scheme {
        // 게임 공지사항
        public static final String GAME_NOTICE_API_REQUEST_GAME_NOTICE_INFO = "gamebase://requestGameNoticeInfo";
        public static final String GAME_NOTICE_API_OPEN_GAME_NOTICE = "gamebase://openGameNotice";
    }

    public GamebaseGameNoticePlugin() {
        DelegateManager.addAsyncDelegate(Scheme.GAME_NOTICE_API_OPEN_GAME_NOTICE, this::openGameNotice);
        DelegateManager.addAsyncDelegate(Scheme.GAME_NOTICE_API_REQUEST_GAME_NOTICE_INFO, this::requestGameNoticeInfo);
    }

    /**
     * Gson target for the open request; only these two fields are read from jsonData.
     */
    public static class Configuration {
        public FloatColor backgroundColor;
        public List<String> categoryNames;
    }

    private void openGameNotice(String scheme, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        GameNoticeConfiguration gameNoticeConfiguration = null;

        try {
            Configuration configuration = (new Gson()).fromJson(engineMessage.jsonData, Configuration.class);
            // A null jsonData decodes to null, so no configuration is built and the overload
            // without one is used below.
            if (configuration != null) {
                GameNoticeConfiguration.Builder builder = GameNoticeConfiguration.newBuilder();
                // The category list is passed as decoded, possibly null; only the colour is
                // checked before it is converted.
                builder.setCategoryNames(configuration.categoryNames);
                if (configuration.backgroundColor != null) {
                    builder.setBackgroundColor(configuration.backgroundColor.convert());
                }
                gameNoticeConfiguration = builder.build();
            }
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // After this message the open call below still happens, without a configuration.
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
        }

        try {
            // Forwards the SDK's error with no payload, reusing the request's scheme and handle so
            // the engine can match the reply.
            GamebaseCallback callback = new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException error) {
                    gamebaseListener.onSendMessage(scheme, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null));
                }
            };
            // For example, a null jsonData or a failed decode leaves the configuration null and
            // takes the first branch, while {"categoryNames":["event"]} builds one and takes the
            // second.
            if (gameNoticeConfiguration == null) {
                Gamebase.GameNotice.openGameNotice(GamebaseEngine.getCurrentActivity(), callback);
            } else {
                Gamebase.GameNotice.openGameNotice(GamebaseEngine.getCurrentActivity(), gameNoticeConfiguration, callback);
            }
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    private void requestGameNoticeInfo(String scheme, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        GameNoticeConfiguration gameNoticeConfiguration = null;
        try {
            // Unlike openGameNotice, jsonData is decoded directly into the SDK class, so its keys
            // must match that class's field names.
            gameNoticeConfiguration = (new Gson()).fromJson(engineMessage.jsonData, GameNoticeConfiguration.class);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
        }

        try {
            Gamebase.GameNotice.requestGameNoticeInfo(gameNoticeConfiguration, (gameNoticeInfo, error) -> {
                // The engine receives an empty string rather than null when the SDK returns no
                // info; otherwise it receives the info as JSON text.
                String response = "";
                if (gameNoticeInfo != null) {
                    response = (new Gson()).toJson(gameNoticeInfo);
                }
                // The error is forwarded as given, alongside the JSON text or the empty string.
                gamebaseListener.onSendMessage(scheme, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, response, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Only exceptions thrown while starting the request reach here; later results arrive
            // through the callback.
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }
}
