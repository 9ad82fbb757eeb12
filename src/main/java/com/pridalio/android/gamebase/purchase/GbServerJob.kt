/*
 * Suspending extension that requests the product list for a request type over the given web
 * socket.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseWebSocket

internal suspend fun GamebasePurchase.gbServerJob(webSocket: GamebaseWebSocket?, type: GamebasePurchase.RequestItemType) =
        requestProductListSuspend(webSocket!!, type)
