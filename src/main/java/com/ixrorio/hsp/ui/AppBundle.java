package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 하나의 어플리케이션에서 UI 모듈을 사용할 때 모듈 간 데이터를 전달 위한 gobal scope으로 이용할 수 있는
 * Map
 */
public final class AppBundle {
    private static final String TAG = "AppBundle";

    /**
     * An empty array serves only as the monitor object; every access to sAppBundle takes this
     * lock, so a plain HashMap is enough.
     */
    private static final Object lock = new Object[0];

    /**
     * Keys and values are stored as given; a null key or value is accepted by HashMap, and putting
     * an existing key replaces its value.
     */
    private static final Map<String, Object> sAppBundle = new HashMap<String, Object>();

    private AppBundle() {}

    /**
     * global Map에 key, value를 set한다
     *
     * @param key   set함 key 정보.
     * @param value set함 value 정보.
     */
    public static void setBundle(String key, Object value) {
        synchronized (lock) {
            Log.v(TAG, "setAppBundle(" + key + "=" + value + ")");
            sAppBundle.put(key, value);
        }
    }

    /**
     * global Map에 key가 존재하는지 확인한다.
     *
     * @param key Map에서 탐색하려는 key값
     * @return boolean 타입의 map에 key가 존재하는지 여부
     */
    public static boolean containsKey(String key) {
        synchronized (lock) {
            Log.v(TAG, "containsBundle(" + key + ")");
            return sAppBundle.containsKey(key);
        }
    }

    /**
     * global Map에서 key에 해당하는 value를 반환한다.
     *
     * @param key  Map에서 찾으려는 key 값
     * @return Object Map에 저장된 key에 해당하는 value값
     */
    public static Object getBundle(String key) {
        synchronized (lock) {
            // Returns null both when the key is absent and when it was stored with a null value;
            // use containsKey to tell them apart.
            return sAppBundle.get(key);
        }
    }

    /**
     * global Map에서 key에 해당하는 value를 삭제한다.
     *
     * @param key  Map에서 찾으려는 key 값
     */
    public static void removeBundle(String key) {
        synchronized (lock) {
            Log.v(TAG, "removeBundle(" + key + ")");
            sAppBundle.remove(key);
        }
    }

    /**
     * global Map을 Reset한다
     *
     */
    static void clearAppBundle() {
        // Package-private so only the UI package can wipe the whole shared map.
        synchronized (lock) {
            Log.v(TAG, "clearAppBundle()");
            sAppBundle.clear();
        }
    }
}
