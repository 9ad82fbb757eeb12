/*
 * Decides whether to run a command using windows that grow by expBase per step. A window lasts
 * intervalUnit times expBase raised to intervalStep, measured from initIssueTime. Calls before the
 * window ends only mark issueOccurred. The first call after it moves up one step if the issue
 * recurred in time, or falls back to step 0. runCommandWhenUpdateStep decides whether the command
 * also runs on a step increase; the Daily rules turn it off.
 */
package com.pridalio.android.gamebase.u0

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer
import kotlin.math.pow

/**
 * #1: reportedInfo
 *  - 현재 Step값이 포함되어 있다.
 * #2: Run-Out of time
 *  - 시간이 지났거나 issueOccurred가 false이면 step을 0값으로 초기화 한다.
 * #3: Step의 최대치를 넘었는가?
 *  - 시간값 + step값 갱신
 * #4: issueOccurred 값 유무 판별
 */
@Suppress("MemberVisibilityCanBePrivate")
internal open class ExponentialBackoffRule(
    private val runCommandWhenUpdateStep: Boolean = true,
    val intervalUnit: Long = 24 * 60 * 60 * 1000L,
    val expBase: Double = 2.0,
    val maxStep: Int = 3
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

    override fun execute(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?,
        onFinished: (() -> Unit)?
    ) {
        // With the defaults, step 0 gives one day and step 2 gives four days. The power is
        // truncated to Long before multiplying.
        val iterationTime = intervalUnit * expBase.pow(reportedInfo.intervalStep).toLong()
        val checkedTime = reportedInfo.initIssueTime + iterationTime
        if (currTime < checkedTime) {
            saveHistoryFunc.invoke(reportedInfo.copy(issueOccurred = true))
            onFinished?.invoke()
            return
        }
        // The step stops growing at maxStep, so with the defaults a window never exceeds eight
        // days.
        val step = if (reportedInfo.intervalStep < maxStep) reportedInfo.intervalStep + 1 else reportedInfo.intervalStep
        // The grace window is the next step's length, counted from the end of the current window.
        // Step 0 starting at T ends at T+1d, so a call before T+3d with a recorded issue moves to
        // step 1.
        val isInTime = checkedTime + intervalUnit * expBase.pow(step).toLong() > currTime
        val isIssueOccurred = isInTime && reportedInfo.issueOccurred
        val reportStep = if (isIssueOccurred) step else 0
        // The old record is replaced by one built from currTime and the chosen step.
        val reportInfo = ReportedInfoContainer(currTime, intervalStep = reportStep)
        saveHistoryFunc(reportInfo)
        // A reset to step 0 always runs the command. A step increase runs it only when
        // runCommandWhenUpdateStep is true.
        if (!isIssueOccurred || runCommandWhenUpdateStep) {
            commandFunc()
        }
        onFinished?.invoke()
    }
}
