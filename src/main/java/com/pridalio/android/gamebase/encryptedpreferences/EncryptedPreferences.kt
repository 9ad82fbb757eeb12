/*
 * Stores string values in preferences, encrypting them on write and decrypting them on read with a
 * key from getUniqueFixedString that is cached after its first use. encryptAndPut2 writes a value
 * and reads it back through getAndDecrypt2. On a mismatch it writes once more, and if the second
 * read-back still differs it removes the entry and reports an error. getAndDecrypt2 falls back to
 * defaultValue when the entry is absent or stored as null. It also removes the entry when the
 * decrypted text holds the Unicode replacement character.
 */
package com.pridalio.android.gamebase.encryptedpreferences

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.preferences.decrypt
import com.pridalio.android.gamebase.base.preferences.encrypt
import com.pridalio.android.gamebase.base.preferences.getPreferenceKey
import com.pridalio.android.gamebase.base.preferences.getUniqueFixedString
import com.pridalio.android.gamebase.reportErrorLog

class EncryptedPreferences(context: Context)  {

    private val appContext: Context

    /**
     * Filled on the first getEncryptionKey call and reused afterwards; only encryptAndPut2 is
     * synchronized, so the first fill is not guarded on the read path.
     */
    private var cachedKey: String? = null

    val context: Context get() = appContext

    init {
        appContext = context
    }

    fun containsKey(key: String): Boolean {
        return PreferencesUtil.contains(getPreferenceKey(appContext, key))
    }

    /**
     * Absent entry or null stored string gives defaultValue; a null from decrypt gives null;
     * decrypted text containing U+FFFD removes the entry, logs, reports and gives defaultValue.
     */
    fun getAndDecrypt2(key: String, defaultValue: String?): String? {
        if (PreferencesUtil.contains(getPreferenceKey(appContext, key))) {
            val encryptedString =
                PreferencesUtil.getString(getPreferenceKey(appContext, key), null)
            encryptedString?.let {
                val decrypted = decrypt(appContext, it, getEncryptionKey(appContext))
                if (decrypted == null) {
                    // Returns null here rather than defaultValue, so the caller's default is not
                    // applied when decrypt yields null.
                    return null
                } else {
                    val brokenCharacters = listOf("\uFFFD", "\uFFFD")
                    for (brokenCharacter in brokenCharacters) {
                        if (decrypted.contains(brokenCharacter)) {
                            val errorMessage = "getAndDecrypt($key) has broken character."
                            // Removing first means the next read finds no entry and returns the
                            // default without decrypting again.
                            remove(key)
                            Logger.e(TAG, errorMessage)
                            reportErrorLog(
                                errorMessage
                            )
                            return defaultValue
                        }
                    }
                    return decrypted
                }
            } ?: run {
                return defaultValue
            }
        } else {
            return defaultValue
        }
    }

    /**
     * Locks on this instance so one thread's write and read-back pair is not interleaved with
     * another's write; getAndDecrypt2 alone takes no lock.
     */
    @Synchronized
    fun encryptAndPut2(key: String, value: String) {
        PreferencesUtil.putString(
            getPreferenceKey(appContext, key),
            encrypt(appContext, value, getEncryptionKey(appContext))
        )

        // 2. encrypt value verification
        val decrypted = getAndDecrypt2(key, null)

        // A match ends the method with nothing more to do.
        if (value == decrypted) {
        } else {
            PreferencesUtil.putString(
                getPreferenceKey(appContext, key),
                encrypt(appContext, value, getEncryptionKey(appContext))
            )

            // 4. encrypt value verification
            val decrypted2 = getAndDecrypt2(key, null)

            // 5. If it does not match at the fourth, it performs the removal and reports the error
            if (value != decrypted2) {
                val message = "encryptAndPut($key) != decrypted result."
                // The entry is dropped and the error only reported, not thrown, so the caller gets
                // no signal and a later read returns its default.
                remove(key)
                val exception = GamebaseException(
                    "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
                    33,
                    message
                )
                Logger.e(TAG, "Exception from encryptAndPut().")
                com.pridalio.android.gamebase.reportError(
                    "$TAG.encryptAndPut",
                    null,
                    exception
                )
            }
        }
    }

    /**
     * The context argument matters only on the first call; later calls return the cached string
     * whatever context is passed.
     */
    fun getEncryptionKey(context: Context): String {
        return cachedKey ?: getUniqueFixedString(context).also { cachedKey = it }
    }

    fun remove(key: String) {
        PreferencesUtil.remove(getPreferenceKey(appContext, key))
    }

    companion object {

        private const val TAG = "PreferenceEncryptUtilV2"
    }
}
