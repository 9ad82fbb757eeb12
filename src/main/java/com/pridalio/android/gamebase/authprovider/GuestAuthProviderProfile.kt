/*
 * Wraps a guest ID as a profile, returning it as the user ID and also storing it under the userID
 * key.
 */
package com.pridalio.android.gamebase.authprovider

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

internal class GuestAuthProviderProfile(private val guestUserId: String?) : AuthProviderProfile() {
    override fun getUserId(): String? = guestUserId

    init {
        put("userID", guestUserId)
    }
}
