/*
 * Caches per-member punishment records in the local SQLite table "HSPPunishment", one row per
 * punishment type, through a database helper from HSPCacheManager. insert writes a member's whole
 * map in one transaction, select rebuilds that map keyed by type, and delete or deleteAll clear
 * rows again. Punishment types are stored as the string from getValue and turned back into types
 * by HSPCacheManager.getPunishmentType, and release dates are kept as whole seconds. The single
 * shared instance comes from getInstance.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentInfo;
import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentType;
import com.ixrorio.hsp.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class HSPPunishmentCache {

    private static final String TAG = "HSPPunishmentCache";

    /**
     * Columns fetched by select; loadData reads type, count and endDate by name, and memberNo only
     * filters.
     */
    private static String[] COLUMS = { "memberNo",
            "type", "count",
            "endDate" };

    private final SQLiteOpenHelper sDbHelper;

    private static HSPPunishmentCache sCache = null;

    // singleton
    private HSPPunishmentCache(Context context) {
        sDbHelper = HSPCacheManager.getDbHelper(context);
        Log.d(TAG, "HSPPunishmentCache");
    }

    /**
     * Creates the instance once under the class lock; only the first caller's Context is used.
     */
    public static synchronized HSPPunishmentCache getInstance(Context context) {
        if (sCache == null) {
            sCache = new HSPPunishmentCache(context);
            Log.d(TAG, "getInstance");
        }

        return sCache;
    }

    /**
     * Writes one row per map value, all tagged with memberNo; the map keys are not stored, since
     * each value carries its own type.
     */
    public boolean insert(long memberNo,
            Map<HSPPunishmentType, HSPPunishmentInfo> punishments) {
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        db.beginTransaction();
        boolean result = true;

        try {
            Iterator<HSPPunishmentInfo> iter = punishments.values().iterator();
            while (iter.hasNext()) {
                HSPPunishmentInfo punishment = iter.next();
                ContentValues cv = makeContentValues(memberNo,
                        punishment.mType.getValue(), punishment.mCount,
                        punishment.mReleaseDate);
                Log.d(TAG, "HSPPunishmentCache Insert: " + memberNo + ":"
                        + punishment + ":" + punishment.mCount + ":"
                        + punishment.mReleaseDate);
                // A failed row only sets result to false; the remaining rows are still inserted
                // and the transaction is still committed.
                if (db.insert("HSPPunishment", null, cv) < 0) {
                    result = false;
                    Log.w(TAG, "HSPPunishmentCache insert error " + memberNo
                            + ":" + punishment + ":" + punishment.mCount + ":"
                            + punishment.mReleaseDate);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "HSPPunishmentCache Insert error in transaction", e);
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Returns null, not an empty map, when the member has no cached rows.
     */
    public Map<HSPPunishmentType, HSPPunishmentInfo> select(long memberNo) {
        Log.d(TAG, "HSPPunishmentCache select: " + memberNo);
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        Cursor c = db.query("HSPPunishment", COLUMS,
                "memberNo" + "=" + memberNo, null, null,
                null, null);
        Map<HSPPunishmentType, HSPPunishmentInfo> punishments = null;
        if (c != null) {
            if (c.moveToFirst()) {
                punishments = new HashMap<HSPPunishmentType, HSPPunishmentInfo>();
                do {
                    HSPPunishmentInfo punishment = loadData(c);
                    // Rows are keyed by their type, so if two rows share a type the later row in
                    // the cursor replaces the earlier one.
                    punishments.put(punishment.mType, punishment);
                } while (c.moveToNext());
            }
            c.close();
        }
        HSPCacheManager.dbClose(db);
        return punishments;
    }

    public boolean delete(Long memberNo) {
        Log.d(TAG, "HSPPunishmentCache Delete: " + memberNo);
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        int delCount = db.delete("HSPPunishment",
                "memberNo" + "=" + memberNo, null);
        HSPCacheManager.dbClose(db);
        return delCount > 0;
    }

    public boolean deleteAll() {
        Log.d(TAG, "HSPPunishmentCache Delete All");
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        int delCount = db.delete("HSPPunishment", null, null);
        HSPCacheManager.dbClose(db);
        return delCount > 0;
    }

    /**
     * Reads the cursor's current row; the caller must have positioned the cursor first.
     */
    private HSPPunishmentInfo loadData(Cursor c) {
        HSPPunishmentInfo punishment = new HSPPunishmentInfo();
        punishment.mType = HSPCacheManager.getPunishmentType(c.getString(c
                .getColumnIndex("type")));
        punishment.mCount = c.getInt(c
                .getColumnIndex("count"));
        long endDate = c.getInt(c.getColumnIndex("endDate"));
        // Zero stands for no release date; otherwise seconds are scaled back to milliseconds, e.g.
        // 86400 becomes new Date(86400000).
        if (endDate != 0) {
            punishment.mReleaseDate = new Date(endDate * 1000);
        }
        Log.d(TAG, "HSPPunishmentCache: " + punishment.toString());

        return punishment;
    }

    /**
     * Type and end date are put only when non-null; the date is stored as getTime() / 1000, whole
     * seconds matching loadData.
     */
    private ContentValues makeContentValues(long memberNo, String type,
            int count, Date endDate) {
        ContentValues cv = new ContentValues();

        cv.put("memberNo", memberNo);
        if (type != null)
            cv.put("type", type);
        cv.put("count", count);
        if (endDate != null)
            cv.put("endDate", endDate.getTime() / 1000);

        return cv;
    }

}
