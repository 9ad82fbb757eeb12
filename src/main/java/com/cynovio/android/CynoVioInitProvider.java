/*
 * A content provider used only as a start-up hook. Android creates declared providers before the
 * application's onCreate, so onCreate initializes the SDK once with the provider's context.
 */
package com.cynovio.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Initializes the SDK when the application starts; the manifest declares it. It serves no data.
 */
public class CynoVioInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Nothing happens when there is no context yet or when the SDK is already initialized,
        // e.g. by the application itself.
        if (context != null && !CynoVioSdk.isInitialized()) {
            CynoVioSdk.initialize(context);
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is served, so each data method returns null or 0 and touches nothing.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
