package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.receipt.PurchasableReceiptBase
import com.pridalio.android.gamebase.result.GamebaseResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Each receipt becomes one pair at its own position, so the result keeps the input order and
 * length; a null list gives an empty result.
 */
internal suspend fun List<PurchasableReceiptBase>?.toFilledIdWithException(purchase: GamebasePurchase, storeCode: String?, webSocket: GamebaseWebSocket): List<Pair<PurchasableReceiptBase?, GamebaseException?>> {
    if (this == null) return emptyList()
    return coroutineScope {
        this@toFilledIdWithException.map {
            // Lookups for all receipts run concurrently, and awaitAll waits for every one before
            // returning.
            async {
                // 조건에 맞을 경우에만 마켓 아이템 아이디에 해당하는 상품의 Gamebase Product Id를 채운다.
                if (GamebasePurchase.isAmazonWithoutProductId(purchase, storeCode, it.gamebaseProductId)) {
                    // Fills the receipt's user only when it has none, so an existing user is never
                    // overwritten.
                    Gamebase.getUserID()?.also { userId ->
                        if (it.userId.isNullOrEmpty()) {
                            it.userId = userId
                        }
                    }
                    val marketItemId = it.marketItemId
                    val marketItemProductResponse = GamebasePurchase.requestProductByMarketItemId(purchase, webSocket, marketItemId)
                    return@async when (val productResult = GamebasePurchase.toSingleProduct(purchase, marketItemProductResponse, storeCode, it.marketItemId)) {
                        is GamebaseResult.Success -> {
                            it.gamebaseProductId = productResult.value.gamebaseProductId
                            Pair(it, null)
                        }
                        is GamebaseResult.Failure -> {
                            val exception = productResult.value
                            // A failed lookup drops the receipt and returns only its exception,
                            // without stopping the other receipts.
                            GamebaseInternalReport("List<PurchasableReceiptBase>?.toFilledIdWithException", exception?.message, exception)
                            Pair(null, exception)
                        }
                    }
                } else {
                    return@async Pair(it, null)
                }
            }
        }.awaitAll()
    }
}
