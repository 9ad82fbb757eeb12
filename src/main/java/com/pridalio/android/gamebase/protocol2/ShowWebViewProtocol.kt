/*
 * Reads the link query parameter of a URL, URL-decodes it and opens it in a Gamebase web view
 * styled by webViewStyle, returning true. Without a link parameter it returns false. Closing that
 * web view calls onCloseListener with the original WebView. Only webViewStyle survives parceling,
 * so a recreated instance has no listener.
 */
package com.pridalio.android.gamebase.protocol2

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler
import java.net.URI
import java.net.URLDecoder

class ShowWebViewProtocol(
    private val webViewStyle: Int = 0,
    private val onCloseListener: GamebaseDataCallback<WebView>? = null,
) : CustomSchemeHandler {
    override fun shouldHandleCustomScheme(
        activity: Activity?,
        view: WebView?,
        url: String?,
    ): Boolean {
        if (activity == null || view == null || url.isNullOrEmpty()) {
            return false
        }
        // Query parsing matches OpenBrowserProtocol: parameters are split on '&' and then on '=',
        // and the first link key wins.
        URI(url).rawQuery
            ?.split("&")
            ?.filter { param -> param.contains("=") }
            ?.map { param ->
                param.split("=").run {
                    Pair(
                        this[0],
                        this[1],
                    )
                }
            }
            ?.firstOrNull { (key, _) -> key == "link" }
            ?.let { (_, value) ->
                value?.let { decodeLink(it) }?.let { link ->
                    val configuration =
                        GamebaseWebViewConfiguration
                            .newBuilder()
                            .apply {
                                // Only styles 0 and 1 are passed to setStyle; any other value
                                // leaves the builder's default style.
                                when (webViewStyle) {
                                    0 -> setStyle(0)
                                    1 -> setStyle(1)
                                }
                            }.build()
                    Gamebase.WebView
                        .showWebView(activity, link, configuration, { e -> onCloseListener?.onCallback(view, e) }, null, null)
                    return true
                }
            }
        return false
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // The style is written inside a Bundle so that createFromParcel can read it back by key.
        val data = Bundle().apply { putInt(KEY_WEBVIEW_STYLE, webViewStyle) }
        dest.writeBundle(data)
    }

    companion object CREATOR : Parcelable.Creator<ShowWebViewProtocol> {
        const val scheme = "gamebase"
        const val action = "showwebview"

        private const val KEY_WEBVIEW_STYLE = "webview_style"

        /**
         * A missing bundle or key yields style 0, through either the default constructor or
         * getInt's default. The listener is always null here.
         */
        override fun createFromParcel(parcel: Parcel): ShowWebViewProtocol = parcel.readBundle(ShowWebViewProtocol::class.java.classLoader)?.getInt(KEY_WEBVIEW_STYLE)?.let(::ShowWebViewProtocol) ?: ShowWebViewProtocol()

        override fun newArray(size: Int): Array<ShowWebViewProtocol?> = arrayOfNulls(size)

        private fun decodeLink(value: String): String = URLDecoder.decode(value, "utf-8")
    }
}
