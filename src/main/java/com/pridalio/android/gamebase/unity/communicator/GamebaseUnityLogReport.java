package com.pridalio.android.gamebase.unity.communicator;

import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;

/**
 * Unity's log report, installed when Unity initializes the plugin.
 */
public class GamebaseUnityLogReport implements GamebaseEngine.LogReport {
}
