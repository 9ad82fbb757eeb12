package com.ixrorio.hsp.util;

import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;

/**
 * Timestamp Util
 */
public final class TimestampUtil {
	// 1970.1.1 00:00:00
	private static final long INITAIL_TIME = 0;
	
	private static final String TAG = "TimestampUtil";

	// HSP Notice Timestamp
	private static final String KEY_NOTICE;

	// LNC Notice Timestamp
	private static final String KEY_LNC_NOTICE;

	// LNC Version Update Timestamp
	private static final String KEY_LNC_UPDATE;

	static {
		// The keys are built once, when the class is first used, so HSPCore must already hold the
		// game number and version by then; later changes are not seen.
		int gameNo = HSPCore.getInstance().getGameNo();
		String gameVersion = HSPCore.getInstance().getGameVersion();

		KEY_NOTICE = "HSP_NOTICE_TIMESTAMP_" + gameNo;
		// The LNC keys include the game version, so a new version starts with no stored timestamp
		// and loads as 0.
		KEY_LNC_NOTICE = "HSP_LNC_NOTICE_TIMESTAMP_" + gameNo + "_" + gameVersion;
		KEY_LNC_UPDATE = "HSP_LNC_VERSION_UPDATE_TIMESTAMP_" + gameNo + "_" + gameVersion;
	}

	private TimestampUtil() {

	}

	/**
	 * Loading HSP Notice Timestamp
	 *
	 * @return Date time string (14 digits)
	 */
	public static String loadNoticeTimeStamp() {
		// With no stored value this formats 0, the epoch, not an empty string.
		long timestamp = loadTimestamp(KEY_NOTICE);
		String timestampStr = CalendarUtil.getDateTimeString14(timestamp);
		return timestampStr;
	}

	/**
	 * Saving HSP Notice Timestamp
	 * 
	 * @return Is success or not
	 */
	public static boolean saveNoticeTimestamp() {
		long timestamp = System.currentTimeMillis();
		return saveTimestamp(KEY_NOTICE, timestamp);
	}

	/**
	 * Loading LNC Notice Timestamp
	 *
	 * @return ms
	 */
	public static String loadLncNoticeTimestamp() {
		long timestamp = loadTimestamp(KEY_LNC_NOTICE);
		// Raw milliseconds as decimal text, e.g. "0" when nothing was saved.
		String timestampStr = Long.toString(timestamp);
		return timestampStr;
	}

	/**
	 * Saving LNC Notice Timestamp
	 *
	 * @param timestamp
	 *            LNC Notice Timestamp
	 *
	 * @return Is success or not
	 */
	public static boolean saveLncNoticeTimestamp(long timestamp) {
		return saveTimestamp(KEY_LNC_NOTICE, timestamp);
	}

	/**
	 * Loading LNC Update Timestamp
	 *
	 * @return Date string (8 digits)
	 */
	public static String loadLncVersionUpdateTimeStamp() {
		long timestamp = loadTimestamp(KEY_LNC_UPDATE);
		String timestampStr = CalendarUtil.getDateString8(timestamp);
		return timestampStr;
	}

	/**
	 * Saving LNC Update Timestamp
	 *
	 * @return Is success or not
	 */
	public static boolean saveLncVersionUpdateTimeStamp() {
		long timestamp = System.currentTimeMillis();
		return saveTimestamp(KEY_LNC_UPDATE, timestamp);
	}

	/**
	 * Loading Timestamp
	 *
	 * @param key
	 *            Shared Preference Key
	 * @return Timestamp
	 */
	private static long loadTimestamp(String key) {
		SharedPreferences sp = PreferenceUtil.getPreferences();
		// A missing key yields INITAIL_TIME (0), so callers cannot tell "never saved" from a real
		// epoch value.
		long timestamp = sp.getLong(key, INITAIL_TIME);

		Log.i(TAG, "loadTimestamp : " + key + " = " + timestamp);
		
		return timestamp;
	}

	/**
	 * Saving Timestamp
	 * 
	 * @param key
	 *            Shared Preference Key
	 * @param timestamp
	 *            Timestamp
	 * @return Is success or not
	 */
	private static boolean saveTimestamp(String key, long timestamp) {
		SharedPreferences sp = PreferenceUtil.getPreferences();
		SharedPreferences.Editor editor = sp.edit();
		if (editor != null) {
			editor.putLong(key, timestamp);
			// commit() writes synchronously and its result is ignored, so true means only that an
			// editor was obtained.
			editor.commit();

			Log.i(TAG, "saveTimestamp :" + timestamp);
			return true;
		}

		return false;
	}

}
