/*
 * Provides a guard that skips code in listed test packages, plus two map lookups. Java sees them
 * as static methods of PackageUtils.
 */
@file:JvmName("PackageUtils")

package com.pridalio.android.gamebase.util2

import android.content.Context

@Suppress("SameParameterValue")
fun runOutsideTestPackages(context: Context, block: () -> Unit) {
    val testPackageList = listOf(
        "com.pridalio.android.gamebase.base.test",
        "com.pridalio.android.gamebase.test",
        "com.pridalio.tapdev.test",
        "com.pridalio.gbhandev.test",
    )

    try {
        // The block runs only when the context's package name is not exactly equal to any of the
        // listed names.
        val packageName = testPackageList.firstOrNull { packageName -> packageName == context.packageName }

        if (packageName == null) {
            block()
        }
    } catch (e: Exception) {
        // exceptions, also those thrown by the block, are ignored
    }
}

fun <T> Map<String, T>.getIgnoreCase(key: String?): T? {
    // Compares lowercased keys (lowercase() uses the root locale) in iteration order and returns
    // the first match, so {"Name": 1} gives 1 for "NAME".
    val lowerCaseKey = key?.lowercase()

    for (entry in this) {
        if (entry.key?.lowercase() == lowerCaseKey) {
            return entry.value
        }
    }

    return null
}

fun <K, V> Map<out K, V>.getOrDefault(key: K, defaultValue: V): V {
    return if (containsKey(key)) {
        // A key that is present but mapped to null also yields defaultValue.
        this[key] ?: defaultValue
    } else {
        defaultValue
    }
}
