/*
 * Heartbeat listener subtype that receives observer data through one callback method.
 */
package com.pridalio.android.gamebase.listener

import com.pridalio.android.gamebase.observer.ObserverData

interface ObserverDataListener : HeartbeatListener {
    fun onObserverData(observerData: ObserverData)
}
