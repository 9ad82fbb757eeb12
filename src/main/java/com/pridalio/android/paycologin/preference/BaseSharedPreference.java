/*
 * Keeps SharedPreferences values in an in-memory cache and can pass them through CryptoUtils
 * encoding. Reads go one of two ways. With ignoreDataMap set they go straight to storage.
 * Otherwise they go through dataMap, which fills from storage the first time a stored key is
 * missing from it. Writes either go to storage at once (autoCommit) or wait in dataMap until
 * commit() writes them and turns autoCommit back on. dirtyMap holds, for each key, the instance
 * last written or loaded, and commit uses it to skip unchanged entries.
 */
package com.pridalio.android.paycologin.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.CryptoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class BaseSharedPreference {
    private final static String TAG = "BaseSharedPreference";

    /**
     * All storage access reads the name through getPrefName(), so a subclass can override the
     * getter and leave this field unused.
     */
    private String prefName;
    private int prefMode = Context.MODE_PRIVATE;
    /**
     * dataMap holds values in decoded form. dirtyMap holds, per key, the exact instance last
     * written to or loaded from storage, and commit compares against it by reference.
     */
    private Map<String, Object> dataMap, dirtyMap;
    /**
     * When true, each put writes to storage immediately. When false, puts only update dataMap
     * until commit() is called.
     */
    private boolean autoCommit = true;
    /**
     * When true, commitEditor uses the blocking commit() instead of apply().
     */
    private boolean commitOnUiThread = false;
    /**
     * When true, get reads storage directly and neither reads nor fills the caches.
     */
    private boolean ignoreDataMap = false;

    private boolean encrypt = false;

    public BaseSharedPreference() {
    }

    public BaseSharedPreference(String prefName, int prefMode) {
        setPrefName(prefName);
        setPrefMode(prefMode);
    }

    public BaseSharedPreference(String prefName, int prefMode, boolean encrypt) {
        setPrefName(prefName);
        setPrefMode(prefMode);
        setEncrypt(encrypt);
    }

    public String getPrefName() {
        return prefName;
    }

    public void setPrefName(String prefName) {
        this.prefName = prefName;
    }

    public int getPrefMode() {
        return prefMode;
    }

    public void setPrefMode(int prefMode) {
        this.prefMode = prefMode;
    }

    public boolean getAutoCommit() {
        return this.autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public Context getContext() {
        return PaycoLoginInstance.getInstance().getAppContext();
    }

    public boolean getCommitOnUiThread() {
        return commitOnUiThread;
    }

    public void setCommitOnUiThread(boolean commitOnUiThread) {
        this.commitOnUiThread = commitOnUiThread;
    }

    public boolean getIgnoreDataMap() {
        return ignoreDataMap;
    }

    public void setIgnoreDataMap(boolean ignoreDataMap) {
        this.ignoreDataMap = ignoreDataMap;
    }

    public boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Goes through the getters rather than the fields, so subclass overrides of the name and mode
     * take effect.
     */
    protected SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(getPrefName(), getPrefMode());
    }

    protected Map<String, Object> getDataMap() {
        if (this.dataMap == null) {
            this.dataMap = new HashMap<String, Object>();
        }
        return this.dataMap;
    }

    protected void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    protected Map<String, Object> getDirtyMap() {
        if (this.dirtyMap == null) {
            this.dirtyMap = new HashMap<String, Object>();
        }
        return this.dirtyMap;
    }

    protected void setDirtyMap(Map<String, Object> dirtyMap) {
        this.dirtyMap = dirtyMap;
    }

    /**
     * If encoding throws, the error is logged and the input comes back unchanged, so the value is
     * stored in its plain form.
     */
    protected String encode(String value) {
        try {
            return CryptoUtils.encode(value);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return value;
    }

    /**
     * If decoding throws, the stored text is returned as it is.
     */
    protected String decode(String value) {
        try {
            return CryptoUtils.decode(value);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return value;
    }

    /**
     * Get for value.
     *
     * @param key
     */
    public Object get(String key) {
        // A null default skips the typed branches in direct-read mode, so the raw stored entry (or
        // null) is returned.
        return get(key, null);
    }

    /**
     * Get for value.
     *
     * @param key
     * @param defValue
     */
    public Object get(String key, Object defValue) {
        Object value = null;
        if (this.ignoreDataMap) {
            SharedPreferences pref = getSharedPreferences();
            // Encrypted entries are always stored as encoded strings, so the raw entry is decoded
            // whatever the default's type. The typed getters then parse the resulting text, e.g. a
            // decoded "42" becomes int 42 in getInt.
            if (getEncrypt()) {
                value = pref.getAll().get(key);
                if (value == null) {
                    value = defValue;
                } else {
                    value = decode(value.toString());
                }
            } else {
                // The default's type picks the typed SharedPreferences getter. Those getters throw
                // ClassCastException if the stored entry has a different type.
                if (defValue != null) {
                    if (defValue instanceof String) {
                        value = pref.getString(key, (String) defValue);
                    } else if (defValue instanceof Long) {
                        value = pref.getLong(key, ((Long) defValue).longValue());
                    } else if (defValue instanceof Integer) {
                        value = pref.getInt(key, ((Integer) defValue).intValue());
                    } else if (defValue instanceof Float) {
                        value = pref.getFloat(key, ((Float) defValue).floatValue());
                    } else if (defValue instanceof Double) {
                        // Storage keeps no doubles, so the stored entry is returned as it is and
                        // converted by the caller.
                        value = pref.getAll().get(key);
                        if (value == null) {
                            value = defValue;
                        }
                    } else {
                        // For other default types, such as Boolean, an absent key yields null
                        // rather than defValue.
                        value = pref.getAll().get(key);
                    }
                } else {
                    value = pref.getAll().get(key);
                }
            }
        } else {
            if (this.getDataMap().containsKey(key) == false) {
                SharedPreferences pref = getSharedPreferences();
                // The cache is filled only when storage has the key. A missing key leaves both
                // maps untouched and the default is returned.
                if (pref.contains(key)) {
                    // Loads every stored entry not yet cached, not only the requested key. Keys
                    // already in dataMap keep their in-memory value, which may be an uncommitted
                    // put.
                    Iterator<?> keys = pref.getAll().entrySet().iterator();
                    Entry<?, ?> e = null;
                    while (keys.hasNext()) {
                        e = (Entry<?, ?>) keys.next();
                        if (this.getDataMap().containsKey(e.getKey())) {
                            continue;
                        } else {
                            value = e.getValue();
                            // Empty strings are left as they are instead of being decoded.
                            if (getEncrypt() && value != null && value.toString().length() > 0) {
                                value = decode(value.toString());
                            }
                            this.getDataMap().put(((String) e.getKey()), value);
                            // Recording the loaded instance lets commit skip this entry unless it
                            // is later replaced.
                            this.getDirtyMap().put(((String) e.getKey()), value);
                        }
                    }
                }
            }

            // A key cached with a null value counts as present, so null is returned instead of
            // defValue.
            if (this.getDataMap().containsKey(key)) {
                value = this.getDataMap().get(key);
            } else {
                value = defValue;
            }
        }
        return value;
    }

    /**
     * A Long is narrowed by cast, e.g. 4294967297L becomes 1. Text is parsed, and text that cannot
     * be parsed is logged and replaced by defValue.
     */
    public int getInt(String key, int defValue) {
        Object obj = get(key, Integer.valueOf(defValue));
        if (obj == null) {
            return defValue;
        }
        int value = 0;
        if (obj instanceof Integer) {
            value = ((Integer) obj).intValue();
        } else if (obj instanceof Long) {
            value = (int) ((Long) obj).longValue();
        } else {
            try {
                value = Integer.parseInt(obj.toString());
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
                value = defValue;
            }
        }
        return value;
    }

    /**
     * An Integer is widened, and any other type is parsed from its text, falling back to defValue
     * on failure.
     */
    public long getLong(String key, long defValue) {
        Object obj = get(key, Long.valueOf(defValue));
        if (obj == null) {
            return defValue;
        }
        long value = 0;
        if (obj instanceof Integer) {
            value = ((Integer) obj).intValue();
        } else if (obj instanceof Long) {
            value = ((Long) obj).longValue();
        } else {
            try {
                value = Long.parseLong(obj.toString());
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
                value = defValue;
            }
        }
        return value;
    }

    /**
     * Returns null when the key is absent. Boolean.parseBoolean gives true only for "true" in any
     * case and false for any other text.
     */
    public Boolean getBoolean(String key) {
        Object obj = get(key, null);
        if (obj == null) {
            return null;
        }
        Boolean value = null;
        if (obj instanceof Boolean) {
            value = (Boolean) obj;
        } else {
            try {
                value = Boolean.parseBoolean(obj.toString());
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
                value = null;
            }
        }
        return value;
    }

    /**
     * A Long is not matched directly and goes through parsing of its text.
     */
    public float getFloat(String key, float defValue) {
        Object obj = get(key, Float.valueOf(defValue));
        if (obj == null) {
            return defValue;
        }
        float value = 0;
        if (obj instanceof Float) {
            value = ((Float) obj).floatValue();
        } else if (obj instanceof Double) {
            value = ((Double) obj).floatValue();
        } else if (obj instanceof Integer) {
            value = ((Integer) obj).intValue();
        } else {
            try {
                value = Float.parseFloat(obj.toString());
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
                value = defValue;
            }
        }
        return value;
    }

    /**
     * A Float is widened as stored, e.g. 0.1f becomes 0.10000000149011612 rather than 0.1.
     */
    public double getDouble(String key, double defValue) {
        Object obj = get(key, Double.valueOf(defValue));
        if (obj == null) {
            return defValue;
        }
        double value = 0;
        if (obj instanceof Double) {
            value = ((Double) obj).doubleValue();
        } else if (obj instanceof Float) {
            value = ((Float) obj).floatValue();
        } else if (obj instanceof Integer) {
            value = ((Integer) obj).intValue();
        } else {
            try {
                value = Double.parseDouble(obj.toString());
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
                value = defValue;
            }
        }
        return value;
    }

    /**
     * Any stored type becomes text, e.g. Integer 5 gives "5".
     */
    public String getString(String key, String defValue) {
        Object obj = get(key, defValue);
        if (obj != null) {
            return obj.toString();
        }
        return defValue;
    }

    /**
     * With encryption on, the value is stored as encoded text of toString(), so typed values come
     * back as strings that the typed getters parse. dataMap keeps the original object.
     */
    public void put(String key, Object value) {
        if (getAutoCommit()) {
            Editor editor = getSharedPreferences().edit();
            if (getEncrypt() && value != null) {
                putData(editor, key, encode(value.toString()));
            } else {
                putData(editor, key, value);
            }
            commitEditor(editor);
        }

        this.getDataMap().put(key, value);
    }

    public void put(String key, boolean value) {
        put(key, Boolean.valueOf(value));
    }

    public void put(String key, int value) {
        put(key, Integer.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, Long.valueOf(value));
    }

    /**
     * apply() writes asynchronously and is used from API 9 on unless commitOnUiThread is set.
     * Otherwise commit() blocks until the write finishes.
     */
    private void commitEditor(Editor editor) {
        if (Build.VERSION.SDK_INT >= 9 && getCommitOnUiThread() == false) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void commit() {
        // In autoCommit mode put has already written each value, so there is nothing to flush.
        if (getAutoCommit()) {
            return;
        }

        Editor editor = getSharedPreferences().edit();

        Iterator<?> keys = this.getDataMap().entrySet().iterator();
        Entry<?, ?> e = null;
        String key = null;
        Object value = null;
        while (keys.hasNext()) {
            e = (Entry<?, ?>) keys.next();
            key = (String) e.getKey();
            value = e.getValue();

            // skip values already written with the same instance
            if (this.getDirtyMap().containsKey(key)) {
                // Reference comparison means an equal but distinct instance, such as two
                // separately boxed Integer 1000 values, is written again.
                if (this.getDirtyMap().get(key) == value) {
                    continue;
                }
            }

            // The batch commit encodes map values the same way put does when encryption is on.
            if (getEncrypt() && value != null) {
                putData(editor, key, encode(value.toString()));
            } else {
                putData(editor, key, value);
            }

            this.getDirtyMap().put(key, value);
        }

        commitEditor(editor);

        // Switches back to immediate writes, so batching again requires another
        // setAutoCommit(false).
        setAutoCommit(true);
    }

    /**
     * Empties the stored file and both caches, then turns immediate writes back on.
     */
    public void clear() {
        Editor et = getSharedPreferences().edit();
        et.clear();
        commitEditor(et);

        this.getDataMap().clear();
        this.getDirtyMap().clear();

        setAutoCommit(true);
    }

    /**
     * Checks storage only, so a key held in dataMap but not yet committed reports false.
     */
    public boolean containsValue(String key) {
        return getSharedPreferences() != null && getSharedPreferences().contains(key);
    }

    /**
     * The value is removed from storage and from the cached data map.
     */
    public boolean removeValue(String key) {
        // Any exception during removal is swallowed and reported as false.
        try {
            if (getSharedPreferences() != null) {
                Editor et = getSharedPreferences().edit();
                et.remove(key);
                commitEditor(et);
                this.getDataMap().remove(key);
                this.getDirtyMap().remove(key);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Types without a typed setter, such as Double, are stored as text (e.g. 1.5 becomes "1.5"),
     * which getDouble parses back.
     */
    private void putData(Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value != null) {
            editor.putString(key, value.toString());
        } else {
            // Putting a null string makes SharedPreferences remove the key.
            editor.putString(key, null);
        }
    }

}
