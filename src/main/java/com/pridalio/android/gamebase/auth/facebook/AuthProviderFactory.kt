/*
 * Supplies a new AuthFacebook instance as this module's AuthProvider on each call.
 */
package com.pridalio.android.gamebase.auth.facebook

import com.pridalio.android.gamebase.base.auth.AuthProvider

/**
 * Auth provider factory.
 */
internal object AuthProviderFactory {
    @JvmStatic
    fun create(): AuthProvider {
        return AuthFacebook()
    }
}
