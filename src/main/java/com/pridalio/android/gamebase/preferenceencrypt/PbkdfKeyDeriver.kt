/*
 * Derives AES keys from a password and salt with PBKDF2, returning null instead of throwing on
 * missing input or any failure.
 */
package com.pridalio.android.gamebase.preferenceencrypt

import com.pridalio.android.gamebase.base.log.Logger
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object PbkdfKeyDeriver {

    private const val TAG = "AESCipher"
    private const val PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1And8bit"
    private const val PBKDF2_ITERATION_COUNT = 1000
    /**
     * 128 bits gives a 16-byte key; with 1000 iterations and the named algorithm, this fixes every
     * derived key.
     */
    private const val PBKDF2_KEY_LENGTH = 128

    @JvmStatic
    fun deriveKey(password: CharArray?, salt: ByteArray?): SecretKey? {
        return pbkdf2Key(password, salt)
    }

    private fun pbkdf2Key(password: CharArray?, salt: ByteArray?): SecretKey? {
        // Null or empty password or salt returns null without touching the key factory.
        if (password == null || password.isEmpty() || salt == null || salt.isEmpty()) {
            return null
        }

        try {
            val factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM)
            val spec = PBEKeySpec(password, salt, PBKDF2_ITERATION_COUNT, PBKDF2_KEY_LENGTH)

            try {
                val secretKey = factory.generateSecret(spec)
                // Rewraps the derived bytes as an AES key so that a Cipher created for AES accepts
                // it.
                val key: SecretKey = SecretKeySpec(secretKey.encoded, AesCipher.ALGORITHM)

                return key
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w(TAG, "Exception : ${e.message}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w(TAG, "Exception : ${e.message}")
        }
        // Reached after either failure has been logged.
        return null
    }
}
