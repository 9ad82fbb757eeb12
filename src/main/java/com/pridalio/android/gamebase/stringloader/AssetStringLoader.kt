/*
 * Reads a whole file from the app's assets as UTF-8 text for the localization loader. Any failure
 * to open or read it returns null, and a warning is logged only when warnLog is true.
 */
package com.pridalio.android.gamebase.stringloader

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringLoader
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 애셋(Asset) 파일에서 지역화된 문자열을 로드하는 로더입니다.
 *
 * 앱의 assets 폴더에 위치한 파일에서 문자열을 읽어옵니다.
 */
class AssetStringLoader : LocalizedStringLoader() {
    override fun loadString(context: Context, target: String, warnLog: Boolean): String? {
        return try {
            context.assets.open(target).run {
                val bufferedReader = BufferedReader(InputStreamReader(this, LoaderCharset.utf8Charset))
                // readText consumes the stream to its end, and only then is the asset stream
                // closed and the text returned.
                bufferedReader.readText().also { close() }
            }
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }

            null
        }
    }
}
