package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The internal report's settings: the logger app key and its version, whether reports are sent
 * (for all users or for chosen ones) and from which log level.
 */
public class LaunchingStability extends ValueObject {
    /**
     * Read-only. A missing flag reads false and a missing version reads 0.
     */
    String appKey;
    long appKeyVersion;
    boolean useFlag;
    boolean useFlagSpecificUser;
    String logLevel;

    public String getAppKey() {
        return appKey;
    }

    public long getAppKeyVersion() {
        return appKeyVersion;
    }

    public boolean isUseFlag() {
        return useFlag;
    }

    public boolean isUseFlagSpecificUser() {
        return useFlagSpecificUser;
    }

    public String getLogLevel() {
        return logLevel;
    }
}
