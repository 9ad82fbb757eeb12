/*
 * Adapts a logout callback to AuthGoogle.TaskCallback, passing each sign-out task outcome straight
 * through: success to onSuccess, cancellation to onCancel, failure to onFail.
 */
package com.pridalio.android.gamebase.auth.google

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider

internal class LogoutCallbackAdapter(
    private val logoutCallback: AuthProvider.LogoutCallback,
) : AuthGoogle.TaskCallback {
    override fun onSuccess() {
        logoutCallback.onSuccess()
    }

    override fun onCanceled() {
        logoutCallback.onCancel()
    }

    override fun onFailure(exception: GamebaseException) {
        logoutCallback.onFail(exception)
    }
}
