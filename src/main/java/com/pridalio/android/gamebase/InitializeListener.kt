/*
 * Supplies a function that takes last-login info and does nothing with it.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.config.AuthLastLoggedInInfo

internal object InitializeListener : (AuthLastLoggedInInfo) -> Unit {

    override fun invoke(it: AuthLastLoggedInInfo) {
        // No-op.
    }
}
