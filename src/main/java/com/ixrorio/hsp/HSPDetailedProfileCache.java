/*
 * Keeps a local SQLite copy of detailed member profiles in the "HSPDetailedProfile" table, keyed
 * by memberNo. One shared instance from getInstance holds a helper taken from HSPCacheManager.
 * Each public method opens a database from that helper, runs one insert, query, update or delete,
 * and closes it with HSPCacheManager.dbClose before returning. makeContentValues turns a profile
 * into a row and loadData turns a cursor row back into a profile, with flags stored as 1/0 and
 * relation types and gender stored by their getValue() form.
 */
package com.ixrorio.hsp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class HSPDetailedProfileCache {
	private static final String TAG = "HSPDetailedProfileCache";
	
	/**
	 * Columns fetched by select and selectAll; loadData finds each by name, so order does not
	 * matter, but every column loadData reads must be listed here or getColumnIndex returns -1.
	 */
	private static String[] COLUMS = {"memberNo",
									  "isAdmin",
									  "relationTypeFromMe",
									  "relationTypeToMe",
									  "isNicknameChanged",
									  "age",
									  "gender",
									  "todayWords",
									  "exposeAge",
									  "exposeGender",
									  "gameUserData",
									  "phoneNo" };

    /**
     * Created lazily; only the Context given on the first getInstance call is used, and later
     * contexts are ignored.
     */
    private static HSPDetailedProfileCache sCache = null;
 
    /**
     * Shared helper from HSPCacheManager; no database handle is kept between calls.
     */
    private final SQLiteOpenHelper sDbHelper;
    
    // private constructor
    private HSPDetailedProfileCache(Context context) {
        this.sDbHelper = HSPCacheManager.getDbHelper(context);
        Log.d(TAG, "HSPDetailedProfileCache");
    }
    
    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized HSPDetailedProfileCache getInstance(final Context context) {
    	if (sCache == null) {
            sCache = new HSPDetailedProfileCache(context);
			Log.d(TAG, "getInstance");
    	}
    	return sCache;
    }
 
    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 when the insert fails; profile must be
     * non-null because it is logged with toString first.
     */
    public long insert(HSPDetailedProfile profile) {
    	Log.d(TAG, "HSPDetailedProfileCache Insert: "+profile.toString());
        SQLiteDatabase db = this.sDbHelper.getWritableDatabase();
        long resultCode = db.insert("HSPDetailedProfile", null, makeContentValues(profile));
        HSPCacheManager.dbClose(db);
        return resultCode;
    }
    
    /**
     * memberNo is concatenated into the where clause as a number; only the first matching row is
     * read, and null is returned when none matches.
     */
    public HSPDetailedProfile select(final long memberNo) {
		Log.d(TAG, "HSPDetailedProfileCache select: "+memberNo);
    	HSPDetailedProfile profile = null;
    	SQLiteDatabase db = this.sDbHelper.getReadableDatabase();
    	Cursor cursor = db.query("HSPDetailedProfile", COLUMS, ("memberNo=" + memberNo), null, null, null, null);
    	if (null != cursor) {
			if (cursor.moveToFirst()) {
				profile = loadData(cursor);
			}
			cursor.close();
		}
		HSPCacheManager.dbClose(db);
		return profile;
    }

	/**
	 * Returns null rather than an empty list when the table has no rows, so callers must check for
	 * null before iterating.
	 */
	public List<HSPDetailedProfile> selectAll() {
		Log.d(TAG, "HSPDetailedProfileCache selectAll ");
    	List<HSPDetailedProfile> detailedProfileList = null;
    	SQLiteDatabase db = this.sDbHelper.getReadableDatabase();
    	Cursor cursor = db.query("HSPDetailedProfile", COLUMS, null, null, null, null, null);
    	if (null != cursor) {
			if (cursor.moveToFirst()) {
				detailedProfileList = new ArrayList<HSPDetailedProfile>();
				do {
					detailedProfileList.add(loadData(cursor));
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		HSPCacheManager.dbClose(db);
		return detailedProfileList;
    }
    
    /**
     * Changes only relationTypeFromMe and returns true when at least one row matched;
     * toRelationType must be non-null since its value is logged and stored.
     */
    public boolean update(final long memberNo, final HSPDetailedProfile.HSPRelationType toRelationType) {
		Log.d(TAG, "HSPDetailedProfileCache Update: "+memberNo+":"+toRelationType.getValue());
        boolean result = false;
        SQLiteDatabase db = this.sDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("relationTypeFromMe", toRelationType.getValue());
        result = (db.update("HSPDetailedProfile", values, ("memberNo=" + memberNo), null) > 0);
        HSPCacheManager.dbClose(db);
        return result;
    }
    
    /**
     * A null memberNo builds "memberNo=null", which matches no row in SQL, so the result is false.
     */
    public boolean delete(final Long memberNo) {
		Log.d(TAG, "HSPDetailedProfileCache Delete: "+memberNo);
        boolean result = false;
        SQLiteDatabase db = this.sDbHelper.getWritableDatabase();
        result = (db.delete("HSPDetailedProfile", ("memberNo=" + memberNo), null) > 0);
        HSPCacheManager.dbClose(db);
        return result;
    }

	/**
	 * A null where clause removes every row; the result is false on an already empty table because
	 * delete returns the count removed.
	 */
	public boolean deleteAll() {
		Log.d(TAG, "HSPDetailedProfileCache Delete All");
		boolean result = false;
		SQLiteDatabase db = this.sDbHelper.getWritableDatabase();
		result = (db.delete("HSPDetailedProfile", null, null) > 0);
		HSPCacheManager.dbClose(db);
		return result;
	}

	/**
	 * Builds a profile from the cursor's current row. Flags are true only when the stored integer
	 * is exactly 1. The played-game list and the punishment and IDP maps are not stored in the
	 * table, so they always come back empty.
	 */
	private HSPDetailedProfile loadData(Cursor cursor) {
		HSPDetailedProfile detailedProfile = new HSPDetailedProfile();
		
		detailedProfile.mMemberNo = cursor.getLong(cursor.getColumnIndex("memberNo"));
		int isAdmin = cursor.getInt(cursor.getColumnIndex("isAdmin"));
		detailedProfile.mIsAdmin = (isAdmin == 1);
		int relationTypeFromMe = cursor.getInt(cursor.getColumnIndex("relationTypeFromMe"));
		detailedProfile.mRelationTypeFromMe = HSPCacheManager.getRelationType(relationTypeFromMe);
		int relationTypeToMe = cursor.getInt(cursor.getColumnIndex("relationTypeToMe"));
		detailedProfile.mRelationTypeToMe = HSPCacheManager.getRelationType(relationTypeToMe);
		int isNicknameChanged = cursor.getInt(cursor.getColumnIndex("isNicknameChanged"));
		detailedProfile.mIsNicknameChanged = (isNicknameChanged == 1);
		detailedProfile.mAge = cursor.getInt(cursor.getColumnIndex("age"));
		// Matching ignores case, so a stored value differing only in case still maps to the same
		// gender; a null or unrecognised value becomes HSP_GENDER_UNKNOWN.
		if (HSPDetailedProfile.HSPGender.HSP_GENDER_MALE.getValue().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("gender")))) {
			detailedProfile.mGender = HSPDetailedProfile.HSPGender.HSP_GENDER_MALE;
		}
		else if (HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE.getValue().equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("gender")))) {
			detailedProfile.mGender = HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE;
		}
		else {
			detailedProfile.mGender = HSPDetailedProfile.HSPGender.HSP_GENDER_UNKNOWN;
		}
		detailedProfile.mTodayWords = cursor.getString(cursor.getColumnIndex("todayWords"));
		int exposeAge = cursor.getInt(cursor.getColumnIndex("exposeAge"));
		detailedProfile.mExposeAge = (exposeAge == 1);
		int exposeGender = cursor.getInt(cursor.getColumnIndex("exposeGender"));
		detailedProfile.mExposeGender = (exposeGender == 1);
		detailedProfile.mGameUserData = cursor.getString(cursor.getColumnIndex("gameUserData"));
		detailedProfile.mPhoneNo = cursor.getString(cursor.getColumnIndex("phoneNo"));
		detailedProfile.mPlayedGameNoList = new ArrayList<>();
		detailedProfile.mPunishmentInfoMap = new HashMap<>();
		detailedProfile.mIDPInfoMap = new HashMap<>();
		
		Log.d(TAG, "HSPDetailedProfileCache: "+detailedProfile.toString());

		return detailedProfile;
	}
    
    /**
     * Null strings for todayWords, gameUserData and phoneNo are left out of the row instead of
     * being put as null; relation types and gender must be non-null because getValue() is called
     * on them.
     */
    private ContentValues makeContentValues(HSPDetailedProfile detailedProfile) {
    	ContentValues values = null;
    	values = new ContentValues();
    	values.put("memberNo", detailedProfile.mMemberNo);
    	values.put("isAdmin", detailedProfile.isAdmin());
    	values.put("relationTypeFromMe", detailedProfile.mRelationTypeFromMe.getValue());
    	values.put("relationTypeToMe", detailedProfile.mRelationTypeToMe.getValue());
    	values.put("isNicknameChanged", detailedProfile.isNicknameChanged());
    	values.put("age", detailedProfile.getAge());
    	values.put("gender", detailedProfile.getGender().getValue());
    	if (detailedProfile.getTodayWords() != null) {
    		values.put("todayWords", detailedProfile.getTodayWords());
    	}
    	values.put("exposeAge", detailedProfile.isAgeExposed());
    	values.put("exposeGender", detailedProfile.isGenderExposed());
    	if (detailedProfile.getGameUserData() != null) {
    		values.put("gameUserData", detailedProfile.getGameUserData());
    	}
    	
    	if (detailedProfile.mPhoneNo != null) {
    		values.put("phoneNo", detailedProfile.mPhoneNo);
    	}
    	return values;
	}
}
