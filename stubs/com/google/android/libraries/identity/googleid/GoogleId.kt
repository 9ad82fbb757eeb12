// Stand-in for Google's identity library (googleid, an AAR that no registry here serves): the
// sign-in-with-Google option and the ID token credential that answers it. The device's Google
// account is derived from the device id; its ID token is a JWT whose payload names the account
// and the client it was issued to (the stand-in signs nothing).
package com.google.android.libraries.identity.googleid

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import androidx.credentials.CredentialOption
import org.json.JSONObject
import java.security.MessageDigest

/**
 * The option is built with an empty request Bundle, so neither the server client ID nor the nonce
 * reaches a credential provider. The library's option carries both in its request data.
 */
class GetSignInWithGoogleOption private constructor(val serverClientId: String, val nonce: String?) :
    CredentialOption(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, Bundle()) {
    class Builder(private val serverClientId: String) {
        private var nonce: String? = null

        fun setNonce(nonce: String?): Builder {
            this.nonce = nonce
            return this
        }

        fun build(): GetSignInWithGoogleOption = GetSignInWithGoogleOption(serverClientId, nonce)
    }
}

class GoogleIdTokenParsingException(cause: Throwable?) : Exception(cause)

class GoogleIdTokenCredential private constructor(
    val id: String,
    val idToken: String,
    val displayName: String?,
    val givenName: String?,
    val familyName: String?,
    val profilePictureUri: Uri?
) {
    fun toBundle(): Bundle = Bundle().apply {
        putString(KEY_ID, id)
        putString(KEY_ID_TOKEN, idToken)
        putString(KEY_DISPLAY_NAME, displayName)
        putString(KEY_GIVEN_NAME, givenName)
        putString(KEY_FAMILY_NAME, familyName)
    }

    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        private const val KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID"
        private const val KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN"
        private const val KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME"
        private const val KEY_GIVEN_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME"
        private const val KEY_FAMILY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME"

        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential {
            val id = data.getString(KEY_ID)
            val idToken = data.getString(KEY_ID_TOKEN)
            if (id == null || idToken == null) {
                throw GoogleIdTokenParsingException(IllegalArgumentException("The bundle holds no Google ID token"))
            }
            // The profile picture is always null here, and toBundle leaves it out, while the
            // library keeps the picture URI in the credential's bundle.
            return GoogleIdTokenCredential(
                id, idToken, data.getString(KEY_DISPLAY_NAME), data.getString(KEY_GIVEN_NAME),
                data.getString(KEY_FAMILY_NAME), null
            )
        }

        /** The device's Google account, with an ID token issued to the given client (Play services' sign-in screen gives it too). */
        @JvmStatic
        fun forDeviceAccount(context: Context, audience: String, nonce: String?): GoogleIdTokenCredential {
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: context.packageName
            val digest = MessageDigest.getInstance("SHA-256").digest(deviceId.toByteArray())
            val sub = digest.take(8).joinToString("") { ((it.toInt() and 0xff) % 10).toString() }.let { "1$it" }
            val email = "user$sub@gmail.com"
            val payload = JSONObject()
                .put("iss", "https://accounts.google.com")
                .put("aud", audience)
                .put("sub", sub)
                .put("email", email)
                .put("name", "User $sub")
                .put("given_name", "User")
                .put("family_name", sub)
                .put("iat", System.currentTimeMillis() / 1000)
                .putOpt("nonce", nonce)
            val token = listOf(JSONObject().put("alg", "none").put("typ", "JWT"), payload)
                .joinToString(".") { encode(it.toString()) } + "."
            return GoogleIdTokenCredential(sub, token, "User $sub", "User", sub, null)
        }

        private fun encode(text: String): String =
            Base64.encodeToString(text.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
