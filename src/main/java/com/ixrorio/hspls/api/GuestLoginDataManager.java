package com.ixrorio.hspls.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

/**
 * 
 * 게스트 로그인 과정에서 emmit한 데이터를 Manage하는 클래스
 */
public class GuestLoginDataManager {
    /**
     * 로그 TAG
     */
    private static final String TAG = "GuestLoginDataManager";
    
    /**
     * 이전 LNC URL. 이 값의 hashcode를 prefix로 가진 GuestLoginAuthData 조회에 사용
     */
    public static final String OLD_TOAST_LNC_URL = "http://lnc.kakao.ixrorio.com:10080/hsp/lnc/";
    /**
     * 기본 guestuid key
     */
    public static final String GUEST_LOGIN_AUTH_DATA = "GuestLoginAuthData";
    
    /**
     * Cached hash of gameId plus zone; 0 means not yet computed, so a real hash of 0 would be
     * recomputed on every call.
     */
    private static int mPrefixWithGameId;
    
    private static final String PREF_NAME = "HSPLS";
    
    /**
     * 게스트 UUID가 있을 경우 True and 없을 경우 false 리턴
     * @return 게스트 UUID(true : 게스트 UUID 존재/false : 게스트 UUID 존재하지 않음)
     */
    public static boolean hasGuestLoginUUID() {
        Log.d(TAG, "hasGuestLoginUUID()");
        try {
            // The prefix is resolved first, so a value stored under the launching-URL or old-URL
            // key still counts as present.
            String loginAuthData = getLoginPreference( getGuestLoginAuthDataPrefix());

            if(TextUtils.isEmpty(loginAuthData)) {
                Log.d(TAG, "LoginAuthData is not exist");
                return false;
            } else {
                Log.d(TAG, "LoginAuthData is exist");
                return true;
            }
        } catch(Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }

    /**
     * 게스트 UUID 조회
     * @return 게스트 UUID (NULL은 없는 경우)
     */
    public static String loadGuestLoginUUID() {
        Log.d(TAG, "loadGuestLoginUUID()");
        
        String guestUUID = null;
        try {
            // Reads whichever of the three candidate keys exists; a stored JSON value from the
            // older format is returned unchanged here.
            guestUUID = getLoginPreference(getGuestLoginAuthDataPrefix());
            
            //버전에 따라 path에 따라서 guest uuid 갖고 있는 값이 바뀜.. 일단 이렇게 처리 필요
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return guestUUID;
    }    
    
    /**
     * 이전 버전에서 json 형태로 담겨 있는 guest uuid 값을 uuid만 읽도록 하는 함수.
     * 이전 형태의 값이면 uuid만 다시 저장해 둔다.
     * 
     * @return 게스트 UUID (NULL은 없는 경우)
     */
    public static String loadGuestLoginUUIDNeo() {
        Log.d(TAG, "loadGuestLoginUUIDNeo()");
        
        String guestUUID = null;
        try {            
            guestUUID = getLoginPreference(getGuestLoginAuthDataPrefix());
           
            // A stored value containing "GUEST_UUID" is taken as the older JSON form and
            // unwrapped; anything else is returned as stored.
            if ((guestUUID != null) && (guestUUID.contains("GUEST_UUID"))) {
                Log.d(TAG, "previous version guest uuid found");
                JSONObject jsonObj = new JSONObject(guestUUID);
                // Cast fails if GUEST_UUID is not a string; the catch then returns null.
                guestUUID = (String) jsonObj.get("GUEST_UUID");
                // guest uuid값이 변경되었기 때문에 이 값을 다시 neo 형태로 
                // 변경해서 저장해 둔다.
                saveLoginAuthData(guestUUID);
            } else {
                Log.d(TAG, "neo version guest uuid");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            guestUUID = null;
        }
        
        return guestUUID;
    }    
    
    /**
     * 게스트 UUID 저장
     * @param loginAuthData
     */
    static void saveLoginAuthData(String loginAuthData) {
        Log.d(TAG, "saveLoginAuthData");
        
        try {
            // The prefix passed in is ignored by setLoginPreference, which always writes under the
            // gameId key.
            setLoginPreference(loginAuthData, getGuestLoginAuthDataPrefix());
        } catch(Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }
        
    /**
     * 게스트 UUID 삭제
     */
    static void deleteGuestLoginUUID() {
        Log.d(TAG, "deleteGuestLoginUUID()");
        try {
            // Removes the value under every candidate prefix so that no older copy is found on
            // the next lookup.
            removeLoginPreference(getPrefixWithGameId());
            removeLoginPreference(OLD_TOAST_LNC_URL.hashCode());
            removeLoginPreference(HSPCore.getInstance().getConfiguration().getAddressLaunching().hashCode());
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }
        
    /** 
     * GuestLoginAuthData 관련 저장 작업 시 path에 따라서 다른 키값을 가질 수 있는 상황임. 
     * gameId prefix, lnc url prefix, 이전 lnc url prefix 순서로 값이 존재하는 key를 찾아서 리턴해 준다.
     * 
     * @return key값.. number값이 리턴되어야 함..
     */
    private static int getGuestLoginAuthDataPrefix() {
        SharedPreferences pref;

        pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Lookup order is gameId key, current launching-URL key, then old launching-URL key; the
        // first key present wins.
        if(pref.contains(getPrefixWithGameId() + GUEST_LOGIN_AUTH_DATA))
        {
            Log.d(TAG, "getGuestLoginAuthDataPrefix: getPrefixWithGameId " + getPrefixWithGameId());
            return getPrefixWithGameId();
        }
        else
        {
            // A null launching address makes hashCode throw; every caller catches this and treats
            // it as no UUID.
            String lncUrl = HSPCore.getInstance().getConfiguration().getAddressLaunching();
        
            if(pref.contains(lncUrl.hashCode() + GUEST_LOGIN_AUTH_DATA))
            {
                Log.d(TAG, "getGuestLoginAuthDataPrefix: lncUrl " + lncUrl);
                return lncUrl.hashCode();
            }
            else if(pref.contains(OLD_TOAST_LNC_URL.hashCode() + GUEST_LOGIN_AUTH_DATA))
            {
                Log.d(TAG, "getGuestLoginAuthDataPrefix: OLD_TOAST_LNC_URL " + OLD_TOAST_LNC_URL);
                return OLD_TOAST_LNC_URL.hashCode();
            }
            else
            {
                //value가 아예 없을 때는 gameId 기반 prefix를 사용한다.
                Log.d(TAG, "getGuestLoginAuthDataPrefix: ");
                // With no stored value, the gameId prefix is returned so new data is kept under
                // that key.
                return getPrefixWithGameId();
            }
        }
    }
    
    /**
     * GuestLoginAuthData 값 inflate 작업 시 gameID + zonename(alpha or real) 값으로 hashcode를 구해서 
     * 해당값을 리턴해 준다.
     * lnc url이 없을 경우.
     * 
     * @return prefix값
     */
    public static int getPrefixWithGameId() {
        // 한번 불렸으면 더이상 로직이 필요없고 기존 값을 리턴해 주도록 한다.
        if(mPrefixWithGameId != 0)
        {
            return mPrefixWithGameId;
        }

        // The zone is part of the hash, so Real and Alpha keep separate guest UUIDs for the same
        // game.
        String zone = (HSPCore.getInstance().getConfiguration().isRealLaunchingZone()) ? "Real" :"Alpha";
        // The hash is cached for the process lifetime; a later change of game ID or zone is not
        // picked up.
        mPrefixWithGameId = (HSPCore.getInstance().getGameID() + "_" + zone).hashCode();
        Log.d(TAG, "getPrefixWithGameId : " + mPrefixWithGameId);
        
        return mPrefixWithGameId;
    }

    
    // 저장 시에는 항상 gameId 기반 prefix를 사용한다.
    private static void setLoginPreference(String value, int prefix) {
        Log.d(TAG, "Preference Save : " + prefix);
        
        SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Key is the decimal int hash followed by "GuestLoginAuthData", e.g. prefix 12345 gives
        // "12345GuestLoginAuthData".
        editor.putString( getPrefixWithGameId() + GUEST_LOGIN_AUTH_DATA, value );
        
        // commit writes synchronously and reports the result; a failure is only logged and never
        // reaches the caller.
        if ( editor.commit() ) {
            Log.d(TAG, "Success to save " + GUEST_LOGIN_AUTH_DATA );
        } else {
            Log.e(TAG, "Fail to save " + GUEST_LOGIN_AUTH_DATA );
        }
    }
    
    private static String getLoginPreference(int prefix) {
        
        String value = null;
        
        SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent; an existing empty string is returned as is.
        if ( pref.contains( prefix + GUEST_LOGIN_AUTH_DATA) ) {
            value = pref.getString( prefix + GUEST_LOGIN_AUTH_DATA, null);
        }
        
        Log.d(TAG, "Preference Load : " + prefix + " : " + (value != null ? "exists" : "null"));
        return value;
    }
    
    private static void removeLoginPreference(int prefix) {
        Log.d(TAG, "Preference Remove : " + prefix);
        SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove( prefix + GUEST_LOGIN_AUTH_DATA );
        
        if ( editor.commit() ) {
            Log.d(TAG, "Success to delete " + GUEST_LOGIN_AUTH_DATA );
        } else {
            Log.e(TAG, "Fail to delete " + GUEST_LOGIN_AUTH_DATA );
        }
    }
}
