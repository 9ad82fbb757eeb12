package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util3.getApplicationInfoCompat

/**
 * Shared by the warning log and the returned error, so both always carry the same text for a key.
 */
private val errorMessage: (String) -> String =
    { key -> "'$key' is not declared in AndroidManifest.xml meta-data." }

/**
 * If [showErrorLog] is true, exception and the cause for the exception is logged,
 * providing convenient debugging information using [Logger.w].
 */
fun readManifestValue(
    context: Context,
    res: ResourceValue,
    showErrorLog: Boolean = true
): ResourceValue {
    val name = res.name
    try {
        val metaData = getMetaData(context)
        // A key that is absent returns Missing, while a key present with an empty value is passed
        // on to the typed branch below.
        if (!metaData.containsKey(name)) {
            logWarning(name, showErrorLog)
            return ResourceValue.Missing
        }

        return when (res) {
            is ResourceValue.StringValue -> {
                // A null from getString (the key is present but holds a non-string) becomes "",
                // which getManifestString then treats as not found.
                ResourceValue.StringValue(name, metaData.getString(name) ?: "")
            }
            is ResourceValue.BooleanValue -> {
                // getBoolean yields false when the stored value is not a boolean, so a wrongly
                // typed entry reads as false without an error.
                ResourceValue.BooleanValue(name, metaData.getBoolean(name))
            }
            else -> {
                // Missing has no typed value to read, so the request is returned unchanged after
                // warning.
                logWarning(name, showErrorLog)
                res
            }
        }
    } catch (e: Exception) {
        if (showErrorLog) {
            e.printStackTrace()
        }
        logWarning(name, showErrorLog)
        return ResourceValue.Missing
    }
}

/**
 * Utility method to get AndroidManifest.xml string.
 *
 * @param key AndroidManifest.xml's Gamebase meta data key
 * @param defaultValue If you cannot find ket in AndroidManifest.xml.
 * @param showErrorLog If [showErrorLog] is true, exception and the cause for the exception is logged,
 */
fun getManifestString(
    context: Context,
    key: String,
    defaultValue: String?,
    showErrorLog: Boolean = true
): Pair<String?, GamebaseException?> {
    val res = readManifestValue(context, ResourceValue.StringValue(key), showErrorLog)

    val value = if (res is ResourceValue.StringValue) res.value else null
    // Blank values count as absent, so "" or whitespace fall back to defaultValue with an error.
    if (value?.isNotBlank() == true) {
        return value to null
    }

    // This can log a second warning after readManifestValue has already logged one for the same
    // key.
    logWarning(key, showErrorLog)
    val error = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.base.util.ManifestUtility",
        3,
        errorMessage(key)
    )
    return defaultValue to error
}

/**
 * Utility method to get AndroidManifest.xml boolean.
 *
 * @param key AndroidManifest.xml's Gamebase meta data key
 * @param defaultValue If you cannot find ket in AndroidManifest.xml.
 * @param showErrorLog If [showErrorLog] is true, exception and the cause for the exception is logged,
 */
fun getManifestBoolean(
    context: Context,
    key: String,
    defaultValue: Boolean,
    showErrorLog: Boolean = true
): Pair<Boolean, GamebaseException?> {
    val res = readManifestValue(context, ResourceValue.BooleanValue(key), showErrorLog)

    // Only presence is checked, so a present boolean always wins over defaultValue, even when it
    // is false.
    if (res is ResourceValue.BooleanValue) {
        return res.value to null
    }

    logWarning(key, showErrorLog)
    val error = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.base.util.ManifestUtility",
        3,
        errorMessage(key)
    )
    return defaultValue to error
}

private fun logWarning(key: String, showErrorLog: Boolean) {
    if (showErrorLog) {
        Logger.w("ManifestUtility", errorMessage(key))
    }
}

@Throws(PackageManager.NameNotFoundException::class)
private fun getMetaData(context: Context): Bundle {
    // metaData is null when the application declares no meta-data; the dereference then fails and
    // is caught by the caller.
    return context.packageManager
        .getApplicationInfoCompat(context.packageName, PackageManager.GET_META_DATA)
        .metaData
}
