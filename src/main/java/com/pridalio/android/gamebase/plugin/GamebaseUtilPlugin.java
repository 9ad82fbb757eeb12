/*
 * Forwards utility requests from the game engine to Gamebase.Util and Gamebase.AgeSignals. The
 * constructor registers four async delegates with DelegateManager. Toast and plain-alert requests
 * send no reply: failures are only logged. showAlertEvent replies once its dialog's click callback
 * fires, and getAgeSignal replies with the serialized age-signal result. Payload fields come from
 * org.json parsing of engineMessage.jsonData, while the envelope itself is parsed with Gson.
 */
package com.pridalio.android.gamebase.plugin;

import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makeDomain;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makeErrorMessage;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makeMessage;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makePrefix;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.tag;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsRequest;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import org.json.JSONObject;

public class GamebaseUtilPlugin {

    // Toast Length SHORT and LONG
    public static final int TOAST_LENGTH_SHORT = 0;
    /**
     * These values are matched against the engine's "duration" field in showToastWithType; only 0
     * and 1 lead to a toast.
     */
    public static final int TOAST_LENGTH_LONG = 1;

    /**
     * Shared by all handlers: domain for error replies, prefix for warning logs.
     */
    private final String domain = makeDomain("GamebaseUtilPlugin");
    private final String prefix = makePrefix("GamebaseUtilPlugin");

    private class Scheme {
        public static final String UTIL_API_SHOW_TOAST_WITH_TYPE = "gamebase://showToastWithType";
        public static final String UTIL_API_SHOW_ALERT = "gamebase://showAlert";
        public static final String UTIL_API_SHOW_ALERT_EVENT = "gamebase://showAlertEvent";
        public static final String UTIL_API_GET_AGE_SIGNAL = "gamebase://getAgeSignal";
    }

    /**
     * Handlers become reachable only after an instance is constructed, since this is the only
     * place they are registered.
     */
    public GamebaseUtilPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_SHOW_TOAST_WITH_TYPE, this::showToastWithType);
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_SHOW_ALERT, this::showAlert);
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_SHOW_ALERT_EVENT, this::showAlertEvent);
        DelegateManager.addAsyncDelegate(Scheme.UTIL_API_GET_AGE_SIGNAL, this::getAgeSignal);
    }

    private void showAlert(final String rawMessage, final GamebaseListener listener) {
        // Parsed outside the try, so rawMessage must be valid JSON for the handler to run at all.
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);

        try {
            final JSONObject jsonData = new JSONObject(engineMessage.jsonData);
            final String title = GamebaseJsonUtil.optString(jsonData, "title");
            final String message = GamebaseJsonUtil.optString(jsonData, "message");

            // No reply is sent for this scheme, so the engine gets no completion or error
            // callback; a bad payload is only logged below.
            Gamebase.Util.showAlert(GamebaseEngine.getCurrentActivity(),
                title,
                message);
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
        }
    }

    private void showToastWithType(final String rawMessage, final GamebaseListener listener) {
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);

        final String message;
        final int duration;
        // The return in the catch lets the final locals be read after the try, since the compiler
        // requires them to be definitely assigned on every path that continues.
        try {
            final JSONObject jsonData = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(jsonData, "message");
            // optInt yields 0 when the key is missing or not numeric, so a payload without
            // "duration" shows a short toast.
            duration = jsonData.optInt("duration");
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            return;
        }

        // Example: duration 2 matches neither branch, so no toast appears and, as with the other
        // paths, no reply is sent.
        if (duration == TOAST_LENGTH_SHORT) {
            Gamebase.Util.showToast(GamebaseEngine.getCurrentActivity(), message, 0);
        } else if (duration == TOAST_LENGTH_LONG) {
            Gamebase.Util.showToast(GamebaseEngine.getCurrentActivity(), message, 1);
        }
    }

    private void showAlertEvent(final String rawMessage, final GamebaseListener listener) {
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);

        String title = "";
        String message = "";

        try {
            final JSONObject jsonData = new JSONObject(engineMessage.jsonData);
            title = GamebaseJsonUtil.optString(jsonData, "title");
            message = GamebaseJsonUtil.optString(jsonData, "message");
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            // Replies with code 4 and returns, so no dialog opens for a malformed payload.
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }

        try {
            // The success reply, with null exception and payload, is sent only from the click
            // callback, so the engine hears back when the user acts on the dialog rather than when
            // it opens.
            Gamebase.Util.showAlert(GamebaseEngine.getCurrentActivity(), title, message,
                    (dialog, which) -> listener.onSendMessage(rawMessage, new NativeMessage(engineMessage.scheme, engineMessage.handle, null, null, null)));
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            // 12001 covers exceptions thrown while opening the dialog; code 4 above is reserved
            // for payload parsing.
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    private void getAgeSignal(final String rawMessage, final GamebaseListener listener) {
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);

        try {
            // The request is built with builder defaults; nothing from jsonData influences it.
            GamebaseAgeSignalsRequest request = GamebaseAgeSignalsRequest.newBuilder().build();
            Gamebase.AgeSignals.checkAgeSignals(
                    GamebaseEngine.getCurrentActivity(),
                    request,
                    (responseData, exception) -> {
                        // Empty string when no response data arrives, so the payload is never null
                        // and any failure is carried by the exception.
                        String response = "";
                        if (responseData != null) {
                            response = responseData.toJsonString();
                        }

                        listener.onSendMessage(rawMessage, new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, response, null));
                    }
            );
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }
}
