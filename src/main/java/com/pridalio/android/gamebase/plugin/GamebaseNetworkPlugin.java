/*
 * Answers three network queries from the engine synchronously and returns each result as a string.
 * Each handler catches any exception, logs a warning with the class prefix and returns "" instead.
 */
package com.pridalio.android.gamebase.plugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;

import org.json.JSONObject;

public class GamebaseNetworkPlugin {
    private final String domain = GamebasePluginUtil.makeDomain("GamebaseNetworkPlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseNetworkPlugin");

    private int handle;
    private String gameObjectName;
    private String responseMethodName;

    private static class Scheme {
        // Network
        public static final String NETWORK_API_GET_TYPE = "gamebase://getType";

        public static final String NETWORK_API_GET_TYPE_NAME = "gamebase://getTypeName";

        public static final String NETWORK_API_IS_CONNECTED = "gamebase://isConnected";
    }

    /**
     * All three are sync delegates, so the listener argument each receives is not used.
     */
    public GamebaseNetworkPlugin() {
        // Network
        DelegateManager.addSyncDelegate(Scheme.NETWORK_API_GET_TYPE, this::getType);

        DelegateManager.addSyncDelegate(Scheme.NETWORK_API_GET_TYPE_NAME, this::getTypeName);

        DelegateManager.addSyncDelegate(Scheme.NETWORK_API_IS_CONNECTED, this::isConnected);
    }

    private String getType(String jsonObjectString, GamebaseListener gamebaseListener) {
        try {
            // String.valueOf gives the text form of whatever getType returns.
            return String.valueOf(Gamebase.Network.getType());
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }

    private String getTypeName(String jsonObjectString, GamebaseListener gamebaseListener) {
        try {
            // The name is returned as is; if getTypeName returns null, the engine receives null
            // rather than "".
            return Gamebase.Network.getTypeName();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }

    private String isConnected(String jsonObjectString, GamebaseListener gamebaseListener) {
        try {
            JSONObject json = new JSONObject();
            // Unlike the other two queries, this result is wrapped in a one-key JSON object,
            // giving text such as {"isConnected":true}.
            json.put("isConnected", Gamebase.Network.isConnected());
            return json.toString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }
}
