/*
 * Installs CrashHandler as the process-wide default uncaught-exception handler, wrapping whatever
 * handler was set before. It first copies the package's version name and package name into
 * CrashConfig.
 */
package com.velrodex.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CrashInstaller {
	private static String[] cachedNames = null;

	public static boolean installCrashHandler(Context context) {
		boolean installed = false;
		Thread.UncaughtExceptionHandler currentHandler = null;

		PackageManager ptMgr = context.getPackageManager();
		try {
			PackageInfo pkgInfo = ptMgr.getPackageInfo(context.getPackageName(),
					0);
			CrashConfig.appVersion = pkgInfo.versionName;
			CrashConfig.appPackage = pkgInfo.packageName;

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, CrashConfig keeps its built-in values and installation
			// still goes ahead.
			e.printStackTrace();
		}

		currentHandler = Thread.getDefaultUncaughtExceptionHandler();

		// install only once, so that crash handlers are not chained repeatedly
		if ((currentHandler instanceof CrashHandler) == false) {
			Thread.UncaughtExceptionHandler defaultHandler = new CrashHandler(
					currentHandler);
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
			installed = true;
		}

		// True only when a new handler was set; false if a CrashHandler was already the default.
		return installed;
	}

}
