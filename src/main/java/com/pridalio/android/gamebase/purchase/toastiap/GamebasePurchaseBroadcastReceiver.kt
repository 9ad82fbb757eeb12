/*
 * Receives broadcasts and turns those without purchase data into a promotion event for the one
 * registered listener. When the app is in the background, the event is queued as an
 * AppStateContract callback and fired once the app returns to the foreground; otherwise it fires
 * at once. The listener lives in the singleton's shared state, so setListener must run before a
 * broadcast for its event to reach the SDK.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.errorcheck.AppStateContract

internal object GamebasePurchaseBroadcastReceiver : BroadcastReceiver() {
    private const val LOG_TAG = "GamebasePurchaseBroadcastReceiver"

    /**
     * Read when the event fires, so a deferred task uses whatever listener is set at foreground
     * time; while null, the event is dropped.
     */
    private var sdkPromotionEventListener: (() -> Unit)? = null

    fun setListener(promotionEventListener: () -> Unit) {
        Logger.v(LOG_TAG, "setListener() called")
        sdkPromotionEventListener = promotionEventListener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.v(LOG_TAG, "GamebasePurchaseBroadcastReceiver.onReceive()")

        // An intent carrying INAPP_PURCHASE_DATA is a normal purchase result; only other intents,
        // including a null one, count as promotion events.
        if (intent != null && intent.hasExtra("INAPP_PURCHASE_DATA")) {
            Logger.v(LOG_TAG, "onReceive() is skipped because it is not promotion purchase.")
            return
        }

        if (AppStateContract.isInBackground()) {
            AppStateContract.addCallback(ForegroundPromotionTask("onReceive", intent))

            Logger.v(LOG_TAG, "GamebasePurchaseBroadcastReceiver.onReceive($intent) : wait for foreground")
        } else {

            Logger.v(LOG_TAG, "GamebasePurchaseBroadcastReceiver.onReceive($intent) with promotion event")
            sdkPromotionEventListener?.invoke()
        }
    }


    private class ForegroundPromotionTask(
        private val methodName: String,
        private val intent: Intent?
    ) : AppStateContract.AppStateCallback {

        override fun onCancel() {
        }

        override fun onForeground() {
            Logger.v(LOG_TAG, "GamebasePurchaseBroadcastReceiver.$methodName($intent) execute event by foreground")

            sdkPromotionEventListener?.invoke()

            // Removed after firing so each queued task delivers its event only once.
            AppStateContract.removeCallback(this)
        }

    }
}
