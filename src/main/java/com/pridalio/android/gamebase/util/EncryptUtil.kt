package com.pridalio.android.gamebase.util

import android.util.Base64
import com.pridalio.android.gamebase.base.crypto.decodeHex
import com.pridalio.android.gamebase.base.crypto.encodeHex
import com.pridalio.android.gamebase.base.log.Logger
import org.json.JSONObject
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/** The launching key of an app: its id and the secret suffix. */
private val funcAppIdToSecretKey: (String) -> String = { appId -> appId + hexToStringFunc(launchingSecretSuffixProvider()) }

/** Decrypts one secure launching field with the app's key; a field that is not encrypted stays. */
private val funcDecryptLaunchingSecureData: (String) -> (String) -> String = { appId ->
    { value -> decryptWithAppId(value, appId) ?: value }
}

internal val defaultStabilityPasswordProvider: () -> String = ::getDefaultStabilityPasswordHex
internal val hexToStringFunc: (String) -> String = {
    encodedString ->
    decodeHex(encodedString).toString(Charsets.UTF_8)
}

internal val launchingSecretSuffixProvider: () -> String = ::getLaunchingSecretKeySuffixHex
internal val appIdToSecretKeyFunc = funcAppIdToSecretKey
/**
 * Dotted paths: "*" matches every key at that level, and "[]" after a key means each object in
 * that array.
 */
private val sensitiveJsonPaths = listOf(
    "launching.tcgbClient.stability.appKey",
    "tcProduct.*.appKey",
    "launching.app.idP.*.clientSecret",
    "launching.app.idP.line.channels.[].clientSecret",
    "launching.tcgbClient.forceRemoteSettings.log.appKeyIndicator",
    "launching.tcgbClient.forceRemoteSettings.log.appKeyLog",
)

private val decryptSecureData = funcDecryptLaunchingSecureData

/**
 * The parts of a JSON path: an object under a key, or an array whose objects each take the rest.
 */
internal enum class JsonChildType {
    OBJECT,
    ARRAY
}

/**
 * The stability file's password, as hex. The SDK here ships no stability file, so it has none.
 */
internal fun getDefaultStabilityPasswordHex(): String = ""

/**
 * The suffix that joins the app id in the launching key, as hex. The launching that the gateway
 * sends here is keyed by the app id alone, so the suffix is empty.
 */
internal fun getLaunchingSecretKeySuffixHex(): String = ""

/**
 * Decrypts the launching data that the gateway sends encrypted with the app's key.
 */
fun decrypt(input: String, appId: String): String? = decryptWithAppId(input, appId)

/**
 * Decrypts [input] with a password given in hex string format.
 *
 * @param input The value to decrypt
 */
fun decryptWithHexPassword(input: String, passwordHex: String = defaultStabilityPasswordProvider()) =
    decryptWithConverter(input, passwordHex, hexToStringFunc)

/**
 * Decrypts [input] with a password derived from the app id.
 *
 * @param input The value to decrypt
 */
fun decryptWithAppId(input: String, appId: String) =
    decryptWithConverter(input, appId, appIdToSecretKeyFunc)

fun decryptWithConverter(input: String, passwordBase: String, passwordConvertFunc: (String) -> String) =
    decryptAes(input, passwordConvertFunc(passwordBase))

/**
 * Decrypting launching encrypted fields
 */
fun String?.decryptLaunchingSecureFields(appId: String): String? {
    // A null receiver stays null without parsing.
    if (this == null) return null

    // The result is the re-serialized JSON with the string value at each listed path replaced.
    return transformJsonString(sensitiveJsonPaths, decryptSecureData(appId))
}

/**
 * Decrypt a cipher text with the password and return a plain text.
 *
 * @param input The cipher text to decrypt
 * @param password This password must be in plain text format
 */
