/*
 * Singleton that keeps per-achievement flags in the SQLite table HSPAchieved, with rows keyed by
 * achievement ID, game number and member number. It uses a database helper from HSPCacheManager.
 * Each method opens the database, runs one statement or one transaction, and passes the database
 * to HSPCacheManager.dbClose.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

import java.util.List;

/**
 * SQLite 데이터 관리하는 클래스
 */
final class HSPAchievedCache {

	private static final String TAG = "HSPAchievedCache";
	private final SQLiteOpenHelper sDbHelper;
	private static HSPAchievedCache sCache = null;
	/**
	 * Columns fetched by select; only isAchieved is read from the result.
	 */
	private static String[] COLUMS = { "achievementID",
			"gameNo",
			"memberNo", "isAchieved"};

	private HSPAchievedCache(Context context) {
		sDbHelper = HSPCacheManager.getDbHelper(context);
		Log.d(TAG, "HSPAchievedCache");
	}

	/**
	 * HSPAchievedCache의 싱글톤 인스턴스를 반환한다.
	 * 
	 * @param context
	 *            context
	 */
	public static synchronized HSPAchievedCache getInstance(Context context) {
		// Synchronized so only one instance is built; the context from the first call is the one
		// used.
		if (null == sCache) {
			sCache = new HSPAchievedCache(context);
			Log.d(TAG, "getInstance");
		}
		return sCache;
	}
	
	public long insert(final String achievementID, final int gameNo, final long memberNo, final boolean isAchieved) {
		long result = -1;
		
		Log.d(TAG, "HSPAchievedCache Insert: " + achievementID + ":" + gameNo + ":" + memberNo + ":" + isAchieved);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row ID, or -1 on error.
		result = db.insert("HSPAchieved", null, makeContentValues(achievementID, gameNo, memberNo, isAchieved));
		
		HSPCacheManager.dbClose(db);
		
		return result;
	}
	
	public boolean insert(final List<String> achievementIDs, final int gameNo, final long memberNo, final List<Boolean> isAchieved) {
		boolean result = false;
		SQLiteDatabase db = null;
		
		db = sDbHelper.getWritableDatabase();
		
		db.beginTransaction();
		try {
			long ret = -1;
			result = true;
			// The two lists are paired by index, so isAchieved must hold at least as many items as
			// achievementIDs.
			for (int i = 0; i < achievementIDs.size(); i++) {
				ContentValues values = makeContentValues(achievementIDs.get(i), gameNo, memberNo,
						isAchieved.get(i));
				Log.d(TAG, "HSPAchievedCache Insert: " + achievementIDs.get(i) + ":" + gameNo + ":" + memberNo + ":" + isAchieved.get(i));
				ret = db.insert("HSPAchieved", null, values);
				if (ret < 0) {
					Log.w(TAG, "HSPAchievedCache Insert error!! " + achievementIDs.get(i) + ":" + gameNo + ":" + memberNo + ":" + isAchieved.get(i));
					result = false;
					// The loop stops at the first failed row, but the transaction is still marked
					// successful, so earlier rows are kept while false is returned.
					break;
				}
			}
			
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			Log.d(TAG, "HSPAchievedCache Insert error in transaction", e);
			// An exception skips setTransactionSuccessful, so endTransaction rolls back every row
			// of this call.
			result = false;
		} finally {
			db.endTransaction();
		}
		
		HSPCacheManager.dbClose(db);
		
		return result;
	}


	public boolean select(final String achievementID, final int gameNo, final long memberNo) {
		boolean isAchieved = false;
		
		Log.d(TAG, "HSPAchievedCache Select: " + achievementID + ":" + gameNo + ":" + memberNo);
		SQLiteDatabase db = sDbHelper.getReadableDatabase();
		// The ID is bound as an argument; the numeric game and member numbers are joined into the
		// clause.
		String whereClause = "achievementID" + "=?"
				+ " AND " + "gameNo" + "=" + gameNo
				+ " AND " + "memberNo" + "=" + memberNo;
		String[] whereArgs = { String.valueOf(achievementID) };
		Cursor cursor = db.query("HSPAchieved", COLUMS, whereClause, whereArgs, null, null, null);
		
		if (null != cursor) {
			// Only the first matching row is read: 1 gives true, and no row or any other value
			// gives false.
			if (cursor.moveToFirst()) {
				if (1 == cursor.getInt(cursor.getColumnIndex("isAchieved")))
					isAchieved = true;
			}
			cursor.close();
		}
		
		HSPCacheManager.dbClose(db);
		
		return isAchieved;
	}
	
	public boolean delete(final int achieveId) {
		boolean ret = false;
		
		Log.d(TAG, "HSPAchievedCache Delete: " + achieveId);
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		// The numeric ID goes straight into the clause with no bound argument.
		String whereClause = "achievementID" + "=" + achieveId;
		int count = db.delete("HSPAchieved", whereClause, null);
		ret = (count > 0);
		
		HSPCacheManager.dbClose(db);
		
		return ret;
	}
	
	public boolean deleteAll() {
		boolean ret = false;
		
		Log.d(TAG, "HSPAchievedCache Delete ALL");
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		// A null where clause deletes every row; the result is true only if at least one row was
		// removed.
		int count = db.delete("HSPAchieved", null, null);
		ret = (count > 0);
		
		HSPCacheManager.dbClose(db);
		
		return ret;
	}

	/**
	 * Builds the row values for the achieved table.
	 */
	private ContentValues makeContentValues(final String achievementID, final int gameNo, final long memberNo, final boolean isAchieved) {

		ContentValues values = new ContentValues();

		// A null ID leaves that column out of the values.
		if (achievementID != null) {
			values.put("achievementID", achievementID);
		}
		values.put("gameNo", gameNo);
		values.put("memberNo", memberNo);
		values.put("isAchieved", isAchieved);

		return values;
	}

}
