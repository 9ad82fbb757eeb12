package com.pridalio.android.gamebase.observer

/** Hears what the core hands on: its initialize result and the objects it makes. */
interface ObserverListener {
    /**
     * T is erased at runtime, so an implementation must test the data's type itself.
     */
    fun <T> onChanged(data: T)
}
