package com.pridalio.android.gamebase.toastlogger.data

/**
 * Registered through Gamebase's logger for the crashes that it reports; the logger library sends
 * crash logs on its own, so the listener is only held.
 */
interface CrashListener
