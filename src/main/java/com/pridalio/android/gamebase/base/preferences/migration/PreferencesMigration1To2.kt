/*
 * Moves stored preference values into a new form: for each listed key that exists, it reads the
 * value, decrypts it with the AES/CBC utility for the third list only, encrypts both key and
 * value, writes the result under the encrypted key, and then deletes the original key. Each step
 * maps a list to a list, and arrow's andThen chains the steps, so an entry dropped at any step is
 * neither written nor removed and keeps its old value. Each Triple carries the original key, the
 * encrypted key and the value, and the middle slot stays empty until encryption fills it.
 * putPreference runs before removePreference, so an old entry is deleted only after its
 * replacement has been written.
 */
package com.pridalio.android.gamebase.base.preferences.migration

import android.content.Context
import arrow.core.andThen
import arrow.core.curried
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.preferences.encrypt
import com.pridalio.android.gamebase.base.preferences.getPreferenceKey
import com.pridalio.android.gamebase.encryptedpreferences.EncryptedPreferences
import com.pridalio.android.gamebase.preferenceencrypt.PreferenceEncryptUtil
import kotlin.Triple

/**
 * Keys whose values are stored as plain strings, so they skip decryption.
 */
private val notEncryptedStringKeys = listOf(
    "device_key",
    "guest_uuid",
    "auth_last_logged_in_provider",
    "auth_gamebase_token",
    "gamebase_sub_code",
    "authExtraParams",
)

/**
 * Keys stored as Long values; each value is turned into its decimal string before encryption, so
 * it is stored as a string afterwards.
 */
private val notEncryptedLongKeys = listOf(
    "launching_last_checked_notice_time"
)

/**
 * Keys whose stored strings are decrypted with the AES/CBC/PKCS5Padding utility before they are
 * encrypted again.
 */
private val encryptedStringKeys = listOf(
    "terms_sequence",
    "init_failed_maybe_terminated_service",
    "terms_version",
    "terms_update_payload",
    "auth_last_logged_in_third_idp_code",
    "init_last_user_zone_type",
    "auth_last_logged_in_user_id",
    "auth_last_logged_in_idp",
    "internal_report_configuration",
    "purchase_init_settings",
    "purchase_init_error_log",
    "gamebase.imagenotice.disable.id.list",
    "gamebase.push.notification.options",
    "twitterAccessToken",
    "twitterAccessTokenSecret",
    "gamebase.auth.adapter.weibo.accesstoken",
    "gamebase.auth.adapter.weibo.refreshtoken",
    "gamebase.auth.adapter.weibo.uid",
    "gamebase.auth.adapter.weibo.v4.accesstoken",
    "gamebase.auth.adapter.weibo.v4.refreshtoken",
    "gamebase.auth.adapter.weibo.v4.uid",
)

/**
 * Runs the three migrations in order, each on its own key list; the lists returned by the
 * pipelines are discarded.
 */
internal fun migrate1to2(context: Context) {
    Logger.d("PreferencesMigration1To2", "migrate1to2")

    migrateNotEncryptedStringValues(context, notEncryptedStringKeys)
    migrateNotEncryptedLongValues(context, notEncryptedLongKeys)
    migrateEncryptedStringValues(context, encryptedStringKeys)
}

// SELECT KEY - DECRYPT NO - ENCRYPT V2 - INSERT KEY
private val migrateNotEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, list ->
        (removeNotExistKeys andThen
                getStringValueFromPreference andThen
                encryptPreferencesEncryptSpecV2.curried()(context) andThen
                putPreference andThen
                removePreference)(list)
    }

// SELECT KEY - DECRYPT NO - ENCRYPT V2 - INSERT KEY
private val migrateNotEncryptedLongValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, list ->
        (removeNotExistKeys andThen
                getLongValueFromPreference andThen
                encryptPreferencesEncryptSpecV2.curried()(context) andThen
                putPreference andThen
                removePreference)(list)
    }

// SELECT KEY - DECRYPT V1 - ENCRYPT V2 - INSERT KEY
private val migrateEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, list ->
        (removeNotExistKeys andThen
                getStringValueFromPreference andThen
                decryptPreferencesEncryptSpecV1.curried()(context) andThen
                encryptPreferencesEncryptSpecV2.curried()(context) andThen
                putPreference andThen
                removePreference)(list)
    }

// Keeps only the keys that are stored in the preferences
private val removeNotExistKeys: (List<String>) -> List<String> = { list ->
    list.filter { PreferencesUtil.contains(it) }
}

/**
 * A missing or empty value maps to an empty list in flatMap, so that key drops out; for example,
 * "guest_uuid" stored as "" yields no triple and is left in place.
 */
private val getStringValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { list ->
    list.flatMap { key ->
        PreferencesUtil.getString(key, null)?.takeIf { it.isNotEmpty() }?.let {
            listOf(Triple(key, "", it))
        } ?: emptyList()
    }
}

/**
 * Long.MAX_VALUE is the default that marks an absent value, so a stored value equal to it is also
 * skipped; a stored 1700 becomes Triple(key, "", "1700").
 */
private val getLongValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { list ->
    list.flatMap { key ->
        PreferencesUtil.getLong(key, Long.MAX_VALUE).takeIf { it != Long.MAX_VALUE }?.let {
            listOf(Triple(key, "", "$it"))
        } ?: emptyList()
    }
}

/**
 * Creates one utility per call; a value whose decrypt returns null is dropped, so that key stays
 * under its old name with its old value.
 */
private val decryptPreferencesEncryptSpecV1: (Context, List<Triple<String, String, String>>) -> List<Triple<String, String, String>> =
    { context, list ->
        val preferenceEncryptUtil = PreferenceEncryptUtil(context, "AES/CBC/PKCS5Padding")
        list.flatMap { (key, _, value) ->
            preferenceEncryptUtil.decrypt(value)
                ?.let { listOf(Triple(key, "", it)) }
                ?: emptyList()
        }
    }

/**
 * One EncryptedPreferences instance serves the whole list, and getPreferenceKey derives the new
 * key name from the original key.
 */
private val encryptPreferencesEncryptSpecV2: (Context, List<Triple<String, String, String>>) -> List<Triple<String, String, String>> =
    { context, list ->
        val encryptedPreferences = EncryptedPreferences(context)
        list.flatMap { (key, _, value) ->
            val encryptedKey = getPreferenceKey(context, key)
            val encryptedValue = encrypt(context, value, encryptedPreferences.getEncryptionKey(context))
            // An empty encrypted key or a null or empty encrypted value drops the entry, so
            // putPreference does not write it and removePreference leaves the original key.
            if (encryptedKey.isEmpty() || encryptedValue.isNullOrEmpty())
                emptyList()
            else
                listOf(Triple(key, encryptedKey, encryptedValue))
        }
    }

// Stores each encrypted value under its encrypted key
private val putPreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { list ->
    list.onEach { (_, encryptedKey, encryptedValue) -> PreferencesUtil.putString(encryptedKey, encryptedValue) }
}

// Deletes the value stored under the original key
private val removePreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { list ->
    list.onEach { (key, _, _) -> PreferencesUtil.remove(key) }
}
