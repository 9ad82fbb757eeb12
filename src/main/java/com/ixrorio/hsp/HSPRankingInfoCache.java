/*
 * Caches ranking descriptions as RankingInfo rows in the local SQLite table "HSPRanking", each row
 * tagged with a game number and a flag marking it as that game's representative ranking. insert
 * adds one row, the select methods read rows back for all games, for one game, for one game and
 * factor, or the representative one, and the delete methods clear rows by factor or all at once.
 * Each operation opens the database through a helper from HSPCacheManager and closes it with
 * HSPCacheManager.dbClose. The single shared instance comes from getInstance.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;

import java.util.ArrayList;
import java.util.List;

final class HSPRankingInfoCache {

    private static final String TAG = "HSPRankingInfoCache";

    /**
     * gameNo and repRanking are fetched but loadData never reads them; they serve only as filters
     * in the queries.
     */
    private static String[] COLUMS = { "factor",
            "period", "name",
            "unit", "reservedData",
            "gameNo", "repRanking" };

    private final SQLiteOpenHelper sDbHelper;

    private static HSPRankingInfoCache sCache = null;

    // singleton
    private HSPRankingInfoCache(Context context) {
        sDbHelper = HSPCacheManager.getDbHelper(context);
        Log.d(TAG, "HSPRankingInfoCache");
    }

    /**
     * Creates the instance once under the class lock; only the first caller's Context is used.
     */
    public static synchronized HSPRankingInfoCache getInstance(Context context) {
        if (sCache == null) {
            sCache = new HSPRankingInfoCache(context);
            Log.d(TAG, "getInstance");
        }

        return sCache;
    }

    /**
     * Returns the new row id, or -1 from SQLiteDatabase.insert when the row could not be written;
     * nothing stops two rows with the same factor and game.
     */
    public long insert(RankingInfo info, int gameNo, boolean repRanking) {
        Log.d(TAG, "Insert: " + info + ":" + repRanking);
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        long rowId = db.insert("HSPRanking", null, makeContentValues(
                info, gameNo, repRanking));
        HSPCacheManager.dbClose(db);
        return rowId;
    }

    /**
     * Every select variant returns null rather than an empty list when no row matches, so callers
     * must check for null.
     */
    public List<RankingInfo> select() {
        Log.d(TAG, "select: All");
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        Cursor c = db.query("HSPRanking", COLUMS, null, null, null, null, null);
        List<RankingInfo> rankings = null;
        if (c != null) {
            if (c.moveToFirst()) {
                rankings = new ArrayList<RankingInfo>();
                do {
                    rankings.add(loadData(c));
                } while (c.moveToNext());
            }
            c.close();
        }
        HSPCacheManager.dbClose(db);
        if (rankings == null) {
            Log.d(TAG, "select failed");
            return null;
        } else {
            Log.d(TAG, "select success: " + rankings.size());
            return rankings;
        }
    }

    public List<RankingInfo> select(int gameNo) {
        Log.d(TAG, "select: " + gameNo);
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        // The game number is concatenated into the clause, e.g. "gameNo=3".
        Cursor c = db.query("HSPRanking", COLUMS, "gameNo" + "=" + gameNo, null, null, null, null);
        List<RankingInfo> rankings = null;
        if (c != null) {
            if (c.moveToFirst()) {
                rankings = new ArrayList<RankingInfo>();
                do {
                    rankings.add(loadData(c));
                } while (c.moveToNext());
            }
            c.close();
        }
        HSPCacheManager.dbClose(db);
        if (rankings == null) {
            Log.d(TAG, "select failed");
            return null;
        } else {
            Log.d(TAG, "select success: " + rankings.size());
            return rankings;
        }
    }

    /**
     * Narrows to one game and one ranking factor, e.g. "gameNo=3 AND factor=2".
     */
    public List<RankingInfo> select(int gameNo, int factor) {
        Log.d(TAG, "select: " + gameNo + ":" + factor);
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        Cursor c = db.query("HSPRanking", COLUMS, "gameNo" + "=" + gameNo
                + " AND " + "factor" + "=" + factor, null, null, null, null);
        List<RankingInfo> rankings = null;
        if (c != null) {
            if (c.moveToFirst()) {
                rankings = new ArrayList<RankingInfo>();
                do {
                    rankings.add(loadData(c));
                } while (c.moveToNext());
            }
            c.close();
        }
        HSPCacheManager.dbClose(db);
        if (rankings == null) {
            Log.d(TAG, "select failed");
            return null;
        } else {
            Log.d(TAG, "select success: " + rankings.size());
            return rankings;
        }
    }

    /**
     * If several rows for the game are flagged, only the first one the cursor returns is used.
     */
    public RankingInfo selectRepRanking(int gameNo) {
        Log.d(TAG, "selectRepRanking: " + gameNo);
        SQLiteDatabase db = sDbHelper.getReadableDatabase();
        Cursor c = db.query("HSPRanking", COLUMS, "gameNo" + "=" + gameNo
                + " AND " + "repRanking" + "=1", null, null, null, null);
        RankingInfo ranking = null;
        if (c != null) {
            if (c.moveToFirst()) {
                ranking = loadData(c);
            }
            c.close();
        }
        HSPCacheManager.dbClose(db);
        if (ranking == null) {
            Log.d(TAG, "selectRepRanking failed");
            return null;
        } else {
            Log.d(TAG, "selectRepRanking success: " + ranking);
            return ranking;
        }
    }

    /**
     * Deletes rows with this factor for every game, because the clause does not mention gameNo;
     * returns true if any row was removed.
     */
    public boolean delete(int factor) {
        Log.d(TAG, "delete: " + factor);
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        int delCount = db.delete("HSPRanking", "factor" + "=" + factor, null);
        HSPCacheManager.dbClose(db);
        return delCount > 0;
    }

    public boolean deleteAll() {
        Log.d(TAG, "deleteAll");
        SQLiteDatabase db = sDbHelper.getWritableDatabase();
        int delCount = db.delete("HSPRanking", null, null);
        HSPCacheManager.dbClose(db);
        return delCount > 0;
    }

    /**
     * Fills only factor, name, unit, period and reserved data; the game number and representative
     * flag of the row are not carried into the RankingInfo.
     */
    private RankingInfo loadData(Cursor c) {
        RankingInfo info = new RankingInfo();
        info.rankingFactor = c.getInt(
                c.getColumnIndex("factor"));
        info.rankingName = c.getString(
                c.getColumnIndex("name"));
        info.unitTxt = c.getString(
                c.getColumnIndex("unit"));
        // The period is read as an int and cast back to byte, mirroring the byte field that
        // makeContentValues stores.
        info.rankingPeriod = (byte) c.getInt(
                c.getColumnIndex("period"));
        info.reserved = c.getString(
                c.getColumnIndex("reservedData"));
        Log.d(TAG, "loadData: " + info);

        return info;
    }

    /**
     * Copies the five RankingInfo fields plus gameNo and repRanking into one row; a true
     * repRanking is what selectRepRanking matches with "repRanking=1".
     */
    private ContentValues makeContentValues(RankingInfo info, int gameNo, boolean repRanking) {
        Log.d(TAG, "makeContentValues: " + info);
        ContentValues cv = new ContentValues();

        cv.put("factor", info.rankingFactor);
        cv.put("period", info.rankingPeriod);
        cv.put("name", info.rankingName);
        cv.put("unit", info.unitTxt);
        cv.put("reservedData", info.reserved);
        cv.put("gameNo", gameNo);
        cv.put("repRanking", repRanking);
        
        return cv;
    }
}
