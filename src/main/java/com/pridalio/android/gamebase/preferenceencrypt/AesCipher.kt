/*
 * Encrypts and decrypts strings with a key derived per message from a password and a random salt.
 * The constructor hashes passwordString with SHA-256 and encrypts that hash with itself through
 * CipherPassword. It keeps the Base64 result as password characters. encrypt derives a key through
 * PbkdfKeyDeriver from those characters and a fresh 8-byte salt, encrypts under a random IV, then
 * decrypts its own output with decrypt2 and throws if the round trip differs. Both methods
 * reinitialise the one shared Cipher, so they must not run concurrently on one instance.
 */
package com.pridalio.android.gamebase.preferenceencrypt

import android.util.Base64
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher(passwordString: String, transformation: String) {

    private val cipher: Cipher = Cipher.getInstance(transformation)
    /**
     * Null when hashing or CipherPassword fails, in which case PbkdfKeyDeriver returns a null key.
     */
    private val password: CharArray?

    private var salt: ByteArray? = null
    /**
     * Overwritten on every encrypt; decrypt2 reads IV and salt from its input, not from these
     * fields.
     */
    private var iv: ByteArray? = null

    init {
        val secretKey = deriveSha256Key(passwordString, ALGORITHM)
        val encodedKey = secretKey?.let { CipherPassword(it, ALGORITHM).encodedKey }
        password = encodedKey?.toCharArray()
    }

    fun encrypt(plainText: String): String? {
        // Init encryption
        val secureRandom = SecureRandom()
        // Init iv
        val iv = ByteArray(cipher.blockSize)
        secureRandom.nextBytes(iv)
        this.iv = iv
        // Init salt
        val salt = ByteArray(8)
        secureRandom.nextBytes(salt)
        this.salt = salt
        val ivSpec = IvParameterSpec(iv)
        val key: SecretKey? = PbkdfKeyDeriver.deriveKey(password, salt)
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec)
        // Encrypt
        val byteCipherText = cipher.doFinal(
            plainText.toByteArray(Charset.forName("UTF-8"))
        )
        // Output is ciphertext, IV and salt joined as "c]i]s"; unpadded, unwrapped Base64 never
        // contains "]", so decrypt2 can split on it.
        val authKeys = Base64.encodeToString(
            byteCipherText,
            Base64.NO_PADDING or Base64.NO_WRAP
        ) + "]" +
                Base64.encodeToString(iv, Base64.NO_PADDING or Base64.NO_WRAP) + "]" +
                Base64.encodeToString(salt, Base64.NO_PADDING or Base64.NO_WRAP)
        // The round trip reuses the same cipher in decrypt mode, which is why encrypt finishes
        // doFinal before calling it.
        val decryptedResult = decrypt2(authKeys)
        if (decryptedResult == plainText) {
        } else {
            val message = "EncryptedResult != decrypt(EncryptedResult)"
            val exception = GamebaseException(
                "com.pridalio.android.gamebase.base.crypto.AESCipher",
                33,
                message
            )
            Logger.e(TAG, "Exception from encrypt : $message")
            com.pridalio.android.gamebase.reportError("$TAG.encrypt", null, exception)
            throw exception
        }
        return authKeys
    }

    private fun deriveSha256Key(secret: String, algorithm: String): SecretKey? {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(secret.toByteArray(Charsets.UTF_8))
            SecretKeySpec(digest.digest(), algorithm)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Fewer than three "]"-separated parts returns null; extra parts are ignored. Base64.DEFAULT
     * decoding accepts the unpadded pieces encrypt produces.
     */
    fun decrypt2(encodedData: String): String? {
        val keys: List<String> = encodedData.split("]")
        if (keys.size < 3) {
            return null
        }
        // Input data
        val byteCipherText = Base64.decode(keys[0], Base64.DEFAULT)
        val iv = Base64.decode(keys[1], Base64.DEFAULT)
        val salt = Base64.decode(keys[2], Base64.DEFAULT)
        // initialize parameters
        val ivSpec = IvParameterSpec(iv)
        val key = PbkdfKeyDeriver.deriveKey(password, salt)
        // decrypt
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
        // A wrong key or corrupted ciphertext makes doFinal throw, and the exception propagates to
        // the caller.
        val decrypted = cipher.doFinal(byteCipherText)

        // decode
        val jvmString = String(decrypted, Charset.forName("UTF-8"))

        // Strict decoding throws on malformed UTF-8, whereas the String constructor above silently
        // substitutes replacement characters.
        val kotlinString = try {
            // kotlin converting for broken character checking
            decrypted.decodeToString(throwOnInvalidSequence = true)
        } catch (exception: Exception) {
            val message = "decryptedByte has wrong character."
            throw GamebaseException(
                "com.pridalio.android.gamebase.base.crypto.AESCipher",
                33,
                message,
                exception
            ).also {
                Logger.e(TAG, "Exception from decrypt : $message")
                com.pridalio.android.gamebase.reportError("$TAG.decrypt", null, it)
            }
        }

        // Reaching a mismatch after strict decoding succeeded is reported and thrown the same way
        // as a decode failure.
        return if (jvmString == kotlinString) {
            jvmString
        } else {
            val message = "Decoding result is not same with Kotlin converting."
            val exception = GamebaseException(
                "com.pridalio.android.gamebase.base.crypto.AESCipher",
                33,
                message
            )
            Logger.e(TAG, "Exception from decrypt : $message")
            com.pridalio.android.gamebase.reportError("$TAG.decrypt", null, exception)
            throw exception
        }
    }

    companion object {

        internal const val ALGORITHM = "AES"
        private const val TAG = "AESCipher"
    }
}
