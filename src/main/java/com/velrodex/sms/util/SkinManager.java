package com.velrodex.sms.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinManager {
    /**
     * skinKeys, skinIcons, skinPackages, skinApkNames and skinDefaults are parallel: index i
     * describes one skin, so adding a skin means extending every array together.
     */
    private static final String[] skinKeys = new String[]{"iphone"};
    private static final Integer[] skinIcons = new Integer[]{Integer.valueOf(R.drawable.skin_upgrade_iphone)};
    private static final String[] skinPackages = new String[]{"com.velrodex.sms.skin.iphone4"};
    private static final String[] skinApkNames = new String[]{"com.velrodex.sms.skin.iphone4_1.apk"};
    private static final int[] skinDefaults = new int[]{0};
    private static final String[] emptyValues = new String[]{""};
    private static String[] prefKeys = new String[]{"skin_type", "pref_skin_package_name", "conv_use_pic", "pref_key_usepic", "pref_key_use_themecolor", "pref_key_background_color", "pref_key_popup_use_skin_bg", "pref_key_popup_usepic", "pref_key_popup_background_color", "contact_font_color", "text_font_color", "date_font_color", "divider_color", "pkey_theme_style", "pkey_datetime_font_color", "pkey_android_datetime_font_color", "pkey_incoming_textlink_color", "pkey_outgoing_textlink_color", "pkey_iphone_rec_bubble_color", "pkey_iphone_send_bubble_color", "pkey_velrodex_rec_bubble_color", "pkey_velrodex_send_bubble_color", "pkey_rec_font_color", "pkey_send_font_color", "pkey_android_rec_background_color", "pkey_android_send_background_color", "pkey_android_rec_font_color", "pkey_android_send_font_color", "pref_popup_reply_color", "pref_popup_contact_color", "pref_popup_indicator_color", "pref_popup_datetime_color", "pref_popup_content_color", "pkey_theme_type"};

    private static String getOldSkinName(String skinId) {
        // old_skin_names must have at least as many entries as skinKeys, or the index lookup
        // throws.
        String[] oldSkinNames = MmsApp.getContext().getResources().getStringArray(R.array.old_skin_names);
        for (int i = 0; i < skinKeys.length; i++) {
            if (skinKeys[i].equalsIgnoreCase(skinId)) {
                return oldSkinNames[i];
            }
        }
        // Unknown ids give an empty name rather than null.
        return "";
    }

    private static String getOldSkinFileName(String skinId) {
        for (int i = 0; i < skinKeys.length; i++) {
            if (skinKeys[i].equalsIgnoreCase(skinId)) {
                // Returns the id as the caller passed it, keeping its case, since the match
                // ignores case.
                return skinId;
            }
        }
        return "";
    }

    private static String getSkinApkName(String skinId) {
        for (int i = 0; i < skinKeys.length; i++) {
            if (skinKeys[i].equalsIgnoreCase(skinId)) {
                return skinApkNames[i];
            }
        }
        return "";
    }

    private static String getSkinDisplayName(String skinId) {
        // new_skin_names is indexed like skinKeys and must be at least as long.
        String[] newSkinNames = MmsApp.getContext().getResources().getStringArray(R.array.new_skin_names);
        for (int i = 0; i < skinKeys.length; i++) {
            if (skinKeys[i].equalsIgnoreCase(skinId)) {
                return newSkinNames[i];
            }
        }
        return "";
    }

    private static int getSkinIcon(String skinId) {
        for (int i = 0; i < skinKeys.length; i++) {
            if (skinKeys[i].equalsIgnoreCase(skinId)) {
                return skinIcons[i].intValue();
            }
        }
        // -1 marks an id with no icon.
        return -1;
    }

    public static Map<String, Object> getCurrentSkinInfo() {
        SharedPreferences prefs = getUiConfigPrefs();
        // A "custom" skin is named by its package; an empty result falls back to "iphone".
        String skinName = prefs.getString("skin_type", "iphone");
        if ("custom".equalsIgnoreCase(skinName)) {
            skinName = prefs.getString("pref_skin_package_name", "");
        }
        if (TextUtils.isEmpty(skinName)) {
            skinName = "iphone";
        }
        Map<String, Object> map = new HashMap();
        // Only ids listed in skinKeys resolve, so a custom package name gives an empty name and
        // filename.
        map.put("name", getOldSkinName(skinName));
        map.put("filename", getOldSkinFileName(skinName));
        map.put("default", Boolean.valueOf(false));
        return map;
    }

    public static Map<String, Object> getSkinInfo(String skinId) {
        Map<String, Object> map = new HashMap();
        map.put("name", getSkinDisplayName(skinId));
        map.put("filename", getSkinApkName(skinId));
        map.put("icon", Integer.valueOf(getSkinIcon(skinId)));
        return map;
    }

    public static boolean isSkinInstalled(String pkg) {
        boolean installed = true;
        // "black" counts as installed without any package lookup.
        if (!"black".equals(pkg)) {
            PackageManager pm = SenderUtils.getContext().getPackageManager();
            try {
                pm.getPackageInfo(pkg, 0);
            } catch (NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }

    private static SharedPreferences getUiConfigPrefs() {
        // A private file, separate from the main preferences.
        return MmsApp.getContext().getSharedPreferences("uiconfbackup", Context.MODE_PRIVATE);
    }

    private static boolean hasSkinPrefix(String key) {
        boolean ret = false;
        for (String prefix : prefKeys) {
            // Prefix match, so per-contact variants such as "pref_key_usepic_<suffix>" are also
            // treated as skin keys.
            if (key.startsWith(prefix)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    // Moves skin-related preferences into the backup preferences file
    public static void migrateSkinPrefs() {
        if (SenderConfig.shouldSkipSkinBackup(MmsApp.getContext())) {
            SenderConfig.setSkinBackupSkipped(MmsApp.getContext(), true);
        } else if (!"iphone".equalsIgnoreCase(SenderConfig.getSkinType(MmsApp.getContext()))) {
            SenderConfig.setSkinBackupSkipped(MmsApp.getContext(), true);
        } else if (SenderConfig.isSkinBackupSkipped(MmsApp.getContext()) || SenderConfig.isSkinBackupDone(MmsApp.getContext())) {
        } else {
            SharedPreferences oldSp = SenderUtils.getPreferences(MmsApp.getContext());
            Editor editor = getUiConfigPrefs().edit();
            Map<String, ?> oldAll = oldSp.getAll();
            // Only String, Boolean and Integer values are written to the backup file.
            if (oldAll != null && oldAll.size() > 0) {
                List<String> ress = new ArrayList();
                for (String key : oldAll.keySet()) {
                    if (hasSkinPrefix(key)) {
                        ress.add(key);
                        Object value = oldAll.get(key);
                        if (value instanceof String) {
                            editor.putString(key, (String) value);
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, ((Boolean) value).booleanValue());
                        } else if (value instanceof Integer) {
                            editor.putInt(key, ((Integer) value).intValue());
                        }
                    }
                }
                // The backup is committed before the originals are removed, so an interruption
                // leaves keys in both files rather than in neither.
                editor.commit();
                if (ress != null && ress.size() > 0) {
                    Editor oldSpEditor = oldSp.edit();
                    for (String key2 : ress) {
                        oldSpEditor.remove(key2);
                    }
                    oldSpEditor.commit();
                }
            }
            // Marked done even when no skin key was found.
            SenderConfig.setSkinBackupDone(MmsApp.getContext(), true);
        }
    }

    // Restores the backed-up skin preferences, converting old keys to the current ones
    public static void migrateThemeKeys() {
        Context context = MmsApp.getContext();
        SharedPreferences prefs = getUiConfigPrefs();
        Map<String, ?> all = prefs.getAll();
        if (all != null && all.size() > 0) {
            Editor oldSpEditor = SenderUtils.getPreferences(context).edit();
            for (String key : all.keySet()) {
                // Skin identity keys stay in the backup and are not restored.
                if (key.equals("skin_type") || key.equals("pref_skin_package_name")) {
                } else if (key.equals("conv_use_pic")) {
                    // Background mode is 1 for a picture, 0 when no colour was stored (the
                    // sentinel means absent), 2 for a stored colour.
                    if (prefs.getBoolean("conv_use_pic", false)) {
                        BackgroundManager.getInstance().setConvListBkgMode(context, 1);
                    } else if (prefs.getInt("conv_background_color", -999999999) == -999999999) {
                        BackgroundManager.getInstance().setConvListBkgMode(context, 0);
                    } else {
                        BackgroundManager.getInstance().setConvListBkgMode(context, 2);
                    }
                } else if (!key.startsWith("pref_key_use_themecolor")) {
                    if (key.equals("pref_key_usepic")) {
                        // Compose mode: 1 for a picture, 0 for the theme colour, which defaults to
                        // on, 2 otherwise.
                        if (prefs.getBoolean("pref_key_usepic", false)) {
                            BackgroundManager.getInstance().setComposeBkgMode(context, "", 1);
                        } else if (prefs.getBoolean("pref_key_use_themecolor", true)) {
                            BackgroundManager.getInstance().setComposeBkgMode(context, "", 0);
                        } else {
                            BackgroundManager.getInstance().setComposeBkgMode(context, "", 2);
                        }
                    } else if (key.startsWith("pref_key_usepic_")) {
                        String phone = key.substring("pref_key_usepic_".length());
                        if (prefs.getBoolean(key, false)) {
                            BackgroundManager.getInstance().setComposeBkgMode(context, phone, 1);
                        } else if (prefs.getBoolean("pref_key_use_themecolor_" + phone, prefs.getBoolean("pref_key_use_themecolor", true))) {
                            BackgroundManager.getInstance().setComposeBkgMode(context, phone, 0);
                        } else {
                            BackgroundManager.getInstance().setComposeBkgMode(context, phone, 2);
                        }
                    } else if (key.equals("pkey_theme_style")) {
                        // Only the value "android" selects style 1; any other or missing value
                        // gives 0.
                        if ("android".equals(prefs.getString("pkey_theme_style", "iphone"))) {
                            SenderConfig.setThemeStyle(context, "", 1);
                        } else {
                            SenderConfig.setThemeStyle(context, "", 0);
                        }
                    } else if (key.startsWith("pkey_theme_style_")) {
                        String phone2 = key.substring("pkey_theme_style_".length());
                        if ("android".equals(prefs.getString(key, prefs.getString("pkey_theme_style", "iphone")))) {
                            SenderConfig.setThemeStyle(context, phone2, 1);
                        } else {
                            SenderConfig.setThemeStyle(context, phone2, 0);
                        }
                    } else if (key.equals("pkey_iphone_rec_bubble_color") || key.equals("pkey_velrodex_rec_bubble_color")) {
                        // The iphone and velrodex bubble colours share one new key; when both
                        // exist, the iteration order of getAll decides which wins.
                        oldSpEditor.putInt("pkey_rec_bubble_color", ((Integer) all.get(key)).intValue());
                    } else if (key.equals("pkey_iphone_send_bubble_color") || key.equals("pkey_velrodex_send_bubble_color")) {
                        oldSpEditor.putInt("pkey_send_bubble_color", ((Integer) all.get(key)).intValue());
                    } else if (key.startsWith("pkey_iphone_rec_bubble_color_")) {
                        String phone = key.substring("pkey_iphone_rec_bubble_color_".length());
                        oldSpEditor.putInt("pkey_rec_bubble_color_" + phone, ((Integer) all.get(key)).intValue());
                    } else if (key.startsWith("pkey_velrodex_rec_bubble_color_")) {
                        String phone = key.substring("pkey_velrodex_rec_bubble_color_".length());
                        oldSpEditor.putInt("pkey_rec_bubble_color_" + phone, ((Integer) all.get(key)).intValue());
                    } else if (key.startsWith("pkey_iphone_send_bubble_color_")) {
                        String phone = key.substring("pkey_iphone_send_bubble_color_".length());
                        oldSpEditor.putInt("pkey_send_bubble_color_" + phone, ((Integer) all.get(key)).intValue());
                    } else if (key.startsWith("pkey_velrodex_send_bubble_color_")) {
                        String phone = key.substring("pkey_velrodex_send_bubble_color_".length());
                        oldSpEditor.putInt("pkey_send_bubble_color_" + phone, ((Integer) all.get(key)).intValue());
                    } else {
                        // Remaining keys are copied under the same name; values of other types are
                        // dropped.
                        Object value = all.get(key);
                        if (value instanceof String) {
                            oldSpEditor.putString(key, (String) value);
                        } else if (value instanceof Boolean) {
                            oldSpEditor.putBoolean(key, ((Boolean) value).booleanValue());
                        } else if (value instanceof Integer) {
                            oldSpEditor.putInt(key, ((Integer) value).intValue());
                        }
                    }
                }
            }
            // One commit for all copied keys; the BackgroundManager and SenderConfig calls above
            // have already taken effect.
            oldSpEditor.commit();
        }
    }

    /**
     * Any failure, such as no activity handling the intent, is swallowed silently.
     */
    public static void openSkinMarket(String skinPackage, Context context) {
        try {
            Intent goToMarket = new Intent("android.intent.action.VIEW");
            if (SenderUtils.resolveInstallIntent(goToMarket, skinPackage, null)) {
                // The market link is set only when resolveInstallIntent returns true; otherwise
                // the intent is started as it stands.
                goToMarket.setData(Uri.parse("market://details?id=" + skinPackage));
            }
            goToMarket.putExtra("exec_toast", context.getString(R.string.global_install_skin_pack));
            Toast.makeText(context, context.getString(R.string.global_install_skin_pack), Toast.LENGTH_LONG).show();
            context.startActivity(goToMarket);
        } catch (Exception e) {
        }
    }

    public static void activateSkin(String skinId) {
        // applySkin runs before migrateThemeKeys, so the skin is already switched and its caches
        // cleared when the backed-up keys come back.
        applySkin(skinId);
        migrateThemeKeys();
    }

    public static void applySkin(String skinId) {
        Context context = MmsApp.getContext();
        // Only "blue" and "black" act as their own base skin; every other id uses DEFAULT_SKIN.
        if (skinId.equals("blue") || skinId.equals("black")) {
            SenderConfig.setBaseSkin(context, skinId);
        } else {
            SenderConfig.setBaseSkin(context, SenderConfig.DEFAULT_SKIN);
        }
        SenderConfig.setCurrentSkin(context, skinId);
        // An installed skin is a package whose resources SenderUtils reads; the base skins use
        // the app's own.
        SenderConfig.setSkinPackage(context, skinId.equals("blue") || skinId.equals("black") ? "" : skinId);
        SenderConfig.reloadSkinSettings(context);
        // Clearing both caches makes the next read load the new skin's values.
        SenderConfig.cachedSkin = null;
        BackgroundManager.getInstance().clearCache();
        Editor edit = SenderUtils.getPreferences(context).edit();
        edit.putString("currentId", skinId);
        edit.commit();
        Toast.makeText(MmsApp.getContext(), R.string.activesuccess, Toast.LENGTH_SHORT).show();
    }

    public static String getPackageVersion(String skinPackage) {
        String version = null;
        PackageManager pm = SenderUtils.getContext().getPackageManager();
        try {
            version = pm.getPackageInfo(skinPackage, 0).versionName;
        } catch (NameNotFoundException e) {
        }
        // Null when the package is not installed.
        return version;
    }

    public static String getSkinBaseName(String skinId) {
        // Text before the first underscore, e.g. "iphone_2" gives "iphone"; an id without "_" is
        // returned whole.
        return skinId.split("_")[0];
    }

    public static String getSkinSuffix(String skinId) {
        // Text between the first and second colon, e.g. "a:b:c" gives "b"; an id without ":" is
        // returned whole.
        return skinId.contains(":") ? skinId.split(":")[1] : skinId;
    }

    /**
     * Null when the package is not installed; if its resources then cannot be loaded, a partly
     * filled skin without name or author is returned.
     */
    public static HcSkin buildCustomSkin(String skinPackage) {
        HcSkin hcSkin = null;
        PackageManager pm = SenderUtils.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(skinPackage, 0);
            hcSkin = new HcSkin();
            hcSkin.setId("");
            hcSkin.setVersion(packageInfo.versionName + "");
            hcSkin.setType("custom");
            hcSkin.setFilename(skinPackage + "_xxx.apk");
            hcSkin.setPackageName(skinPackage);
            String authorName = "";
            String skinDisplayName = "";
            Resources r = SenderUtils.getContext().getPackageManager().getResourcesForApplication(skinPackage);
            int id = r.getIdentifier("author_name", "string", skinPackage);
            // A resource lookup of 0 means the skin lacks that string, leaving the field empty.
            if (id != 0) {
                authorName = r.getString(id);
            }
            id = r.getIdentifier("skin_display_name", "string", skinPackage);
            if (id != 0) {
                skinDisplayName = r.getString(id);
            }
            int previewId = r.getIdentifier("preview", "drawable", skinPackage);
            // The preview is set only when the drawable exists and decodes to a bitmap.
            if (previewId > 0) {
                Bitmap previewImage = BitmapFactory.decodeResource(r, previewId);
                if (previewImage != null) {
                    hcSkin.setPreview(previewImage);
                }
            }
            hcSkin.setName(skinDisplayName);
            hcSkin.setAuthor(authorName);
            return hcSkin;
        } catch (NameNotFoundException e) {
            return hcSkin;
        }
    }
}
