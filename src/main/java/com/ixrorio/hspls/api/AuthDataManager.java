/*
 * Stores and reads back auto-login auth data in the app's private SharedPreferences file named by
 * PREF_NAME, under a key made of an int prefix followed by "AuthData". Two formats exist. The
 * older one keeps a JSON object that maps LAST to an auth data ID and ADATA_<id> to hex bytes,
 * which are loaded into a Vector; the Neo methods keep a token string as it is.
 * getNewLoginAuthDataPrefix picks the prefix from a game-ID hash, a launching-URL hash or the hash
 * of OLD_TOAST_LNC_URL, and the has methods and the older loader fall back to a Silos-URL hash.
 * The last saved value is also cached in a static field, which clearLoginAuthData resets together
 * with every stored preference.
 */
package com.ixrorio.hspls.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.Vector;

import org.json.JSONObject;

public class AuthDataManager {
    private static final String PREFERENCE_LASTLOGIN = "LAST";
    private static final String PREFERENCE_AUTHDATA = "ADATA_";
    private static final String PREF_NAME = "HSPLS";
    private static final String TAG = "AuthDataManager";

    public static final String OLD_TOAST_LNC_URL = "http://lnc.kakao.ixrorio.com:10080/hsp/lnc/";

    /**
     * Static cache of the last saved string, either JSON or token; getAutoLoginTokenWithoutObject
     * returns it ahead of preferences, and it stays null until a save in this process.
     */
    private static String mAutoLoginTokenWithoutObject;

    private final long mAutoLogInAuthDataId;
    private final Vector mAutoLogInAuthData;
    private String mAutoLoginToken;
    private static final String AUTHDATA = "AuthData";


    /**
     * Used by loadLoginAuthData; in this form the token is left null.
     */
    private AuthDataManager(long autoLogInAuthDataId, Vector autoLogInAuthData) {
        mAutoLogInAuthDataId = autoLogInAuthDataId;
        mAutoLogInAuthData = autoLogInAuthData;
    }

    /**
     * Used by loadLoginAuthDataNeo; in this form the ID is 0 and the vector is null.
     */
    private AuthDataManager(String autoLoginToken) {
        mAutoLogInAuthDataId = 0;
        mAutoLogInAuthData = null;
        mAutoLoginToken = autoLoginToken;
    }

    public long getAutoLogInAuthDataId() {
        return mAutoLogInAuthDataId;
    }

    public Vector getAutoLogInAuthData() {
        return mAutoLogInAuthData;
    }

    public String getAutoLoginToken() {
        return mAutoLoginToken;
    }

