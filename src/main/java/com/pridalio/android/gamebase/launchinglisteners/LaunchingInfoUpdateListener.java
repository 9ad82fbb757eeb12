/*
 * Launching listener that LaunchingManager notifies with each successfully fetched LaunchingInfo
 * after caching it.
 */
package com.pridalio.android.gamebase.launchinglisteners;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

public interface LaunchingInfoUpdateListener extends LaunchingListener {

    void onLaunchingInfoUpdate(LaunchingInfo launchingInfo);

}
