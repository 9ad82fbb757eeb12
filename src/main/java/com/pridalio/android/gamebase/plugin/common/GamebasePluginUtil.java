package com.pridalio.android.gamebase.plugin.common;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Names and messages shared by the plugin classes.
 */
public final class GamebasePluginUtil {
    public static final String tag = "GamebasePlugin";

    private GamebasePluginUtil() {
    }

    /** The error domain of a plugin class, such as "com.pridalio.android.gamebase.plugin.GamebasePlugin". */
    public static String makeDomain(String className) {
        return "com.pridalio.android.gamebase.plugin." + className;
    }

    /** The log prefix of a plugin class. */
    public static String makePrefix(String className) {
        // For example "DelegateManager" gives "[DelegateManager] ", with a trailing space before
        // the message.
        return "[" + className + "] ";
    }

    public static String makeMessage(String prefix, String message) {
        return prefix + message;
    }

    /** A reply to the request (scheme, handle) carrying the error code and its cause. */
    public static NativeMessage makeErrorMessage(String scheme, int handle, int errorCode, String domain, Exception e) {
        // An error reply carries no result: jsonData and extraData are null, and the error travels
        // as its JSON text.
        return new NativeMessage(scheme, handle, GamebaseError.newError(domain, errorCode, e), null, null);
    }
}
