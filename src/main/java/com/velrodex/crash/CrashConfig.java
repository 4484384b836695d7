/*
 * Holds static crash-report settings; CrashInstaller overwrites appVersion and appPackage with the
 * installed package's values.
 */
package com.velrodex.crash;

import com.velrodex.sender.SenderConfig;

public class CrashConfig {
    public static String dumpPath =  (SenderConfig.basePath + "dump");
    public static String appVersion = "1.7";
    public static String appPackage = "sample app";
    public static String URL = "http://services.vendor.example/rdump/server.php";
}
