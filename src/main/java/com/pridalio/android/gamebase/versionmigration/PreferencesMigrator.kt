/*
 * Brings stored preferences up to the latest version one step at a time: migrate reads the stored
 * version and calls runMigration for each version below the latest, and each step saves the next
 * version, so a stopped run resumes from the last saved step.
 */
@file:JvmName("PreferencesMigrator")

package com.pridalio.android.gamebase.versionmigration

import android.content.Context
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.preferences.migration.migrate1to2

fun migrate(context: Context) {
    val targetVersion = getLatestVersion()

    // With stored version 1 and latest 2 this runs once, and equal versions give an empty range.
    for (currentVersion in getCurrentVersion() until targetVersion) {
        runMigration(context, currentVersion)
    }
}

private fun getCurrentVersion(): Int {
    val version = PreferencesUtil.getInt2("gamebase.base.preferences.version", -1)
    if (version > 0) {
        return version
    }

    // Without a stored version, existing report configuration marks preferences from version 1
    val isLegacyConfigExists = PreferencesUtil.contains("internal_report_configuration")
    // A fresh install records the latest version, so no migration runs.
    val latestVersion = if (isLegacyConfigExists) 1 else getLatestVersion().also {
        saveVersion(it)
    }

    return latestVersion
}

private fun runMigration(context: Context, currentVersion: Int) {
    val nextVersion = currentVersion + 1

    val migrationName = "$currentVersion -> $nextVersion"
    Logger.d("PreferencesMigration", "migrateVersion($migrationName)")

    val startTime = System.currentTimeMillis()
    // Versions without a case still advance the saved version.
    when (currentVersion) {
        1 -> migrate1to2(context)
        else -> {
        }
    }

    saveVersion(nextVersion)

    val takenTime = System.currentTimeMillis() - startTime
    Logger.d("PreferencesMigration", "migration $migrationName takes : ${takenTime}ms")
}

private fun getLatestVersion(): Int {
    return "2".toInt()
}

private fun saveVersion(version: Int) {
    PreferencesUtil.putInt2("gamebase.base.preferences.version", version)
}
