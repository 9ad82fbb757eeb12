/*
 * Points the shared GamebaseEngine at Unity by setting the engine type to UNITY, supplying Unity's
 * current activity on request, and installing a Unity log report.
 */
package com.pridalio.android.gamebase.unity.communicator;

import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.unity3d.player.UnityPlayer;

public class GamebaseUnityPlugin {

    /**
     * Set engine information for gamebase plugin
     */
    public static void setEngineInformation() {

        GamebaseEngine.ENGINE_TYPE = "UNITY";
        GamebaseEngine.setGamebaseCurrentActivityListener(() -> UnityPlayer.currentActivity);
        GamebaseEngine.setLogReport(new GamebaseUnityLogReport());
    }
}
