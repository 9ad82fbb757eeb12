/*
 * Runs SDK initialization automatically when the app process creates this content provider, so app
 * code need not call it. onCreate passes the provider's context to ToastSdk.initialize, and every
 * data method is an inert stub returning null or 0, so the provider serves no content.
 */
package com.pridalio.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 자동 초기화를 위해 Toast SDK에서 앱에 주입하는 디폴트 provider.
 * <p>생성 시 {@link ToastSdk#initialize(Context)}를 호출한다.</p>
 */
public class ToastInitProvider extends ContentProvider {
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            // ToastSdk.initialize only logs a warning on repeated calls, so a later manual
            // initialize from app code does not run core setup twice.
            ToastSdk.initialize(context);
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }
}
