/*
 * Throttles a reported issue in two phases. During the first equalZonePeriod after initIssueTime,
 * the command may run at most once per equalZoneUnit. After that period, or once intervalStep is
 * above zero, every call goes to nextRule, an ExponentialBackoffRule built from the same interval,
 * base and step settings. The caller reaches execute through the ReportRule tryExecute and
 * supplies the storage and command callbacks.
 */
package com.pridalio.android.gamebase.u0

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

internal class EqualZoneRule(
    val equalZoneUnit: Long = 60 * 60 * 1000L,
    val equalZonePeriod: Long = 24 * 60 * 60 * 1000L,
    val intervalUnit: Long = 24 * 60 * 60 * 1000L,
    val expBase: Double = 2.0,
    val maxStep: Int = 5,
    private val nextRule: ExponentialBackoffRule = ExponentialBackoffRule(intervalUnit = intervalUnit, expBase = expBase, maxStep = maxStep)
) : ReportRule {

    override val isFirstExecution: Boolean
        get() = super.isFirstExecution

    override fun tryExecute(
        currTime: Long, reportedInfo: ReportedInfoContainer?,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit, resetHistoryFunc: () -> Unit, commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?, onFinished: (() -> Unit)?
    ) {
        super.tryExecute(currTime, reportedInfo, saveHistoryFunc, resetHistoryFunc, commandFunc, onIgnored, onFinished)
    }

    /**
     * intervalStep이 0보다 크거나 equalZonePeriod가 지나면 nextRule을 참조합니다.
     */
    override fun execute(
        currTime: Long, reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit, resetHistoryFunc: () -> Unit, commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?, onFinished: (() -> Unit)?
    ) {
        // A nonzero step means backoff has begun, so the equal-zone checks are skipped while the
        // stored step stays above 0.
        if (reportedInfo.intervalStep > 0) {
            nextRule.execute(currTime, reportedInfo, saveHistoryFunc, resetHistoryFunc, commandFunc, onIgnored, onFinished)
            return
        }
        // With the defaults, if the last issue was at T, a call at T+30 min is under one hour and
        // is ignored. Of the rules shown, only this path invokes onIgnored.
        if (currTime - reportedInfo.lastIssueTime < equalZoneUnit) {
            onIgnored?.invoke()
            onFinished?.invoke()
            return
        }
        // Still inside the first period: this time is saved as lastIssueTime and the command runs.
        // A call at T+2h runs, and the next call must wait until T+3h.
        if (currTime - reportedInfo.initIssueTime < equalZonePeriod) {
            saveHistoryFunc(reportedInfo.copy(lastIssueTime = currTime, issueOccurred = true))
            commandFunc()
            onFinished?.invoke()
            return
        }
        nextRule.execute(currTime, reportedInfo, saveHistoryFunc, resetHistoryFunc, commandFunc, onIgnored, onFinished)
    }
}
