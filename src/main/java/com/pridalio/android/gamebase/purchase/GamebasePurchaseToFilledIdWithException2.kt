/*
 * Fills in the Gamebase product ID for each product entry that passes isAmazonWithoutProductId, by
 * looking up the entry's market item ID over the web socket. Each entry gets its own concurrent
 * coroutine, and the results keep the input order. Each result holds either the updated entry or
 * the lookup error.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.productinfo.ProductInfo
import com.pridalio.android.gamebase.sendInternalReport
import com.pridalio.android.gamebase.util2.Either2
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun List<ProductInfo>?.toFilledIdWithException(purchase: GamebasePurchase, storeCode: String?, webSocket: GamebaseWebSocket): List<Pair<ProductInfo?, GamebaseException?>> {
    // A null receiver gives an empty list, so callers never get null back.
    if (this == null) return emptyList()
    return coroutineScope {
        // If a lookup throws instead of returning Fail, awaitAll rethrows it and coroutineScope
        // cancels the other lookups.
        this@toFilledIdWithException.map {
            async {
                // 조건에 맞을 경우에만 마켓 아이템 아이디에 해당하는 상품의 Gamebase Product Id를 채운다.
                if (purchase.isAmazonWithoutProductId(storeCode, it.gamebaseProductId)) {
                    // The current user ID is written only when the entry has no user ID of its own
                    // and getUserID is not null.
                    Gamebase.getUserID()?.also { userId ->
                        if (it.userId.isNullOrEmpty()) {
                            it.userId = userId
                        }
                    }
                    val marketItemId = it.marketItemId
                    val marketItemProductResponse = purchase.requestProductByMarketItemId(webSocket, marketItemId)
                    // On success the entry itself is changed in place, so the caller's list object
                    // gets the new ID.
                    return@async when (val productResult = with(purchase) { marketItemProductResponse.toSingleProduct(storeCode, it.marketItemId) }) {
                        is Either2.Success -> {
                            it.gamebaseProductId = productResult.value.gamebaseProductId
                            Pair(it, null)
                        }
                        is Either2.Fail -> {
                            val exception = productResult.value
                            // The exception may be null here, which gives a pair of two nulls.
                            sendInternalReport("List<PurchasableReceiptBase>?.toFilledIdWithException", exception?.message, exception)
                            Pair(null, exception)
                        }
                    }
                } else {
                    // Entries that don't need a lookup are returned unchanged, with no error.
                    return@async Pair(it, null)
                }
            }
        }.awaitAll()
    }
}
