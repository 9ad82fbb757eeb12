/*
 * Abstract base for services notified of launching info updates; each subclass must supply the
 * update handler itself.
 */
package com.pridalio.android.gamebase.launching2

import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launchinglisteners.LaunchingInfoUpdateListener

abstract class BaseService : LaunchingInfoUpdateListener {

    fun init() {
    }

    abstract override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo)
}
