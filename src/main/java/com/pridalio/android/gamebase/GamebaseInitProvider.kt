package com.pridalio.android.gamebase

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Registered as a provider so that Gamebase is activated as the application starts, before the
 * game calls Gamebase.initialize(); it serves no data.
 */
class GamebaseInitProvider : ContentProvider() {
    /**
     * Runs on the main thread as the process starts, before Application.onCreate; returning true
     * marks the provider as loaded.
     */
    override fun onCreate(): Boolean {
        context?.let { GamebaseCore.activateApp(it) }
        return true
    }

    /**
     * Every data operation is a no-op: queries and type lookups give null, writes change no rows.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
