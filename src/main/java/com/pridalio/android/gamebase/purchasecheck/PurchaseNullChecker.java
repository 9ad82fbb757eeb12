/*
 * Guards calls into a GamebasePurchase instance: each static method checks its arguments in a
 * fixed order, then either reports the first problem through the callback or passes the same
 * arguments to the matching GamebasePurchase method. A null callback is only logged, since there
 * is nothing to report to. A bad argument yields error code 3 with a message naming the method and
 * argument, and a null purchase instance yields code 1 with no extra message. Every check returns
 * at once, so this class fires the callback at most once, and the purchase method runs only when
 * all checks pass.
 */
package com.pridalio.android.gamebase.purchasecheck;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.purchase.GamebasePurchase;

import java.util.List;

public class PurchaseNullChecker {
    /**
     * Tag passed to Logger.w for the null-callback warnings.
     */
    private static final String TAG_NAME = "GamebasePurchaseNullChecker";
    /**
     * Service name passed as the first argument to every GamebaseError this class builds.
     */
    private static final String SERVICE_NAME = "com.pridalio.android.gamebase.purchase.GamebasePurchaseNullChecker";

    /**
     * Forwards to requestItemListAtIAPConsole after checking callback, activity and
     * internalPurchase in that order; if both activity and internalPurchase are null, the caller
     * gets the code 3 activity error, not code 1.
     */
    public static void requestItemListAtIAPConsole2(final GamebasePurchase internalPurchase, final Activity activity,
                                                   final GamebaseDataCallback<List<PurchasableItem>> callback) {

        // With no callback the failure cannot be reported to the caller, so it is only logged and
        // the request is dropped.
        if (callback == null) {
            Logger.w(TAG_NAME, "requestItemListAtIAPConsole() failed : callback is null");
            return;
        }

        // A null activity is reported with code 3 and a message naming the method, so the caller
        // can tell which request failed.
        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestItemListAtIAPConsole() failed : activity is null"));
            return;
        }

        // Checked last, so argument errors take precedence over a missing purchase instance; this
        // error carries no appended message.
        if (internalPurchase == null) {
            callback.onCallback(null, GamebaseError.newError(SERVICE_NAME, 1));
            return;
        }

