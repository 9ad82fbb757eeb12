/*
 * Enumerates the two authorization protocol types: oidc and oauth2.
 */
package com.pridalio.android.gamebase.auth

enum class AuthorizationProtocolType {
    oidc, oauth2
}
