/*
 * Decides whether a failed WebView load should trigger a reload and invokes exactly one of the two
 * optional callbacks. A reload happens only when both the URL and its authority contain
 * "gamebase", and the error code is -11 or the URL ends in ".js" or ".css". Parse failures,
 * including a null authority hitting !!, are logged and lead to onNotReload.
 */
package com.pridalio.android.gamebase.webview3

import android.net.Uri
import com.pridalio.android.gamebase.base.log.Logger

fun handleLoadError(failingUrl: String?, errorCode: Int, onReload: (() -> Unit)? = null, onNotReload: (() -> Unit)? = null) {
    if (failingUrl != null && failingUrl.contains("gamebase")) {
        try {
            val url = failingUrl
            val uri = Uri.parse(url)
            if (uri != null && uri.authority!!.contains("gamebase")) {
                // Reload when a Gamebase page, script or stylesheet failed to load
                if (errorCode == -11 || failingUrl.endsWith(".js") || failingUrl.endsWith(".css")) {
                    Logger.w("GamebasePopupWebView", "Failed to load '" + failingUrl + "'.\nReload web view.")
                    onReload?.invoke()
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("GamebasePopupWebView", "Exception from parsing failing URL($failingUrl) : " + e.message)
        }
    }
    onNotReload?.invoke()
}
