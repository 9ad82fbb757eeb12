/*
 * Wraps android.util.Log so that each level method first compares its fixed priority with one
 * process-wide threshold and drops lines below it. Lines that pass go to the platform method of
 * the same level, with the throwable when one is given.
 */
package com.ixrorio.hsp.util;

/**
 * HSP's log: hands each line on to android.util.Log when its priority reaches the level that
 * DebugManager sets from the configured debug level (android.util.Log priorities).
 */
public final class Log {

	/**
	 * Volatile so that a level set on one thread is seen by loggers on other threads. It starts at
	 * VERBOSE, the lowest standard priority, so every line prints until setLoggingLevel is called.
	 */
	private static volatile int sLoggingLevel = android.util.Log.VERBOSE;

	private Log() {
	}

	public static void setLoggingLevel(int loggingLevel) {
		sLoggingLevel = loggingLevel;
	}

	/**
	 * Priorities rise from VERBOSE to ERROR, so with the level at WARN only w and e print. A level
	 * above ERROR silences every method here.
	 */
	private static boolean loggable(int priority) {
		return priority >= sLoggingLevel;
	}

	public static void v(String tag, String msg) {
		// String.valueOf prints a null message as the word null instead of passing null on.
		if (loggable(android.util.Log.VERBOSE)) android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (loggable(android.util.Log.VERBOSE)) android.util.Log.v(tag, String.valueOf(msg), tr);
	}

	public static void d(String tag, String msg) {
		if (loggable(android.util.Log.DEBUG)) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (loggable(android.util.Log.DEBUG)) android.util.Log.d(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		if (loggable(android.util.Log.INFO)) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (loggable(android.util.Log.INFO)) android.util.Log.i(tag, String.valueOf(msg), tr);
	}

	public static void w(String tag, String msg) {
		if (loggable(android.util.Log.WARN)) android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (loggable(android.util.Log.WARN)) android.util.Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		if (loggable(android.util.Log.ERROR)) android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (loggable(android.util.Log.ERROR)) android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
