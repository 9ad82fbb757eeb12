/*
 * Caches the game numbers recorded for each member in the SQLite table "HSPPlayedGameNo", one row
 * per member and game. One shared instance uses the SQLiteOpenHelper from HSPCacheManager. insert
 * writes a list inside one transaction, select reads it back, and the delete methods clear one
 * member or every member; each opens its own database and passes it to HSPCacheManager.dbClose.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class HSPPlayedGameNoCache {
    private static final String TAG = "HSPPlayedGameNoCache";
    private static HSPPlayedGameNoCache sCache;
    private static String[] COLUMS = {"memberNo", "gameNo"};
    private final SQLiteOpenHelper sDbHelper;

    private HSPPlayedGameNoCache(Context context) {
        this.sDbHelper = HSPCacheManager.getDbHelper(context);
        Log.d(TAG, "HSPPlayedGameNoCache");
    }

    /**
     * Only the first context is used to build the shared instance; later arguments are ignored.
     */
    public static synchronized HSPPlayedGameNoCache getInstance(Context context) {
        HSPPlayedGameNoCache hSPPlayedGameNoCache;
        synchronized (HSPPlayedGameNoCache.class) {
            if (sCache == null) {
                sCache = new HSPPlayedGameNoCache(context);
                Log.d(TAG, "getInstance");
            }
            hSPPlayedGameNoCache = sCache;
        }
        return hSPPlayedGameNoCache;
    }

    /**
     * Writing stops at the first row whose insert returns a negative id, but rows written before
     * it still commit because the transaction is marked successful after the loop. For example,
     * with [3, 5, 7], if 5 fails then 3 stays, 7 is never tried, and the result is false. An empty
     * list gives true, and a caught exception gives false.
     */
    public boolean insert(long memberNo, List<Integer> list) {
        SQLiteDatabase writableDatabase = this.sDbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        boolean result = false;
        try {
            try {
                Iterator<Integer> it = list.iterator();
                boolean allInserted = true;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    int intValue = it.next().intValue();
                    ContentValues makeContentValues = makeContentValues(memberNo, intValue);
                    Log.d(TAG, "HSPPlayedGameNoCache Insert: " + memberNo + ":" + intValue);
                    if (writableDatabase.insert("HSPPlayedGameNo", null, makeContentValues) < 0) {
                        Log.w(TAG, "HSPPlayedGameNoCache Insert error!! " + memberNo + ":" + intValue);
                        allInserted = false;
                        break;
                    }
                }
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                result = allInserted;
            } catch (Exception e) {
                Log.d(TAG, "HSPPlayedGameNoCache Insert error in transaction", e);
                writableDatabase.endTransaction();
            }
            HSPCacheManager.dbClose(writableDatabase);
            return result;
        } catch (Throwable th) {
            writableDatabase.endTransaction();
            throw th;
        }
    }

    /**
     * Returns null rather than an empty list when no rows match. No ordering is requested, so the
     * list follows whatever order the query yields.
     */
    public List<Integer> select(long memberNo) {
        Log.d(TAG, "HSPPlayedGameNoCache select: " + memberNo);
        SQLiteDatabase readableDatabase = this.sDbHelper.getReadableDatabase();
        Cursor query = readableDatabase.query("HSPPlayedGameNo", COLUMS, "memberNo=" + memberNo, null, null, null, null);
        List<Integer> list = null;
        if (query != null) {
            if (query.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    list.add(Integer.valueOf(query.getInt(query.getColumnIndex("gameNo"))));
                } while (query.moveToNext());
            }
            query.close();
        }
        HSPCacheManager.dbClose(readableDatabase);
        return list;
    }

    public boolean delete(Long memberNo) {
        Log.d(TAG, "HSPPlayedGameNoCache Delete: " + memberNo);
        SQLiteDatabase writableDatabase = this.sDbHelper.getWritableDatabase();
        // Returns true only when at least one of that member's rows was deleted.
        boolean deleted = writableDatabase.delete("HSPPlayedGameNo", new StringBuilder().append("memberNo=").append(memberNo).toString(), null) > 0;
        HSPCacheManager.dbClose(writableDatabase);
        return deleted;
    }

    public boolean deleteAll() {
        Log.d(TAG, "HSPPlayedGameNoCache Delete All");
        SQLiteDatabase writableDatabase = this.sDbHelper.getWritableDatabase();
        // A null where clause clears the rows of every member.
        boolean deleted = writableDatabase.delete("HSPPlayedGameNo", null, null) > 0;
        HSPCacheManager.dbClose(writableDatabase);
        return deleted;
    }

    private ContentValues makeContentValues(long memberNo, int gameNo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberNo", Long.valueOf(memberNo));
        contentValues.put("gameNo", Integer.valueOf(gameNo));
        return contentValues;
    }
}
