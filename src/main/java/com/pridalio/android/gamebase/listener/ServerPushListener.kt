package com.pridalio.android.gamebase.listener

import com.pridalio.android.gamebase.observer.ObserverListener

/** Hears the core's data as the internal report names it: the initialize result. */
interface ServerPushListener : ObserverListener {
    fun <T> onCoreDataInitialized(data: T)

    /**
     * Every change the observer sends goes to onCoreDataInitialized, whatever its type.
     */
    override fun <T> onChanged(data: T) = onCoreDataInitialized(data)
}
