package com.pridalio.android.gamebase.auth.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * A temporary withdrawal: the account is deleted for good after the grace period ends (epoch ms).
 */
class TemporaryWithdrawalInfo : ValueObject() {
    /**
     * Epoch milliseconds. It stays zero until a value is assigned or read from JSON.
     */
    var gracePeriodDate: Long = 0
}
