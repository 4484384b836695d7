package com.velrodex.common;

/** Short-named logging calls over AppLogger. */
public class Logger {
    public static void d(String tag, String msg) {
        AppLogger.logMessage(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLogger.logMessage(tag, msg);
    }

    public static void log(String tag, String msg) {
        AppLogger.logInfo(tag, msg);
    }

    public static void info(String tag, String msg) {
        AppLogger.logInfo(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLogger.logError(tag, msg);
    }

    public static void error(String tag, String msg) {
        AppLogger.logError(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        AppLogger.logErrorThrowable(tag, msg, t);
    }
}
