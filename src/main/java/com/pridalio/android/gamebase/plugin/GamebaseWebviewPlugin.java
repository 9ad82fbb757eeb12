package com.pridalio.android.gamebase.plugin;

import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makeDomain;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makeErrorMessage;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makeMessage;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.makePrefix;
import static com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil.tag;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

public class GamebaseWebviewPlugin {
    private final String domain = makeDomain("GamebaseWebviewPlugin");
    private final String prefix = makePrefix("GamebaseWebviewPlugin");

    private static class Scheme {
        public static final String WEBVIEW_API_OPEN_WEB_BROWSER = "gamebase://openWebBrowser";
        public static final String WEBVIEW_API_SHOW_WEBVIEW = "gamebase://showWebView";
        public static final String WEBVIEW_API_CLOSE_WEBVIEW = "gamebase://closeWebView";
        /**
         * Not registered as a delegate; used only as the scheme on outgoing scheme-event messages.
         */
        public static final String WEBVIEW_API_SCHEME_EVENT = "gamebase://schemeEvent";
    }

    public GamebaseWebviewPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_OPEN_WEB_BROWSER, this::openWebBrowser);
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_SHOW_WEBVIEW, this::showWebView);
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_CLOSE_WEBVIEW, this::closeWebView);
    }

    private void openWebBrowser(final String rawMessage, final GamebaseListener listener) {
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);
        // jsonData is passed unchanged as the URL string; nothing is parsed from it and no reply
        // is sent.
        Gamebase.WebView.openWebBrowser(GamebaseEngine.getCurrentActivity(), engineMessage.jsonData);
    }

    private void showWebView(final String rawMessage, final GamebaseListener listener) {
        final EngineMessage engineMessage = new Gson().fromJson(rawMessage, EngineMessage.class);

        // Remains null when the payload has no "configuration" object, and is then passed as null
        // to showWebView.
        GamebaseWebViewConfiguration configuration = null;
        String url = null;
        // Assigned exactly once in the try, with the catch returning, so it is definitely assigned
        // and effectively final when the lambdas below capture it.
        ExtraData jsonExtraData;
        try {
            // A null jsonData makes Gson return null, so the field access on the next line throws
            // and lands in the catch, producing a code 4 reply.
            final WebviewConfiguration webviewConfiguration = new Gson().fromJson(engineMessage.jsonData, WebviewConfiguration.class);
            final Configuration configurationData = webviewConfiguration.configuration;
            if (configurationData != null) {
                // Scalar fields are always applied, so absent keys pass Gson defaults, for example
                // barHeight 0 and every visibility flag false.
                GamebaseWebViewConfiguration.Builder configBuilder = new GamebaseWebViewConfiguration.Builder()
                        .setTitleText(configurationData.title)
                        .setScreenOrientation(configurationData.orientation)
                        .setNavigationBarHeight(configurationData.barHeight)
                        .setNavigationBarVisible(configurationData.isNavigationBarVisible)
                        .setBackButtonVisible(configurationData.isBackButtonVisible)
                        .setBackButtonImageResource(GamebaseEngine.getCurrentActivity(), configurationData.backButtonImageResource)
                        .setCloseButtonImageResource(GamebaseEngine.getCurrentActivity(), configurationData.closeButtonImageResource)
                        .enableFixedFontSize(configurationData.enableFixedFontSize)
                        .setRenderOutsideSafeArea(configurationData.renderOutsideSafeArea);

                // Each color is set only when present in the JSON, leaving the builder's own
                // setting untouched otherwise.
                if (configurationData.navigationColor != null) {
                    configBuilder.setNavigationBarColor(configurationData.navigationColor.convert());
                }
                if (configurationData.navigationTitleColor != null) {
                    configBuilder.setNavigationBarTitleColor(configurationData.navigationTitleColor.convert());
                }
                if (configurationData.navigationIconTintColor != null) {
                    configBuilder.setNavigationBarIconTintColor(configurationData.navigationIconTintColor.convert());
                }
                if (configurationData.cutoutColor != null) {
                    configBuilder.setCutoutAreaColor(configurationData.cutoutColor.convert());
                }

                configuration = configBuilder.build();
            }

            // The URL is read even when the configuration object is absent.
            url = webviewConfiguration.url;
            // extraData is a separate field of the envelope, not part of jsonData.
            jsonExtraData = new Gson().fromJson(engineMessage.extraData, ExtraData.class);
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            // Any parse or build failure replies with code 4 and returns before a web view is
            // opened.
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }

        try {
            // Close reply example: schemeEvent 7 gives a NativeMessage on the original scheme and
            // handle with null payload and extra data "7"; scheme events then use handle 7 with
            // the URI as payload.
            Gamebase.WebView.showWebView(
                    GamebaseEngine.getCurrentActivity(),
                    url,
                    configuration,
                    it -> listener.onSendMessage(rawMessage, new NativeMessage(engineMessage.scheme, engineMessage.handle, it, null, String.valueOf(jsonExtraData.schemeEvent))),
                    jsonExtraData.schemeList,
                    (uri, exception) -> listener.onSendMessage(rawMessage, new NativeMessage(Scheme.WEBVIEW_API_SCHEME_EVENT, jsonExtraData.schemeEvent, exception, uri, null))
            );
        } catch (final Exception e) {
            Logger.w(tag, makeMessage(prefix, e.toString()));
            listener.onSendMessage(rawMessage, makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Closes the view without parsing rawMessage and without replying to the engine.
     */
    private void closeWebView(final String rawMessage, final GamebaseListener listener) {
        Gamebase.WebView.closeWebView(GamebaseEngine.getCurrentActivity());
    }

    /**
     * Gson target for jsonData: url plus an optional configuration object.
     */
    public class WebviewConfiguration {
        public String url;
        public Configuration configuration;

    }

    /**
     * Gson target for the configuration object; absent keys keep 0, false or null, and null colors
     * are skipped when building.
     */
    public class Configuration {
        public String title;
        public int orientation;
        public int barHeight;
        public boolean isNavigationBarVisible;
        public boolean isBackButtonVisible;
        public String backButtonImageResource;
        public String closeButtonImageResource;
        public boolean enableFixedFontSize;
        public boolean renderOutsideSafeArea;
        public FloatColor navigationColor;
        public FloatColor navigationTitleColor;
        public FloatColor navigationIconTintColor;
        public FloatColor cutoutColor;
    }

    /**
     * Gson target for extraData: schemeEvent becomes the handle of scheme-event replies and
     * schemeList is handed to showWebView.
     */
    public class ExtraData {
        public int schemeEvent;
        public List<String> schemeList;
    }
}
