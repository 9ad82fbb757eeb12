/*
 * Reads and writes string and boolean values in private SharedPreferences files. There is a base
 * file and there are variants whose names append "." plus a game number, service id, arbitrary
 * name or package name. Getters return "" or false for a missing key rather than null. Encrypted
 * entries pass through the AES helpers in EncryptUtil and are stored in the base file, and each
 * clear method wipes a whole file at once.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Static helpers over SharedPreferences files whose names share the "com.ixrorio.hsp" prefix.
 * Every write uses commit, so it is synchronous.
 */
public final class PreferenceUtil {
	private final static String TAG = "PreferenceUtil";

	/**
	 * Assigned only by the private constructor, from the core's game number. Both game-number
	 * getters read it to build the file name.
	 */
	private static String GAME_NO;

	private static final String HSP_SHARED_PREFERENCES_NAME = "com.ixrorio.hsp";

	private PreferenceUtil() {
		GAME_NO = String.valueOf(HSPCore.getInstance().getGameNo());
	}

	/** @hide */
	public static SharedPreferences getPreferences() {
		return ResourceUtil.getContext().getSharedPreferences(HSP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** @hide */
	public static SharedPreferences getPreferencesWithGameNo() {
		// File name "com.ixrorio.hsp.<GAME_NO>", e.g. "com.ixrorio.hsp.12345" for game number
		// 12345.
		return ResourceUtil.getContext().getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." + GAME_NO, Context.MODE_PRIVATE);
	}


	/** @hide */
	public static SharedPreferences getPreferencesWithGameNo(Context context) {
		return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." + GAME_NO, Context.MODE_PRIVATE);
	}

	/** @hide */
	public static SharedPreferences getPreferencesWithServiceId(Context context, String serviceId) {
		// Service ids and preference names share one naming scheme, so
		// getPreferencesWithServiceId(c, "x") and getPreferencesWithString(c, "x") open the same
		// file.
		return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." + serviceId, Context.MODE_PRIVATE);
	}

	/** @hide */
	public static SharedPreferences getPreferencesWithString(Context context, String prefName) {
		return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." + prefName, Context.MODE_PRIVATE);
	}

	/** @hide */
	public static SharedPreferences getPreferencesWithPackageNm(Context context) {
		Log.i(TAG, "getPreferencesWithPackageNm : " + context.getPackageName());
		// A separate file per package, e.g. "com.ixrorio.hsp.com.example.game".
		return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." 
				+ context.getPackageName(), Context.MODE_PRIVATE);
	}

	/** @hide */
	public static void savePreference(final SharedPreferences pref, final String key, final String value) {
		Log.i(TAG, "savePreference key : "+ key +" value : " + value);
		SharedPreferences.Editor editor = pref.edit();
		// Writes a single string and commits it; a later save with the same key replaces the
		// value.
		if(editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/** @hide */
	public static String getPreference(final SharedPreferences pref, final String key) {
		Log.i(TAG, "getPreference key : "+ key);
		// An empty string is the default for a missing key, so a stored "" and an absent key read
		// the same.
		return pref.getString(key, "");
	}

	/** @hide */
	public static void clearPrefereces(final SharedPreferences pref) {
		// Removes every key in whichever file the caller passes.
		Log.i(TAG, "clearPrefereces");
		SharedPreferences.Editor editor = pref.edit();

		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}

	/** @hide */
	public static void savePreference(final String key, final String value) {
		// Always writes to the base file, which getValPreference and getEncValPreference read
		// back.
		Log.i(TAG, "savePreference key : "+ key +" value : " + value);
		SharedPreferences.Editor editor = getPreferences().edit();
		if(editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/** @hide */
	public static void saveAndEncPreference(final String key, final String value) {
		Log.i(TAG, "saveAndEncPreference key : "+ key);
		// Null or empty input is stored as a plain "" without encryption.
		if (TextUtils.isEmpty(value)) {
			savePreference(key, "");
		} else {
			// Only ciphertext from EncryptUtil reaches the file, so reading this key with
			// getValPreference gives the encrypted form.
			savePreference(key, EncryptUtil.encryptWithAES(value));
		}
	}

	/** @hide */
	public static String getValPreference(final String key) {
		Log.i(TAG, "getPreference key : "+ key);
		return getPreferences().getString(key, "");
	}

	/** @hide */
	public static String getEncValPreference(final String key) {
		Log.i(TAG, "getEncValPreference key : " + key);
		String encValue = getValPreference(key);
		// Pairs with saveAndEncPreference: a missing key and a stored empty value both return ""
		// instead of being passed to decryptWithAES.
		if (TextUtils.isEmpty(encValue)) {
			return "";
		} else {
			return EncryptUtil.decryptWithAES(encValue);
		}
	}

	/** @hide */
	public static void savePreferenceWithPackg(final String key, final String value) {
		Log.i(TAG, "savePreference key : "+ key +" value : " + value);
		// Uses the package-named file of the shared context from ResourceUtil; the overload below
		// takes the Context from the caller instead.
		SharedPreferences.Editor editor = getPreferencesWithPackageNm(ResourceUtil.getContext()).edit();
		if(editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/** @hide */
	public static void savePreferenceWithPackg(final Context ctxt, final String key, final String value) {
		Log.i(TAG, "savePreference key : "+ key +" value : " + value);
		SharedPreferences.Editor editor = getPreferencesWithPackageNm(ctxt).edit();
		if(editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/** @hide */
	public static void savePreferenceWithString(final Context ctxt, String prefName, final String key, final String value) {
		Log.i(TAG, "savePreference key : "+ key +" value : " + value);
		SharedPreferences.Editor editor = getPreferencesWithString(ctxt, prefName).edit();
		if(editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/** @hide */
	public static String getValPreferenceWithString(final Context ctxt, String prefName, final String key) {
		Log.i(TAG, "getPreference key : "+ key);
		return getPreferencesWithString(ctxt, prefName).getString(key, "");
	}

	/** @hide */
	public static void savePreferenceWithPackg(final String key, final boolean value) {
		Log.i(TAG, "savePreference key : "+ key +" value : " + value);
		SharedPreferences.Editor editor = getPreferencesWithPackageNm(ResourceUtil.getContext()).edit();
		if(editor != null) {
			// Booleans share the package-named file with strings. In SharedPreferences, reading a
			// key with a getter of the other type throws ClassCastException.
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/** @hide */
	public static void savePreferenceWithPackg(final Context ctxt, final String key, final boolean value) {
		Log.i(TAG, "savePreference key : "+ key +" value : " + value);
		SharedPreferences.Editor editor = getPreferencesWithPackageNm(ctxt).edit();
		if(editor != null) {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/** @hide */
	public static boolean containsValPreferenceWithPackg(final String key) {
		Log.i(TAG, "contains key : "+ key);
		// Lets callers tell an absent key from a stored false, which
		// getBooleanValPreferenceWithPackg cannot do.
		return getPreferencesWithPackageNm(ResourceUtil.getContext()).contains(key);
	}

	/** @hide */
	public static void removePreferenceWithPackg(final String key) {
		Log.i(TAG, "remove key : "+ key);
		SharedPreferences.Editor editor = getPreferencesWithPackageNm(ResourceUtil.getContext()).edit();
		if(editor != null) {
			// Removes only this key, unlike clearPreferecesWithPackg, which empties the whole
			// package-named file.
			editor.remove(key);
			editor.commit();
		}
	}

	/** @hide */
	public static String getValPreferenceWithPackg(final String key) {
		Log.i(TAG, "getPreference key : "+ key);
		return getPreferencesWithPackageNm(ResourceUtil.getContext()).getString(key, "");
	}

	/** @hide */
	public static String getValPreferenceWithPackg(final Context ctxt, final String key) {
		Log.i(TAG, "getPreference key : "+ key);
		return getPreferencesWithPackageNm(ctxt).getString(key, "");
	}

	/** @hide */
	public static boolean getBooleanValPreferenceWithPackg(final String key) {
		Log.i(TAG, "getPreference key : "+ key);
		return getPreferencesWithPackageNm(ResourceUtil.getContext()).getBoolean(key, false);
	}

	/** @hide */
	public static boolean getBooleanValPreferenceWithPackg(final Context ctxt, final String key) {
		Log.i(TAG, "getPreference key : "+ key);
		return getPreferencesWithPackageNm(ctxt).getBoolean(key, false);
	}

	/** @hide */
	public static void clearPreferecesWithPackg() {
		Log.i(TAG, "clearPrefereces");
		SharedPreferences.Editor editor = getPreferencesWithPackageNm(ResourceUtil.getContext()).edit();

		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}

	/** @hide */
	public static void clearPrefereces() {
		// Clears only the base file; files with a game number, name or package suffix are left
		// untouched.
		Log.i(TAG, "clearPrefereces");
		SharedPreferences.Editor editor = getPreferences().edit();

		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}
}
