package com.pridalio.android.gamebase.webview3

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Helpers that the Gamebase web view screens share.
 */
object WebViewUtil {

    /**
     * Gives the web view's parent the web view's own background colour, so that the padding left
     * around it for system bars and cutouts looks like part of the page.
     */
    @JvmStatic
    fun applyWebViewBackground(webView: WebView, parent: View) {
        // Only a ColorDrawable carries one colour to copy; any other background, or none, gives
        // white.
        val color = (webView.background as? ColorDrawable)?.color ?: Color.WHITE
        parent.setBackgroundColor(color)
    }

    /**
     * A loading error as one line: the name of WebViewClient's error constant, its code and the
     * engine's description.
     */
    @JvmStatic
    fun describeWebViewError(errorCode: Int, description: String?): String {
        // Codes not listed, such as ERROR_REDIRECT_LOOP, are named ERROR_UNKNOWN but keep their
        // number, e.g. "ERROR_UNKNOWN(-9) : ...".
        val name = when (errorCode) {
            WebViewClient.ERROR_HOST_LOOKUP -> "ERROR_HOST_LOOKUP"
            WebViewClient.ERROR_CONNECT -> "ERROR_CONNECT"
            WebViewClient.ERROR_TIMEOUT -> "ERROR_TIMEOUT"
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> "ERROR_FAILED_SSL_HANDSHAKE"
            WebViewClient.ERROR_BAD_URL -> "ERROR_BAD_URL"
            WebViewClient.ERROR_UNSUPPORTED_SCHEME -> "ERROR_UNSUPPORTED_SCHEME"
            WebViewClient.ERROR_FILE_NOT_FOUND -> "ERROR_FILE_NOT_FOUND"
            WebViewClient.ERROR_IO -> "ERROR_IO"
            else -> "ERROR_UNKNOWN"
        }
        // ERROR_TIMEOUT with description "x" gives "ERROR_TIMEOUT(-8) : x"; a null description
        // prints as "null".
        return "$name($errorCode) : $description"
    }

    /**
     * What an internal report tells of a web view whose renderer process went away.
     */
    @JvmStatic
    fun buildRenderGoneInfo(view: WebView?, detail: RenderProcessGoneDetail?): Map<String, Any> {
        // Insertion order is kept, so url comes first when present.
        val info = LinkedHashMap<String, Any>()
        // A null view, or a page with no URL, leaves the url key out.
        view?.url?.let { info["url"] = it }
        // Without a detail only the url remains, and the map may be empty.
        if (detail != null) {
            info["didCrash"] = detail.didCrash()
            info["rendererPriorityAtExit"] = detail.rendererPriorityAtExit()
        }
        return info
    }
}
