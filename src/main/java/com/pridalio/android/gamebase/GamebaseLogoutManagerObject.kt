/*
 * Exposes three top-level logout functions of this package as static methods for Java callers.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

/**
 * The logout handling of GamebaseLogoutManager.kt under the name its callers use.
 */
object GamebaseLogoutManager {
    @JvmStatic
    fun onHeartbeat(response: WebSocketResponse?) = com.pridalio.android.gamebase.onHeartbeat(response)

    @JvmStatic
    fun isLogoutApiId(apiId: String?): Boolean = com.pridalio.android.gamebase.isLogoutApiId(apiId)

    @JvmStatic
    fun reportLoggedOut(exception: GamebaseException?) = com.pridalio.android.gamebase.reportLoggedOut(exception)
}
