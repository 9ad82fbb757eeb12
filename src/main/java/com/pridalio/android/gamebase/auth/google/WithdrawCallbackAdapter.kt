/*
 * Adapts a withdraw callback to AuthGoogle.TaskCallback, so the revoke-access task reports
 * success, cancellation or failure to the matching callback method, and failures keep their
 * GamebaseException unchanged.
 */
package com.pridalio.android.gamebase.auth.google

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider

internal class WithdrawCallbackAdapter(
    private val withdrawCallback: AuthProvider.WithdrawCallback,
) : AuthGoogle.TaskCallback {
    override fun onSuccess() {
        withdrawCallback.onSuccess()
    }

    override fun onCanceled() {
        withdrawCallback.onCancel()
    }

    override fun onFailure(exception: GamebaseException) {
        withdrawCallback.onFail(exception)
    }
}
