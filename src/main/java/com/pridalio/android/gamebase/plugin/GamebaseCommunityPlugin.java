/*
 * Lets the engine open the community screen. The constructor registers one async handler. That
 * handler builds an optional CommunityConfiguration from the request's jsonData, then calls
 * Gamebase.Community.openCommunity on the engine's current activity. Results and failures go back
 * through the listener as messages that carry the request's scheme and handle.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Gamebase Community 플러그인입니다.
 */
public class GamebaseCommunityPlugin {
    private final String domain = GamebasePluginUtil.makeDomain("GamebaseCommunityPlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseCommunityPlugin");

    private static class Scheme {
        // Community
        public static final String COMMUNITY_API_OPEN_WITH_CONFIGURATION = "gamebase://openCommunityWithConfiguration";
    }

    public GamebaseCommunityPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.COMMUNITY_API_OPEN_WITH_CONFIGURATION, this::openCommunityWithConfiguration);
    }

    /**
     * Gson fills these fields by name from jsonData.
     */
    public static class Configuration {
        public FloatColor backgroundColor;
        public String forcedURL;
    }

    private void openCommunityWithConfiguration(String scheme, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        CommunityConfiguration communityConfiguration = null;

        try {
            // Gson returns null for a null jsonData, which leaves communityConfiguration null.
            Configuration configuration = (new Gson()).fromJson(engineMessage.jsonData, Configuration.class);
            if (configuration != null) {
                CommunityConfiguration.Builder builder = CommunityConfiguration.newBuilder();
                // forcedURL is passed even when it is null; only the colour is checked first,
                // because it has to be converted.
                builder.setForcedURL(configuration.forcedURL);
                if (configuration.backgroundColor != null) {
                    builder.setBackgroundColor(configuration.backgroundColor.convert());
                }
                communityConfiguration = builder.build();
            }
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // A parse failure is reported with code 4, and the method still goes on to open the
            // community with a null configuration.
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
        }

        try {
            // The SDK callback's error is sent back with no payload, tagged with the original
            // scheme and handle so the engine can match the reply.
            Gamebase.Community.openCommunity(GamebaseEngine.getCurrentActivity(), communityConfiguration, error -> gamebaseListener.onSendMessage(scheme, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null)));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Exceptions thrown by the open call itself are reported with code 12001.
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }
}
