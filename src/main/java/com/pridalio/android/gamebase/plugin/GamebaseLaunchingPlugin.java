/*
 * Gives the engine two launching queries as sync delegates that return their answer as a string.
 * Each catches any exception, logs a warning with the class prefix and returns "", so the engine
 * gets a string even on failure.
 */
package com.pridalio.android.gamebase.plugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;

public class GamebaseLaunchingPlugin {
    private final String domain = GamebasePluginUtil.makeDomain("GamebaseLaunchingPlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseLaunchingPlugin");

    private static class GamebaseLaunching {
        public static final String LAUNCHING_API_GET_LAUNCHING_INFORMATIONS = "gamebase://getLaunchingInformations";
        public static final String LAUNCHING_API_GET_LAUNCHING_STATUS = "gamebase://getLaunchingStatus";
    }

    /**
     * Sync handlers return their result directly, so the listener argument passed to each is not
     * used.
     */
    public GamebaseLaunchingPlugin() {
        DelegateManager.addSyncDelegate(GamebaseLaunching.LAUNCHING_API_GET_LAUNCHING_INFORMATIONS, this::getLaunchingInformations);
        DelegateManager.addSyncDelegate(GamebaseLaunching.LAUNCHING_API_GET_LAUNCHING_STATUS, this::getLaunchingStatus);
    }

    /*
     * intent : api to get launching information
     *
     * @return LaunchingInfo Json string, or "" if unavailable
     */
    private String getLaunchingInformations(String jsonObjectString, GamebaseListener gamebaseListener) {
        try {
            LaunchingInfo launchingInfo = Gamebase.Launching.getLaunchingInformations();
            // A null LaunchingInfo and a thrown exception both produce "", so the engine cannot
            // tell them apart from the result alone.
            return launchingInfo == null ? "" : launchingInfo.toJsonString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }

    /*
     * intent : api to get launching status
     *
     * @return launching status value as string
     */
    private String getLaunchingStatus(String jsonObjectString, GamebaseListener gamebaseListener) {
        try {
            // String.valueOf renders whatever getLaunchingStatus returns as text; "" marks a
            // failed call.
            return String.valueOf(Gamebase.Launching.getLaunchingStatus());
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }
}
