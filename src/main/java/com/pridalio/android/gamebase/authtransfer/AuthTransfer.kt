package com.pridalio.android.gamebase.authtransfer

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2

/**
 * Each method reports its result asynchronously through its callback rather than by returning a
 * value.
 */
interface AuthTransfer {

    /**
     * Request to issue transfer account ID and password.
     *
     * @param callback callback which will be called upon finishing to request a issueTransferAccount
     */
    fun issueTransferAccount(userId: String, accessToken: String?, callback: IssueCallback)

    /**
     * Request to get issued transfer account.
     *
     * @param callback callback which will be called upon finishing to request a queryTransferAccount
     */
    fun queryTransferAccount(userId: String, accessToken: String?, callback: QueryCallback)

    /**
     *
     * Request to renew the transfer account.<br></br>
     * Fails without a request if the account password contains characters that are not allowed.
     */
    fun renewTransferAccount(
        userId: String,
        accessToken: String?,
        configuration: TransferAccountRenewConfiguration,
        callback: RenewCallback
    )

    /**
     * Operation which makes access token with user accountId and Password from
     * IdentityProvider's access token<br></br>
     *
     * @param configuration Information about the IdP which is looked to<br></br>
     * @param credential    Access token of IdP<br></br>
     */
    fun requestTransferAccountWithIdpLogin(
        accountId: String?,
        accountPassword: String?,
        configuration: AuthProviderConfiguration,
        credential: Credential2,
        callback: IdpLoginCallback
    )


    /**
     * The implementation always passes null as the first argument to onFailure.
     */
    interface RenewCallback {

        fun onSuccess(transferAccountInfo: TransferAccountInfo?)

        fun onFailure(transferAccountInfo: TransferAccountInfo?, error: GamebaseException?)
    }

    /**
     * onSuccess always receives a non-null token; a null parse result is reported through
     * onFailure instead.
     */
    interface IdpLoginCallback {

        fun onSuccess(authToken: AuthToken)

        /**
         * The error here is non-null, unlike the other callbacks, and the implementation always
         * supplies one.
         */
        fun onFailure(authToken: AuthToken?, error: GamebaseException)
    }

    interface IssueCallback {

        fun onSuccess(transferAccountInfo: TransferAccountInfo?)

        fun onFailure(transferAccountInfo: TransferAccountInfo?, error: GamebaseException?)
    }

    interface QueryCallback {

        fun onSuccess(transferAccountInfo: TransferAccountInfo?)

        fun onFailure(transferAccountInfo: TransferAccountInfo?, error: GamebaseException?)
    }


}
