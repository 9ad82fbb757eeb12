/*
 * Exposes static purchase entry points that each follow the same two steps. First the activity is
 * cached on the GamebaseCore singleton when one is supplied; then the call is delegated to a
 * PurchaseNullChecker helper. The helper receives the core's purchase component as read at call
 * time and the activity as given, even when null, along with any configuration or item identifier
 * and the caller's callback. No initialization or login state is checked here, and no callback is
 * invoked directly, so results and errors reach the caller only through the helper.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCore.RequiresActivityCache
import com.pridalio.android.gamebase.GamebaseCore.RequiresInitialized
import com.pridalio.android.gamebase.GamebaseCore.RequiresLogin
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.purchasecheck.PurchaseNullChecker

/**
 * Provides APIs of the purchasing feature.
 */
class PurchaseApi {
    companion object {
        /**
         * Requests the list of the user's activated purchases.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestReceiptList(
            activity: Activity?,
            configuration: PurchasableConfiguration?,
            callback: GamebaseDataCallback<List<PurchasableReceipt?>?>?
        ) {
            // A null activity is not cached, so the previously cached activity stays; the null is
            // still passed on to the helper below.
            if (null != activity) {
                GamebaseCore.getInstance().setActivity(activity)
            }
            // The configuration is forwarded as is, null included, to the activated-purchases
            // helper.
            PurchaseNullChecker.requestActivatedPurchases2(
                GamebaseCore.getInstance().purchase,
                activity,
                configuration,
                callback
            )
        }

        /**
         * Requests the user's purchases that are not consumed yet.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestItemListOfNotConsumed(
            activity: Activity?,
            configuration: PurchasableConfiguration?,
            callback: GamebaseDataCallback<List<PurchasableReceipt?>?>?
        ) {
            if (null != activity) {
                GamebaseCore.getInstance().setActivity(activity)
            }
            // Same flow as requestReceiptList, differing only in which helper is called.
            PurchaseNullChecker.requestItemListOfNotConsumed2(
                GamebaseCore.getInstance().purchase,
                activity,
                configuration,
                callback
            )
        }

        /**
         * Retries the unfinished purchase transactions.<br></br>
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun retryUnfinishedTransactions(activity: Activity?, callback: GamebaseDataCallback<PurchasableRetryTransactionResult?>?) {
            if (null != activity) {
                GamebaseCore.getInstance().setActivity(activity)
            }

            // No configuration is taken here; only the purchase component, activity and callback
            // are forwarded.
            PurchaseNullChecker.requestRetryTransaction2(
                GamebaseCore.getInstance().purchase,
                activity,
                callback
            )
        }

        /**
         * Requests the list of items.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestItemList(activity: Activity?, callback: GamebaseDataCallback<List<PurchasableItem?>?>?) {
            if (null != activity) {
                GamebaseCore.getInstance().setActivity(activity)
            }
            // Calls requestItemListAtIAPConsole2, whereas requestPurchasableItemList calls
            // requestItemListPurchasable2; neither takes a configuration.
            PurchaseNullChecker.requestItemListAtIAPConsole2(
                GamebaseCore.getInstance().purchase,
                activity,
                callback
            )
        }

        /**
         * Requests the list of items that can be purchased.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestPurchasableItemList(activity: Activity?, callback: GamebaseDataCallback<List<PurchasableItem?>?>?) {
            if (null != activity) {
                GamebaseCore.getInstance().setActivity(activity)
            }

            // Same shape as requestItemList, with the item-listing helper being the only
            // difference.
            PurchaseNullChecker.requestItemListPurchasable2(
                GamebaseCore.getInstance().purchase,
                activity,
                callback
            )
        }

        /**
         * Requests the subscription status information.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestSubscriptionStatus(
            activity: Activity?,
            purchasableConfiguration: PurchasableConfiguration?,
            callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus?>?>
        ) {
            // The callback parameter is non-nullable in this method alone, so Kotlin callers
            // cannot pass null for it.
            if (null != activity) {
                GamebaseCore.getInstance().setActivity(activity)
            }

            // The configuration is forwarded the same way as in the receipt queries, null
            // included.
            PurchaseNullChecker.requestSubscriptionsStatus2(
                GamebaseCore.getInstance().purchase,
                activity,
                purchasableConfiguration,
                callback
            )
        }

        /**
         * Requests a purchase receipt for the given product id.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestPurchase(
            activity: Activity?,
            gamebaseProductId: String?,
            callback: GamebaseDataCallback<PurchasableReceipt?>?
        ) {
            if (null != activity) {
                GamebaseCore.getInstance().setActivity(activity)
            }
            // Null payload here; the overload with a payload is the same call with a caller-supplied
            // payload.
            PurchaseNullChecker.requestPurchaseByProductId(
                GamebaseCore.getInstance().purchase,
                activity,
                gamebaseProductId,
                null,
                callback
            )
        }

        /**
         * Requests a purchase receipt for the given product id and payload.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestPurchase(
            activity: Activity?,
            gamebaseProductId: String?,
            payload: String?,
            callback: GamebaseDataCallback<PurchasableReceipt?>?
        ) {
            // The caller-supplied payload, which may be null, is forwarded alongside the product
            // id to the same helper as the overload without a payload.
            if (null != activity) {
                GamebaseCore.getInstance().setActivity(activity)
            }
            PurchaseNullChecker.requestPurchaseByProductId(
                GamebaseCore.getInstance().purchase,
                activity,
                gamebaseProductId,
                payload,
                callback
            )
        }

        /**
         * Requests a purchase receipt for the given item sequence.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestPurchase(
            activity: Activity?,
            itemSeq: Long,
            callback: GamebaseDataCallback<PurchasableReceipt?>?
        ) {
            // This overload identifies the item by a Long sequence instead of a product id and
            // goes through requestPurchase2, so no payload can be passed.
            if (null != activity) {
                GamebaseCore.getInstance().setActivity(activity)
            }
            PurchaseNullChecker.requestPurchase2(
                GamebaseCore.getInstance().purchase,
                activity,
                itemSeq,
                callback
            )
        }
    }
}
