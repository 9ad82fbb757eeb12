/*
 * Fetches localized text over HTTP by running a blocking GET on target as the URL, with one OkHttp
 * client per loader instance. The body is returned only for a successful (2xx) response. Other
 * statuses, and any exception such as an invalid URL or an I/O error, give null, with a warning
 * when warnLog is true.
 */
package com.pridalio.android.gamebase.stringloader

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringLoader
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 네트워크를 통해 지역화된 문자열을 로드하는 로더입니다.
 *
 * @property httpClient HTTP 요청을 수행하는 OkHttp 클라이언트
 */
class NetworkStringLoader : LocalizedStringLoader() {
    private val httpClient = OkHttpClient.Builder().build()
    override fun loadString(context: Context, target: String, warnLog: Boolean): String? {
        try {
            val request = Request.Builder()
                .url(target)
                .build()
            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                if (warnLog) {
                    Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
                }
                return null
            }
            return response.body?.string()
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file via network.")
            }
            return null
        }
    }
}
