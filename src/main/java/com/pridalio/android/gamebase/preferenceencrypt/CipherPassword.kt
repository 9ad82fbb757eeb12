/*
 * Turns a SecretKey into a Base64 string by encrypting the key's own encoded bytes with that key
 * under the given transformation. Every step catches and logs its failure, leaving encodedKey null
 * rather than throwing.
 */
package com.pridalio.android.gamebase.preferenceencrypt

import android.util.Base64
import com.pridalio.android.gamebase.base.log.Logger
import javax.crypto.Cipher
import javax.crypto.SecretKey

class CipherPassword(secretKey: SecretKey, transformation: String) {

    private val cipher: Cipher?

    val encodedKey: String?

    init {
        cipher = try {
            Cipher.getInstance(transformation)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w(TAG, "Exception : ${e.message}")
            null
        }
        var secretKeyByte: ByteArray? = null
        try {
            // If getInstance failed, cipher is null and the !! throws here, so secretKeyByte stays
            // null.
            cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
            secretKeyByte = cipher.doFinal(secretKey.encoded)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w(TAG, "Exception : ${e.message}")
        }
        // A null secretKeyByte makes the !! throw and yields null. Base64.DEFAULT, unlike NO_WRAP,
        // adds line terminators, which then become part of the password characters.
        encodedKey = try {
            val keys = Base64.encodeToString(
                secretKeyByte!!, Base64.DEFAULT
            )

            keys
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w(TAG, "Exception : ${e.message}")
            null
        }
    }

    companion object {

        private const val TAG = "CipherPassword"
    }
}
