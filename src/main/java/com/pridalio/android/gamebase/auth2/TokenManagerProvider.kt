/*
 * Declares one read-only property through which an implementation exposes its TokenManager.
 */
package com.pridalio.android.gamebase.auth2

interface TokenManagerProvider {
    val tokenManager: TokenManager
}
