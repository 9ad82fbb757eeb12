/*
 * Encrypts and decrypts preference strings with AES-CBC, using a key made by PBKDF2 from a caller
 * password. It also derives device-bound strings for preference key names and for a fixed
 * per-install secret. Every path relies on buildKeyPrefix, which joins the Android ID, package
 * name and first-install time. encrypt prepends that prefix to the plaintext, and decryptValue
 * checks and strips it, so a value made under another prefix is rejected. runAESEncryption packs
 * random filler, a fixed 4-byte marker, cipher text, salt and more filler into one Base64 string,
 * and on decrypt it reads back the same offsets. Failures are logged, reported and returned as
 * null rather than thrown.
 */
package com.pridalio.android.gamebase.base.preferences

import android.content.Context
import android.content.pm.PackageManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.pridalio.android.gamebase.reportException
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.crypto.decodeHex
import com.pridalio.android.gamebase.base.crypto.encodeHex
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util3.getPackageInfoCompat
import com.pridalio.android.gamebase.util2.DeviceInfo2
import com.pridalio.android.gamebase.util2.runOutsideTestPackages
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Turns plaintext into bytes before encryption and builds Strings from Base64 output.
 */
private val charset = Charset.forName("UTF-8")

fun encrypt(
    context: Context,
    value: String,
    password: String
): String? {
    // The device prefix goes in front of the value before encryption so decryptValue can verify
    // it. The result is null when the password is null or empty or when any cipher step fails.
    return runAESEncryption(
        Cipher.ENCRYPT_MODE,
        buildKeyPrefix(context) + value,
        password
    )
}

fun decrypt(
    context: Context,
    encryptedValue: String,
    password: String
): String? {
    // Null here means either that decryption failed or that the decrypted text lacked this
    // device's prefix.
    return decryptValue(
        context,
        encryptedValue,
        password
    )
}

fun getUniqueFixedString(context: Context): String {
    // Returns the keystore HMAC of the prefix, or the PBKDF2 fallback if the keystore throws. The
    // two paths give different strings for the same prefix.
    return getKeyStoreHmac(context)
}

fun getPreferenceKey(context: Context, key: String): String {
    // The device prefix is the salt, with 25 iterations. The same key name therefore maps to the
    // same stored name on one install but to another name elsewhere.
    return pbkdf2Hash(key, buildKeyPrefix(context))
}

private fun decryptValue(
    context: Context,
    encryptedValue: String,
    password: String
): String? {
    // A null result becomes "", which fails the isNotEmpty check below and is reported as an empty
    // value.
    val decryptValue = runAESEncryption(
        Cipher.DECRYPT_MODE,
        encryptedValue,
        password
    ) ?: ""

    val keyPrefix = buildKeyPrefix(context)
    // For example, prefix "abccom.x123" and decrypted text "abccom.x123hello" give "hello".
    if (decryptValue.isNotEmpty() && decryptValue.startsWith(keyPrefix)) {
        return decryptValue.substring(keyPrefix.length)
    } else {
        val throwable = GamebaseException(
            "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
            33,
            if (decryptValue.isEmpty()) {
                "Decrypted value is empty!"
            } else {
                "Decrypted value does not start with '$keyPrefix' : $decryptValue"
            }
        )
        Logger.e("PreferenceEncryptUtilV2", "Encrypted string is corrupted!!")
        reportException("PreferenceEncryptUtilV2.decryptValue", null, throwable)
        return null
    }
}

fun buildKeyPrefix(context: Context): String {
    // When either value is null a fixed literal is used, so the prefix is still built the same way
    // on each call.
    val androidId = DeviceInfo2.getAndroidId(context) ?: "tcgb"
    val packageName = context.packageName ?: "gamebase"
    // The parts are joined with no separator. firstInstallTime is reset by a reinstall, so text
    // encrypted before a reinstall fails the prefix check afterwards.
    return "$androidId$packageName${getFirstInstallTime(context)}"
}

