package com.pridalio.android.gamebase.auth.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The Gamebase token that a login gives: the access token that later calls carry.
 */
class AuthGamebaseToken : ValueObject() {
    /**
     * May be null; AuthToken.accessToken passes null through.
     */
    var accessToken: String? = null
}
