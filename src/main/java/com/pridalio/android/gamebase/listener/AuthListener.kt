/*
 * Callback for one result; each call chooses its own type parameter.
 */
package com.pridalio.android.gamebase.listener

interface AuthListener {
    fun <T> onResult(data: T)
}
