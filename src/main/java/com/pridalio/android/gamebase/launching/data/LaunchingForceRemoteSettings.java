package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Settings that launching forces on the client; the log policy is one of LogPolicy's names.
 */
public class LaunchingForceRemoteSettings extends ValueObject {
    public static class Log {
        /**
         * policy is meant to be one of LogPolicy's names.
         */
        String policy;
        String reason;

        public String getPolicy() {
            return policy;
        }

        public String getReason() {
            return reason;
        }
    }

    /**
     * May be null when the launching carries no log settings.
     */
    Log log;

    public Log getLog() {
        return log;
    }
}
