/*
 * Callback that receives one non-null message string.
 */
package com.pridalio.android.gamebase.callback

interface MessageCallback : BaseCallback {
    fun onMessage(message: String)
}
