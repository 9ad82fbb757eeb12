/*
 * Stores app settings in two places: a plain SharedPreferences file and an EncryptedPreferences
 * store, both held by one process-wide PreferencesUtil instance. One of the initialize methods
 * must run first, because every other access goes through getInstance, which throws
 * IllegalStateException until the instance exists. The outer static methods read and write the
 * plain file through apply(). PreferencesAccessor's methods turn every value into a string for the
 * encrypted store and parse it back on read, so a value written with one type must be read back
 * with the same type.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.encryptedpreferences.EncryptedPreferences;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.versionmigration.PreferencesMigrator;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtil {
    /**
     * Its methods reach the encrypted store through getStore(), never the plain file. So a key
     * written here is not seen by the outer getString, contains or clearAll, and the reverse holds
     * too.
     */
    public static class PreferencesAccessor{
        public static void putString2(String key, String encryptedString)
        {
            if(getStore()==null){
                return;
            }
            // A null or empty string is skipped rather than stored, so the earlier value under the
            // key stays in place.
            if (!StringUtils.isEmpty(encryptedString))
            {
                getStore().encryptAndPut2(key,encryptedString);
            }
        }
        /**
         * Unlike the numeric getters, this does not catch exceptions: before initialize it throws
         * from getInstance.
         */
        public static String getString2(String key, String defaultString){
            if(getStore()==null){
                return defaultString;
            }
            return getStore().getAndDecrypt2(key, defaultString);
        }
        /**
         * Returns null when the key is absent. A stored string that is not valid JSON throws
         * JSONException to the caller.
         */
        private static JSONObject getJsonObject2(String key) throws JSONException
        {
            String mapString = getString2(key, null);

            return mapString == null ? null : new JSONObject(mapString);
        }

        /**
         * Any failure gives back the default. That covers a stored value that is not a number (for
         * example "abc"), one out of int range (for example "3000000000"), and the
         * IllegalStateException raised before initialize.
         */
        @SuppressWarnings("TryWithIdenticalCatches")
        public static int getInt2(String key, int defaultValue){
            try {
                String intStr = getStore().getAndDecrypt2(key, null);
                return intStr == null ? defaultValue : Integer.parseInt(intStr);
            }
            catch (NullPointerException e) {
                return defaultValue;
            }
            catch (Exception e) {
                return defaultValue;
            }
        }
        public static void putInt2(String key, int value)
        {
            if(getStore()==null){
                return;
            }
            // Stored as a decimal string, for example 42 becomes "42", and read back with
            // Integer.parseInt in getInt2.
            String valueStr = String.valueOf(value);
            if (!StringUtils.isEmpty(valueStr))
            {
                getStore().encryptAndPut2(key, valueStr);
            }
        }

        /**
         * Same pattern as getInt2 with Long.parseLong. A value stored by putInt2 also reads back
         * here, because "42" parses as a long.
         */
        @SuppressWarnings("TryWithIdenticalCatches")
        public static long getLong2(String key, long defaultLong){
            try {
                String longStr = getStore().getAndDecrypt2(key, null);
                return longStr == null ? defaultLong : Long.parseLong(longStr);
            }
            catch (NullPointerException e) {
                return defaultLong;
            }
            catch (Exception e) {
                return defaultLong;
            }
        }
        public static void putLong2(String key, long value)
        {
            if(getStore()==null){
                return;
            }
            String valueStr = String.valueOf(value);
            if (!StringUtils.isEmpty(valueStr))
            {
                getStore().encryptAndPut2(key, valueStr);
            }
        }

        @SuppressWarnings("TryWithIdenticalCatches")
        public static boolean getBoolean2(String key, boolean defaultValue)
        {
            try {
                String boolStr = getStore().getAndDecrypt2(key, null);
                // Boolean.parseBoolean returns true only for "true" in any letter case. Any other
                // stored string, such as "yes" or "1", gives false, not defaultValue. The default
                // is used only when the key is absent or an exception occurs.
                return boolStr == null ? defaultValue : Boolean.parseBoolean(boolStr);
            }
            catch (NullPointerException e) {
                return defaultValue;
            }
            catch (Exception e) {
                return defaultValue;
            }
        }
        public static void putBoolean2(String key, boolean value)
        {
            if(getStore()==null){
                return;
            }
            String valueStr = String.valueOf(value);
            if (!StringUtils.isEmpty(valueStr))
            {
                getStore().encryptAndPut2(key, valueStr);
            }
        }

        /**
         * Returns null when the key is absent. Otherwise it parses the stored JSON text and turns
         * it into a map with JsonUtil.
         */
        public static Map<String, Object> getMap2(String key) throws JSONException{
            JSONObject jsonObj = getJsonObject2(key);

            return jsonObj == null ? null : JsonUtil.jsonObjectToMap(jsonObj);
        }
        public static void putMap2(String key, Map<String, Object> map) throws JSONException{
            if(getStore()==null){
                return;
            }
            // The map is saved as JSON text through putString2, so getMap2 must be used to read it
            // back.
            String mapString = JsonUtil.mapToJsonString(map);

            putString2(key, mapString);
        }

        /**
         * Checks only the encrypted store. The outer contains checks the plain file.
         */
        public static boolean contains2(String key){
            if(getStore()==null){
                return false;
            }
            return getStore().containsKey(key);
        }
        public static void remove2(String key){
            if(getStore()==null){
                return;
            }
            getStore().remove(key);

        }

        // The same store under the names some callers use; putString stores a null as removal.
        public static String getString(String key, String defaultString) {
            return getString2(key, defaultString);
        }

        /**
         * A null value removes the key. Passing it on to putString2 would skip the write and leave
         * the old value readable.
         */
        public static void putString(String key, String value) {
            if (value == null) {
                remove2(key);
            } else {
                putString2(key, value);
            }
        }

        public static void remove(String key) {
            remove2(key);
        }

        public static long getLong(String key, long defaultLong) {
            return getLong2(key, defaultLong);
        }

        public static void putLong(String key, long value) {
            putLong2(key, value);
        }
    }

    // The encrypted store's values, reached from this class as some callers do.
    public static String getString2(String key, String defaultString) {
        return PreferencesAccessor.getString2(key, defaultString);
    }

    public static void putString2(String key, String value) {
        PreferencesAccessor.putString2(key, value);
    }

    public static int getInt2(String key, int defaultValue) {
        return PreferencesAccessor.getInt2(key, defaultValue);
    }

    public static void putInt2(String key, int value) {
        PreferencesAccessor.putInt2(key, value);
    }

    // Singleton 사용을 위한 변수와 lock (Double-Checked Locking)
    private static volatile PreferencesUtil sharedPreferenceUtil;
    /**
     * Used only by the initialize methods for double-checked creation. getInstance relies on the
     * volatile field and its own class-level lock.
     */
    private static final Object lock = new Object();

    private final SharedPreferences preferences;
    private final EncryptedPreferences store;

    /**
     * Both backing stores are created here. The file name applies only to the plain
     * SharedPreferences; EncryptedPreferences gets just the context.
     */
    public PreferencesUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        store = new EncryptedPreferences(context);
    }

    /**
     * Throws rather than returning null, so no outer method ever runs against a missing instance.
     */
    private static synchronized PreferencesUtil getInstance() {
        if (sharedPreferenceUtil == null) {
            Logger.printLogBeforeInitialize(Log.ERROR, "PreferencesUtil", "PreferencesUtil is not initialized, call initialize() method first.");
            throw new IllegalStateException("PreferencesUtil is not initialized, call initialize() method first.");
        }

        return sharedPreferenceUtil;
    }
    protected static EncryptedPreferences getStore(){
        PreferencesUtil preferencesUtil = getInstance();
        return preferencesUtil.store;
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Clears only the plain SharedPreferences file; values in the encrypted store stay. apply()
     * updates memory at once and writes to disk in the background.
     */
    public static void clearAll() {
        SharedPreferences.Editor editor = getInstance().getPreferences().edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Looks only in the plain file, not in the encrypted store.
     */
    public static boolean contains(String key) {
        return getInstance().getPreferences().contains(key);
    }

    public static Map<String, ?> getAll() {
        return getInstance().getPreferences().getAll();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getInstance().getPreferences().getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getInstance().getPreferences().getFloat(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInstance().getPreferences().getInt(key, defValue);
    }

    /**
     * Reads the plain file's string value. A missing key gives null, and malformed JSON throws
     * JSONException.
     */
    public static JSONObject getJsonObject(String key) throws JSONException {
        JSONObject returnValue = null;

        String jsonString = getString(key, null);
        if (jsonString != null) {
            returnValue = new JSONObject(jsonString);
        }

        return returnValue;
    }

    public static long getLong(String key, long defValue) {
        return getInstance().getPreferences().getLong(key, defValue);
    }

    /**
     * Null when the key is absent. Nested JSON is converted by JsonUtil.jsonObjectToMap.
     */
    public static Map<String, Object> getMap(String key) throws JSONException {
        Map<String, Object> map = null;

        JSONObject jsonObject = getJsonObject(key);
        if (jsonObject != null) {
            map = JsonUtil.jsonObjectToMap(jsonObject);
        }

        return map;
    }

    public static String getString(String key, String defValue) {
        return getInstance().getPreferences().getString(key, defValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defValues) {
        return getInstance().getPreferences().getStringSet(key, defValues);
    }

    /**
     * <pre>
     * 기본 preference 파일명("com.pridalio.gamebase")으로 초기화한 뒤
     * preference 마이그레이션을 수행한다.
     * </pre>
     */
    public static void initialize(Context context) {
        // Only the first call across both initialize overloads creates the instance. Later calls
        // keep that instance, even if it was made under a different file name.
        if (sharedPreferenceUtil == null) {
            synchronized (lock) {
                if (sharedPreferenceUtil == null) {
                    sharedPreferenceUtil = new PreferencesUtil(context, "com.pridalio.gamebase");
                }
            }
        }
        // Runs on every call, not just the first one, and always after the instance exists.
        PreferencesMigrator.migrate(context);
    }

    public static void putBoolean(String key, boolean value) {
        Editor editor = getInstance().getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putFloat(String key, float value) {
        Editor editor = getInstance().getPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        Editor editor = getInstance().getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putJsonObject(String key, JSONObject value) {
        putString(key, value.toString());
    }

    public static void putLong(String key, long value) {
        Editor editor = getInstance().getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putMap(String key, Map<String, Object> value) throws JSONException {
        putString(key, JsonUtil.mapToJsonString(value));
    }

    /**
     * Writes to the plain file. A null value is handed to the editor as it is, whereas
     * PreferencesAccessor.putString turns null into a removal.
     */
    public static void putString(String key, String value) {
        Editor editor = getInstance().getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void remove(String key) {
        Editor editor = getInstance().getPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * <pre>
     * PreferenceUtil 사용을 위한 초기화
     * Static으로 사용하기 때문에 한 번 초기화를 하면 PreferenceUtil를 변경하지 않는다.
     * PreferenceUtil 접근을 위해 {@link #getInstance()}를 사용한다.
     * </pre>
     *
     * @param context 접근하려는 context
     * @param name    사용하려는 preference 파일명
     */
    public static void initialize(Context context, String name) {
        // Same double-checked creation as the one-argument overload. If an instance already
        // exists, name is ignored.
        if (sharedPreferenceUtil == null) {
            synchronized (lock) {
                if (sharedPreferenceUtil == null) {
                    sharedPreferenceUtil = new PreferencesUtil(context, name);
                }
            }
        }
        // Migration also runs on repeated calls, after the instance is in place.
        PreferencesMigrator.migrate(context);
    }
}
