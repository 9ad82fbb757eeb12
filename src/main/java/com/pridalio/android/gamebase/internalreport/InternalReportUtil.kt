package com.pridalio.android.gamebase.internalreport

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer
import com.pridalio.android.gamebase.u0.ReportRule

/**
 * Each retry interval is the previous one times this factor, so 1 second grows to 2, then 4.
 */
const val BACKOFF_MULTIPLIER: Double = 2.0

const val MIN_INTERVAL_MILLIS: Long = 1L

/** 1초를 밀리초 단위로 나타냅니다. */
const val SECOND_MILLIS: Long = 1000L
/** 1분을 밀리초 단위로 나타냅니다. */
const val MINUTE_MILLIS: Long = 60 * SECOND_MILLIS
/** 1시간을 밀리초 단위로 나타냅니다. */
const val HOUR_MILLIS: Long = 60 * MINUTE_MILLIS
/** 1일을 밀리초 단위로 나타냅니다. */
const val DAY_MILLIS: Long = 24 * HOUR_MILLIS

/**
 * Used when no retry count is given; MAX_RETRY_COUNT caps any requested count.
 */
const val DEFAULT_RETRY_COUNT: Int = 3

const val MAX_RETRY_COUNT: Int = 5

/**
 * 중복된 명령인지 확인하여 명령을 실행합니다.
 *
 * @param key 중복 확인을 위해 명령을 구분할 키 값입니다.
 * @param rule 중복 확인 규칙입니다.
 * @param command 중복 확인 후 수행할 명령입니다.
 */
internal fun ignoreDuplicatedCommand(
    key: String,
    rule: ReportRule,
    command: () -> Unit
) {
    // Prefixing keeps these entries apart from other preferences, so clearDuplicationCheck with
    // the same raw key removes exactly this entry.
    val checkKey = duplicationCheckKey(key)
    // The rule decides from the stored container and the current time whether to run command,
    // then either saves an updated container or clears the entry.
    rule.tryExecute(
        currTime = System.currentTimeMillis(),
        reportedInfo = ReportedInfoContainer.from(loadReportedInfoJson(checkKey)),
        saveHistoryFunc = { container -> PreferencesUtil.putString(checkKey, container.toJsonString()) },
        resetHistoryFunc = getRemovePreferenceFunc(checkKey),
        commandFunc = command
    )
}

/**
 * 저장된 정보를 불러옵니다.
 * 저장된 정보가 없다면 null을 반환합니다.
 */
private fun loadReportedInfoJson(key: String): String? = when (PreferencesUtil.contains(key)) {
    // A missing key gives null, which ReportedInfoContainer.from also returns, so the rule sees no
    // history.
    true -> PreferencesUtil.getString(key, null)
    false -> null
}

/**
 * 명령 체크를 위해 저장된 데이터를 지우는 함수를 반환합니다.
 */
private fun getRemovePreferenceFunc(key: String): () -> Unit = { PreferencesUtil.remove(key) }

/**
 * 저장된 중복 체크 정보를 지웁니다.
 */
fun clearDuplicationCheck(key: String) {
    // Takes the raw key, not the prefixed one; the prefix is added here.
    getRemovePreferenceFunc(duplicationCheckKey(key))()
}

/**
 * 저장을 위한 중복 체크 정보의 키값을 반환합니다.
 */
private fun duplicationCheckKey(key: String): String = "gamebase.internal.report.duplication.checker." + key
