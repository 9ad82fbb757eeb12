package com.pridalio.android.gamebase.auth.transfer.data

/** A transfer account is renewed with values the user gives, or with values the server makes. */
enum class RenewalModeType {
    /**
     * MANUAL uses the id or password the user gives; AUTO has the server make them.
     */
    MANUAL,
    AUTO
}
