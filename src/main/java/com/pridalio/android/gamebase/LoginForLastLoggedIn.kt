/*
 * Logs in again with the last logged-in provider. It waits for the stored last-login info and
 * picks an access token. If the provider or the token is empty, it fails early through the wrapped
 * callback. Otherwise it builds a credential map from the provider, the token, the stored sub
 * code, the extra params and any entries from the caller, then calls loginWithCredential.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.Credential2
import com.pridalio.android.gamebase.util2.StringUtils
import org.json.JSONException

public suspend fun loginForLastLoggedIn(
    callback: GamebaseDataCallback<AuthToken>,
    additionalInfo: Map<String, Any?>?,
    activity: Activity
) {
    val handler = GamebaseAuth.obtainTokenManager()
    val result = handler.waitAndGetLastLoggedInInfo(10)
    // A failed wait gives null info here, and so a null provider name.
    val lastLoggedInInfo = result.getOrNull()

    val gamebaseAuth = GamebaseAuth.instance
    val providerName = lastLoggedInInfo?.provider
    var accessToken = gamebaseAuth.lastAccessToken()
    // The token last held by the auth instance is used first; the current credential's token is
    // the fallback when that one is empty.
    if (StringUtils.isEmpty(accessToken)) {
        accessToken = GamebaseAuth.currentCredential(gamebaseAuth).accessToken
    }

    Logger.i("GamebaseAuth", "providerName: $providerName")
    // The token is stored in the credential params before the checks, so it is set even when the
    // login then fails early.
    GamebaseAuth.setCredentialParam(gamebaseAuth, "accessToken", accessToken)

    if (StringUtils.isEmpty(providerName)) {
        val gamebaseException = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3103)
        GamebaseAuth.wrapCallback(gamebaseAuth, callback).onCallback(null, gamebaseException)
        return
    }

    if (StringUtils.isEmpty(accessToken)) {
        val gamebaseException = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3102)
        GamebaseAuth.wrapCallback(gamebaseAuth, callback).onCallback(null, gamebaseException)
        return
    }

    val hashMap = HashMap<String, Any?>().apply {
        put("provider_name", providerName)
        put("gamebase_access_token", accessToken)
    }

    val subCode = PreferencesUtil.getString("gamebase_sub_code", null)

    // A stored map that is not valid JSON becomes an empty map, so extra_params is still sent.
    val extraParams: Map<String, Any?>? = try {
        PreferencesUtil.getMap("authExtraParams")
    } catch (e: JSONException) {
        Logger.d("GamebaseAuth", e.toString())
        HashMap()
    }

    subCode?.let {
        hashMap["sub_code"] = it
    }
    extraParams?.let {
        hashMap["extra_params"] = it
    }
    // Caller entries go in last, so a key such as provider_name in additionalInfo overrides the
    // stored value.
    additionalInfo?.let {
        hashMap.putAll(it)
    }

    GamebaseAuth.loginWithCredential(gamebaseAuth, activity, Credential2(hashMap), true, callback)
}
