/*
 * Launching listener type that receives an exception through onGetLaunchingFailed when launching
 * retrieval fails.
 */
package com.pridalio.android.gamebase.launchinglisteners;

import com.pridalio.android.gamebase.base.GamebaseException;

public interface LaunchingFailureListener extends LaunchingListener {

    void onGetLaunchingFailed(GamebaseException exception);

}
