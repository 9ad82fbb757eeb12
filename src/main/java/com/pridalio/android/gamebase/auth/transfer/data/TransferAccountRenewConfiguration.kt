package com.pridalio.android.gamebase.auth.transfer.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * How a transfer account is renewed: with the id or password given (MANUAL), or with new ones
 * that the server makes (AUTO).
 */
class TransferAccountRenewConfiguration private constructor(
    val renewalModeType: RenewalModeType,
    val renewalTargetType: RenewalTargetType,
    val accountId: String?,
    val accountPassword: String?
) : ValueObject() {
    /**
     * The constructor is private, so these factories are the only way to build one.
     */
    companion object {
        /**
         * The password-only form leaves accountId null and targets PASSWORD.
         */
        @JvmStatic
        fun newManualRenewConfiguration(accountPassword: String?) =
            TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.PASSWORD, null, accountPassword)

        @JvmStatic
        fun newManualRenewConfiguration(accountId: String?, accountPassword: String?) =
            TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.ID_PASSWORD, accountId, accountPassword)

        /**
         * AUTO always passes null for both id and password, whatever the target.
         */
        @JvmStatic
        fun newAutoRenewConfiguration(renewalTargetType: RenewalTargetType) =
            TransferAccountRenewConfiguration(RenewalModeType.AUTO, renewalTargetType, null, null)
    }
}
