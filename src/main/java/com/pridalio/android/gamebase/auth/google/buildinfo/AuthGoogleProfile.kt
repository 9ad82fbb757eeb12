/*
 * Stores a Google account's id, display name, given and family names and photo URL under fixed
 * string keys in the inherited provider profile, using paired getters and setters that share those
 * keys.
 */
package com.pridalio.android.gamebase.auth.google.buildinfo

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

class AuthGoogleProfile : AuthProviderProfile() {
    override fun getUserId(): String {
        // Setters accept null, but each getter casts with a non-null `as String`, so a read throws
        // whenever get returns null or a non-String for its key.
        return get<Any>("id") as String
    }

    fun setUserId(userId: String?) {
        put("id", userId)
    }

    val displayName: String
        get() = get<Any>("display_name") as String

    val givenName: String
        get() = get<Any>("given_name") as String

    val familyName: String
        get() = get<Any>("family_name") as String

    val photoUrl: String
        get() = get<Any>("photo_url") as String

    fun setDisplayName(displayName: String?) {
        put("display_name", displayName)
    }

    fun setGivenName(givenName: String?) {
        put("given_name", givenName)
    }

    fun setFamilyName(familyName: String?) {
        put("family_name", familyName)
    }

    fun setPhotoUrl(photoUrl: String?) {
        put("photo_url", photoUrl)
    }
}
