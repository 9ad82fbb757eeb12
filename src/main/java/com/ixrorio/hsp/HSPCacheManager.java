/*
 * Manages one shared SQLite cache database for profile, game, ranking, achievement and social
 * data, and decides whether cached rows may still be used. A lazily created helper, held
 * statically and handed out by getDbHelper, builds eleven tables on first open and rebuilds them
 * when the schema version rises; each database a caller obtains is paired with dbClose. Freshness
 * depends on the TTL from LncInfoManager: zero disables caching, -1 never expires, and other
 * values are seconds. checkMemberNoCanged compares the stored member number with the current one
 * on a pool thread and wipes every cache table through truncateAllTables when it changed. All
 * static synchronized methods share the class lock.
 */
package com.ixrorio.hsp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

final public class HSPCacheManager {
	private static final String TAG = "HSPCacheManager";
	/**
	 * Created once by getDbHelper and never reset; every access goes through that class-locked
	 * method.
	 */
	private static SQLiteOpenHelper sDbHelper = null;

	/**
	 * Only static members are used, so no instance is ever needed.
	 */
	private HSPCacheManager() {

	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(final Context context) {
			// Schema version 1; raising it makes the framework call onUpgrade on an existing
			// database.
			super(context, CacheInfo.CACHE_DB_NAME, null, 1);
		}

		/**
		 * Every cache and thread shares the one database: each caller takes its own reference,
		 * which its dbClose releases, and the helper keeps the first, so no caller closes the
		 * database under another.
		 */
		@Override
		public SQLiteDatabase getWritableDatabase() {
			final SQLiteDatabase db = super.getWritableDatabase();
			db.acquireReference();
			return db;
		}

		@Override
		public SQLiteDatabase getReadableDatabase() {
			final SQLiteDatabase db = super.getReadableDatabase();
			// The readable path also takes an extra reference, so databases obtained this way need
			// dbClose as well.
			db.acquireReference();
			return db;
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			Log.d(TAG, "Table Create");

			// HSPProfile is the parent most member tables reference. UNIQUE ON CONFLICT REPLACE
			// turns an insert with an existing memberNo into a replacement of that row, so caches
			// can write without checking first.
			db.execSQL("  CREATE TABLE [HSPProfile] ("
					+ "   [memberNo] BIGINT NOT NULL ON CONFLICT REPLACE UNIQUE ON CONFLICT REPLACE, "
					+ " [isValid] BOOL DEFAULT (0),  "
					+ "  [nickname] VARCHAR(50),  "
					+ "  [exposeOnline] BOOL DEFAULT (0),  "
					+ "  [lastLoginDate] DATETIME,  "
					+ "  [recentPlayedGameNo] INTEGER,  "
					+ "  [reservedData] VARCHAR(500),  "
					+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))");
			// One detailed row per member, replaced on a repeated memberNo like HSPProfile.
			db.execSQL("CREATE TABLE [HSPDetailedProfile] ("
					+ "   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
					+ "  [isAdmin] BOOL DEFAULT (0),  "
					+ "  [relationTypeFromMe] TINYINT,  "
					+ "  [relationTypeToMe] TINYINT,  "
					+ "  [isNicknameChanged] BOOL,  "
					+ "  [age] SMALLINT,  "
					+ "  [gender] VARCHAR(2),  "
					+ "  [todayWords] NVARCHAR(50),  "
					+ "  [exposeAge] BOOL,  "
					+ "  [exposeGender] BOOL,  "
					+ "  [gameUserData] VARCHAR(3000),  "
					+ "  [phoneNo] VARCHAR(20),  " + "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))");
			// The composite key lets a member have many games but each (member, game) pair only
			// once; re-inserting a pair replaces it.
			db.execSQL("CREATE TABLE [HSPPlayedGameNo] ("
					+ "   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
					+ "  [gameNo] INT NOT NULL ON CONFLICT FAIL,  " + "  UNIQUE([memberNo], [gameNo]) ON CONFLICT REPLACE)");
			db.execSQL("CREATE TABLE [HSPIdpInfo] ("
					+ "   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
					+ "  [idpCode] VARCHAR(20) NOT NULL ON CONFLICT FAIL,  " + "  [idpId] VARCHAR(50),  " + "  [isExpose] BOOL,  "
					+ "  UNIQUE([memberNo], [idpCode]) ON CONFLICT REPLACE)");
			db.execSQL("CREATE TABLE [HSPPunishment] ("
					+ "   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
					+ "  [type] VARCHAR(20) NOT NULL ON CONFLICT FAIL,  " + "  [count] SMALLINT,  " + "  [endDate] DATETIME,  "
					+ "  UNIQUE([memberNo], [type]) ON CONFLICT REPLACE)");
			// HSPGame is the parent that HSPAchievement and HSPAchieved reference by gameNo.
			db.execSQL("CREATE TABLE [HSPGame] (" + "   [gameNo] INT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE,  "
					+ "  [gameId] VARCHAR(20),  " + "  [name] VARCHAR(50),  " + "  [iconURL] VARCHAR(100),  "
					+ "  [statusCode] VARCHAR(10),  " + "  [adminMemberNo] BIGINT,  " + "  [redirectionURL] VARCHAR(100),  "
					+ "  [bundleId] VARCHAR(50),  " + "  [customURL] VARCHAR(100),  " + "  [marketURL] VARCHAR(100),  "
					+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))");
			// Unlike the member tables, HSPGameLog declares no reference to HSPProfile or HSPGame.
			db.execSQL("CREATE TABLE [HSPGameLog] (" + "   [gameNo] INT NOT NULL ON CONFLICT FAIL,  "
					+ "  [memberNo] BIGINT NOT NULL ON CONFLICT FAIL,  " + "  [firstPlayedDate] DATETIME,  "
					+ "  [lastPlayedDate] DATETIME,  " + "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP),  "
					+ "  UNIQUE([gameNo], [memberNo]) ON CONFLICT REPLACE)");
			// A ranking is identified by factor, period and game together, so the same factor may
			// exist for several periods.
			db.execSQL("CREATE TABLE [HSPRanking] (" + "   [factor] INT NOT NULL ON CONFLICT FAIL,  "
					+ "  [period] TINYINT NOT NULL ON CONFLICT FAIL,  " + "  [name] VARCHAR(50),  " + "  [unit] VARCHAR(10),  "
					+ "  [reservedData] VARCHAR(500),  " + "  [gameNo] INT NOT NULL ON CONFLICT FAIL,  "
					+ "  [repRanking] BOOL DEFAULT (0), " + "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP),  "
					+ "  UNIQUE([factor], [period], [gameNo]) ON CONFLICT REPLACE)");
			db.execSQL("CREATE TABLE [HSPAchievement] (" + "   [achievementID] VARCHAR(50) NOT NULL ON CONFLICT FAIL,  "
					+ "  [gameNo] INT NOT NULL ON CONFLICT FAIL REFERENCES [HSPGame]([gameNo]) ON DELETE CASCADE ON UPDATE CASCADE,  "
					+ "  [title] VARCHAR(50),  " + "  [detail] VARCHAR(100),  " + "  [score] INT DEFAULT (0),  "
					+ "  [achievedIconURL] VARCHAR(100),  " + "  [unachievedIconURL] VARCHAR(100),  "
					+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP),  "
					+ "  UNIQUE([achievementID], [gameNo]) ON CONFLICT REPLACE)");
			// Each achieved row links an achievement, a game and a member, and is unique over all
			// three.
			db.execSQL("CREATE TABLE [HSPAchieved] ("
					+ "   [achievementID] VARCHAR(50) NOT NULL ON CONFLICT FAIL REFERENCES [HSPAchievement]([achievementID]) ON DELETE CASCADE ON UPDATE CASCADE MATCH FULL,  "
					+ "  [gameNo] INT NOT NULL ON CONFLICT FAIL REFERENCES [HSPGame]([gameNo]) ON DELETE CASCADE ON UPDATE CASCADE MATCH FULL,  "
					+ "  [memberNo] BIGINT NOT NULL ON CONFLICT FAIL REFERENCES [HSPProfile]([memberNo]) ON DELETE CASCADE ON UPDATE CASCADE MATCH FULL,  "
					+ "  [isAchieved] BOOL DEFAULT (0),  "
					+ "  UNIQUE([achievementID], [gameNo], [memberNo]) ON CONFLICT REPLACE)");
			// HSPSocial holds one relation per memberNo and references no other table.
			db.execSQL("CREATE TABLE [HSPSocial] (" + "   [memberNo] BIGINT NOT NULL ON CONFLICT FAIL UNIQUE ON CONFLICT REPLACE,  "
					+ "  [relationType] TINYINT NOT NULL ON CONFLICT FAIL,  "
					+ "  [modifiedDate] DATETIME DEFAULT (CURRENT_TIMESTAMP))");
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			// Drops run children first and HSPProfile last, the reverse of how the tables
			// reference each other; onCreate then rebuilds the schema, so every cached row is
			// lost.
			Log.d(TAG, "Upgrading db from version" + oldVersion + " to" + newVersion + ", which will destroy all old data");

			// 테이블 Drop
			db.execSQL("DROP TABLE HSPSocial");
			db.execSQL("DROP TABLE HSPAchieved");
			db.execSQL("DROP TABLE HSPAchievement");
			db.execSQL("DROP TABLE HSPRanking");
			db.execSQL("DROP TABLE HSPGameLog");
			db.execSQL("DROP TABLE HSPGame");
			db.execSQL("DROP TABLE HSPPunishment");
			db.execSQL("DROP TABLE HSPIdpInfo");
			db.execSQL("DROP TABLE HSPPlayedGameNo");
			db.execSQL("DROP TABLE HSPDetailedProfile");
			db.execSQL("DROP TABLE HSPProfile");
			// 테이블 새로 생성
			onCreate(db);
		}
	}

	/**
	 * Returns the same helper to every caller; the context passed on the first successful call is
	 * the one the helper keeps, later ones are ignored.
	 */
	static final synchronized SQLiteOpenHelper getDbHelper(final Context context) {
		// A null context returns null without creating the helper, so callers must handle a null
		// result.
		if (context == null) {
			Log.d(TAG, "DatabaseHelper context is null");
			return null;
		}

		// 현재 생성해둔 DB Helper 객체가 없으면 생성한다.
		if (sDbHelper == null) {
			Log.d(TAG, "DatabaseHelper create!!");
			sDbHelper = new DatabaseHelper(context);
		}
		return sDbHelper;
	}

	/**
	 * 캐쉬 사용여부 반환
	 * 
	 * @return boolean
	 */
	static final boolean useCache() {
		// Only a TTL of exactly zero turns caching off; -1 and positive values both count as on.
		final int cacheTTLTimeSec = LncInfoManager.getCacheTTLTime();

		return !(cacheTTLTimeSec == 0);
	}

	/**
	 * 캐쉬된 데이터 사용가능여부 반환
	 * 
	 * @param modifiedTime
	 *            변경날짜
	 * @return boolean
	 */
	static final boolean useCacheData(final long modifiedTime) {
		// The age in milliseconds is divided by 1000 with integer division and must be strictly
		// below the TTL. For TTL 60, a row modified 59,999 ms ago gives 59 and is usable; one
		// modified 60,000 ms ago gives 60 and is not.
		boolean result = false;
		final long currentTime = System.currentTimeMillis();
		final int cacheTTLTimeSec = LncInfoManager.getCacheTTLTime();
		Log.d(TAG, "cacheTTLTimeSec :: " + cacheTTLTimeSec);
		if (cacheTTLTimeSec == 0) {
			return false;
		} else if (cacheTTLTimeSec == -1) {
			return true;
		}

		result = (cacheTTLTimeSec > (currentTime - modifiedTime) / 1000);

		return result;
	}

	/**
	 * find {@link HSPDetailedProfile.HSPRelationType} with given value
	 * 
	 * @param relationType
	 *            {@link HSPDetailedProfile.HSPRelationType} value
	 * @return {@link HSPDetailedProfile.HSPRelationType}
	 */
	static final HSPDetailedProfile.HSPRelationType getRelationType(final int relationType) {
		// Matching is by the stored byte value; any unknown number, for example 5, falls back to
		// HSP_RELATIONTYPE_NONE.
		if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE.getValue()) {
			return HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE;
		} else if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue()) {
			return HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW;
		} else if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue()) {
			return HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK;
		}

		return HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_NONE;
	}

	/**
	 * find {@link HSPDetailedProfile.HSPPunishmentType} with given value
	 * 
	 * @param punishmentType
	 *            {@link HSPDetailedProfile.HSPPunishmentType} value
	 * @return {@link HSPDetailedProfile.HSPPunishmentType}
	 */
	static final HSPDetailedProfile.HSPPunishmentType getPunishmentType(final String punishmentType) {
		// Comparison ignores case, so "PHOTO" or "photo" both give HSP_PUNISHTYPE_PROFILEIMAGE;
		// null or an unmatched string returns null.
		if (HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_TODAYWORDS.getValue().equalsIgnoreCase(punishmentType)) {
			return HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_TODAYWORDS;
		} else if (HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_PROFILEIMAGE.getValue().equalsIgnoreCase(punishmentType)) {
			return HSPDetailedProfile.HSPPunishmentType.HSP_PUNISHTYPE_PROFILEIMAGE;
		}
		return null;
	}

	/**
	 * find {@link HSPDetailedProfile.HSPIDPCode} with given value
	 * 
	 * @param idpCode
	 *            {@link HSPDetailedProfile.HSPIDPCode} value
	 * @return {@link HSPDetailedProfile.HSPIDPCode}
	 */
	static final HSPDetailedProfile.HSPIDPCode getIdpCode(final String idpCode) {
		// Matches "twitter" or "facebook" ignoring case; null or any other code returns null.
		if (HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName().equalsIgnoreCase(idpCode)) {
			return HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER;
		} else if (HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName().equalsIgnoreCase(idpCode)) {
			return HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK;
		}
		return null;
	}

	/**
	 * DB를 닫는다: releases the caller's own reference; the shared database stays open for the
	 * others.
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	static final synchronized void dbClose(final SQLiteDatabase db) {
		// Null, already closed and in-memory (":memory:") databases are left untouched; only a
		// file-backed open database is closed.
		if (db != null && db.isOpen() && !db.getPath().equals(":memory:")) {
			Log.d(TAG, "DB Close!! " + db.getPath() + ":" + db.getVersion());
			db.close();
		}
	}

	/**
	 * 캐쉬 테이블을 초기화한다
	 */
	public final static synchronized void truncateAllTables() {
		// HSPMyProfile is cleared first, then each cache is emptied children before parents, the
		// same order onUpgrade drops tables. Any exception is logged and ends the run, so caches
		// later in the list keep their rows.
		try {
			HSPMyProfile.getInstance().clearInstance();
			HSPSocialCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPAchievedCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPAchievementCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPRankingInfoCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPGameLogCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPGameCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPPunishmentCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPIdpInfoCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPPlayedGameNoCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).deleteAll();
			HSPProfileCache.getInstance(ResourceUtil.getContext()).deleteAll();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	/**
	 * useCacheData with the current time gives an age of zero, so the check runs only when the TTL
	 * is -1 or positive.
	 */
	static final void checkMemberNoCanged() {
		if (HSPCacheManager.useCacheData(System.currentTimeMillis())) {
			final Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						// The last member number seen is kept in preferences under "memberNo",
						// defaulting to 0 when none was stored.
						final SharedPreferences prefs = PreferenceUtil.getPreferences();
						final long cacheMemberNo = prefs.getLong("memberNo", 0);
						// Both a changed login and a first run lead here; the preference is
						// updated before any wipe so the next call sees the new number.
						if (cacheMemberNo != HSPCore.getInstance().getMemberNo()) {
							Log.d(TAG, "All tables truncate!!!");
							SharedPreferences.Editor editor = prefs.edit();
							if (editor != null) {
								editor.putLong("memberNo", HSPCore.getInstance().getMemberNo());
								editor.commit();
							}

							// A stored 0 means no earlier member, so the first run only records
							// the number without wiping. For example, a stored 100 and current 200
							// truncates everything, while a stored 0 and current 200 just saves
							// 200.
							if (cacheMemberNo != 0) {
								truncateAllTables(); // 캐쉬디비 초기화
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString(), e);
					}
				}
			};
			// The comparison and any truncation run on the pool thread, so the caller returns
			// before the caches are cleared.
			HSPThreadPoolManager.execute(task);
		}
	}
}
