/*
 * Adapts a query callback to the caller's data callback. Both outcomes forward the transfer info
 * as received, and failure also logs the exception and passes it on.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.authtransfer.AuthTransfer
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class TransferAccountResultCallback(
    private val callback: GamebaseDataCallback<TransferAccountInfo>
) : AuthTransfer.QueryCallback {

    override fun onSuccess(transferAccountInfo: TransferAccountInfo?) {
        callback.onCallback(transferAccountInfo, null)
    }

    override fun onFailure(
        transferAccountInfo: TransferAccountInfo?,
        gamebaseException: GamebaseException?
    ) {
        // The exception may be null, and Kotlin's nullable toString then logs the text null rather
        // than throwing.
        Logger.d("GamebaseAuth", gamebaseException.toString())
        callback.onCallback(transferAccountInfo, gamebaseException)
    }
}
