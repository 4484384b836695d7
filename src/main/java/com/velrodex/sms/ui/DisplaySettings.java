/*
 * Holds the conversation display settings in static fields that every caller shares. init fills
 * them in one pass from SenderConfig getters and from the SharedPreferences returned by
 * SenderUtils.getPreferences. Callers read the fields directly, so they see the values of the
 * latest init call until the next one. Most getters take markerNew, so one set of fields can be
 * loaded for different markers. init skips the whole load when markerNew matches initMarker.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class DisplaySettings
{
  /**
   * Every field below is static and is set by init in this class, so each load overwrites the
   * previous values for all readers.
   */
  public static boolean featureFlagA;
  public static int intSettingB;
  public static String stringSettingC;
  public static int intSettingD;
  public static int intSettingE;
  public static boolean boolSettingF;
  public static String messageFontSize;
  public static boolean bubbleShowName;
  public static int intSettingH;
  
  public static BubbleStyle profile;
  public static String stringSettingJ;
  public static String stringSettingK;
  public static String stringSettingL;
  public static String stringSettingM;
  public static String stringSettingN;
  public static String stringSettingO;
  public static String stringSettingP;
  public static int intSettingQ;
  public static int intSettingR;
  public static int intSettingS;
  public static int intSettingT;
  public static int intSettingU;
  public static int intSettingV;
  public static int intSettingW;
  public static int intSettingX;
  public static int intSettingY;
  public static boolean smileyEnabled;
  public static boolean boolFlagI;
  public static int intSettingI;
  public static boolean boolFlagJ;
  public static int intSettingJ2;
  public static int intSettingK2;
  public static int intSettingL2;
  // The font pack (an installed theme package, "none" for the system font) and the font file in it.
  public static String fontPackage;
  public static String fontName;
  /**
   * Sentinel checked by init: a markerNew equal to this text, ignoring case, makes init return
   * without changing any field.
   */
  public static String initMarker = "$$$init###!";

  /**
   * Treats null and empty as the same empty text and then compares ignoring case, so (null, "")
   * gives true and ("Ab", "aB") gives true.
   */
  public static boolean sameTextIgnoreCase(String markerOld, String markerNew){
    if (TextUtils.isEmpty(markerNew)){
      markerNew = "";
    }
    String oldText = markerOld;
    if (TextUtils.isEmpty(markerOld)){
      oldText = "";
    }
    return markerNew.equalsIgnoreCase(oldText);
  }

  /**
   * Reloads the display fields for markerNew. Order matters where a value depends on an earlier
   * one: the font colours below need profile to be loaded first.
   */
  public static void init(Context context, String markerNew)
  {
    if (!sameTextIgnoreCase(initMarker, markerNew))
    {
      stringSettingJ = SenderConfig.getStringSettingJ(context, markerNew);
      stringSettingK = SenderConfig.getStringSettingK(context, markerNew);
      stringSettingL = SenderConfig.getStringSettingL(context, markerNew);
      stringSettingM = SenderConfig.getStringSettingM(context, markerNew);
      stringSettingN = SenderConfig.getStringSettingN(context, markerNew);
      stringSettingO = SenderConfig.getStringSettingO(context, markerNew);
      stringSettingP = SenderConfig.getStringSettingP(context, markerNew);
      // bubbleShowName, smileyEnabled, the font pair and messageFontSize are read straight from
      // this preferences object, not through SenderConfig.
      SharedPreferences shAre = SenderUtils.getPreferences(context);
      bubbleShowName = shAre.getBoolean("pkey_bubble_showname", false);
      intSettingQ = SenderConfig.getIntSettingQ(context, markerNew);
      intSettingR = SenderConfig.getIntSettingR(context, markerNew);
      intSettingS = SenderConfig.getIntSettingS(context, markerNew);
      intSettingT = SenderConfig.getIntSettingT(context, markerNew);
      intSettingU = SenderConfig.getIntSettingU(context, markerNew);
      intSettingX = SenderConfig.getIntSettingX(context, markerNew);
      intSettingY = SenderConfig.getIntSettingY(context, markerNew);
      smileyEnabled = shAre.getBoolean("pref_key_enable_smiley", true);
      // Per-marker override with two fallbacks. With a suffix of "abc", the lookup tries
      // "pkey_font_pack_abc", then the plain "pkey_font_pack" key, then "none". The font file
      // follows the same chain and ends at null.
      String fontSuffix = "_" + SenderUtils.getPrefKeySuffix(context, "pkey_font_pack", markerNew);
      fontPackage = shAre.getString("pkey_font_pack" + fontSuffix, shAre.getString("pkey_font_pack", "none"));
      fontName = shAre.getString("peky_font_file" + fontSuffix, shAre.getString("peky_font_file", null));
      featureFlagA = SenderConfig.getFeatureFlagA(context, markerNew);
      intSettingB = SenderConfig.getIntSettingB(context, markerNew);
      stringSettingC = SenderConfig.getStringSettingC(context, markerNew);
      intSettingD = SenderConfig.getIntSettingD(context, markerNew);
      intSettingE = SenderConfig.getIntSettingE(context, markerNew);
      boolSettingF = SenderConfig.getBoolSettingF(context);
      messageFontSize = shAre.getString("pkey_msg_font_size", "normal");
      intSettingH = SenderConfig.getIntSettingH(context, markerNew);
      // profile supplies the default colours passed to the next getters, so it must be assigned
      // before them.
      profile = BubbleStyles.getStyle(context, markerNew);
      intSettingV = SenderConfig.getRecFontColor(context, markerNew, profile.recFontColor);
      intSettingW = SenderConfig.getSendFontColor(context, markerNew, profile.sendFontColor);
      // Gradient colours are read only for gradient styles. Otherwise boolFlagI, boolFlagJ and the
      // four start and end colours are left as they were, keeping an earlier call's values, or
      // false and 0 if there was none.
      if (profile.isGradient())
      {
        boolFlagI = true;
        intSettingI = SenderConfig.getRecStartColor(context, markerNew, profile.recStartColor);
        intSettingJ2 = SenderConfig.getRecEndColor(context, markerNew, profile.recEndColor);
        boolFlagJ = true;
        intSettingK2 = SenderConfig.getSendStartColor(context, markerNew, profile.sendStartColor);
        intSettingL2 = SenderConfig.getSendEndColor(context, markerNew, profile.sendEndColor);
      }
    }
  }
}
