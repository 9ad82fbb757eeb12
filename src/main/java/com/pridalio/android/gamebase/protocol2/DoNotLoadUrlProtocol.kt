/*
 * Consumes a WebView URL without acting on it. When activity, view and url are all present, it
 * only logs the URL and returns true; otherwise it returns false. Parceling carries no state,
 * since nothing is written and the creator builds a fresh instance.
 */
package com.pridalio.android.gamebase.protocol2

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler

class DoNotLoadUrlProtocol : CustomSchemeHandler {
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        // A missing activity or view, or a null or empty url, returns false without logging
        // anything.
        if (activity == null || view == null || url.isNullOrEmpty()) {
            return false
        }
        Logger.d(TAG, "Do not redirect url : $url")
        return true
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<DoNotLoadUrlProtocol> {
        private const val TAG = "DoNotLoadUrlProtocol"

        override fun createFromParcel(parcel: Parcel): DoNotLoadUrlProtocol {
            return DoNotLoadUrlProtocol()
        }

        override fun newArray(size: Int): Array<DoNotLoadUrlProtocol?> {
            return arrayOfNulls(size)
        }

        const val defaultScheme = ""
        const val defaultHost = ""
    }
}
