/*
 * Static entry points that open, close and bind SDK web views and the external browser, all by
 * delegating to the SDK provider held by the GamebaseCore singleton. The two shorter showWebView
 * overloads fill in defaults and pass everything to the full overload, so its checks cover all
 * three. Every method that takes an Activity checks its arguments first and then stores the
 * activity with setActivity before it calls the provider. A call with bad arguments logs a warning
 * and returns without reaching the provider.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.webkit.WebView
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import kotlin.jvm.JvmStatic

internal class GamebaseCoreWebViewStaticWrapper {

    companion object {

        /**
         * This full overload does the work for all showWebView calls; a failed check is reported
         * only through onCloseCallback, so a caller that passes no callback gets nothing but the
         * log line.
         */
        @GamebaseCore.RequiresActivityCache
        @JvmStatic
        fun showWebView(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            popupConfig: WebViewPopupConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String>? = null,
            onEvent: GamebaseDataCallback<String>? = null,
        ) {
            // The url is checked before the activity, so when both are null only the url error
            // (code 7001) reaches the callback and the activity check never runs.
            if (url == null) {
                val message = "showWebView() : url should not be null!"
                Logger.w(GamebaseCoreWebViewStaticWrapper::class.java.simpleName, message)
                onCloseCallback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper", 7001, message,
                        IllegalArgumentException("url is null")
                    )
                )
                return
            }

            if (activity == null) {
                val message = "showWebView() : activity should not be null!"
                Logger.w(GamebaseCoreWebViewStaticWrapper::class.java.simpleName, message)
                onCloseCallback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper", 3, message,
                        IllegalArgumentException("activity is null")
                    )
                )
                return
            }

            // The activity is stored on the core singleton before the provider opens the view, so
            // code the provider reaches through GamebaseCore sees this activity.
            GamebaseCore.getInstance().setActivity(activity)
            GamebaseCore.getInstance().sdkProvider.openWebView(
                activity, url, configuration,
                popupConfig, backPressAction, onCloseCallback, schemeList, onEvent
            )
        }

        /**
         * Passes a null popupConfig, so the provider gets no popup configuration on this path.
         */
        @GamebaseCore.RequiresActivityCache
        @JvmStatic
        fun showWebView(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String>? = null,
            onEvent: GamebaseDataCallback<String>? = null,
        ) {
            showWebView(
                activity, url, configuration, null, backPressAction,
                onCloseCallback, schemeList, onEvent
            )
        }

        /**
         * Fixes backPressAction to GO_BACK_OR_CLOSE and forwards to the overload above, which also
         * passes a null popupConfig.
         */
        @GamebaseCore.RequiresActivityCache
        @JvmStatic
        fun showWebView(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String>? = null,
            onEvent: GamebaseDataCallback<String>? = null,
        ) {
            showWebView(
                activity, url, configuration, BackPressAction.GO_BACK_OR_CLOSE,
                onCloseCallback, schemeList, onEvent
            )
        }

        @GamebaseCore.RequiresActivityCache
        @JvmStatic
        fun openWebBrowser(activity: Activity?, url: String?) {
            if (url == null) {
                Logger.w(
                    GamebaseCoreWebViewStaticWrapper::class.java.simpleName,
                    "openWebBrowser() : url should not be null!"
                )
                return
            }

            if (activity == null) {
                Logger.w(
                    GamebaseCoreWebViewStaticWrapper::class.java.simpleName,
                    "openWebBrowser() : activity should not be null!"
                )
                return
            }

            GamebaseCore.getInstance().setActivity(activity)
            GamebaseCore.getInstance().sdkProvider.openExternalBrowser(activity, url)
        }

        @GamebaseCore.RequiresActivityCache
        @JvmStatic
        fun closeWebView(activity: Activity?) {
            if (activity == null) {
                Logger.w(
                    GamebaseCoreWebViewStaticWrapper::class.java.simpleName,
                    "closeWebView() : activity should not be null!"
                )
                return
            }

            GamebaseCore.getInstance().setActivity(activity)
            GamebaseCore.getInstance().sdkProvider.closeWebView(activity)
        }

        @JvmStatic
        fun canOpenUrl(url: String?): Boolean {
            return GamebaseCore.getInstance().sdkProvider.isIgnoredScheme(url)
        }

        @JvmStatic
        fun bindWebView(webView: WebView?, url: String?) {
            GamebaseCore.getInstance().sdkProvider.processUserSchemeEvent(webView, url)
        }
    }
}
