/*
 * Waits for the stored last-login info and gives the callback either its provider name, which may
 * be null, or the exception from the failure.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

public suspend fun requestLastLoggedInProvider(callback: GamebaseDataCallback<String>) {
    val result = GamebaseAuth.obtainTokenManager().waitAndGetLastLoggedInInfo(10)

    if (result.isSuccess) {
        val info = result.getOrNull()
        callback.onCallback(info?.provider, null)
    } else if (result.isFailure) {
        val exception = result.exceptionOrNull()
        callback.onCallback(null, exception as GamebaseException?)
    }
}
