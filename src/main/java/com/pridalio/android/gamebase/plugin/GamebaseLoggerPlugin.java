/*
 * Bridges engine messages to the Gamebase logger. Eight async delegates cover initialization, the
 * five log levels, setting a user field and installing a listener. Each handler parses the
 * envelope with Gson and then its jsonData. A parse failure is logged as a warning, and the
 * handler returns without replying. Only setLoggerListener sends anything back, and only later,
 * whenever the installed listener fires, using the request string and GamebaseListener captured
 * when it was installed.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import java.util.Map;

import org.json.JSONObject;

public class GamebaseLoggerPlugin {
    private final String domain = GamebasePluginUtil.makeDomain("GamebaseLoggerPlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseLoggerPlugin");

    /**
     * The first eight names are registered as inbound routes; the four LISTENER_ON_ names only
     * label outbound listener events.
     */
    private static class Scheme {
        // Logger
        public static final String LOGGER_API_INITIALIZE = "gamebase://loggerInitialize";

        public static final String LOGGER_API_DEBUG = "gamebase://loggerDebug";

        public static final String LOGGER_API_INFO = "gamebase://loggerInfo";

        public static final String LOGGER_API_WARN = "gamebase://loggerWarn";

        public static final String LOGGER_API_ERROR = "gamebase://loggerError";

        public static final String LOGGER_API_FATAL = "gamebase://loggerFatal";

        public static final String LOGGER_API_SET_USER_FIELD = "gamebase://loggerSetUserField";

        public static final String LOGGER_API_SET_LISTENER = "gamebase://loggerSetListener";

        public static final String LOGGER_API_LISTENER_ON_SUCCESS = "gamebase://loggerListenerOnSuccess";

        public static final String LOGGER_API_LISTENER_ON_FILTER = "gamebase://loggerListenerOnFilter";

        public static final String LOGGER_API_LISTENER_ON_SAVE = "gamebase://loggerListenerOnSave";

        public static final String LOGGER_API_LISTENER_ON_ERROR = "gamebase://loggerListenerOnError";
    }

    /**
     * Routes exist only once an instance is built; every route here is async, so none returns a
     * value to the engine.
     */
    public GamebaseLoggerPlugin() {
        // Logger
        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_INITIALIZE, this::initialize);

        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_DEBUG, this::debug);

        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_INFO, this::info);

        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_WARN, this::warn);

        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_ERROR, this::error);

        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_FATAL, this::fatal);

        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_SET_USER_FIELD, this::setUserField);

        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_SET_LISTENER, this::setLoggerListener);
    }

    // callback for initialize
    private void initialize(String jsonObjectString, GamebaseListener gamebaseListener) {
        // Each handler re-parses its own envelope; handlers share no parsed state.
        EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);

        LoggerConfiguration configuration;

        try {
            // Gson yields null rather than throwing when jsonData is null, and that null
            // configuration is passed on to initialize.
            configuration = new Gson().fromJson(engineMessage.jsonData, LoggerConfiguration.class);
        } catch (Exception e) {
            // Neither failure path here sends a reply, so the engine gets no answer for
            // initialize.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        try {
            // The activity is looked up when the message arrives, not when the plugin was built.
            Gamebase.Logger.initialize(GamebaseEngine.getCurrentActivity(), configuration);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    // callback for debugLog
    private void debug(String jsonObjectString, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);

        String message;
        Map<String, String> userFields;

        try {
            // The five level methods share one parsing shape: "message" is read as text, and an
            // absent "userFields" object gives an empty map.
            JSONObject json = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(json, "message");
            userFields = GamebaseJsonUtil.toStringMap(json.optJSONObject("userFields"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // A bad payload is dropped with only a local warning; no error reaches the engine.
            return;
        }

        // An empty map selects the one-argument overload, so {"message":"hi","userFields":{}} logs
        // exactly like {"message":"hi"}.
        if (!userFields.isEmpty()) {
            Gamebase.Logger.debug(message, userFields);
        } else {
            Gamebase.Logger.debug(message);
        }
    }

    // callback for infoLog
    private void info(String jsonObjectString, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);

        String message;
        Map<String, String> userFields;

        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(json, "message");
            userFields = GamebaseJsonUtil.toStringMap(json.optJSONObject("userFields"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // Same choice at info level: a non-empty userFields map is attached and an empty one is
        // left off.
        if (!userFields.isEmpty()) {
            Gamebase.Logger.info(message, userFields);
        } else {
            Gamebase.Logger.info(message);
        }
    }

    // callback for warnLog
    private void warn(String jsonObjectString, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);

        String message;
        Map<String, String> userFields;

        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(json, "message");
            userFields = GamebaseJsonUtil.toStringMap(json.optJSONObject("userFields"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // Only the parsing sits in a try; an exception from the warn call itself leaves this
        // method.
        if (!userFields.isEmpty()) {
            Gamebase.Logger.warn(message, userFields);
        } else {
            Gamebase.Logger.warn(message);
        }
    }

    // callback for errorLog
    private void error(String jsonObjectString, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);

        String message;
        Map<String, String> userFields;

        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(json, "message");
            userFields = GamebaseJsonUtil.toStringMap(json.optJSONObject("userFields"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // Here "error" is only the log severity; nothing is reported back to the engine for this
        // call.
        if (!userFields.isEmpty()) {
            Gamebase.Logger.error(message, userFields);
        } else {
            Gamebase.Logger.error(message);
        }
    }

    // callback for fatalLog
    private void fatal(String jsonObjectString, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);

        String message;
        Map<String, String> userFields;

        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(json, "message");
            userFields = GamebaseJsonUtil.toStringMap(json.optJSONObject("userFields"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // fatal follows the same parse-then-branch steps as the other four levels.
        if (!userFields.isEmpty()) {
            Gamebase.Logger.fatal(message, userFields);
        } else {
            Gamebase.Logger.fatal(message);
        }
    }

    // callback for setUserField
    private void setUserField(String jsonObjectString, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);

        String key;
        String value;

        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            // setUserField reads two top-level keys, "key" and "value", rather than a userFields
            // object.
            key = GamebaseJsonUtil.optString(json, "key");
            value = GamebaseJsonUtil.optString(json, "value");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // Reached only when jsonData parsed as an object; key and value are whatever optString
        // returned.
        Gamebase.Logger.setUserField(key, value);
    }

    // callback for setLoggerListener
    private void setLoggerListener(String jsonObjectString, GamebaseListener gamebaseListener) {
        // The anonymous listener captures jsonObjectString and gamebaseListener from this call.
        // Every later event goes out through that listener, tagged with this request's handle.
        Gamebase.Logger.setLoggerListener(new LoggerListener() {
            @Override
            public void onSuccess(LogEntry logEntry) {
                // The envelope is parsed again on each event just to read handle, so a malformed
                // request string makes each event throw here instead of failing at install time.
                EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);
                gamebaseListener.onSendMessage(jsonObjectString, new NativeMessage(Scheme.LOGGER_API_LISTENER_ON_SUCCESS, engineMessage.handle, null, logEntry.toString(), null));
            }

            @Override
            public void onFilter(LogEntry logEntry, LogFilter filter) {
                EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);
                // onFilter carries the filter's text in the last slot, the same slot where onError
                // carries the exception message.
                gamebaseListener.onSendMessage(jsonObjectString, new NativeMessage(Scheme.LOGGER_API_LISTENER_ON_FILTER, engineMessage.handle, null, logEntry.toString(), filter.toString()));

            }

            @Override
            public void onSave(LogEntry logEntry) {
                EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);
                // onSave, like onSuccess, sends only the entry's text with no error and no extra
                // text.
                gamebaseListener.onSendMessage(jsonObjectString, new NativeMessage(Scheme.LOGGER_API_LISTENER_ON_SAVE, engineMessage.handle, null, logEntry.toString(), null));

            }

            @Override
            public void onError(LogEntry logEntry, GamebaseException gamebaseException) {
                EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);
                // This is the only event that carries an exception object, and its message is also
                // copied as text into the last slot.
                gamebaseListener.onSendMessage(jsonObjectString, new NativeMessage(Scheme.LOGGER_API_LISTENER_ON_ERROR, engineMessage.handle, gamebaseException, logEntry.toString(), gamebaseException.getMessage()));
            }
        });

    }

}
