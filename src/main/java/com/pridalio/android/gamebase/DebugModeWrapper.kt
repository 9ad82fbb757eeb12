/*
 * Exposes debug mode as a static property. Reading it asks the core's statusListener. Setting it
 * updates the statusListener and, when a purchase component exists, the purchase module as well.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.purchase.GamebasePurchase

class DebugModeWrapper {
    companion object {
        @JvmStatic
        var isDebugMode: Boolean
            get() = GamebaseCore.getInstance().statusListener.isEnabled()
            set(enableDebugMode) {
                GamebaseCore.getInstance().statusListener.setEnabled(enableDebugMode)

                val purchase: GamebasePurchase? = GamebaseCore.getInstance().purchase
                purchase?.setDebugMode(enableDebugMode)
            }
    }
}