    /**
     * True only when a non-empty string is found under the new prefix or under the old Silos
     * prefix. Only a null from the new prefix triggers the fallback, not an empty string, and any
     * exception counts as absent.
     */
    static boolean hasLoginAuthData() {
        try {
            String jsonString = getLoginPreference(getNewLoginAuthDataPrefix());
            if (jsonString == null) {
                int oldPrefix = getOldLoginAuthDataPrefix();
                if (oldPrefix != -1) {
                    jsonString = getLoginPreference(oldPrefix);
                }
            }
            if (TextUtils.isEmpty(jsonString)) {
                Log.d(TAG, "LoginAuthData is not exist");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return false;
        }
        Log.d(TAG, "LoginAuthData is exist");
        return true;
    }

    /**
     * Returns null instead of throwing on any failure, including a missing LAST or ADATA_ key,
     * which makes the JSON getters throw.
     */
    static AuthDataManager loadLoginAuthData() {
    	String jsonString;
        try {
        	jsonString = getLoginPreference(getNewLoginAuthDataPrefix());
            if (jsonString == null) {
                int oldPrefix = getOldLoginAuthDataPrefix();
                if (oldPrefix != -1) {
                    jsonString = getLoginPreference(oldPrefix);
                }
            }

            long autoLogInAuthDataId;
            String autoLogInAuthDataString;
            if (jsonString != null && jsonString.length() > 0) {
                Log.d(TAG, "json String length : " + jsonString.length());
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.length() > 0) {
                    // The ID selects the data key: a LAST of 7 reads ADATA_7.
                    autoLogInAuthDataId = jsonObject.getLong(PREFERENCE_LASTLOGIN);
                    autoLogInAuthDataString = jsonObject.getString(PREFERENCE_AUTHDATA + autoLogInAuthDataId);

                    if (autoLogInAuthDataString != null && autoLogInAuthDataString.length() > 0) {
                        Log.i(TAG, "autoLogInAuthDataId: " + autoLogInAuthDataId);
                        Log.i(TAG, "autoLogInAuthData loaded");
                        // The stored value is a base-16 string, turned into bytes and then into a
                        // Vector.
                        Vector autoLogInAuthData = ByteUtil.toVector(ByteUtil.toBytes(autoLogInAuthDataString, 16));

                        return new AuthDataManager(autoLogInAuthDataId, autoLogInAuthData);
                    } else {
                        Log.i(TAG, "autoLogInAuthData is null");
                    }
                } else {
                    Log.i(TAG, "JSONObject is null");
                }
            } else {
                Log.i(TAG, "Json String is null");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        return null;
    }

    /**
     * Builds a JSON object holding only this ID and its hex data, then caches its text before
     * persisting it; failures are only logged.
     */
    static void saveLoginAuthData(long authDataId, Vector authData) {
        try {
            String authDataString = ByteUtil.toHexString(ByteUtil.toByte(authData));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(PREFERENCE_LASTLOGIN, authDataId);
            jsonObject.put(PREFERENCE_AUTHDATA + authDataId, authDataString);

            mAutoLoginTokenWithoutObject = jsonObject.toString();
            setLoginPreference(mAutoLoginTokenWithoutObject, getNewLoginAuthDataPrefix());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }


    /**
     * Makes the same check as hasLoginAuthData, including the old-prefix fallback.
     */
    static boolean hasLoginAuthDataNeo() {
        try {
            String jsonString = getLoginPreference(getNewLoginAuthDataPrefix());
            if (jsonString == null) {
                int oldPrefix = getOldLoginAuthDataPrefix();
                if (oldPrefix != -1) {
                    jsonString = getLoginPreference(oldPrefix);
                }
            }
            if (TextUtils.isEmpty(jsonString)) {
                Log.d(TAG, "LoginAuthData is not exist");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return false;
        }
        Log.d(TAG, "LoginAuthData is exist");
        return true;
    }

    /**
     * Unlike the older loader, this reads only the new prefix and returns the stored string
     * unparsed as the token.
     */
    public static AuthDataManager loadLoginAuthDataNeo() {
        try {
            String jsonString = getLoginPreference(getNewLoginAuthDataPrefix());

            if (jsonString != null && jsonString.length() > 0) {
            	Log.d(TAG, "token String loaded");

            	return new AuthDataManager(jsonString);
            } else {
                Log.i(TAG, "Json String is null");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        return null;
    }

    /**
     * Both the cache and storage hold the token string as given; failures are only logged.
     */
    static void saveLoginAuthDataNeo(String token) {
        try {
        	mAutoLoginTokenWithoutObject = token;
            setLoginPreference(mAutoLoginTokenWithoutObject, getNewLoginAuthDataPrefix());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Wipes every key in the preferences file, not just the auth entry.
     */
    static void clearLoginAuthData() {
        mAutoLoginTokenWithoutObject = null;
        clearLoginPreference();
    }

    /**
     * Checks keys in this order: an existing game-ID entry, then the hash of the configured
     * launching URL, then the hash of the old URL constant. If none exists, the game-ID prefix is
     * returned anyway.
     */
    private static int getNewLoginAuthDataPrefix() {
        Context context = ResourceUtil.getContext();
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // GameId 기반 AuthData 우선 확인
        if (pref.contains(getPrefixWithGameId() + AUTHDATA)) {
        	Log.d(TAG, "getNewLoginAuthDataPrefix: getPrefixWithGameId " + getPrefixWithGameId());
            return getPrefixWithGameId();
        }

        // 런칭 URL 기반 AuthData 확인
        String lncUrl = HSPCore.getInstance().getConfiguration().getAddressLaunching();
        if (pref.contains(lncUrl.hashCode() + AUTHDATA)) {
        	Log.d(TAG, "getNewLoginAuthDataPrefix : lncUrl " + lncUrl);
            return lncUrl.hashCode();
        } 
        if (pref.contains(OLD_TOAST_LNC_URL.hashCode() + AUTHDATA)) {
        	Log.d(TAG, "getNewLoginAuthDataPrefix: OLD_TOAST_LNC_URL " + OLD_TOAST_LNC_URL);
            return OLD_TOAST_LNC_URL.hashCode();
        }
        
    	Log.d(TAG, "getNewLoginAuthDataPrefix : ");
        return getPrefixWithGameId();
    }
    
    /**
     * Zero means not yet computed, so a hash that happens to equal zero is recomputed on every
     * call.
     */
    private static int mPrefixWithGameId = 0;
    public static int getPrefixWithGameId()
    {
    	if (mPrefixWithGameId != 0)
    		return mPrefixWithGameId;
    	
    	// Computed once per process; for example, game ID 1234 in the real zone hashes
    	// "1234_Real", and later changes to the zone or game ID are not picked up.
    	String gameGroup = HSPCore.getInstance().getConfiguration().isRealLaunchingZone() ? "Real" : "Alpha";
    	mPrefixWithGameId = (HSPCore.getInstance().getGameID() + "_" + gameGroup).hashCode();
    	Log.d(TAG, "getPrefixWithGameId : " + mPrefixWithGameId);
    	return mPrefixWithGameId;
    } 

    /**
     * Returns -1 for a null URL or one whose first colon is at the start or the end; callers treat
     * -1 as having no old prefix.
     */
    private static int getOldLoginAuthDataPrefix() {
        String url = LncInfoManager.getSilosServerUrl();

        Log.i(TAG, "Silos server url=" + url);
        if (url == null) {
            Log.e(TAG, "SILOS Server Url is null");
            return -1;
        }

        // indexOf finds the first colon, so "host:8080" yields the hash of "host".
        int lastIndexOfColon = url.indexOf(':');
        if (lastIndexOfColon <= 0 || lastIndexOfColon >= url.length() - 1) {
            Log.i(TAG, "Silos server url is empty!!");
            return -1;
        }

        return url.substring(0, lastIndexOfColon).hashCode();
    }


    private static void clearLoginPreference() {
        Log.d(TAG, "Clear login preference");

        Context context = ResourceUtil.getContext();
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.clear();

        if (editor.commit()) {
            Log.d(TAG, "Success to clear");
        } else {
            Log.e(TAG, "Fail to clear");
        }
    }

    /**
     * Writes under getPrefixWithGameId() plus "AuthData"; commit writes synchronously, and a
     * failure is only logged.
     */
    private static void setLoginPreference(String value, int key) {
        Log.d(TAG, "Preference Save : " + key);

        Context context = ResourceUtil.getContext();
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(getPrefixWithGameId() + "AuthData", value);
        if (editor.commit()) {
            Log.d(TAG, "Success to save " + "AuthData");
        } else {
            Log.e(TAG, "Fail to save " + "AuthData");
        }
    }

    /**
     * Returns null when the key is absent, which is what makes the callers try the old prefix.
     */
    private static String getLoginPreference(int key) {
        Context context = ResourceUtil.getContext();
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        String result = null;
        if (pref.contains(key + AUTHDATA)) {
            result = pref.getString(key + AUTHDATA, null);
        }

        Log.d(TAG, "Preference Load : " + key + " : " + (result != null ? "exists" : "null"));

        return result;
    }

	/**
	 * Prefers the in-memory copy from the last save in this process. Otherwise it reads the
	 * new-prefix entry without the old-prefix fallback and may return null.
	 */
	public static String getAutoLoginTokenWithoutObject() {
		// last Authdata
		if (!StringUtil.isEmpty(mAutoLoginTokenWithoutObject))
			return mAutoLoginTokenWithoutObject;

		String jsonString = getLoginPreference(getNewLoginAuthDataPrefix());
		return jsonString;
	}
}
