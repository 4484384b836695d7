package com.velrodex.common;

/**
 * Short-named logging calls that hand on to the shared AppLogger writer.
 */
public class AppLog {

	public static void d(String tag, String msg) {
		AppLogger.logMessage(tag, msg);
	}

	public static void log(String tag, String msg) {
		AppLogger.logInfo(tag, msg);
	}

	public static void logRaw(String tag, String msg) {
		AppLogger.logRaw(tag, msg);
	}

	public static void error(String tag, String msg) {
		AppLogger.logError(tag, msg);
	}

	public static int e(String tag, String msg, Throwable e) {
		return AppLogger.logErrorThrowable(tag, msg, e);
	}
}
