/*
 * Data callback whose type parameter is chosen per call, not per implementer.
 */
package com.pridalio.android.gamebase.listener

interface GenericDataListener {
    fun <T> onData(data: T)
}
