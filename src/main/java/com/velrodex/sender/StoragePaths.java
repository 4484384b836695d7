/*
 * Resolves the app's private storage paths and caches them in static fields. The data directory is
 * taken as the parent of the cache directory, and the databases, app_parts, app_cbts and
 * shared-preferences paths are built from it. When the context cannot supply a directory, fixed
 * /data/data paths for the package are used instead.
 */
package com.velrodex.sender;

import android.content.Context;

import java.io.File;

public class StoragePaths {
  public static String cacheParentPath = null;
  public static String filesPath = null;
  public static String sharedPrefsPath = null;
  public static String databasesPath = null;
  public static String appPartsPath = null;
  private static String appCbtsPath = null;

  /**
   * Caches only on success: a cache dir of /data/data/com.velrodex.nextsms/cache gives
   * /data/data/com.velrodex.nextsms. A failed lookup returns the fixed path without caching it, so
   * the next call tries again.
   */
  public static String getAppDataDir(Context context) {
    if (cacheParentPath == null)
      try {
        File temp = context.getCacheDir();
        cacheParentPath = temp.getParent();
      } catch (Exception e) {
      }

    return cacheParentPath != null ? cacheParentPath : "/data/data/com.velrodex.nextsms";

  }

  /**
   * On failure the fixed path is returned without caching it, so later calls retry.
   */
  public static String getFilesDirPath(Context context) {
    if (filesPath == null) {
      String defaultFilesPath = "/data/data/com.velrodex.nextsms/files";
      try {
        File filesDir = context.getFilesDir();
        filesPath = filesDir.getAbsolutePath();
        return filesPath;
      } catch (Exception e) {
        return defaultFilesPath;
      }

    }
    return filesPath;
  }

  public static String getSharedPrefsPath(Context context) {
    if (sharedPrefsPath == null) {
      String dataDir = getAppDataDir(context);
      // Follows the default SharedPreferences file name, giving
      // /data/data/com.velrodex.nextsms/shared_prefs/com.velrodex.nextsms_preferences.xml.
      sharedPrefsPath = dataDir + "/shared_prefs/"
          + getAppPackageName() + "_preferences.xml";
    }
    return sharedPrefsPath;
  }

  /**
   * Caches whatever getAppDataDir returned, including its fixed fallback, so a later successful
   * lookup does not change it.
   */
  public static String getDatabasesDir(Context context) {
    if (databasesPath == null)
      databasesPath = getAppDataDir(context) + "/databases";
    return databasesPath;
  }

  public static String getAppPartsDir(Context context) {
    if (appPartsPath == null)
      appPartsPath = getAppDataDir(context) + "/app_parts";
    return appPartsPath;
  }

  public static String getAppCbtsDir(Context context) {
    if (appCbtsPath == null)
      appCbtsPath = getAppDataDir(context) + "/app_cbts";
    return appCbtsPath;
  }

  public static String getAppPackageName() {
    return "com.velrodex.nextsms";
  }
}
