/*
 * Wraps PackageManager lookups so callers can pass plain Int flags on any API level. From API 33
 * (TIRAMISU) the flags are widened to Long and wrapped in the typed flag objects; below that, the
 * Int overloads are called. A missing package or component raises NameNotFoundException, which
 * @Throws declares for Java callers, who see these functions on the class PackageManagerKt.
 */
@file:JvmName("PackageManagerKt")

package com.pridalio.android.gamebase.util3

import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.Resources
import android.os.Build

@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getApplicationInfoCompat(
    packageName: String,
    flags: Int = 0
): ApplicationInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // flags defaults to 0 here, unlike in the other two lookups.
        getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags.toLong()))
    } else {
        getApplicationInfo(packageName, flags)
    }
}

@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getPackageInfoCompat(
    packageName: String,
    flags: Int
): PackageInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        getPackageInfo(packageName, flags)
    }
}

fun Resources.getColorCompat(id: Int, theme: Resources.Theme?): Int {
    // Calls the two-argument getColor directly and passes a null theme straight through.
    return getColor(id, theme)
}

@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getProviderInfoCompat(
    componentName: ComponentName,
    flags: Int
): ProviderInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getProviderInfo(componentName, PackageManager.ComponentInfoFlags.of(flags.toLong()))
    } else {
        getProviderInfo(componentName, flags)
    }
}
