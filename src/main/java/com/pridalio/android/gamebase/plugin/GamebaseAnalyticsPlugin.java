/*
 * Passes engine analytics requests into the SDK. The constructor registers two async handlers with
 * DelegateManager. Each handler decodes an EngineMessage from the raw scheme string with Gson,
 * reads fields from its jsonData and forwards them to Gamebase.Analytics. Neither handler sends a
 * reply through the listener, and a parse failure is only logged.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;

import org.json.JSONObject;

/**
 * GamebaseAnalytics 플러그인입니다.
 */
public class GamebaseAnalyticsPlugin {
    private final String domain = GamebasePluginUtil.makeDomain("GamebaseAnalyticsPlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseAnalyticsPlugin");

    /**
     * Scheme keys under which the two handlers are registered.
     */
    private static class Scheme {
        // Analytics
        public static final String ANALYTICS_API_SET_GAME_USER_DATA = "gamebase://setGameUserData";
        public static final String ANALYTICS_API_TRACE_LEVEL_UP = "gamebase://traceLevelUp";
    }

    /**
     * JSON keys read from inside jsonData.
     */
    private static final String USER_LEVEL = "userLevel";
    private static final String CHANNEL_ID = "channelId";
    private static final String CHARACTER_ID = "characterId";
    private static final String CLASS_ID = "characterClassId";
    private static final String LEVEL_UP_TIME = "levelUpTime";

    public GamebaseAnalyticsPlugin() {
        // Registration happens in the constructor, so these schemes are registered only once an
        // instance has been created.
        DelegateManager.addAsyncDelegate(Scheme.ANALYTICS_API_SET_GAME_USER_DATA, this::setGameUserData);
        DelegateManager.addAsyncDelegate(Scheme.ANALYTICS_API_TRACE_LEVEL_UP, this::traceLevelUp);
    }

    private void setGameUserData(String scheme, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        int userLevel = 0;
        String channelId = "";
        String characterId = "";
        String classId = "";

        try {
            // A jsonData that is not valid JSON makes this throw, and the method then logs and
            // returns without calling the SDK.
            JSONObject jsonData = new JSONObject(engineMessage.jsonData);

            // optInt yields 0 when the key is missing, so {"channelId":"c1"} produces user level
            // 0.
            userLevel = jsonData.optInt(USER_LEVEL);
            channelId = GamebaseJsonUtil.optString(jsonData, CHANNEL_ID);
            characterId = GamebaseJsonUtil.optString(jsonData, CHARACTER_ID);
            classId = GamebaseJsonUtil.optString(jsonData, CLASS_ID);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // The level goes through the constructor, while the three ids are assigned as fields
        // afterwards.
        GameUserData data = new GameUserData(userLevel);
        data.channelId = channelId;
        data.characterId = characterId;
        data.classId = classId;
        Gamebase.Analytics.setGameUserData(data);
    }

    private void traceLevelUp(String scheme, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        int userLevel = 0;
        long levelUpTime = 0;

        try {
            JSONObject jsonData = new JSONObject(engineMessage.jsonData);

            userLevel = jsonData.optInt(USER_LEVEL);
            // optLong also yields 0 when the key is absent; for
            // {"userLevel":12,"levelUpTime":3000} the SDK receives LevelUpData(12, 3000).
            levelUpTime = jsonData.optLong(LEVEL_UP_TIME);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        Gamebase.Analytics.traceLevelUp(new LevelUpData(userLevel, levelUpTime));
    }
}