private fun getFirstInstallTime(context: Context): Long {
    // Any failure is reported and yields 0L, so the prefix can still be built.
    return try {
        context.packageManager.getPackageInfoCompat(
            packageName = context.packageName,
            flags = PackageManager.GET_PERMISSIONS
        ).firstInstallTime
    } catch (e: Exception) {
        Logger.w("PreferenceEncryptUtilV2", "Exception from encryption")
        runOutsideTestPackages(context) {
            reportException(
                "PreferenceEncryptUtilV2.getUniqueFixedString.getFirstInstallTime",
                null,
                GamebaseException(
                    "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
                    33,
                    "Fail from getting 'firstInstallTime'",
                    e
                )
            )
        }
        0L
    }
}

private fun deriveKey(plainText: String): String {
    // The salt is the input reversed, for example "abc" salted with "cba", with 100 iterations.
    // The fallback is therefore the same for the same prefix.
    return pbkdf2Hash(plainText, plainText.reversed(), 100)
}

/**
 * PBKDF2-HMAC-SHA1 gives 128 bits. The 16 bytes become 22 Base64 characters with no padding and no
 * line breaks.
 */
fun pbkdf2Hash(target: String, salt: String, iteration: Int = 25): String {
    val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")

    val saltByteArray = salt.toByteArray()
    val iterations = iteration
    val keyLength = 128

    val spec = PBEKeySpec(target.toCharArray(), saltByteArray, iterations, keyLength)

    val secKey = factory.generateSecret(spec)
    val oldDerivedFromSecKeyBase64 = Base64.encode(secKey.encoded, Base64.NO_PADDING or Base64.NO_WRAP)
    val oldTagName = String(oldDerivedFromSecKeyBase64, charset)
    return oldTagName
}

private fun getKeyStoreHmac(context: Context): String {
    val keyStore = "AndroidKeyStore"
    val secretKeyPrefix = buildKeyPrefix(context)
    return try {
        val mKeyStore = KeyStore.getInstance(keyStore)
        // AndroidKeyStore must be loaded before any alias lookup or key read.
        mKeyStore.load(null)

        val secretKeyAlias = "gamebase_preference_encryption_v2_cipher_key"
        // The HMAC key is generated only when the alias is absent and is reused after that, so the
        // output stays stable across calls.
        if (!mKeyStore.containsAlias(secretKeyAlias)) {
            Logger.v("PreferenceEncryptUtilV2", "Generate secretKey.")
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, keyStore)
            generator.init(
                KeyGenParameterSpec.Builder(
                    secretKeyAlias,
                    KeyProperties.PURPOSE_SIGN
                ).build()
            )
            generator.generateKey()
        } else {
            Logger.v("PreferenceEncryptUtilV2", "Load secretKey.")
        }

        val secretKey = mKeyStore.getKey(secretKeyAlias, null) as SecretKey

        val mac = Mac.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256)
        mac.init(secretKey)
        mac.update(secretKeyPrefix.toByteArray())

        // HMAC-SHA256 gives 32 bytes, which become 43 unpadded Base64 characters.
        val derivedFromSecKeyBase64 = Base64.encode(mac.doFinal(), Base64.NO_PADDING or Base64.NO_WRAP)
        String(derivedFromSecKeyBase64, charset)
    } catch (e: Exception) {
        Logger.w("PreferenceEncryptUtilV2", "Generate/Load secretKey failed. Get secretKey.")

        // Any keystore or Mac exception lands here.
        deriveKey(secretKeyPrefix)
    }
}

