/*
 * Caches game records in the HSPGame table of the SQLite database whose helper HSPCacheManager
 * supplies, through one shared, lazily created instance. Writes turn each HSPGame into a row with
 * makeContentValues, and reads turn each cursor row back with loadData; both go by the column
 * names in COLUMS. Reads and deletes hand the database to HSPCacheManager.dbClose when they
 * finish, while insert only ends its transaction.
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

final class HSPGameCache {
	private static final String TAG = "HSPGameCache";
	
	/**
	 * Column names that loadData and makeContentValues use by index. COLUMS[0], gameNo, is the key
	 * for delete and for the reordering in select(List), and COLUMS[5] is read as a long.
	 */
	private static String[] COLUMS = {"gameNo",  "gameId", "name", "iconURL", "statusCode", "adminMemberNo", "redirectionURL", "bundleId", "customURL", "marketURL",};
	
	private static HSPGameCache sCache = null;

	private final SQLiteOpenHelper sDbHelper;

	private HSPGameCache(Context ctx) {
		sDbHelper = HSPCacheManager.getDbHelper(ctx);
		Log.d(TAG, "HSPGameCache");
	}
	
	/**
	 * Only the first call's ctx builds the instance, and later calls ignore theirs. Synchronized
	 * stops two concurrent first calls from each creating one.
	 */
	public static synchronized HSPGameCache getInstance(Context ctx) {
		if(sCache == null) {
			sCache = new HSPGameCache(ctx);
			Log.d(TAG, "getInstance");
		}
		
		return sCache;
	}

	/**
	 * Inserts every game in one transaction. A row that insert rejects (it returns -1) sets the
	 * result to false, but the other rows are still committed. An exception skips
	 * setTransactionSuccessful, so endTransaction rolls back every row written so far. An empty
	 * list commits nothing and returns true.
	 */
	public boolean insert(List<HSPGame> games) {
		boolean ok = true;

		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			try {
				for(HSPGame game : games) {
					ContentValues cv = makeContentValues(game);
					Log.d(TAG, "HSPGameCache insert: " + game );
					if(db.insert("HSPGame", null, cv) < 0) {
						Log.w(TAG, "HSPGameCache insert error " + game);
						ok = false;
					}
										
				}
				db.setTransactionSuccessful();
			} 
			catch(Exception e) {
				Log.d(TAG, "HSPGameCache Insert error in transaction", e);
				ok = false;
			}
		}
		finally {
			db.endTransaction();
		}
		
		return ok;
	}
	
	/**
	 * Returns the rows whose ROWID lies in the inclusive range from upper to count, so select(1,
	 * 10) asks for row ids 1 through 10. It returns null, not an empty list, when no row matches.
	 */
	public List<HSPGame> select(int upper, int count) {
		Log.d(TAG, "HSPGameCache select: " + upper + ":" + count );
		
		List<HSPGame> result = null;
		SQLiteDatabase db = sDbHelper.getReadableDatabase();
		
		Cursor cursor = db.query("HSPGame", COLUMS, "ROWID BETWEEN " + upper + " AND " + count, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = new ArrayList<HSPGame>();
				do {
					HSPGame game = loadData(cursor);
					result.add(game);			
				}
				while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		HSPCacheManager.dbClose(db);
		
		return result;
	}
	
	/**
	 * Returns the games for the given numbers in the order of gameNos. Numbers with no row are
	 * left out, and a number listed twice yields its game twice. Unlike the other reads, this one
	 * returns an empty list rather than null when nothing matches.
	 */
	public List<HSPGame> select(List<Integer> gameNos) {
		
		List<HSPGame> result = new ArrayList<HSPGame>();
		SQLiteDatabase db = sDbHelper.getReadableDatabase();
		
		// The two trailing spaces let the replace below always cut two characters. For [3, 7] the
		// clause grows to "gameNo IN (  ?, ?, " and ends as "gameNo IN (  ?, ?)". For an empty
		// list it becomes "gameNo IN ()".
		StringBuilder selectionClause = new StringBuilder("gameNo IN (  ");
		String[] selections = new String[gameNos.size()];
		for(int i = 0; i < gameNos.size(); i++) {
			selectionClause.append("?, ");
			selections[i] = gameNos.get(i).toString();
		}
		selectionClause.replace(selectionClause.length()-2, selectionClause.length(), ")");
		
		List<HSPGame> games = null;
		Cursor cursor = db.query("HSPGame", COLUMS, selectionClause.toString(), selections, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				games = new ArrayList<HSPGame>();
				do {
					HSPGame game = loadData(cursor);
					games.add(game);			
				}
				while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		if(games != null) {
			// 커서가 반환해주는 수서가 질의에서 인자 전달받은 수서와 다름.
			for(int gameNo:gameNos) {
				for(HSPGame game : games) {
					if(gameNo == game.mGameNo) {
						result.add(game);
						break;
					}
				}
			}
		}
		
		HSPCacheManager.dbClose(db);
		
		return result;
	}

	/**
	 * Reads every row in cursor order and returns null when the table is empty.
	 */
	public List<HSPGame> selectAll() {

		List<HSPGame> result = null;
		SQLiteDatabase db = sDbHelper.getReadableDatabase();
		
		Cursor cursor = db.query("HSPGame", COLUMS, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = new ArrayList<HSPGame>();
				do {
					HSPGame game = loadData(cursor);
					result.add(game);			
				}
				while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		HSPCacheManager.dbClose(db);

		return result;
	}
	
	public boolean delete(int gameNo) {
		Log.d(TAG, "HSPGameCache Delete: " + gameNo);
		
		boolean result = false;
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		// True only when at least one row with this gameNo was removed. On a number with no row it
		// returns false.
		result = db.delete("HSPGame", COLUMS[0] + "=" + gameNo, null) > 0;
		HSPCacheManager.dbClose(db);
		
		return result;
	}

	public boolean deleteAll() {
		Log.d(TAG, "HSPGameCache Delete All");

		boolean result = false;
		SQLiteDatabase db = sDbHelper.getWritableDatabase();
		// An already empty table gives false, since no row is removed.
		result = db.delete("HSPGame", null, null) > 0;
		HSPCacheManager.dbClose(db);
		
		return result;
	}
		
	private HSPGame loadData(Cursor cursor) {
		HSPGame game = new HSPGame();
		
		game.mGameNo = cursor.getInt(cursor.getColumnIndex(COLUMS[0]));
		game.mGameID = cursor.getString(cursor.getColumnIndex(COLUMS[1]));
		game.mGameName = cursor.getString(cursor.getColumnIndex(COLUMS[2]));
		game.mGameIconURL = cursor.getString(cursor.getColumnIndex(COLUMS[3]));
		game.mStatusCode = cursor.getString(cursor.getColumnIndex(COLUMS[4]));
		game.mAdminMemberNo = cursor.getLong(cursor.getColumnIndex(COLUMS[5]));
		game.mRedirectionURL = cursor.getString(cursor.getColumnIndex(COLUMS[6]));
		game.mBundleID = cursor.getString(cursor.getColumnIndex(COLUMS[7]));
		game.mCustomURL = cursor.getString(cursor.getColumnIndex(COLUMS[8]));
		game.mMarketURL = cursor.getString(cursor.getColumnIndex(COLUMS[9]));
		
		Log.d(TAG, "HSPGameCache: " + game.toString() );
		
		return game;
	}
	
	/**
	 * GameNo and adminMemberNo are always written. Each null string field is left out of the row,
	 * so that column takes the table's default instead of an explicit value.
	 */
	private ContentValues makeContentValues(HSPGame game) {
		ContentValues cv = new ContentValues();
		
		cv.put(COLUMS[0], game.getGameNo());
		if(game.getGameID() != null ) {
			cv.put(COLUMS[1], game.getGameID());
		}
		if(game.getGameName() != null ) {
			cv.put(COLUMS[2], game.getGameName());
		}
		if(game.getGameIconURL() != null) {
			cv.put(COLUMS[3], game.getGameIconURL());
		}
		if(game.getStatusCode() != null) {
			cv.put(COLUMS[4], game.getStatusCode());
		}
		cv.put(COLUMS[5], game.getAdminMemberNo());
		if(game.getRedirectionURL() != null) {
			cv.put(COLUMS[6], game.getRedirectionURL());
		}
		if(game.getBundleID() != null) {
			cv.put(COLUMS[7], game.getBundleID());
		}
		if(game.getCustomURL() != null) {
			cv.put(COLUMS[8], game.getCustomURL());
		}
		if(game.getMarketURL() != null) {
			cv.put(COLUMS[9], game.getMarketURL());
		}
		return cv;
	}
}
