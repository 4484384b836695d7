package com.velrodex.common;

import android.content.Context;

import com.velrodex.logging.LogLevel;
import com.velrodex.logging.LogWriter;
import com.velrodex.logging.LogWriterFactory;
import com.velrodex.logging.output.LogOutputs;
import com.velrodex.sender.SenderUtils;

import java.util.logging.FileHandler;

/**
 * A static facade over one shared LogWriter. Tag arguments are never passed to the writer.
 */
public class AppLogger {
	private static LogWriter logger = null;
	private static FileHandler fileHandler = null;
	public static String level = "VERBOSE";
	private static boolean verboseEnabled = false;
	private static Context mContext = null;

	/**
	 * Before init is called, every call builds a new writer with only the default output. Levels
	 * or outputs set earlier are lost.
	 */
	public static LogWriter getLogger() {
		if (logger == null

		|| mContext == null) {

			logger = LogWriterFactory.getLogWriter();

			logger.addOutput(LogOutputs.defaultOutput());
		}
		return logger;
	}

	public static void init(Context context) {
		mContext = context;
	}

	public static void setFatalLevel() {
		getLogger();
		if (logger != null)
			logger.setLevel(LogLevel.FATAL);
	}

	public static void setDebugLevel() {
		getLogger();
		if (logger != null)
			logger.setLevel(LogLevel.DEBUG);

	}

	/**
	 * With pn, logs go to the default output and to a file named pn. Without it, they go to the
	 * default output only. Failures to open are ignored.
	 */
	public static void openLogFile(String pn) {
		getLogger();
		if (pn != null) {
			logger.removeAllOutputs();
			logger.addOutput(LogOutputs.defaultOutput());
			logger.addOutput(LogOutputs.fileOutput(mContext, pn));
			try {
				logger.open();
			} catch (Exception e) {

			}
		} else {
			logger.removeAllOutputs();
			logger.addOutput(LogOutputs.defaultOutput());
			try {
				logger.open();
			} catch (Exception e) {

			}
		}
	}

	public static boolean isLoggable(String tag, String level) {
		getLogger();

		if (logger.getLevel() == LogLevel.OFF)
			return false;
		else
			return true;
	}

	public static void logInfo(String tag, String info) {
		logMessage(tag, info);

	}

	/**
	 * isVerbose always returns false, so every message passes through SenderUtils.maskLogText.
	 */
	public static void logMessage(String tag, String info) {
		if (isVerbose())
			getLogger().log(LogLevel.INFO, info);
		else
			getLogger().log(LogLevel.INFO, SenderUtils.maskLogText(info));
	}

	public static boolean isVerbose() {

		return false;
	}

	public static void logWarn(String tag, String info) {
		logMessage(tag, info);
	}

	public static void logError(String tag, String info) {
		logMessage(tag, info);
	}

	/**
	 * All three Throwable variants log at INFO and return 0. Unlike logMessage, they do not mask
	 * the text.
	 */
	public static int logInfoThrowable(String tag, String info, Throwable e) {
		getLogger().log(LogLevel.INFO, info, e);
		return 0;
	}

	public static int logWarnThrowable(String tag, String info, Throwable e) {
		getLogger().log(LogLevel.INFO, info, e);
		return 0;
	}

	public static int logErrorThrowable(String tag, String info, Throwable e) {
		getLogger().log(LogLevel.INFO, info, e);
		return 0;
	}

	/**
	 * Logs the text unmasked.
	 */
	public static void logRaw(String tag, String info) {
		getLogger().log(LogLevel.INFO, info);
	}
}