internal fun decryptAes(input: String, password: String): String? {
    // Decoded layout: bytes 8..12 and 12..16 and the four bytes ending 8 from the end must equal
    // fixed markers; the last 8 bytes are the salt and bytes 16 up to size-12 are the ciphertext.
    val bytes: ByteArray

    try {
        bytes = Base64.decode(input, Base64.DEFAULT)
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.w("EncryptUtil", "Failed to decode Base64 : ${e.message}")
        return null
    }

    val bytesSize = bytes.size

    val s1 = encodeHex(bytes.slice(8 until 12).toByteArray())
    val s2 = encodeHex(bytes.slice(12 until 16).toByteArray())
    val s3 = encodeHex(bytes.slice(bytesSize - 12 until bytesSize - 8).toByteArray())

    if (s1 != "24393921" || s2 != "6d6e5f65" || s3 != "53286b23") {
        Logger.w("EncryptUtil", "This is wrong encrypted string!")
        return null
    }

    val encrypted_text_bytes = bytes.slice(bytesSize - 8 until bytesSize)
    val passwordsencryptPayload = bytes.slice(16 until bytesSize - 12)

    // 325 iterations and 384 bits give 48 bytes: the first 32 form the AES-256 key and the next 16
    // the IV.
    val temp_bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit")
            .generateSecret(
                    PBEKeySpec(password.toCharArray(), encrypted_text_bytes.toByteArray(), 325, 384))
            .encoded

    val keyBytes = temp_bytes.slice(0 until 32)
    val ivBytes = temp_bytes.slice(32 until 48)

    val iv = IvParameterSpec(ivBytes.toByteArray())
    val secretKey = SecretKeySpec(keyBytes.toByteArray(), "AES")

    var result: String?

    try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
        // A wrong password or damaged payload usually fails at padding; that failure yields null
        // instead of throwing.
        result = cipher.doFinal(passwordsencryptPayload.toByteArray()).toString(Charsets.UTF_8)
    } catch (e: Exception) {
        result = null
        e.printStackTrace()
        Logger.w("EncryptUtil", "Failed to decrypt : ${e.message}")
    }

    return result
}

internal fun String.transformJsonString(targetList: List<String>, funcUpdate: (String) -> String): String {
    return JSONObject(this).transformJsonObject(targetList, funcUpdate)
}

/**
 * index walks the split path; a "[]" segment is consumed together with its key, so array recursion
 * advances by 2.
 */
private fun applyToJsonPath(funcUpdate: (String) -> String, obj: JSONObject, list: List<String>, index: Int) {
    if (list.isEmpty()) return
    var type: JsonChildType
    val current = list[index]

    // At the last segment only a string value is replaced; any failure from reading or funcUpdate
    // leaves the value unchanged.
    if (list.size - 1 == index) {
        if (obj.has(current)) {
            try {
                val str = obj.getString(current)
                obj.put(current, funcUpdate(str))
            } catch (e: Exception) {
            }
        }
        return
    }

    type = if (list.size > index + 1) {
        if (list[index + 1] == "[]") {
            JsonChildType.ARRAY
        } else {
            JsonChildType.OBJECT
        }
    } else {
        JsonChildType.OBJECT
    }

    if (obj.has(current)) {
        when (type) {
            JsonChildType.ARRAY -> {
                val jsonArray = obj.getJSONArray(current)
                val arrLength = jsonArray.length()
                for (i in 0 until arrLength) {
                    val child = jsonArray.getJSONObject(i)
                    applyToJsonPath(funcUpdate, child, list, index + 2)
                }
            }
            else -> {
                // A value that is not an object is skipped silently.
                try {
                    val child = obj.getJSONObject(current)
                    applyToJsonPath(funcUpdate, child, list, index + 1)
                } catch (e: Exception) { }
            }
        }
    }

    // Under "*" the rest of the path is applied to every object value at this level; other values
    // are skipped.
    if (current == "*") {
        val iterator = obj.keys()
        while (iterator.hasNext()) {
            val child = obj.optJSONObject(iterator.next()) ?: continue
            applyToJsonPath(funcUpdate, child, list, index + 1)
        }
    } else {
        type = JsonChildType.OBJECT
    }
}

/**
 * Each path is applied in order, modifying this object in place before it is serialized.
 */
internal fun JSONObject.transformJsonObject(targetList: List<String>, funcUpdate: (String) -> String): String {
    for (target in targetList) {
        val list = target.split(".")
        applyToJsonPath(funcUpdate, this, list, 0)
    }
    return toString()
}
