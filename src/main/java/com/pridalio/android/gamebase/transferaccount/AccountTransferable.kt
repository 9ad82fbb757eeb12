/*
 * Lets GamebaseAuth pass one GamebaseDataCallback to each transfer account request. Each default
 * method wraps that callback in the callback type that the matching AuthTransfer request takes and
 * hands the other arguments on unchanged, so implementers need not adapt callbacks themselves.
 */
package com.pridalio.android.gamebase.transferaccount

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.TransferAccountCallback
import com.pridalio.android.gamebase.TransferAccountInfoCallback
import com.pridalio.android.gamebase.TransferAccountResultCallback
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.authtransfer.AuthTransfer
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2

/**
 * The transfer account requests as GamebaseAuth calls them, each answering one data callback.
 */
internal interface AccountTransferable : AuthTransfer {
    /**
     * Resolves to the overload that takes a TransferAccountCallback, not to itself, because the
     * wrapped callback has that type.
     */
    fun issueTransferAccount(userId: String, accessToken: String?, callback: GamebaseDataCallback<TransferAccountInfo>) =
        issueTransferAccount(userId, accessToken, TransferAccountCallback(callback))

    fun queryTransferAccount(userId: String, accessToken: String?, callback: GamebaseDataCallback<TransferAccountInfo>) =
        queryTransferAccount(userId, accessToken, TransferAccountResultCallback(callback))

    fun renewTransferAccount(
        userId: String, accessToken: String?, configuration: TransferAccountRenewConfiguration,
        callback: GamebaseDataCallback<TransferAccountInfo>
    ) = renewTransferAccount(userId, accessToken, configuration, TransferAccountInfoCallback(callback))

    /**
     * An anonymous IdpLoginCallback stands in for the data callback here and maps its two outcomes
     * onto that one callback.
     */
    fun transferAccountWithIdPLogin(
        accountId: String?, accountPassword: String?, configuration: AuthProviderConfiguration,
        credential: Credential2, callback: GamebaseDataCallback<AuthToken>
    ) = requestTransferAccountWithIdpLogin(accountId, accountPassword, configuration, credential,
        object : AuthTransfer.IdpLoginCallback {
            override fun onSuccess(authToken: AuthToken) = callback.onCallback(authToken, null)

            // The token is passed on with the error, so a failure can reach the caller with a
            // non-null token as well.
            override fun onFailure(authToken: AuthToken?, error: GamebaseException) = callback.onCallback(authToken, error)
        })
}
