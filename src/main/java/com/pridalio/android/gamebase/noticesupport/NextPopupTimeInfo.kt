package com.pridalio.android.gamebase.noticesupport

/**
 * Next display time of a popup: [id] identifies the popup; [nextTimeMs] is the next time in ms, or null.
 */
data class NextPopupTimeInfo(val id: Long, val nextTimeMs: Long?)
