package com.pridalio.android.gamebase.internalreport.rule

import com.pridalio.android.gamebase.base.ValueObject

/**
 * ReportedInfoContainer 클래스는 로그 리포트 중복 체크를 위한 값들이 있는 클래스입니다.
 *
 * @property initIssueTime 최초 이슈 발생 시간
 * @property lastIssueTime 마지막 이슈 발생 시간
 * @property issueOccurred 이슈 발생 여부
 * @property intervalStep 현재 주기 단계
 */
internal data class ReportedInfoContainer(
    val initIssueTime: Long,
    val lastIssueTime: Long = 0L,
    val issueOccurred: Boolean = false,
    val intervalStep: Int = 0
): ValueObject() {
    companion object {
        @JvmStatic
        fun from(jsonString: String?): ReportedInfoContainer? = try {
            // Empty or missing text gives null, and any parse failure is also turned into null, so
            // stored data that cannot be read counts as no history.
            jsonString
                ?.takeIf { it.isNotEmpty() }
                ?.let { ValueObject.fromJson(it, ReportedInfoContainer::class.java) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Falls back to the text "null" when serialization yields nothing, so logging never gets a
     * null string.
     */
    override fun toString(): String = toJsonString() ?: "null"
}
