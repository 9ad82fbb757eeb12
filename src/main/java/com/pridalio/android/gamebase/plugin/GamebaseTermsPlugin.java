package com.pridalio.android.gamebase.plugin;

import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makeDomain;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makeErrorMessage;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makeMessage;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makePrefix;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.tag;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

import org.json.JSONObject;

public class GamebaseTermsPlugin {
    /**
     * Built once per instance and shared by every handler: domain goes into error replies and
     * prefix into log lines.
     */
    private final String domain = makeDomain("GamebasePlugin");
    private final String prefix = makePrefix("GamebasePlugin");

    /**
     * These strings are the keys the engine must send verbatim; a scheme with no matching
     * registration reaches none of the handlers below.
     */
    private static class Scheme {
        public static final String TERMS_API_SHOW_TERMS_VIEW = "gamebase://showTermsView";
        public static final String TERMS_API_SHOW_TERMS_VIEW_WITH_CONFIGURATION = "gamebase://showTermsViewWithConfiguration";
        public static final String TERMS_API_UPDATE_TERMS = "gamebase://updateTerms";
        public static final String TERMS_API_QUERY_TERMS = "gamebase://queryTerms";
        public static final String TERMS_IS_SHOWING_TERMS_VIEW = "gamebase://isShowingTermsView";
    }

    /**
     * Registration happens only in the constructor, so these schemes become reachable only once an
     * instance has been created.
     */
    public GamebaseTermsPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_SHOW_TERMS_VIEW, this::showTermsView);
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_SHOW_TERMS_VIEW_WITH_CONFIGURATION, this::showTermsViewWithConfiguration);
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_UPDATE_TERMS, this::updateTerms);
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_QUERY_TERMS, this::queryTerms);

        // Sync delegates return their result string to the caller instead of replying later
        // through the listener.
        DelegateManager.addSyncDelegate(Scheme.TERMS_IS_SHOWING_TERMS_VIEW, this::isShowingTermsView);
    }

    void showTermsView(final String rawMessage, final GamebaseListener listener) {
        // rawMessage must be valid JSON, because this parse sits outside the try and its result is
        // also needed by the catch block to address the error reply.
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);

        try {
            Gamebase.Terms.showTermsView(GamebaseEngine.getCurrentActivity(), (container, exception) -> {

                // The payload falls back to an empty string when no container arrives, for example
                // on failure, so the reply carries "" rather than null and the failure travels in
                // the exception argument.
                String responseContainer = "";

                if (container != null) {
                    responseContainer = container.toJsonString();
                }

                // Echoing the request's scheme and handle is what lets the engine match this
                // asynchronous reply to the call that started it.
                listener.onSendMessage(rawMessage, new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, responseContainer, null));
            });
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            // Code 12001 covers only exceptions thrown synchronously by showTermsView; errors
            // delivered later arrive through the callback's exception instead.
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    void showTermsViewWithConfiguration(final String rawMessage, final GamebaseListener listener) {
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);
        // Stays null when jsonData is null, empty or parses to null, and is then passed as null to
        // showTermsView.
        GamebaseTermsConfiguration config = null;

        try {
            // Example: jsonData "" skips parsing entirely, while {"forceShow":true} builds a
            // configuration with forceShow true and enableFixedFontSize false, because Gson leaves
            // absent boolean fields at false.
            if (engineMessage.jsonData != null && !engineMessage.jsonData.equals("")) {
                final ShowTermsData data = new Gson().fromJson(engineMessage.jsonData, ShowTermsData.class);

                if (data != null) {
                    config = GamebaseTermsConfiguration.newBuilder()
                        .setForceShow(data.forceShow)
                        .enableFixedFontSize(data.enableFixedFontSize)
                        .build();
                }
            }
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            // Returning here keeps the terms view from opening when the payload is malformed; the
            // engine receives only this code 4 reply.
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }

        try {
            Gamebase.Terms.showTermsView(GamebaseEngine.getCurrentActivity(), config, (container, exception) -> {
                String responseContainer = "";

                if (container != null) {
                    responseContainer = container.toJsonString();
                }

                listener.onSendMessage(rawMessage, new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, responseContainer, null));
            });
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Gson target for jsonData; any key absent from the JSON leaves its field false.
     */
    private class ShowTermsData {
        public boolean forceShow;
        public boolean enableFixedFontSize;
    }

    void updateTerms(final String rawMessage, final GamebaseListener listener) {
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);
        GamebaseUpdateTermsConfiguration updateTermsConfiguration = null;

        try {
            // Gson returns null for a null jsonData, so updateTermsConfiguration can reach
            // updateTerms as null.
            updateTermsConfiguration = new Gson().fromJson(engineMessage.jsonData, GamebaseUpdateTermsConfiguration.class);
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            // A parse failure is reported with code 4, matching the payload errors in the other
            // handlers.
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
        }

        try {
            // The update callback yields only an exception, so the reply's payload is null rather
            // than an empty string.
            Gamebase.Terms.updateTerms(GamebaseEngine.getCurrentActivity(), updateTermsConfiguration, exception -> {
                listener.onSendMessage(rawMessage, new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, null, null));
            });
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    void queryTerms(final String rawMessage, final GamebaseListener listener) {
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);

        try {
            Gamebase.Terms.queryTerms(GamebaseEngine.getCurrentActivity(), (result, exception) -> {

                String queryResult = "";

                if (result != null) {
                    // Unlike the other handlers, the whole result object is serialized with Gson
                    // instead of its own toJsonString.
                    queryResult = new Gson().toJson(result);
                }

                listener.onSendMessage(rawMessage, new NativeMessage(engineMessage.scheme, engineMessage.handle, exception, queryResult, null));
            });
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    // 이미 해당 사후동의 화면이 노출중인지 여부를 반환한다.
    String isShowingTermsView(final String rawMessage, final GamebaseListener listener) {
        try {
            // Example: while the view is open this returns {"isShowingTermsView":true}; the
            // listener argument is not used.
            final JSONObject data = new JSONObject();
            data.put("isShowingTermsView", Gamebase.Terms.isShowingTermsView());
            return data.toString();
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
        }

        // An empty string is the only result after an exception, so callers must treat "" as "no
        // answer" rather than as false.
        return "";
    }

}
