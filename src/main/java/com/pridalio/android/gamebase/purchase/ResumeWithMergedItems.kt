/*
 * Adapts a three-argument item-list callback to a suspended coroutine, merging the valid and
 * invalid lists by request type and resuming with the merged list and the exception. The
 * continuation may be resumed only once, so each instance should be invoked at most once.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithMergedItems(private val requestType: GamebasePurchase.RequestItemType,
                                     private val continuation: Continuation<Pair<List<PurchasableItem>, GamebaseException?>>)
    : (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit {

    override fun invoke(validItemList: List<PurchasableItem>?,
                        invalidItemList: List<PurchasableItem>?,
                        exception: GamebaseException?) {
        resumeWithMergedItems(validItemList, invalidItemList, exception)
    }

    fun resumeWithMergedItems(validItemList: List<PurchasableItem>?,
                              invalidItemList: List<PurchasableItem>?,
                              exception: GamebaseException?) {
        // For example, valid [a, b] and invalid [c] give [a, b] under ONLY_VALID and [a, b, c]
        // under ALL; null lists count as empty.
        val mergeItemList = when (requestType) {
            GamebasePurchase.RequestItemType.ONLY_VALID -> {
                validItemList ?: emptySet<PurchasableItem>()
            }
            GamebasePurchase.RequestItemType.ALL -> {
                (validItemList ?: emptySet<PurchasableItem>()) + (invalidItemList ?: emptySet<PurchasableItem>())
            }
        }

        // The exception travels beside the list instead of being thrown, so the resumed caller
        // checks both and may receive an empty list with an error.
        continuation.resume(Pair(mergeItemList.toList(), exception))
    }
}
