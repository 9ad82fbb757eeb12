/*
 * Caches each member's play dates per game in the HSPGameLog table of the database HSPCacheManager
 * supplies, through one shared, lazily created instance. Rows are identified by memberNo together
 * with gameNo. makeContentValues stores the dates as whole seconds, and loadData turns them back
 * into Date values. Reads and deletes hand the database to HSPCacheManager.dbClose when they
 * finish.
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

final class HSPGameLogCache {
	private static final String TAG = "HSPGameLogCache";

	private static String[] COLUMS = { "gameNo", "memberNo", "firstPlayedDate",
			"lastPlayedDate", };

	private static HSPGameLogCache sCache = null;

	private final SQLiteOpenHelper sDbHelper;

	private HSPGameLogCache(Context ctx) {
		sDbHelper = HSPCacheManager.getDbHelper(ctx);
		Log.d(TAG, "HSPGameLogCache");
	}

	/**
	 * Only the first call's ctx is used. Synchronized keeps concurrent first calls from making two
	 * instances.
	 */
	public static synchronized HSPGameLogCache getInstance(Context ctx) {
		if (sCache == null) {
			sCache = new HSPGameLogCache(ctx);
			Log.d(TAG, "getInstance");
		}

		return sCache;
	}

	/**
	 * Same transaction rules as the game cache: a rejected row only clears the result, and an
	 * exception rolls back the whole batch. The same memberNo is written into every row.
	 */
	public boolean insert(long memberNo, List<HSPGameLog> gameLogs) {
		boolean ok = true;

		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			try {
				for (HSPGameLog gameLog : gameLogs) {
					ContentValues cv = makeContentValues(memberNo, gameLog);
					Log.d(TAG,
							"HSPGameLogCache insert: " + memberNo + ":"
									+ gameLog);
					if (db.insert("HSPGameLog", null, cv) < 0) {
						Log.w(TAG, "HSPGameLogCache insert error " + memberNo
								+ ":" + gameLog);
						ok = false;
					}

				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.d(TAG, "HSPGameLogCache Insert error in transaction", e);
				ok = false;
			}
		} finally {
			db.endTransaction();
		}

		return ok;
	}

	/**
	 * Returns this member's logs for the given numbers in gameNos order, or null when no row
	 * matches; numbers with no row are left out. memberNo goes into the clause text and game
	 * numbers are bound as arguments. The two-character trim works as in HSPGameCache, so [5] for
	 * member 9 gives "memberNo=9 AND gameNo IN (  ?)".
	 */
	public List<HSPGameLog> select(long memberNo, final List<Integer> gameNos) {
		Log.d(TAG, "HSPGameLogCache select: " + memberNo + ":" + gameNos);

		List<HSPGameLog> result = null;
		SQLiteDatabase db = sDbHelper.getReadableDatabase();

		StringBuilder selectionClause = new StringBuilder(COLUMS[1] + "="
				+ memberNo + " AND " + COLUMS[0] + " IN (  ");
		String[] selections = new String[gameNos.size()];
		for (int i = 0; i < gameNos.size(); i++) {
			selectionClause.append("?, ");
			selections[i] = gameNos.get(i).toString();
		}
		selectionClause.replace(selectionClause.length() - 2,
				selectionClause.length(), ")");

		List<HSPGameLog> gameLogs = null;

		Cursor cursor = db.query("HSPGameLog", COLUMS,
				selectionClause.toString(), selections, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				gameLogs = new ArrayList<HSPGameLog>();
				do {
					HSPGameLog gameLog = loadData(cursor);
					gameLogs.add(gameLog);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		if (gameLogs != null) {
			result = new ArrayList<HSPGameLog>();
			// 커서가 반환해주는 수서가 질의에서 인자 전달받은 수서와 다름.
			for (int gameNo : gameNos) {
				for (HSPGameLog gameLog : gameLogs) {
					if (gameNo == gameLog.mGameNo) {
						result.add(gameLog);
						break;
					}
				}
			}
		}

		HSPCacheManager.dbClose(db);

		return result;
	}

	public boolean delete(long memberNo, int gameNo) {
		Log.d(TAG, "HSPGameLogCache Delete: " + memberNo + ":" + gameNo);

		boolean result = false;
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		// True only when a row for this member and game was removed.
		result = db
				.delete("HSPGameLog", COLUMS[1] + "="
						+ memberNo + " AND " + COLUMS[0] + "=" + gameNo, null) > 0;
		HSPCacheManager.dbClose(db);

		return result;
	}

	public boolean deleteAll() {
		Log.d(TAG, "HSPGameLogCache Delete All");

		boolean result = false;
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		result = db.delete("HSPGameLog", null, null) > 0;
		HSPCacheManager.dbClose(db);

		return result;
	}

	private HSPGameLog loadData(Cursor cursor) {
		HSPGameLog gameLog = new HSPGameLog();

		gameLog.mGameNo = cursor.getInt(cursor.getColumnIndex(COLUMS[0]));
		// Stored values are seconds, so 90 becomes 90000 ms, and a stored 0 leaves the date null.
		// Because millis is a long, the multiply by 1000 is done in long arithmetic.
		long millis = cursor.getInt(cursor.getColumnIndex(COLUMS[2]));
		if(millis != 0) 
			gameLog.mFirstPlayedDate = new Date(millis*1000);
		millis = cursor.getInt(cursor.getColumnIndex(COLUMS[3]));
		if(millis != 0) 
			gameLog.mLastPlayedDate = new Date(millis*1000);

		Log.d(TAG, "HSPGameLogCache: " + gameLog.toString());

		return gameLog;
	}

	private ContentValues makeContentValues(long memberNo, HSPGameLog gameLog) {
		ContentValues cv = new ContentValues();

		cv.put(COLUMS[0], gameLog.getGameNo());
		cv.put(COLUMS[1], memberNo);
		if (gameLog.getFirstPlayedDate() != null)
			cv.put(COLUMS[2], gameLog.getFirstPlayedDate().getTime()/1000);
		if (gameLog.getLastPlayedDate() != null)
			cv.put(COLUMS[3], gameLog.getLastPlayedDate().getTime()/1000);

		return cv;
	}
}
