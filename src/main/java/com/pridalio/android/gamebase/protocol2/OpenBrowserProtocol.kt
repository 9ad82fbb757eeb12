/*
 * Reads the link query parameter of a URL, URL-decodes it and opens it in an external browser
 * through Gamebase.WebView.openWebBrowser, returning true. Without a link parameter it returns
 * false.
 */
package com.pridalio.android.gamebase.protocol2

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler
import java.net.URI
import java.net.URLDecoder

class OpenBrowserProtocol : CustomSchemeHandler {
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        if (activity == null || view == null || url.isNullOrEmpty()) {
            return false
        }
        // For the query "x=1&link=a%20b" the pairs are (x,1) and (link,a%20b), so "a b" is opened.
        // Only the first link parameter counts, and in "link=a=b" the part after the second '=' is
        // dropped.
        URI(url).rawQuery
            ?.split("&")
            ?.filter { param -> param.contains("=") }
            ?.map { param -> param.split("=").run { Pair(this[0], this[1]) } }
            ?.firstOrNull { (key, _) -> key == "link" }?.let { (_, value) ->
                value?.let { decodeLink(it) }?.let { link ->
                    Gamebase.WebView.openWebBrowser(activity, link)
                    // This return leaves shouldHandleCustomScheme itself, since let and the
                    // collection calls are inline.
                    return true
                }
            }
        return false
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<OpenBrowserProtocol> {
        const val scheme = "gamebase"
        const val action = "openbrowser"

        override fun createFromParcel(parcel: Parcel): OpenBrowserProtocol {
            return OpenBrowserProtocol()
        }

        override fun newArray(size: Int): Array<OpenBrowserProtocol?> {
            return arrayOfNulls(size)
        }

        private fun decodeLink(value: String): String = URLDecoder.decode(value, "utf-8")
    }
}
