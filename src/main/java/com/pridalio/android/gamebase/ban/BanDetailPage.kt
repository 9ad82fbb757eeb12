package com.pridalio.android.gamebase.ban

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.data.BanInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.web.WebProtocolHandler
import com.pridalio.android.gamebase.util3.getApplicationInfoCompat
import com.pridalio.android.gamebase.protocol.OpenContactProtocol
import com.pridalio.android.gamebase.protocol.OpenContactSchemeType
import com.pridalio.android.gamebase.protocol2.BanDetailProtocol
import com.pridalio.android.gamebase.webview.WebViewActivity
import com.pridalio.android.gamebase.webview3.WebViewIntent

import java.net.URLEncoder
import java.text.DateFormat
import java.util.Locale

/**
 * 정지 정책 상세 화면을 보여줍니다.
 */
internal class BanDetailPage {
    /**
     * Set by show and cleared by notifyClosed after one call; null means no one is told of the
     * close.
     */
    private var listener: DetailListener? = null

    /**
     * 닫기 콜백 리스너
     *
     * @see BanDetailPage.show
     */
    fun interface DetailListener {
        /**
         * 닫기 콜백 메소드
         */
        fun onClosed()
    }

    /**
     * 정지 상세 페이지 액티비티의 결과를 받으면 닫힘을 알린다.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this page's request code is handled; any result code, including a cancel, counts as
        // the page closing.
        if (requestCode == DETAIL_ACTIVITY_REQUEST_CODE) {
            Logger.d(
                TAG,
                "onActivityResult(" +
                "RequestCode: $requestCode, ResultCode: $resultCode, data: $data)"
            )
            notifyClosed()
        }
    }

    private fun notifyClosed() {
        Logger.d(TAG, "onClosed")
        // Clearing after the call makes onClosed fire at most once per show, even if a matching
        // result arrives twice.
        listener?.let {
            it.onClosed()
            listener = null
        }
    }

    /**
     * 정지 상세 페이지를 보여준다.
     * @param activity 현재 액티비티
     * @param banInfo 정지 정보
     * @param listener 상세 페이지가 닫힌 뒤 호출될 리스너
     */
    fun show(activity: Activity, banInfo: BanInfo, listener: DetailListener?) {
        Logger.d(TAG, "show()")

        // Replaces any listener from an earlier show that has not yet been notified.
        this.listener = listener

        val urlReader = DetailUrlReader(activity)

        // A null or empty meta-data value falls back to the bundled asset page.
        val url = if (urlReader.hasUrl()) urlReader.getUrl() else DEFAULT_BAN_INFO_URL

        showDetailWebView(activity, url, banInfo)
    }

