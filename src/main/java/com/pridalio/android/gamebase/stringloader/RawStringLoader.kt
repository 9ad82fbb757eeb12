package com.pridalio.android.gamebase.stringloader

import android.content.Context
import com.pridalio.android.gamebase.language.LocalizedStringLoader

/**
 * 원시 문자열을 그대로 반환하는 로더입니다.
 *
 * 입력된 문자열을 가공 없이 그대로 반환합니다.
 */
object RawStringLoader : LocalizedStringLoader() {
    /**
     * The target is itself the content, so this never fails and ignores warnLog.
     */
    override fun loadString(context: Context, target: String, warnLog: Boolean): String? = target
}
