package com.pridalio.android.gamebase.u0

/**
 * maxStep은 0부터 시작합니다.
 */
internal class DailyStepRule(intervalUnit: Long = 24 * 60 * 60 * 1000L, maxStep: Int = 3)
    : ExponentialBackoffRule(runCommandWhenUpdateStep = false, intervalUnit = intervalUnit, maxStep = maxStep)
