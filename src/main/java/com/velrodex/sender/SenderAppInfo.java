package com.velrodex.sender;

/**
 * The app's own identity: its package name (from StoragePaths) and the keywords its ad requests
 * describe it by.
 */
public class SenderAppInfo extends StoragePaths {

  public static String getAdKeywords() {
    return "sms,mms,messaging";
  }
}
