/*
 * Treats a URL as handled only when activity, view and a non-empty url are all present, and has no
 * other side effect. Parceling stores nothing, and the creator returns a fresh instance.
 */
package com.pridalio.android.gamebase.protocol2

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler

class TermsCloseProtocol : CustomSchemeHandler {
    /**
     * The result depends only on whether the arguments are present; the URL's contents are never
     * inspected.
     */
    override fun shouldHandleCustomScheme(
        activity: Activity?,
        view: WebView?,
        url: String?,
    ): Boolean = activity != null && view != null && !url.isNullOrEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
    }

    companion object CREATOR : Parcelable.Creator<TermsCloseProtocol> {
        const val scheme = "gamebase"
        const val action = "termsclose"

        override fun createFromParcel(parcel: Parcel): TermsCloseProtocol = TermsCloseProtocol()

        override fun newArray(size: Int): Array<TermsCloseProtocol?> = arrayOfNulls(size)
    }
}
