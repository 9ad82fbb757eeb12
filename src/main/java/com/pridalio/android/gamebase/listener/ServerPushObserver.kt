/*
 * Callback interface that receives a server push payload as its single argument.
 */
package com.pridalio.android.gamebase.listener

import com.pridalio.android.gamebase.serverpush.ServerPushData

interface ServerPushObserver {
    fun onServerPush(serverPushData: ServerPushData)
}
