/*
 * An AuthProviderProfile whose getUserId always returns an empty string; everything else is
 * inherited.
 */
package com.pridalio.android.gamebase.config

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

internal class EmptyAuthProviderProfile : AuthProviderProfile() {
    override fun getUserId() = ""
}