        internalPurchase.requestItemListAtIAPConsole(activity, callback);
    }

    /**
     * Forwards to requestItemListOfNotConsumed once activity and purchasableConfiguration are
     * non-null and an internalPurchase exists; like the activity check, the configuration check
     * comes before the instance check.
     */
    public static void requestItemListOfNotConsumed2(final GamebasePurchase internalPurchase, final Activity activity,
                                                    final PurchasableConfiguration purchasableConfiguration,
                                                    final GamebaseDataCallback<List<PurchasableReceipt>> callback) {

        if (callback == null) {
            Logger.w(TAG_NAME, "requestItemListOfNotConsumed() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestItemListOfNotConsumed() failed : activity is null"));
            return;
        }

        // A null configuration fails with the same code 3 as a null activity; only the appended
        // message tells them apart.
        if (purchasableConfiguration == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestItemListOfNotConsumed() failed : purchasableConfiguration is null"));
            return;
        }

        if (internalPurchase == null) {
            callback.onCallback(null, GamebaseError.newError(SERVICE_NAME, 1));
            return;
        }

        internalPurchase.requestItemListOfNotConsumed(activity, purchasableConfiguration, callback);
    }

    /**
     * Same checks as requestItemListOfNotConsumed2, in the same order, then forwards to
     * requestActivatedPurchases with the activity, configuration and callback unchanged.
     */
    public static void requestActivatedPurchases2(final GamebasePurchase internalPurchase, final Activity activity,
                                                 final PurchasableConfiguration purchasableConfiguration,
                                                 final GamebaseDataCallback<List<PurchasableReceipt>> callback) {

        if (callback == null) {
            Logger.w(TAG_NAME, "requestActivatedPurchases() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestActivatedPurchases() failed : activity is null"));
            return;
        }

        if (purchasableConfiguration == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestActivatedPurchases() failed : purchasableConfiguration is null"));
            return;
        }

        if (internalPurchase == null) {
            callback.onCallback(null, GamebaseError.newError(SERVICE_NAME, 1));
            return;
        }

        internalPurchase.requestActivatedPurchases(activity, purchasableConfiguration, callback);
    }

    /**
     * Besides the instance it needs only activity and callback; it forwards to
     * requestRetryTransaction, whose result is a single PurchasableRetryTransactionResult rather
     * than a list.
     */
    public static void requestRetryTransaction2(final GamebasePurchase internalPurchase, final Activity activity,
                                               final GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
        if (callback == null) {
            Logger.w(TAG_NAME, "requestRetryTransaction() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestRetryTransaction() failed : activity is null"));
            return;
        }

        if (internalPurchase == null) {
            callback.onCallback(null, GamebaseError.newError(SERVICE_NAME, 1));
            return;
        }

        internalPurchase.requestRetryTransaction(activity, callback);
    }

    /**
     * Mirrors requestItemListAtIAPConsole2 check for check, but forwards to
     * requestItemListPurchasable.
     */
    public static void requestItemListPurchasable2(final GamebasePurchase internalPurchase, final Activity activity,
                                                  final GamebaseDataCallback<List<PurchasableItem>> callback) {

        if (callback == null) {
            Logger.w(TAG_NAME, "requestItemListPurchasable() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestItemListPurchasable() failed : activity is null"));
            return;
        }

        if (internalPurchase == null) {
            callback.onCallback(null, GamebaseError.newError(SERVICE_NAME, 1));
            return;
        }

        internalPurchase.requestItemListPurchasable(activity, callback);
    }

    /**
     * Starts a purchase by item sequence number after the activity, itemSeq and instance checks;
     * the receipt or error arrives through callback.
     */
    public static void requestPurchase2(final GamebasePurchase internalPurchase, final Activity activity, final long itemSeq,
                                       final GamebaseDataCallback<PurchasableReceipt> callback) {

        if (callback == null) {
            Logger.w(TAG_NAME, "requestPurchase() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestPurchase() failed : activity is null"));
            return;
        }

        // Sequence numbers start at 1: itemSeq 0 or -5 fails with code 3, while 1 passes on to the
        // instance check.
        if (itemSeq < 1) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestPurchase() failed : itemSeq < 1"));
            return;
        }

        if (internalPurchase == null) {
            callback.onCallback(null, GamebaseError.newError(SERVICE_NAME, 1));
            return;
        }

        internalPurchase.requestPurchase(activity, itemSeq, callback);
    }

    /**
     * Purchase by product id; its log and error messages name requestPurchase(), so a report from
     * this path reads the same as one from requestPurchase2 apart from the argument named.
     */
    public static void requestPurchaseByProductId(final GamebasePurchase internalPurchase, final Activity activity,
                                                 final String gamebaseProductId, final String playStoreProductId,
                                                 final GamebaseDataCallback<PurchasableReceipt> callback) {

        if (callback == null) {
            Logger.w(TAG_NAME, "requestPurchase() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestPurchase() failed : activity is null"));
            return;
        }

        // Only gamebaseProductId is checked; playStoreProductId is passed on as given, whatever
        // its value.
        if (StringUtils.isEmpty(gamebaseProductId)) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestPurchase() failed : gamebaseProductId is empty"));
            return;
        }

        if (internalPurchase == null) {
            callback.onCallback(null, GamebaseError.newError(SERVICE_NAME, 1));
            return;
        }

        internalPurchase.requestPurchase(activity, gamebaseProductId, playStoreProductId, callback);
    }

    /**
     * Checks callback, activity, purchasableConfiguration and then the instance, then forwards to
     * requestSubscriptionsStatus, which reports a list of PurchasableSubscriptionStatus.
     */
    public static void requestSubscriptionsStatus2(final GamebasePurchase internalPurchase,
                                                  final Activity activity,
                                                  final PurchasableConfiguration purchasableConfiguration,
                                                  final GamebaseDataCallback<List<PurchasableSubscriptionStatus>> callback) {

        if (callback == null) {
            Logger.w(TAG_NAME, "requestSubscriptionsStatus() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestSubscriptionsStatus() failed : activity is null"));
            return;
        }

        if (purchasableConfiguration == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    SERVICE_NAME, 3, "requestSubscriptionsStatus() failed : purchasableConfiguration is null"));
            return;
        }

        if (internalPurchase == null) {
            callback.onCallback(null, GamebaseError.newError(SERVICE_NAME, 1));
            return;
        }

        internalPurchase.requestSubscriptionsStatus(activity, purchasableConfiguration, callback);
    }

}
