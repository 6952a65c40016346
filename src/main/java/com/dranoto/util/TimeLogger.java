/*
 * Logs wall-clock times at info level through Android Log: start sets a shared static start time,
 * and logTime reports milliseconds elapsed since it.
 */
package com.dranoto.util;

import android.util.Log;

public class TimeLogger {
	private static long startTime = 0;

	public static void start() {
		startTime = System.currentTimeMillis();
		Log.i(TimeLogger.class.getName(), String.format("::start: %d", System.currentTimeMillis()));
	}

	public static void logTime(String message) {
		Log.i(TimeLogger.class.getName(), String.format("%d ::logTime: %s TimeTakenFromStart=%d", System.currentTimeMillis(), message, System.currentTimeMillis() - startTime));
	}
}
