/*
 * Turns an intent-scheme URL from a WebView into an Intent and starts it from the given activity,
 * after stripping its explicit target and URI permission grants. If no activity can handle the
 * intent, a non-cancelable dialog offers to open the store install page via openMarketGuide.
 * Missing inputs and other failures are reported through reportInternal rather than thrown, and
 * every path returns true.
 */
package com.pridalio.android.gamebase.protocol2

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.reportInternal
import com.pridalio.android.gamebase.webscheme.CustomSchemeHandler

internal class OnestoreProtocol : CustomSchemeHandler {
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        // Each missing input is reported and still returns true, so the URL counts as handled even
        // though nothing is launched.
        if (activity == null) {
            reportInternal(
                "OnestoreProtocol.shouldHandleCustomScheme",
                "activity is null!"
            )
            return true
        }

        if (view == null) {
            reportInternal(
                "OnestoreProtocol.shouldHandleCustomScheme",
                "view is null!"
            )
            return true
        }

        if (url.isNullOrEmpty()) {
            reportInternal(
                "OnestoreProtocol.shouldHandleCustomScheme",
                "url is empty!"
            )
            return true
        }

        try {
            // URI_INTENT_SCHEME parses the intent: URI form, in which action, component, flags and
            // extras are encoded in the URL itself. Malformed input throws URISyntaxException,
            // which the generic catch below handles.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            if (intent != null) {
                // Clearing component and selector stops the URL from naming an exact activity, so
                // the intent is resolved only from its action, data and categories.
                intent.component = null
                intent.selector = null
                // With CATEGORY_BROWSABLE added, only activities that declare that category can
                // receive the intent.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Masking with the inverted OR clears all four URI grant flags while keeping every
                // other flag the URL set.
                intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                activity.startActivity(intent)
            } else {
                reportInternal(
                    "OnestoreProtocol.shouldHandleCustomScheme",
                    "parsed intent is null!"
                )
            }
        } catch (ae: ActivityNotFoundException) {
            // Reached when no installed activity matches the intent; setCancelable(false) makes
            // the user pick one of the two buttons.
            AlertDialog.Builder(activity)
                .setMessage("원스토어 설치가 필요합니다.\n원스토어를 설치하시겠습니까?")
                .setPositiveButton("확인") { dialog, which ->
                    openMarketGuide(activity, dialog, which)
                }
                .setNegativeButton("취소") { dialog, which ->
                    onInstallCancel(dialog, which)
                }
                .setCancelable(false)
                .show()
        } catch (e: Exception) {
            val msg = "Exception occurred. : ${e.message}"
            Logger.w(TAG, msg)

            val gamebaseException = GamebaseException(
                "com.pridalio.android.gamebase.protocol.OnestoreProtocol",
                9999,
                msg,
                e
            )
            reportInternal(
                "OnestoreProtocol.shouldHandleCustomScheme",
                msg,
                gamebaseException
            )
        }

        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<OnestoreProtocol> {
        private const val TAG = "OnestoreProtocol"

        override fun createFromParcel(parcel: Parcel): OnestoreProtocol {
            return OnestoreProtocol()
        }

        override fun newArray(size: Int): Array<OnestoreProtocol?> {
            return arrayOfNulls(size)
        }

        // 원스토어 설치 페이지로 이동한다.
        private fun openMarketGuide(activity: Activity, dialog: DialogInterface, which: Int) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DOWNLOAD_GUIDE))
                // Any failure to open the page, such as having no browser, is only logged.
                activity.startActivity(intent)
            } catch (e: Exception) {
                val msg = "원스토어 설치 페이지 이동 중 알 수 없는 오류가 발생하였습니다."
                Logger.w(TAG, msg)
            }
        }

        private fun onInstallCancel(dialog: DialogInterface, which: Int) {
            Logger.d(TAG, "설치를 취소하였습니다.")
        }

        private const val MARKET_DOWNLOAD_GUIDE = "https://m.onestore.co.kr/mobilepoc/etc/marketDownloadGuide.omp"

        const val scheme = "onestore"
        const val host = ""
    }
}
