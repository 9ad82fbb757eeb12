package com.pridalio.android.gamebase.authprovider

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

/**
 * Profile that exposes the guest token as its user id.
 */
internal class GuestAuthProviderProfile(override val userId: String?) : AuthProviderProfile() {
    init {
        // Also stored under "userID" so map-based readers of the profile see it.
        put("userID", userId)
    }
}
