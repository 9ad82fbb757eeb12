/*
 * Adapts an issue callback to the caller's data callback. Both success and failure forward the
 * transfer info as received, and failure also logs the exception and passes it on.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.authtransfer.AuthTransfer
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class TransferAccountCallback(
    private val callback: GamebaseDataCallback<TransferAccountInfo>
) : AuthTransfer.IssueCallback {

    override fun onSuccess(transferAccountInfo: TransferAccountInfo?) {
        callback.onCallback(transferAccountInfo, null)
    }

    override fun onFailure(
        transferAccountInfo: TransferAccountInfo?,
        gamebaseException: GamebaseException?
    ) {
        // A null exception is logged as the text null, because Kotlin's toString on a nullable
        // receiver does not throw.
        Logger.d("GamebaseAuth", gamebaseException.toString())
        callback.onCallback(transferAccountInfo, gamebaseException)
    }
}
