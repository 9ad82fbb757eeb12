package com.pridalio.android.gamebase.auth.transfer.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * An account that another device can take the current guest account over with.
 */
class TransferAccountInfo : ValueObject() {
    var issuedType: String? = null
    var accountType: String? = null
    var validTime: Long = 0
    /**
     * Null when not set. Its id and password may each be null as well.
     */
    var account: Account? = null

    class Account {
        var id: String? = null
        var password: String? = null
    }
}
