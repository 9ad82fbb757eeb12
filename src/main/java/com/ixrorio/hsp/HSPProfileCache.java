/*
 * Caches member profiles in the local SQLite table "HSPProfile", one row per profile, using a
 * database helper obtained from HSPCacheManager. Each public method opens the database through
 * that helper, runs one insert, query or delete, and hands the database to HSPCacheManager.dbClose
 * when it finishes. makeContentValues flattens an HSPProfile into a row and loadData rebuilds one
 * from the current cursor row, so the two must agree on column names and encodings: dates are
 * stored as whole seconds and booleans are read back as 1 for true. Instances are obtained only
 * through getInstance, which creates one shared object on first use.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class HSPProfileCache {
    private static final String TAG = "HSPProfileCache";

    /**
     * Columns returned by every query; loadData looks each one up by name, so the order here does
     * not matter to it.
     */
    private static String[] COLUMS = { "memberNo",
            "isValid",
            "nickname",
            "exposeOnline",
            "lastLoginDate",
            "recentPlayedGameNo",
            "reservedData" };

    /**
     * Shared helper set once in the constructor; every method takes a fresh readable or writable
     * database from it.
     */
    private final SQLiteOpenHelper sDbHelper;

    private static HSPProfileCache sCache = null;

    // singleton
    private HSPProfileCache(Context context) {
        sDbHelper = HSPCacheManager.getDbHelper(context);
        Log.d(TAG, "HSPProfileCache");
    }

    /**
     * Lazily creates the single instance under the class lock, so only the Context passed on the
     * very first call reaches HSPCacheManager.getDbHelper; later Context arguments are ignored.
     */
    public static synchronized HSPProfileCache getInstance(Context context) {
        if (sCache == null) {
            sCache = new HSPProfileCache(context);
            Log.d(TAG, "getInstance");
        }

        return sCache;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the row could not be
     * inserted.
     */
    public long insert(HSPProfile profile) {
        Log.d(TAG, "HSPProfileCache Insert: " + profile.toString());
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        long rowId = db.insert("HSPProfile", null,
                makeContentValues(profile));
        HSPCacheManager.dbClose(db);
        return rowId;
    }

    /**
     * Inserts all profiles in one transaction, returning false if any row failed or the
     * transaction threw.
     */
    public boolean insert(List<HSPProfile> profiles) {
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        db.beginTransaction();
        boolean result = true;

        try {
            for (HSPProfile profile : profiles) {
                ContentValues cv = makeContentValues(profile);
                Log.d(TAG, "HSPProfileCache Insert: " + profile.toString());
                // A row that fails with -1 only clears the result flag; the loop goes on and the
                // rows that did succeed are still committed below.
                if (db.insert("HSPProfile", null, cv) < 0) {
                    result = false;
                    Log.w(TAG, "HSPProfileCache insert error " + profile);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "HSPGameCache Insert error in transaction", e);
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Returns the first row whose memberNo equals the argument, or null when none is cached; the
     * number is written straight into the clause, e.g. "memberNo=42".
     */
    public HSPProfile select(long memberNo) {
        Log.d(TAG, "HSPProfileCache select: " + memberNo);
        SQLiteDatabase db = sDbHelper.getReadableDatabase();

        Cursor c = db.query("HSPProfile", COLUMS,
                "memberNo" + "=" + memberNo, null, null,
                null, null);
        HSPProfile profile = null;

        if (c != null) {
            if (c.moveToFirst()) {
                profile = loadData(c);
            }

            c.close();
        }
        HSPCacheManager.dbClose(db);
        return profile;
    }

    public List<HSPProfile> selectProfiles(List<Long> memberNos) {
        Log.d(TAG, "HSPProfileCache select: " + memberNos);
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        StringBuilder where = new StringBuilder(
                "memberNo" + " IN (  ");
        String[] argsArray = new String[memberNos.size()];
        // Appends one "?, " placeholder per id, and the trailing ", " is then replaced by ")"; for
        // ids 7 and 9 the clause becomes "memberNo IN (  ?, ?)" with arguments "7" and "9".
        for (int i = 0; i < memberNos.size(); i++) {
            where.append("?, ");
            argsArray[i] = memberNos.get(i).toString();
        }
        where.replace(where.length() - 2, where.length(), ")");

        Cursor c = db.query("HSPProfile", COLUMS, where.toString(),
                argsArray, null, null, null);

        List<HSPProfile> clist = null;

        // A cursor with no rows still yields an empty list here, so the caller gets an empty
        // result rather than null.
        if (c != null) {
            clist = new ArrayList<HSPProfile>();
            if (c.moveToFirst()) {
                do {
                    clist.add(loadData(c));
                } while (c.moveToNext());
            }

            c.close();
        }

        // Order 조작
        List<HSPProfile> result = null;

        // SQL gives rows in no guaranteed order, so the result is rebuilt in the order of
        // memberNos; ids with no cached row are left out, and an id given twice yields the same
        // profile object twice.
        if (clist != null) {
            result = new ArrayList<HSPProfile>();

            for (Long memberNo : memberNos) {
                for (HSPProfile hspProfile : clist) {
                    if (memberNo.longValue() == hspProfile.mMemberNo) {
                        result.add(hspProfile);
                        break;
                    }
                }
            }
        }

        HSPCacheManager.dbClose(db);
        Log.d(TAG, "HSPProfileCache select List!!!!" + result);
        return result;
    }

    /**
     * Reports which of the given ids are cached, in the caller's order, or returns null when none
     * of them are.
     */
    public List<Long> selectMemberNos(List<Long> memberNos) {
        Log.d(TAG, "HSPProfileCache select: " + memberNos);
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        StringBuilder where = new StringBuilder(
                "memberNo" + " IN (  ");
        String[] argsArray = new String[memberNos.size()];
        for (int i = 0; i < memberNos.size(); i++) {
            where.append("?, ");
            argsArray[i] = memberNos.get(i).toString();
        }
        where.replace(where.length() - 2, where.length(), ")");

        Cursor c = db.query("HSPProfile", COLUMS, where.toString(),
                argsArray, null, null, null);

        List<Long> clist = null;

        if (c != null) {
            if (c.moveToFirst()) {
                // The list is created only after a first row exists, so no matches leaves clist
                // and therefore the result null.
                clist = new ArrayList<Long>();
                do {
                    clist.add(c.getLong(c
                            .getColumnIndex("memberNo")));
                } while (c.moveToNext());
            }

            c.close();
        }

        // Order 조작
        List<Long> result = null;

        if (clist != null) {
            result = new ArrayList<Long>();

            for (long memberNo : memberNos) {
                for (Long cachedMemberNo : clist) {
                    if (memberNo == cachedMemberNo.longValue()) {
                        result.add(cachedMemberNo);
                        break;
                    }
                }
            }
        }

        HSPCacheManager.dbClose(db);
        return result;
    }

    /**
     * Returns true only if at least one row with that memberNo was removed.
     */
    public boolean delete(Long memberNo) {
        Log.d(TAG, "HSPProfileCache Delete: " + memberNo);
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        int delCount = db.delete("HSPProfile",
                "memberNo" + "=" + memberNo, null);
        HSPCacheManager.dbClose(db);
        return delCount > 0;
    }

    public boolean deleteAll() {
        Log.d(TAG, "HSPProfileCache Delete All");
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        int delCount = db.delete("HSPProfile", null, null);
        HSPCacheManager.dbClose(db);
        return delCount > 0;
    }

    /**
     * Builds a profile from the cursor's current row; the caller must already have moved the
     * cursor onto a row.
     */
    private HSPProfile loadData(Cursor c) {
        HSPProfile profile = new HSPProfile();
        profile.mMemberNo = c.getLong(c
                .getColumnIndex("memberNo"));
        profile.mIsValid = c.getInt(c
                .getColumnIndex("isValid")) == 1;
        profile.mNickname = c.getString(c
                .getColumnIndex("nickname"));
        profile.mExposeOnline = c.getInt(c
                .getColumnIndex("exposeOnline")) == 1;
        long lastLoginDate = c.getInt(c
                .getColumnIndex("lastLoginDate"));
        // A stored 0 means no date; otherwise seconds are scaled to milliseconds, e.g. 1500000000
        // becomes new Date(1500000000000).
        if (lastLoginDate != 0) {
            profile.mLastLoginDate = new Date(lastLoginDate * 1000);
        }
        profile.mRecentPlayedGameNo = c
                .getInt(c
                        .getColumnIndex("recentPlayedGameNo"));
        profile.mReserved = c.getString(c
                .getColumnIndex("reservedData"));
        Log.d(TAG, "HSPProfileCache: " + profile.toString());

        return profile;
    }

    /**
     * Nickname, last login date and reserved data are put only when non-null; the date is divided
     * by 1000 to store whole seconds, the inverse of loadData.
     */
    private ContentValues makeContentValues(HSPProfile m) {
        ContentValues cv = new ContentValues();

        cv.put("memberNo", m.getMemberNo());
        cv.put("isValid", m.isValid());
        if (m.getNickname() != null)
            cv.put("nickname", m.getNickname());

        cv.put("exposeOnline", m.isOnlineExposed());

        if (m.getLastLoginDate() != null) {
            cv.put("lastLoginDate", m.getLastLoginDate()
                    .getTime() / 1000);
        }
        cv.put("recentPlayedGameNo",
                m.getRecentPlayedGameNo());
        if (m.getReserved() != null)
            cv.put("reservedData", m.getReserved());

        return cv;
    }
}
