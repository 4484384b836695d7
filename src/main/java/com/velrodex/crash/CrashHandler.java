/*
 * Records an uncaught exception in a crash log file and then passes it on to the handler it wraps.
 * The log has a version line, a details line (timestamp, carrier, country, device model, language,
 * network operator, network type) and the stack trace. CrashInstaller creates it around the
 * previous default handler.
 */
package com.velrodex.crash;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.NetworkInfoUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * The handler that was the default before this one; each crash is forwarded to it after the
	 * log attempt.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Thread.UncaughtExceptionHandler handler) {
		defaultHandler = handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);

		try {
			String path = SenderUtils.getCrashLogPath();
			// The file is written only when prepareFile reports success; otherwise nothing is
			// logged, but the crash is still forwarded.
			if (SenderUtils.prepareFile(path)) {
				BufferedWriter fw = new BufferedWriter(new FileWriter(path));
				fw.write("ver" + SenderUtils.getAppVersion());
				fw.write(System.getProperty("line.separator"));
				String country = SenderUtils.getCountryName(SenderUtils.getAppContext());
				String carr = SenderUtils.getCarrierName(SenderUtils.getAppContext());
				String netOp = SenderUtils.getNetworkOperator(SenderUtils.getAppContext());
				String lang = Locale.getDefault().getLanguage();

				String addi = new StringBuilder()
						.append(currentTimestamp())
						.append(",").append("CarrierName=").append(carr)
						.append(",").append("Country Name=").append(country)
						.append(",").append("Device=").append(SenderUtils.getDeviceModel())
						.append(",").append("Lang=").append(lang)
						.append("net oper=").append(netOp)
						.append(",network type=")
						.append(NetworkInfoUtil.getNetworkType2(SenderUtils.getAppContext()))
						.toString();
				// The leading newline, after the separator written above, leaves an empty line
				// between the version line and the details line.
				addi = "\n" + addi;
				fw.write(addi);
				fw.write(System.getProperty("line.separator"));
				fw.write(stringWriter.toString());
				fw.flush();
				fw.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether the log write succeeded or threw an Exception, so the usual crash handling
		// still takes place.
		defaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Returns the locale-formatted date and the epoch milliseconds joined by an underscore.
	 */
	private String currentTimestamp() {
		Calendar calendar = Calendar.getInstance();

		return String.format(
				"%s_%s",
				new Date(System.currentTimeMillis()).toLocaleString(),
				String.valueOf(System.currentTimeMillis()));
	}
}
