/*
 * Creates a new AuthGoogleProvider on each call, exposed as a static method for Java callers.
 */
package com.pridalio.android.gamebase.auth.google

import com.pridalio.android.gamebase.auth.google.buildinfo.AuthGoogleProvider
import com.pridalio.android.gamebase.base.auth.AuthProvider

object AuthProviderFactory {
    @JvmStatic
    fun create(): AuthProvider = AuthGoogleProvider()
}
