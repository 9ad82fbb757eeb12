package com.pridalio.android.gamebase.auth.logout

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.util2.BackgroundJobs

/** A interface that can logout only account. */
interface Logoutable {
    /**
     * Expects request logout of an account.
     */
    fun logout(userId: String, accessToken: String, callback: GamebaseCallback?) {
        // Runs the suspend logout on a background job and delivers its result to the callback,
        // with null meaning success.
        BackgroundJobs.launch("Logoutable.logout") {
            val exception = logoutSuspend(userId, accessToken)
            callback?.onCallback(exception)
        }
    }

    /**
     * Returns null on success or the error that occurred.
     */
    suspend fun logoutSuspend(userId: String?, accessToken: String?): GamebaseException?
}
