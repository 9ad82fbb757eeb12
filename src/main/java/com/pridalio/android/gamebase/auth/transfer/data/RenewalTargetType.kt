package com.pridalio.android.gamebase.auth.transfer.data

/** What a renewal changes: the password, or both id and password. */
enum class RenewalTargetType {
    /**
     * PASSWORD changes only the password; ID_PASSWORD changes both.
     */
    PASSWORD,
    ID_PASSWORD
}
