/*
 * Reads a res/raw resource named by target as UTF-8 text. The resource is looked up by name in the
 * app's own package, and raw resource names carry no file extension.
 */
package com.pridalio.android.gamebase.stringloader

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.LocalizedStringLoader
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 리소스의 raw 폴더에서 지역화된 문자열을 로드하는 로더입니다.
 *
 * 앱의 res/raw 폴더에 위치한 파일에서 문자열을 읽어옵니다.
 */
class RawFileStringLoader : LocalizedStringLoader() {
    companion object {}
    override fun loadString(context: Context, target: String, warnLog: Boolean): String? {
        // Drops everything from the last dot: "strings.json" becomes "strings", "a.b.json" becomes
        // "a.b", and a name without a dot is used as is.
        val newTarget = if (target.lastIndexOf(".") >= 0) target.substring(0, target.lastIndexOf(".")) else target
        return try {
            context.resources.run {
                // An unknown name gives identifier 0, so openRawResource throws, and the catch
                // returns null.
                openRawResource(getIdentifier(newTarget, "raw", context.packageName)).run {
                    val bufferedReader = BufferedReader(InputStreamReader(this, LoaderCharset.utf8Charset))
                    bufferedReader.readText().also { close() }
                }
            }
        }  catch (e: Exception) {
            if (warnLog) {
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }
            
            null
        }
    }
}