fun runAESEncryption(mode: Int, target: String, password: String?): String? {
    // Returns early without logging or reporting.
    if (password.isNullOrEmpty()) {
        return null
    }

    try {
        // With a mode other than the two handled here, these stay unset, and the first read throws
        // into the catch below.
        lateinit var byteArrayTarget: ByteArray
        lateinit var salt: ByteArray
        lateinit var dummyFront: ByteArray
        lateinit var dummyBack: ByteArray
        // Fresh random filler and salt on each call make two encryptions of the same text differ.
        if (mode == Cipher.ENCRYPT_MODE) {
            dummyFront = ByteArray(8)
            dummyBack = ByteArray(8)
            salt = ByteArray(8)
            SecureRandom().let {
                it.nextBytes(dummyFront)
                it.nextBytes(dummyBack)
                it.nextBytes(salt)
            }
            byteArrayTarget = target.toByteArray(charset)
        } else if (mode == Cipher.DECRYPT_MODE) {
            // Offsets mirror the encrypt layout. For a 16-byte cipher text, size is 8+4+16+8+8=44:
            // bytes 12–27 are cipher text and 28–35 are salt. Input too short for these slices
            // throws and ends in the outer catch.
            val decodedTarget = Base64.decode(target, Base64.NO_PADDING or Base64.NO_WRAP)
            val size = decodedTarget.size

            val magicCode = encodeHex(decodedTarget.slice(8 until 12).toByteArray())
            byteArrayTarget = decodedTarget.slice(12 until size - 16).toByteArray()
            salt = decodedTarget.slice(size - 16 until size - 8).toByteArray()
            // The marker is checked before key derivation, so foreign input is rejected without
            // running PBKDF2.
            if (magicCode != "61244b2a") {
                val throwable = GamebaseException(
                    "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
                    33,
                    "Exception from 'runAESEncryption' : Wrong Magic Code1 : $magicCode"
                )
                Logger.e("PreferenceEncryptUtilV2", "Encrypted string is corrupted!!")
                reportException("PreferenceEncryptUtilV2.runAESEncryption(Cipher.DECRYPT_MODE)", null, throwable)
                return null
            }
        }

        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")

        // 125 iterations give 48 bytes, split into a 32-byte AES key and a 16-byte IV. Both depend
        // only on the password and salt, so decrypt rebuilds them from the stored salt.
        val spec = PBEKeySpec(password.toCharArray(), salt, 125, 48 * 8)
        val secKey = factory.generateSecret(spec)
        val keyAndIv = secKey.encoded
        val key = keyAndIv.slice(0 until 32)
        val iv = keyAndIv.slice(32 until 48)

        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(
            mode,
            SecretKeySpec(key.toByteArray(), "AES"),
            IvParameterSpec(iv.toByteArray()),
        )

        when (mode) {
            Cipher.ENCRYPT_MODE -> {
                val encryptedValue = cipher.doFinal(byteArrayTarget)
                // Layout: dummyFront(8) + magic code(4) + cipher text + salt(8) + dummyBack(8)
                val magicCode = dummyFront + decodeHex("61244b2a")
                val cipherSet: ByteArray = magicCode + encryptedValue + salt + dummyBack
                // The flags match the ones used to decode, so the round trip lines up.
                val sbText = Base64.encode(cipherSet, Base64.NO_PADDING or Base64.NO_WRAP)
                return String(sbText, charset)
            }
            Cipher.DECRYPT_MODE -> {
                val decryptedHex = cipher.doFinal(byteArrayTarget)
                return try {
                    // Strict decoding turns bytes that pass padding but are not valid UTF-8, such
                    // as those from a wrong password, into null rather than garbled text.
                    decryptedHex.decodeToString(throwOnInvalidSequence = true)
                } catch (e: Exception) {
                    val throwable = GamebaseException(
                        "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
                        33,
                        "runAESEncryption(Cipher.DECRYPT_MODE, $target) has wrong character.",
                        e
                    )
                    Logger.e("PreferenceEncryptUtilV2", "Exception from decrypt by wrong character.")
                    reportException("PreferenceEncryptUtilV2.runAESEncryption(Cipher.DECRYPT_MODE)", null, throwable)
                    null
                }
            }
        }
    } catch (e: Exception) {
        // Bad Base64, a short input, bad padding or an unset lateinit ends here. Each is logged
        // and reported with the mode, then returns null.
        val throwable = GamebaseException(
            "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
            33,
            "Exception from encryption. mode : $mode",
            e
        )
        Logger.e("PreferenceEncryptUtilV2", "Exception from encryption. mode : $mode")
        reportException("PreferenceEncryptUtilV2.runAESEncryption($mode)", null, throwable)
        return null
    }
    return null
}
