/*
 * A single process-wide instance stores login data (access token, id, version, extra info) with
 * encryption on, in a private file named PREFERENCE_KEY. Getters default to an empty string,
 * except version, which defaults to "1.4.1".
 */
package com.pridalio.android.paycologin.preference;

import android.content.Context;

/**
 * User Login Info 정보를 저장한다.
 */
public class UserPreference extends BaseSharedPreference {
    public static final String PREFERENCE_KEY = "com.pridalio.android.paycologin";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String ID = "id";
    private static final String VERSION = "version";
    private static final String EXTRA_INFO = "extra_info";
    private static UserPreference userPreference;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UserPreference get() {
        if (UserPreference.userPreference == null) {
            UserPreference.userPreference = new UserPreference();
        }
        return UserPreference.userPreference;
    }

    private UserPreference() {
        setEncrypt(true);
    }

    public String getAccessToken() {
        return getString(ACCESS_TOKEN, "");
    }

    public void setAccessToken(String token) {
        put(ACCESS_TOKEN, token);
    }

    public String getId() {
        return getString(ID, "");
    }

    public void setId(String id) {
        put(ID, id);
    }

    public String getVersion() {
        return getString(VERSION, "1.4.1");
    }

    public void setVersion(String version) {
        put(VERSION, version);
    }

    public String getExtraInfo() {
        return getString(EXTRA_INFO, "");
    }

    public void setExtraInfo(String extraInfo) {
        put(EXTRA_INFO, extraInfo);
    }

    /**
     * Because the base class reads mode and name through these getters, setPrefMode and
     * setPrefName have no effect here.
     */
    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPrefName() {
        return PREFERENCE_KEY;
    }
}
