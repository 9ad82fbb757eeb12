/*
 * Holds the pattern that renewal passwords must fully match.
 */
package com.pridalio.android.gamebase.authtransfer

object AccountPasswordRules {
    public const val ACCOUNT_PASSWORD_PATTERN = "[a-zA-Z0-9!@#\$%^&*()_+\\-=~]*"
}
