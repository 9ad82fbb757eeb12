/*
 * Caches each member's identity-provider entries in the SQLite table "HSPIdpInfo", one row per
 * member and provider code holding the provider id and an expose flag. One shared instance is
 * built from the first Context passed to getInstance, and it takes its SQLiteOpenHelper from
 * HSPCacheManager. Writes go through makeContentValues, and reads turn each row back into an
 * HSPIDPInfo through loadData. Most methods open a database from the helper and hand it to
 * HSPCacheManager.dbClose before returning.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class HSPIdpInfoCache {
    private static final String TAG = "HSPIdpInfoCache";
    private static HSPIdpInfoCache sCache;
    /**
     * select requests these columns, but loadData reads only idpCode, idpId and isExpose by name,
     * so memberNo is fetched and never read back.
     */
    private static String[] COLUMS = {"memberNo", "idpCode", "idpId", "isExpose"};
    private final SQLiteOpenHelper sDbHelper;

    private HSPIdpInfoCache(Context context) {
        this.sDbHelper = HSPCacheManager.getDbHelper(context);
        Log.d(TAG, "HSPIdpInfoCache");
    }

    /**
     * Only the first call's context builds the instance; every later call returns that same object
     * and ignores its argument.
     */
    public static synchronized HSPIdpInfoCache getInstance(Context context) {
        HSPIdpInfoCache hSPIdpInfoCache;
        synchronized (HSPIdpInfoCache.class) {
            if (sCache == null) {
                sCache = new HSPIdpInfoCache(context);
                Log.d(TAG, "getInstance");
            }
            hSPIdpInfoCache = sCache;
        }
        return hSPIdpInfoCache;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, so callers test for a
     * negative value rather than catching an exception.
     */
    public long insert(long memberNo, String idpCode, String idpId, boolean isExpose) {
        Log.d(TAG, "HSPIdpInfoCache Insert: " + memberNo + ":" + idpCode + ":" + idpId + ":" + isExpose);
        SQLiteDatabase writableDatabase = this.sDbHelper.getWritableDatabase();
        long insert = writableDatabase.insert("HSPIdpInfo", null, makeContentValues(memberNo, idpCode, idpId, isExpose));
        HSPCacheManager.dbClose(writableDatabase);
        return insert;
    }

    /**
     * The map's keys are ignored; each value's own mCode name becomes the stored idpCode. The
     * result is true only when every row insert returned a non-negative id, so an empty map gives
     * true, while one failed row or a caught exception gives false.
     */
    public boolean insert(long memberNo, Map<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo> map) {
        SQLiteDatabase writableDatabase = this.sDbHelper.getWritableDatabase();
        boolean allInserted = true;
        writableDatabase.beginTransaction();
        boolean result = false;
        try {
            try {
                Iterator<HSPDetailedProfile.HSPIDPInfo> it = map.values().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    HSPDetailedProfile.HSPIDPInfo next = it.next();
                    ContentValues makeContentValues = makeContentValues(memberNo, next.mCode.getName(), next.mIDPID, next.mExposeID);
                    Log.d(TAG, "HSPIdpInfoCache Insert: " + memberNo + ":" + next + ":" + next.mCode.getName() + ":" + next.mExposeID);
                    // A negative id marks this row as failed, but the loop goes on, so later
                    // entries are still written; HSPPlayedGameNoCache stops at its first failure
                    // instead.
                    if (writableDatabase.insert("HSPIdpInfo", null, makeContentValues) < 0) {
                        Log.w(TAG, "HSPPunishmentCache insert error " + memberNo + ":" + next + ":" + next.mCode.getName() + ":" + next.mExposeID);
                        allInserted = false;
                    }
                }
                // The transaction is marked successful after the loop regardless of allInserted, so a failed
                // row does not roll back the others.
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                result = allInserted;
            } catch (Exception e) {
                Log.d(TAG, "HSPPunishmentCache Insert error in transaction", e);
                writableDatabase.endTransaction();
            }
            return result;
        } catch (Throwable th) {
            writableDatabase.endTransaction();
            throw th;
        }
    }

    /**
     * Returns null rather than an empty map when the member has no rows, so callers must check for
     * null. Each row is keyed by its decoded code, so if two rows share a code for one member, the
     * row read last replaces the earlier one.
     */
    public Map<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo> select(long memberNo) {
        Log.d(TAG, "HSPIdpInfoCache select: " + memberNo);
        SQLiteDatabase readableDatabase = this.sDbHelper.getReadableDatabase();
        Cursor query = readableDatabase.query("HSPIdpInfo", COLUMS, "memberNo=" + memberNo, null, null, null, null);
        Map<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo> map = null;
        if (query != null) {
            if (query.moveToFirst()) {
                map = new HashMap<>();
                do {
                    HSPDetailedProfile.HSPIDPInfo loadData = loadData(query);
                    map.put(loadData.mCode, loadData);
                } while (query.moveToNext());
            }
            query.close();
        }
        HSPCacheManager.dbClose(readableDatabase);
        return map;
    }

    public boolean delete(Long memberNo) {
        Log.d(TAG, "HSPIdpInfoCache Delete: " + memberNo);
        SQLiteDatabase writableDatabase = this.sDbHelper.getWritableDatabase();
        // memberNo is appended as a numeric literal, and the method returns true only when at
        // least one row was removed.
        boolean deleted = writableDatabase.delete("HSPIdpInfo", new StringBuilder().append("memberNo=").append(memberNo).toString(), null) > 0;
        HSPCacheManager.dbClose(writableDatabase);
        return deleted;
    }

    public boolean deleteAll() {
        Log.d(TAG, "HSPIdpInfoCache Delete All");
        SQLiteDatabase writableDatabase = this.sDbHelper.getWritableDatabase();
        // A null where clause removes every member's rows, and the result is false when the table
        // was already empty.
        boolean deleted = writableDatabase.delete("HSPIdpInfo", null, null) > 0;
        HSPCacheManager.dbClose(writableDatabase);
        return deleted;
    }

    /**
     * idpCode must be non-null, because getName is called on it to build the bound argument.
     */
    public boolean delete(long memberNo, HSPDetailedProfile.HSPIDPCode idpCode) {
        Log.d(TAG, "HSPIdpInfoCache Delete: " + memberNo + ":" + idpCode);
        SQLiteDatabase readableDatabase = this.sDbHelper.getReadableDatabase();
        // idpCode is a text value, so it is bound rather than concatenated
        boolean deleted = readableDatabase.delete("HSPIdpInfo", "memberNo=" + memberNo + " and idpCode=?", new String[]{String.valueOf(idpCode.getName())}) > 0;
        HSPCacheManager.dbClose(readableDatabase);
        return deleted;
    }

    /**
     * Reads the row the cursor is on, so the caller must position it first; isExpose counts as
     * true only when the stored integer equals 1.
     */
    private HSPDetailedProfile.HSPIDPInfo loadData(Cursor cursor) {
        HSPDetailedProfile.HSPIDPInfo idpInfo = new HSPDetailedProfile.HSPIDPInfo();
        idpInfo.mCode = HSPCacheManager.getIdpCode(cursor.getString(cursor.getColumnIndex("idpCode")));
        idpInfo.mIDPID = cursor.getString(cursor.getColumnIndex("idpId"));
        idpInfo.mExposeID = cursor.getInt(cursor.getColumnIndex("isExpose")) == 1;
        Log.d(TAG, "HSPIdpInfoCache: " + idpInfo.mCode + ":" + idpInfo.mIDPID + ":" + idpInfo.mExposeID);
        return idpInfo;
    }

    /**
     * A null idpCode or idpId is left out of the row instead of being put as null. The Boolean
     * flag is stored by SQLite as 1 or 0, which is what loadData compares against.
     */
    private ContentValues makeContentValues(long memberNo, String idpCode, String idpId, boolean isExpose) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("memberNo", Long.valueOf(memberNo));
        if (idpCode != null) {
            contentValues.put("idpCode", idpCode);
        }
        if (idpId != null) {
            contentValues.put("idpId", idpId);
        }
        contentValues.put("isExpose", Boolean.valueOf(isExpose));
        return contentValues;
    }
}
