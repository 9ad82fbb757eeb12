/*
 * Sets the contract shared by the report rules. Callers pass the stored record, or null, to
 * tryExecute, which either handles the first report itself or hands off to the rule's execute.
 * Storing, resetting and the command itself are left to the caller's callbacks.
 */
package com.pridalio.android.gamebase.u0

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

internal interface ReportRule {

    val isFirstExecution: Boolean
        get() = true

    /**
     * 기록이 없고 isFirstExecution이 true이면 기록을 저장하고 바로 command를 수행합니다.
     */
    fun tryExecute(
        currTime: Long,
        reportedInfo: ReportedInfoContainer?,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)? = null,
        onFinished: (() -> Unit)? = null
    ) {
        // With no stored record, execute receives this fresh container built from currTime. That
        // way, rules whose isFirstExecution is false still count the first report.
        val container = ReportedInfoContainer(currTime, currTime)
        if (reportedInfo == null && isFirstExecution) {
            saveHistoryFunc(container)
            commandFunc()
            onFinished?.invoke()
            return
        }
        execute(
            currTime, reportedInfo ?: container,
            saveHistoryFunc, resetHistoryFunc, commandFunc,
            onIgnored, onFinished
        )
    }

    fun execute(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)? = null,
        onFinished: (() -> Unit)? = null
    )
}
