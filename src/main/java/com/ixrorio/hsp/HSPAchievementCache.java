/*
 * Keeps achievement definitions in the SQLite table "HSPAchievement", keyed by game number, using
 * the database helper supplied by HSPCacheManager. Callers get the single instance through
 * getInstance, then write a list with insert, read it back with select, or clear rows with delete
 * or deleteAll. Rows store the id, text, score and icon URLs but no achieved flag, so objects read
 * back always report isAchieved() as false.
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

final class HSPAchievementCache {
    private static final String TAG = "HSPAchievementCache";
    
    /* data member */
    private static String[] COLUMS = new String [] {
        "achievementID",
        "gameNo",
        "title",
        "detail",
        "score",
        "achievedIconURL",
        "unachievedIconURL", 
    };
    
    /**
     * Obtained from HSPCacheManager.getDbHelper rather than created here; the read and delete
     * methods hand the database back through HSPCacheManager.dbClose.
     */
    private final SQLiteOpenHelper sDbHelper;
    
    private static HSPAchievementCache sCache; 
    
    private HSPAchievementCache(Context context){
        sDbHelper = HSPCacheManager.getDbHelper(context);
        
        Log.d(TAG, "HSPAchievementCache");
    }
    
    /**
     * Synchronized so that concurrent first calls build only one instance. The context is used
     * only on that first call; later callers' contexts are ignored.
     */
    public synchronized static HSPAchievementCache getInstance(Context context){
        if( sCache == null ){
            sCache = new HSPAchievementCache(context);
            Log.d(TAG, "getInstance");
        }
        return sCache;
    }
    
    /**
     * Returns true only when every row is inserted. An empty list skips the loop and still returns
     * true. A negative row id from database.insert stops the loop and yields false.
     */
    public boolean insert(int gameNo, List<HSPAchievement> achievements) {
    	boolean result = false;
    	SQLiteDatabase database = sDbHelper.getWritableDatabase();
    	
    	database.beginTransaction();
    	try{
	        boolean inserted = true;
	        for(HSPAchievement achievement: achievements) {
	        	ContentValues values = makeContentValues(gameNo, achievement);
	        	
	            Log.d(TAG, "HSPAchievementCache Insert: "+ gameNo + ":" + achievement);
	        	long insert = database.insert("HSPAchievement", null, values);
	        	if( insert < 0 ){
	                Log.w(TAG, "HSPAchievementCache Insert error!! "+ gameNo + ":" + achievement);
	                inserted = false;
	                break;
	            }
	        }
	        // 오류가 나도 그 전까지 넣은 행은 커밋된다.
	        database.setTransactionSuccessful();
	        result = inserted;
    	}catch(Exception e){
            // An exception here skips setTransactionSuccessful, so endTransaction rolls back every
            // row of this call and result stays false.
            Log.d(TAG, "HSPAchievementCache Insert error in transaction");
    	}finally{
    		database.endTransaction();
    	}
        
    	return result;
    }

    /**
     * Returns null both when the cursor is null and when no row matches, never an empty list.
     * Otherwise the list follows the cursor's row order.
     */
    public List<HSPAchievement> select(int gameNo, long memberNo) {
        Log.d(TAG, "HSPAchievementCache select: "+ memberNo + ":" + memberNo);
        SQLiteDatabase database = sDbHelper.getReadableDatabase();
        
        // The query selects rows of the given gameNo; memberNo is not a cached column.
        Cursor cursor = database.query("HSPAchievement", COLUMS, "gameNo=?",
                new String[] { String.valueOf(gameNo) }, null, null, null);
        if( cursor != null ){
            List<HSPAchievement> achievements = null;
            if( cursor.moveToFirst() ){
                achievements = new ArrayList<HSPAchievement>();
                do{
                    HSPAchievement data = loadData(cursor);
                    achievements.add(data);
                    
                }while(cursor.moveToNext());    
            }
            // The cursor is closed before the database is handed back, since it reads from that
            // database.
            cursor.close();
            HSPCacheManager.dbClose(database);
            return achievements;
        }
        HSPCacheManager.dbClose(database);
        return null;
    }
    
    public boolean delete(int gameNo ) {
        boolean result;
        Log.d(TAG, "HSPAchievementCache Delete: "+ gameNo);
        SQLiteDatabase database = sDbHelper.getWritableDatabase();
        // gameNo is an int, so concatenating it yields only digits. The result is true only when
        // at least one row was removed; for example, an unknown game number deletes 0 rows and
        // returns false.
        result = database.delete("HSPAchievement", "gameNo=" + gameNo, null) > 0;
        HSPCacheManager.dbClose(database);
        return result;        
    }

    public boolean deleteAll(){
        boolean result;
        Log.d(TAG, "HSPAchievementCache Delete All");
        SQLiteDatabase database = sDbHelper.getWritableDatabase();
        result = database.delete("HSPAchievement", null, null) > 0;
        HSPCacheManager.dbClose(database);
        return result;
    }
    
    /**
     * Columns are found by name, so the order of COLUMS does not matter here. mIsAchieved is not
     * set and keeps its default false.
     */
    private HSPAchievement loadData(Cursor cursor) {
        HSPAchievement achievement = new HSPAchievement();
        achievement.mAchievementID = cursor.getString(cursor.getColumnIndex("achievementID"));
        achievement.mTitle = cursor.getString(cursor.getColumnIndex("title"));
        achievement.mDetail = cursor.getString(cursor.getColumnIndex("detail"));
        achievement.mScore = cursor.getInt(cursor.getColumnIndex("score"));
        achievement.mAchievedIconURL = cursor.getString(cursor.getColumnIndex("achievedIconURL"));
        achievement.mUnachievedIconURL = cursor.getString(cursor.getColumnIndex("unachievedIconURL"));
        Log.d(TAG, "HSPAchievementCache: "+ achievement.toString());
        return achievement;
    }
    
    /**
     * Null strings are left out of the values instead of being written as null. For example, an
     * achievement with a null title produces no "title" key. gameNo and score are always written.
     */
    private ContentValues makeContentValues(int gameNo, HSPAchievement achievement){
        ContentValues values = new ContentValues();
        if( achievement.getAchievementID() != null ){
            values.put("achievementID", achievement.getAchievementID());
        }
        values.put("gameNo", gameNo);
        
        if( achievement.getTitle() != null ){
            values.put("title", achievement.getTitle());
        }
        
        if( achievement.getDetail() != null ){
            values.put("detail", achievement.getDetail());
        }
        
        values.put("score", achievement.getScore());

        if( achievement.getAchievedIconURL() != null ){
            values.put("achievedIconURL", achievement.getAchievedIconURL());
        }
        
        if( achievement.getUnachievedIconURL() != null ){
            values.put("unachievedIconURL", achievement.getUnachievedIconURL());
        }

        return values;
    }
}
