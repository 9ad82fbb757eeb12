package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.content.res.Resources
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util2.Utility

/**
 * The lookups are held as function values so that every resource access goes through one place.
 */
private val resourceIdLookup: (context: Context, name: String, type: String) -> Int =
    { context, name, type -> Utility.getResourceId(context, name, type) }

private val stringLookup: (context: Context, resID: Int) -> String =
    { context, resID -> context.resources.getString(resID) }

private val booleanLookup: (context: Context, resID: Int) -> Boolean =
    { context, resID -> context.resources.getBoolean(resID) }

private val errorMessage: (String) -> String =
    { key -> "Cannot find the resource '$key'." }

private fun logWarning(key: String, showErrorLog: Boolean) {
    if (showErrorLog) {
        Logger.w("ResourceUtility", errorMessage(key))
    }
}

/**
 * If [showErrorLog] is true, exception and the cause for the exception is logged,
 * providing convenient debugging information using [Logger.w].
 */
fun readResource(
    context: Context,
    res: ResourceValue,
    showErrorLog: Boolean = true
): ResourceValue {
    val name = res.name
    val resId = resourceIdLookup(context, name, res.type)
    // A resource id of 0 means the resource was not found.
    if (resId == 0) {
        logWarning(name, showErrorLog)
        return ResourceValue.Missing
    }
    try {
        // The lookup type comes from res.type, so a StringValue looks for "string" and a
        // BooleanValue looks for "bool".
        return when (res) {
            is ResourceValue.StringValue -> {
                ResourceValue.StringValue(name, stringLookup(context, resId))
            }
            is ResourceValue.BooleanValue -> {
                ResourceValue.BooleanValue(name, booleanLookup(context, resId))
            }
            else -> {
                // Missing has an empty name and type, so it returns unchanged after warning.
                logWarning(name, showErrorLog)
                res
            }
        }
    } catch (e: Resources.NotFoundException) {
        if (showErrorLog) {
            e.printStackTrace()
        }
        logWarning(name, showErrorLog)
        return ResourceValue.Missing
    }
}

/**
 * Utility method to get R.string.
 *
 * @param key R.string.xxx key
 * @param defaultValue If you cannot find ket in R.string.
 * @param showErrorLog If [showErrorLog] is true, exception and the cause for the exception is logged,
 */
fun getResourceString(
    context: Context,
    key: String,
    defaultValue: String,
    showErrorLog: Boolean = true
): Pair<String, GamebaseException?> {
    val res = readResource(context, ResourceValue.StringValue(key), showErrorLog)

    val value = if (res is ResourceValue.StringValue) res.value else null
    // A blank string resource is treated as absent and replaced by defaultValue with an error.
    if (value?.isNotBlank() == true) {
        return value to null
    }

    logWarning(key, showErrorLog)
    val error = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.base.util.ResourceUtility",
        3,
        errorMessage(key)
    )
    return defaultValue to error
}

/**
 * Utility method to get R.bool.
 *
 * @param key R.bool.xxx key
 * @param defaultValue If you cannot find ket in R.bool.
 * @param showErrorLog If [showErrorLog] is true, exception and the cause for the exception is logged,
 */
fun getResourceBoolean(
    context: Context,
    key: String,
    defaultValue: Boolean,
    showErrorLog: Boolean = true
): Pair<Boolean, GamebaseException?> {
    val res = readResource(context, ResourceValue.BooleanValue(key), showErrorLog)

    // Any resolved bool is returned with a null error, including false.
    if (res is ResourceValue.BooleanValue) {
        return res.value to null
    }

    logWarning(key, showErrorLog)
    val error = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.base.util.ResourceUtility",
        3,
        errorMessage(key)
    )
    return defaultValue to error
}
