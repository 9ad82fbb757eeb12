/*
 * Turns any throwable into a JSONObject, or into that object's string. Java callers reach both as
 * static methods of ErrorJson.
 */
@file:JvmName("ErrorJson")

package com.pridalio.android.gamebase.util2

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

private const val UNKNOWN_CODE = -1

fun Throwable?.toJson2(): JSONObject {
    return when (val tr = this) {
        null -> {
            JSONObject()
        }
        is GamebaseException -> {
            tr.toJson()
        }
        else -> {
            // A throwable that is not a GamebaseException gets a domain from its class's toString,
            // such as "class java.io.IOException", and the code -1. The message key is left out
            // when the message is null.
            JSONObject().apply {
                put("domain", tr::class.java.toString())
                put("code", UNKNOWN_CODE)
                put("message", tr.message)
                // Causes nest recursively under "error". A throwable that is its own cause stops
                // the nesting there.
                tr.cause?.let { cause ->
                    if (cause == tr) return@apply
                    put("error", cause.toJson2())
                }
            }
        }
    }
}

fun Throwable?.toJsonString(): String {
    return toJson2().toString()
}
