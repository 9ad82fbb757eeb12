/*
 * Adapts a renew callback to the caller's data callback. Both outcomes forward the transfer info
 * unchanged, and failure also logs the exception and passes it on.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.authtransfer.AuthTransfer
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class TransferAccountInfoCallback(
    private val callback: GamebaseDataCallback<TransferAccountInfo>
) : AuthTransfer.RenewCallback {

    override fun onSuccess(transferAccountInfo: TransferAccountInfo?) {
        callback.onCallback(transferAccountInfo, null)
    }

    override fun onFailure(
        transferAccountInfo: TransferAccountInfo?,
        gamebaseException: GamebaseException?
    ) {
        // The exception may be null, and it is then logged as the text null rather than throwing.
        Logger.d("GamebaseAuth", gamebaseException.toString())
        callback.onCallback(transferAccountInfo, gamebaseException)
    }
}
