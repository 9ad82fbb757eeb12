package com.pridalio.android.gamebase.plugin.communicator;

import android.app.Activity;

/**
 * What the plugin knows of the engine that loads it: its type (given to Gamebase's
 * configuration), where the current activity comes from, and its log report.
 */
public final class GamebaseEngine {
    /**
     * Stays "NATIVE" unless the engine's plugin sets its own type.
     */
    public static String ENGINE_TYPE = "NATIVE";

    public interface GamebaseCurrentActivityListener {
        Activity getCurrentActivity();
    }

    /** The engine's log report; the engine's plugin installs its own. */
    public interface LogReport {
    }

    private static GamebaseCurrentActivityListener currentActivityListener;
    private static LogReport logReport;

    private GamebaseEngine() {
    }

    public static void setGamebaseCurrentActivityListener(GamebaseCurrentActivityListener listener) {
        currentActivityListener = listener;
    }

    public static Activity getCurrentActivity() {
        // Read once into a local so a listener cleared meanwhile is never called as null; none set
        // gives null.
        GamebaseCurrentActivityListener listener = currentActivityListener;
        return listener == null ? null : listener.getCurrentActivity();
    }

    public static void setLogReport(LogReport report) {
        logReport = report;
    }
}