    private fun showDetailWebView(activity: Activity, csUrl: String?, banInfo: BanInfo) {
        Logger.d(TAG, "showDetailWebView($csUrl)")

        val gamebaseLanguage = GamebaseSystemInfo.getInstance().gamebaseLanguage

        // 날짜
        val banDate = if (banInfo.banType.equals("TEMPORARY", ignoreCase = true)) {
            // TEMPORARY bans show the begin and end dates in the device locale's medium date
            // format, joined as "begin ~ end".
            val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
            val beginDateString = dateFormat.format(banInfo.beginDate)
            val endDataString = dateFormat.format(banInfo.endDate)
            "$beginDateString ~ $endDataString"
        } else {
            // PERMANENT bans show a localized label instead of dates; any other type leaves the
            // date text empty.
            if (banInfo.banType.equals("PERMANENT", ignoreCase = true)) {
                // 영구 정지
                gamebaseLanguage.getLocalizedStringValue("ban_permanent_label")
            }
            else {
                // 그 외
                ""
            }
        }

        // CS URL
        var fallbackUrl = ""
        try {
            // Encoding keeps the CS URL's own '?', '&' and '=' from splitting the outer query; a
            // null csUrl or an encoding exception leaves the value empty, so the link ends in
            // "fallbackUrl=".
            fallbackUrl = banInfo.csUrl?.let { URLEncoder.encode(it, DEFAULT_CHARSET_NAME) } ?: ""
        } catch (ignore: Exception) {
        }
        val csScheme =
            GAMEBASE_SCHEME + "://" +
                "opencontact" +
                QUESTION_MARK +
                "type" +
                EQUALS +
                OpenContactSchemeType.loadurl +
                QUERY_AND +
                "purpose" +
                EQUALS +
                "openContactForBannedUser" +
                QUERY_AND +
                "userId" +
                EQUALS +
                banInfo.userId +
                QUERY_AND +
                "fallbackUrl" +
                EQUALS +
                fallbackUrl

        // Bundles localized labels with the ban's user ID, message, date text, CS link and CS
        // info, served under the getBanInfo host.
        val detailProtocol = BanDetailProtocol(
            gamebaseLanguage.getLocalizedStringValue("ban_detailpage_title"),
            gamebaseLanguage.getLocalizedStringValue("ban_description_label"),
            gamebaseLanguage.getLocalizedStringValue("ban_user_id_label"),
            banInfo.userId,
            gamebaseLanguage.getLocalizedStringValue("ban_reason_label"),
            banInfo.message,
            gamebaseLanguage.getLocalizedStringValue("ban_date_label"),
            banDate,
            gamebaseLanguage.getLocalizedStringValue("ban_detailpage_cs_guide_message"),
            gamebaseLanguage.getLocalizedStringValue("ban_cs_label"),
            csScheme,
            banInfo.csInfo
        )

        // Both protocols share the gamebase scheme and differ only by host, getBanInfo or
        // opencontact.
        val protocolHandler = WebProtocolHandler()
        protocolHandler.setProtocol(
            GAMEBASE_SCHEME,
            PROTOCOL_HOST_GET_BAN_INFO,
            detailProtocol
        )
        protocolHandler.setProtocol(
            GAMEBASE_SCHEME,
            "opencontact",
            OpenContactProtocol(false)
        )

        val intent = WebViewIntent(activity, WebViewActivity::class.java)
        intent.setWebProtocols(protocolHandler)
        intent.setUrl(csUrl)
        intent.setTitleText(gamebaseLanguage.getLocalizedStringValue("ban_title"))
        intent.setGamebaseDebugMode(Gamebase.isDebugMode())
        // The result comes back only if the host activity forwards onActivityResult here, which is
        // what ends up calling the listener.
        activity.startActivityForResult(intent, DETAIL_ACTIVITY_REQUEST_CODE)
    }

    /**
     * Reads the detail page URL once, at construction, from the app's manifest meta-data.
     */
    private class DetailUrlReader(context: Context) {
        private var url: String? = null

        init {
            try {
                val packageManager = context.packageManager
                if (packageManager != null) {
                    val packageName = context.packageName
                    val applicationInfo = packageManager.getApplicationInfoCompat(
                        packageName,
                        PackageManager.GET_META_DATA
                    )
                    val metaData = applicationInfo.metaData
                    if (metaData != null) {
                        url = metaData.getString(DETAIL_URL_KEY)
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // A failed package lookup leaves url null, so show uses the default page.
                e.printStackTrace()
            }
        }

        fun getUrl(): String? {
            return url
        }

        fun setUrl(url: String?) {
            this.url = url
        }

        fun hasUrl(): Boolean {
            return !TextUtils.isEmpty(url)
        }
    }

    companion object {
        private const val TAG = "BanDetailPage"

        private const val PROTOCOL_HOST_GET_BAN_INFO = "getBanInfo"

        private const val GAMEBASE_SCHEME = "gamebase"
        private const val EQUALS = "="

        private const val QUESTION_MARK = "?"
        private const val QUERY_AND = "&"

        private const val DETAIL_URL_KEY = "com.gamebase.ban.detail.url"
        private const val DEFAULT_BAN_INFO_URL = "file:///android_asset/Gamebase/html/ban/default-gamebase-banInfo.html"

        /**
         * Matched in onActivityResult to tell this page's result from other activities' results.
         */
        private const val DETAIL_ACTIVITY_REQUEST_CODE = 38293

        private const val DEFAULT_CHARSET_NAME = "utf-8"
    }
}
