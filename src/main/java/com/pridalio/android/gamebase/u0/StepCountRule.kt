/*
 * Runs the command only after a set number of reports. Each report stores an incremented count
 * until maxStep is reached; then the history is cleared and the command runs.
 */
package com.pridalio.android.gamebase.u0

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

internal class StepCountRule(private val maxStep: Int = 5) : ReportRule {

    /**
     * Returning false sends even the first report through counting instead of running the command
     * at once.
     */
    override val isFirstExecution: Boolean
        get() = false

    override fun execute(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?,
        onFinished: (() -> Unit)?
    ) {
        val step = reportedInfo.intervalStep + 1
        // With maxStep 5, a stored step of 3 becomes 4 and is saved. A stored 4 becomes 5, which
        // is not below 5, so the history is reset and the command runs.
        if (step < maxStep) {
            saveHistoryFunc(reportedInfo.copy(initIssueTime = currTime, lastIssueTime = currTime, intervalStep = step))
            onFinished?.invoke()
            return
        }
        resetHistoryFunc()
        commandFunc()
        onFinished?.invoke()
    }
}
