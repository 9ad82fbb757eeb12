package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The client part of the launching: forced settings, the common indicator and the internal
 * report's settings.
 */
public class LaunchingTcgbClient extends ValueObject {
    /**
     * There are no getters, so these are read only within this package. Any part may be null.
     */
    LaunchingForceRemoteSettings forceRemoteSettings;
    LaunchingInnerCommonIndicator innerCommonIndicator;
    LaunchingStability stability;
}
