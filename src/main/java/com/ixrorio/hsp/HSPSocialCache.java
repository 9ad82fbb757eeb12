/*
 * Keeps a local SQLite cache of member numbers grouped by relation type, stored in the "HSPSocial"
 * table with the columns memberNo and relationType. One shared instance is created on the first
 * getInstance call and wraps the database helper supplied by HSPCacheManager. Most operations open
 * the database, run a single insert, query or delete, and then pass the database to
 * HSPCacheManager.dbClose. A relation type is always written and matched through
 * relationType.getValue(), so rows written by the insert methods are found by the same type in the
 * select and delete methods.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

final class HSPSocialCache {
    private final static String TAG = "HSPSocialCache";
    /**
     * Every query projects these columns, but callers only ever read memberNo from the results.
     */
    private final static String[] COLUMS = { "memberNo", "relationType" };
    /**
     * Obtained once in the constructor and shared by every call, so all operations go through the
     * same helper.
     */
    private final SQLiteOpenHelper sDbHelper;

    private static HSPSocialCache sCache;

    private HSPSocialCache(Context context) {
        sDbHelper = HSPCacheManager.getDbHelper(context);
        Log.d(TAG, "HSPSocialCache");
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; once the cache exists,
     * later calls ignore their context argument.
     */
    public static synchronized HSPSocialCache getInstance(Context context) {
        if (sCache == null) {
            sCache = new HSPSocialCache(context);
            Log.d(TAG, "getInstance");
        }
        return sCache;
    }

    /**
     * Returns the new rowid from SQLiteDatabase.insert, or -1 if the insert failed.
     */
    public long insert(final long memberNo, final HSPDetailedProfile.HSPRelationType relationType) {
        Log.d(TAG, "HSPSocialCache Insert: " + memberNo + ":" + relationType.getValue());
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        long rc = db.insert("HSPSocial", null, makeContentValues(memberNo, relationType));
        HSPCacheManager.dbClose(db); // close db

        return rc;
    }

    public boolean insert(final List<Long> memberNoList, final HSPDetailedProfile.HSPRelationType relationType) {
        // inserts a set of values into the database.
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        // All rows go in one transaction. A failed single insert (r < 0) sets the result to false,
        // but the transaction is still marked successful, so the other rows are kept. For example,
        // with [5, 7] where 7 fails, 5 stays and false is returned. An exception instead skips
        // setTransactionSuccessful, so endTransaction rolls back every row.
        db.beginTransaction();
        boolean rc = true;
        try {
            for (Long memberNo : memberNoList) {
                ContentValues initialValues = makeContentValues(memberNo, relationType);
                Log.d(TAG, "HSPSocialCache insert: " + memberNo + ":" + relationType.getValue());
                final long r = db.insert("HSPSocial", null, initialValues);
                if (r < 0) {
                    Log.w(TAG, "HSPSocialCache insert error " + memberNo + ":"
                            + relationType.getValue());
                    rc = false;
                }

            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.d(TAG, "HSPSocialCache Insert error in transaction", e);
            return false;
        } finally {
            db.endTransaction();
        }
        return rc;
    }

    /**
     * Filters on relationType alone and returns every cached memberNo of that type. Returns null
     * rather than an empty list when no row matches, so callers must check for null.
     */
    public List<Long> selectList(final long memberNo, final HSPDetailedProfile.HSPRelationType relationType) {
        Log.d(TAG, "HSPSocialCache select: " + memberNo + ":" + relationType.getValue());
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        List<Long> list = null;
        Cursor cursor = db
                .query("HSPSocial", COLUMS, "relationType=" + relationType.getValue(), null, null,
                        null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<Long>();
                do {
                    list.add(cursor.getLong(cursor.getColumnIndex("memberNo")));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        HSPCacheManager.dbClose(db); // close db
        return list;
    }

    /**
     * BETWEEN is inclusive, so from=1 and to=10 covers rowids 1 through 10. Rows of other relation
     * types in that range are skipped, so fewer than to-from+1 members may come back, and null is
     * returned if none match.
     */
    public List<Long> selectList(final int from, final int to, final HSPDetailedProfile.HSPRelationType relationType) {
        Log.d(TAG, "HSPSocialCache select: " + from + ":" + to + ":" + relationType.getValue());
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        List<Long> list = null;
        Cursor cursor = db.query("HSPSocial", COLUMS,
                "relationType=" + relationType.getValue() + " AND ROWID BETWEEN " + from + " AND "
                        + to, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<Long>();
                do {
                    list.add(cursor.getLong(cursor.getColumnIndex("memberNo")));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        HSPCacheManager.dbClose(db); // close db
        return list;
    }

    /**
     * Works as an existence check: it returns memberNo itself when the (memberNo, relationType)
     * pair is cached, and -1 otherwise.
     */
    public long select(final long memberNo, final HSPDetailedProfile.HSPRelationType relationType) {
        Log.d(TAG, "HSPSocialCache select: " + memberNo + ":" + relationType.getValue());
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        long result = -1;
        Cursor cursor = db.query("HSPSocial", COLUMS, "memberNo=" + memberNo + " and relationType="
                + relationType.getValue(), null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex("memberNo"));

            }
            cursor.close();
        }
        HSPCacheManager.dbClose(db); // close db
        return result;
    }

    /**
     * Removes the member under every relation type, and returns true only if at least one row was
     * deleted.
     */
    public boolean delete(final Long memberNo) {
        Log.d(TAG, "HSPSocialCache Delete: " + memberNo);
        boolean bRet = false;
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        bRet = db.delete("HSPSocial", "memberNo=" + memberNo, null) > 0;
        HSPCacheManager.dbClose(db); // close db
        return bRet;
    }

    public boolean delete(final HSPDetailedProfile.HSPRelationType relationType) {
        Log.d(TAG, "HSPSocialCache Delete: " + relationType);
        boolean bRet = false;
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        bRet = db.delete("HSPSocial", "relationType=" + relationType.getValue(), null) > 0;
        HSPCacheManager.dbClose(db); // close db
        return bRet;
    }

    public boolean delete(final long memberNo, final HSPDetailedProfile.HSPRelationType relationType) {
        Log.d(TAG, "HSPSocialCache Delete: " + memberNo + ":" + relationType);
        boolean bRet = false;
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        bRet = db.delete("HSPSocial",
                "memberNo=" + memberNo + " and relationType=" + relationType.getValue(), null) > 0;
        HSPCacheManager.dbClose(db); // close db
        return bRet;
    }

    /**
     * Each pair is deleted through the single-pair delete, which opens and closes its own
     * database. A pair that matched nothing is only logged, and the method returns true in every
     * case.
     */
    public boolean delete(final List<Long> memberNoList, final HSPDetailedProfile.HSPRelationType relationType) {
        Log.d(TAG, "HSPSocialCache Delete: " + memberNoList + ":" + relationType);

        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        for (Long memberNo : memberNoList) {
            boolean result = this.delete(memberNo.longValue(), relationType);
            if (!result) {
                Log.d(TAG, "HSPSocialCache Delete faile: " + memberNoList);
            }
        }

        HSPCacheManager.dbClose(db); // close db
        return true;
    }

    /**
     * Empties the whole table, and returns false if it was already empty.
     */
    public boolean deleteAll() {
        Log.d(TAG, "HSPSocialCache Delete All");
        boolean bRet = false;
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        bRet = db.delete("HSPSocial", null, null) > 0;
        HSPCacheManager.dbClose(db); // close db
        return bRet;
    }

    /**
     * Builds the row shared by both insert overloads, so the stored relationType always comes from
     * getValue().
     */
    private ContentValues makeContentValues(long memberNo, HSPDetailedProfile.HSPRelationType relationType) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("memberNo", memberNo);
        initialValues.put("relationType", relationType.getValue());
        return initialValues;
    }

}
