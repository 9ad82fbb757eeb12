/*
 * Measures named event durations in wall-clock milliseconds while profiling is switched on.
 * startTimeMeasure records a start time under a tag, and endTimeMeasure turns it into an elapsed
 * time in the profile data and drops the start. Ending the tag "Complete" also ends every other
 * open measurement. The results can be read per key, as an ampersand-joined string, or as JSON
 * merged with extra parameters. While profiling is disabled, start and end do nothing and
 * getProfileFromKey returns "0".
 */
package com.ixrorio.hsp.debug;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public final class ProfilingManager {
    /**
     * Open measurements, from tag to start time; starting a tag again overwrites its earlier
     * start.
     */
    private static Map<String, Long> eventManager = new LinkedHashMap<String, Long>();
    private static Map<String, Long> profileData = new LinkedHashMap<String, Long>();

    private static boolean enable = false;
    public static String lastProfilingEventTag = null;

    private ProfilingManager() {
    }

    static void enable() {
        ProfilingManager.enable = true;
    }

    static void disable() {
        ProfilingManager.enable = false;
    }

    public static synchronized void startTimeMeasure(String eventTag) {

        if (!enable) {
            return;
        }

        long eventStartTime = System.currentTimeMillis();

        eventManager.put(eventTag, eventStartTime);

        lastProfilingEventTag = eventTag;
    }

    public static synchronized void endTimeMeasure(String eventTag) {

        if (!enable) {
            return;
        }
        try {
            // An unknown tag makes get return null, which fails on unboxing; the exception is
            // swallowed and nothing is recorded.
            long eventEndTime = calculateEventTime(eventManager.get(eventTag));

            profileData.put(eventTag, eventEndTime);
            eventManager.remove(eventTag);

            Log.i("HSPPROFILING-M", eventTag + " : " + eventEndTime);
        } catch (Exception e) {
        }
        // 3) Complete 일때 앞의 자원들을 정리함.
        if (eventTag.equalsIgnoreCase("Complete")) {
            TerminateRemainMeasureAll();
        }
    }

    private static void TerminateRemainMeasureAll() {
        // Keys are copied first because each endTimeMeasure call removes its tag from eventManager
        // while this loop runs.
        for (String oldEeventTag : new ArrayList<String>(eventManager.keySet())) {
            if (!oldEeventTag.equalsIgnoreCase("Complete")) {
                endTimeMeasure(oldEeventTag);
            }
        }
    }

    private static long calculateEventTime(long startTime) {
        return (System.currentTimeMillis() - startTime);
    }

    public static Map<String, Long> getProfileData() {
        return profileData;
    }

    public static Map<String, Long> getEventData() {
        return eventManager;
    }

    public static String getProfileFromKey(String key) {

        if (!enable) {
            return String.valueOf(0);
        }
        if (profileData.get(key) == null) {
            return "0";
        }
        return String.valueOf(profileData.get(key));
    }

    public static String getProfileString() {
        String profileStr = "";
        int i = 0;
        Iterator<String> iterator = profileData.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // For example, {load=120, login=45} yields "load=120&login=45".
            if (i++ > 0) {
                profileStr += "&";
            }
            profileStr += String.format("%s=%s", key, profileData.get(key));
        }

        return profileStr;
    }

    public static String getProfileJsonString(Map<String, String> param) {
        try {
            JSONObject jsonObject = new JSONObject();

            for (Entry<String, Long> entry : profileData.entrySet()) {
                jsonObject.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            // Parameters are added after the profile entries, so a parameter with the same key
            // replaces the measured value; a null map, or any other failure, makes the method
            // return null.
            for (Entry<String, String> entry : param.entrySet()) {
                jsonObject.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }

    }

    public static void clearProfileData() {
        profileData.clear();
    }
}
