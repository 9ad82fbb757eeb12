/*
 * Reports whether external storage is mounted and whether the media store lists any images, taking
 * the content resolver from the Context held by ResourceUtil.
 */
package com.ixrorio.hsp.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixrorio.hsp.ui.ResourceUtil;

public final class ExternalDeviceInfoUtil {
    private static final String TAG = ExternalDeviceInfoUtil.class.getSimpleName();

    public static boolean isSdcardUsable() {
        // Only the fully mounted state counts; read-only or any other state gives false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }

        return false;
    }

    public static boolean hasImages() {
        // A null cursor and zero rows both give false, and the cursor is closed in finally even if
        // getCount throws.
        Cursor cursor = queryAllImagesOnMediaStore();
        if (cursor != null) {
            try {
                return (cursor.getCount() > 0);
            } finally {
                cursor.close();
            }
        }

        /* 이미지 조회 결과가 없는 경우 */
        return false;
    }

    private static Cursor queryAllImagesOnMediaStore() {
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Needs ResourceUtil to hold a Context; all columns are requested, but only the row count
        // is used.
        ContentResolver contentResolver = ResourceUtil.getContext().getContentResolver();
        Cursor cursor = contentResolver.query(externalContentUri, null /* columns */, null /* selection */, null /* selectionArgs */, null /* sortOrder */);
        return cursor;
    }
}
