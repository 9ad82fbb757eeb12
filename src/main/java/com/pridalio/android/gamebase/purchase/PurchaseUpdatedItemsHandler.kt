/*
 * Takes a list of purchasable items and sets the receipt's gamebaseProductId when exactly one item
 * has the same marketItemId. It then broadcasts a purchaseUpdated event carrying the receipt as
 * JSON to all handlers. The receipt is changed in place before it is serialized, so the event
 * includes any id found.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage

internal class PurchaseUpdatedItemsHandler(private val receipt: PurchasableReceipt) :
    Function1<List<PurchasableItem>, Unit> {
    override fun invoke(itemList: List<PurchasableItem>) {
        matchItemsAndNotify(itemList)
    }

    private fun matchItemsAndNotify(itemList: List<PurchasableItem>) {
        val matchedItems = itemList.filter { it.marketItemId == receipt.marketItemId }

        // Zero or several matches only log a warning and leave gamebaseProductId as it was. For
        // example, two items sharing the marketItemId log a count of 2 and set nothing.
        when (matchedItems.size) {
            0 -> {
                Logger.w(
                    "GamebasePurchase",
                    "No matched item(0) for gamebaseProductId: ${receipt.marketItemId} in cached item list."
                )
            }
            1 -> {
                receipt.gamebaseProductId = matchedItems[0].gamebaseProductId
            }
            else -> {
                Logger.w(
                    "GamebasePurchase",
                    "Multiple matched items(${matchedItems.size}) for gamebaseProductId: ${receipt.marketItemId} in cached item list."
                )
            }
        }

        // The event is sent in every case, with or without a match. If toJsonString returns null,
        // the body is an empty JSON object.
        val event = GamebaseEventMessage(
            "purchaseUpdated", receipt.toJsonString() ?: "{}"
        )
        GamebaseEventHandlerManager.notifyAllHandlers(event)
    }
}
