package com.velrodex.sms.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.android.internal.widget.Smileys;
import com.velrodex.common.NameValuePair;
import com.velrodex.emoji.EmotionView;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton holding the current smiley theme. The system smiley arrays and the field map are
 * static, so every instance shares them.
 */
public class SmileyManager {

    private final Context mContext;
    private static SmileyManager instance;
    /**
     * Positions in smileyKeys whose system lookup succeeded. Null means not loaded yet; reset()
     * sets it back to null so the next load probes again.
     */
    private static ArrayList<Integer> availableIndexes = null;
    private static int systemIcons[] = null;
    private static String[] systemNames = null;
    private static String[] systemTexts = null;

    private static HashMap<String, Integer> resourceIdMap = null;


    /**
     * The order must match velrodexIcons and R.array.default_smiley_texts/names, because the same
     * index is used across all of them.
     */
    private static final String[] smileyKeys = {"HAPPY", "SAD", "WINKING", "TONGUE_STICKING_OUT",
            "SURPRISED", "KISSING", "YELLING", "COOL", "MONEY_MOUTH", "FOOT_IN_MOUTH", "EMBARRASSED", "ANGEL",
            "UNDECIDED", "CRYING", "LIPS_ARE_SEALED", "LAUGHING", "WTF"};
    /**
     * Same as smileyKeys except at index 10. Used only when the system smiley variant equals
     * SMILEY_VARIANT_FIX.
     */
    private static final String[] smileyKeysFixed = {"HAPPY", "SAD", "WINKING", "TONGUE_STICKING_OUT",
            "SURPRISED", "KISSING", "YELLING", "COOL", "MONEY_MOUTH", "FOOT_IN_MOUTH", "EMBARRASSED_FIX", "ANGEL",
            "UNDECIDED", "CRYING", "LIPS_ARE_SEALED", "LAUGHING", "WTF"};
    /**
     * Seventeen entries in smileyKeys order. addSmileySpans falls back to this array by the same
     * index as the active icon set.
     */
    private static final int[] velrodexIcons = {
            R.drawable.yo_happy,
            R.drawable.yo_sad,
            R.drawable.yo_winking,
            R.drawable.yo_tongue,
            R.drawable.yo_surprise,
            R.drawable.yo_kiss,
            R.drawable.yo_yelling,
            R.drawable.yo_cool,
            R.drawable.yo_money,
            R.drawable.yo_foot_in_mouth,
            R.drawable.yo_embarrassed,
            R.drawable.yo_angel,
            R.drawable.yo_undecided,
            R.drawable.yo_cry,
            R.drawable.yo_lips,
            R.drawable.yo_laughing,
            R.drawable.yo_wtf

    };

    private Pattern smileyPattern;
    private HashMap<String, Integer> textIndexMap;


    private int[] currentIcons = null;
    /**
     * Set when the theme changes. getIcons() reloads currentIcons and then clears it.
     */
    private boolean dirty = false;
    private String iconSet = "default"; //current icon set, default/custom
    private String pendingSource = "";
    private String themeName = "velrodex";
    private String themePackage = "";

    //Constructor
    private SmileyManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity. Uses the given context only when it has none.
        if (context != null && context.getApplicationContext() != null) {
            this.mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
    }

    /**
     * Returns the shared instance, updated to the smiley theme configured for the given key
     * @param context
     * @param theme key of the smiley theme setting in SenderConfig
     * @return SmileyManager
     */
    public static SmileyManager getInstanceForTheme(Context context, String theme) {

        boolean isNew = false;

        // The first call and any call that changes the theme run reset(), which builds the
        // pattern and index map, so they stay in step with the current texts and icons.
        if (instance == null) {
            SmileyManager.init(context);
            isNew = true;
        }

        String tempThemeName = SenderConfig.getSmileyTheme(context, theme); //name
        String tempThemePackage = SenderConfig.getSmileyPackage(context, theme); //package



        // For a theme with the same name, only "custom" can go stale: its package may have been
        // removed or switched. Either case forces a reload on the next getIcons().
        if (tempThemeName.equalsIgnoreCase(instance.themeName))  //requesting theme is current theme
        {
            //check custom package
            if ("custom".equalsIgnoreCase(tempThemeName)) {
                //check if package has been removed
                if (tempThemePackage == null || (!SmileyManager.isPackageInstalled(context, tempThemePackage))) {
                    instance.dirty = true;
                } else {
                    if (!tempThemePackage.equalsIgnoreCase(instance.themePackage)) {
                        instance.themePackage = tempThemePackage;
                        instance.dirty = true;
                    }
                }
            }

        } else {
            instance.themeName = tempThemeName;
            instance.themePackage = tempThemePackage;
            instance.dirty = true;
        }

        if (isNew || instance.dirty)
            instance.reset();

        return instance;
    }

    public static void init(Context context) {
        instance = new SmileyManager(context);
    }


    /**
     * Method to check if package is installed
     * @param context
     * @param packagename String - name of target package to check
     * @return boolean TRUE - package is installed , FALSE - package is not installed
     */
    public static boolean isPackageInstalled(Context context, String packagename) {

        boolean packageInstalled = false;
        try {
            // getPackageGids throws NameNotFoundException for an absent package. Any exception is
            // treated as not installed.
            context.getPackageManager().getPackageGids(packagename);
            packageInstalled = true;
        } catch (Exception e) {
            packageInstalled = false;
        }
        return packageInstalled;

    }


    /**
     * Builds the index map used for icon replacement
     *
     * @return a map of string to index in the icon array
     */
    private HashMap<String, Integer> buildIndexMap() {
        // make sure these are in sync
        if (getIcons().length != getTexts().length) {
            // Icons and texts are matched by index, so unequal lengths would map a text to the
            // wrong icon or past the end.
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }
        HashMap<String, Integer> reverseSmileysMap =
                new HashMap<String, Integer>(getTexts().length);

        for (int i = 0; i < getTexts().length; i++) {
            // If a text appears twice, the later index wins.
            reverseSmileysMap.put(getTexts()[i], i);
        }
        return reverseSmileysMap;
    }

    /**
     * @see Pattern
     * @return the compiled smiley pattern
     */
    private Pattern buildPattern() {
        // set up the pattern for recognizing smileys
        // in a single pass over the input
        final int smileysLen = getTexts().length;
        if (smileysLen == 0) {
            return Pattern.compile("(?!)");
        }
        // Builds one alternation of quoted texts. For example, ":-)" and ":(" give
        // "(\Q:-)\E|\Q:(\E)". At the same start position, the text listed first wins.
        StringBuilder patternString = new StringBuilder(smileysLen * 3);
        patternString.append('(');
        for (String s : getTexts()) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1,
                patternString.length(),
                ")");
        return Pattern.compile(patternString.toString());
    }


    /**
     * Adds ImageSpans to a CharSequence that replace textual emoticons such
     * as :-) with a graphical version.
     *
     * @param text A CharSequence possibly containing emoticons
     * @return A CharSequence annotated with ImageSpans covering any
     * recognized emoticons.
     */
    public CharSequence addSmileySpans(CharSequence text) {
        // Requires reset() to have run so that smileyPattern and textIndexMap exist. The index
        // comes from the texts at the last reset and is applied to the current icons.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = smileyPattern.matcher(text);
        while (matcher.find()) {
            // reload the icons when they are missing or stale
            if (currentIcons == null || dirty) //currentIcon empty or dirty
            {
                getIcons();
            }
            int resId = -1;
            // "default" icons are resource ids of this app or the system. Custom icons are
            // drawables loaded from the theme package.
            if ("default".equalsIgnoreCase(iconSet)) {
                resId = getIcons()[textIndexMap.get(matcher.group())];
                builder.setSpan(new ImageSpan(mContext, resId),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                Drawable d;
                try {
                    resId = getIcons()[textIndexMap.get(matcher.group())];
                    d = getDrawableFromResID(resId);
                    if (d == null) {
                        throw new Resources.NotFoundException();
                    }
                    builder.setSpan(new ImageSpan(d),
                            matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    // Any failure with a custom drawable uses the bundled icon at the same index,
                    // so one bad entry does not stop the rest.
                    resId = SmileyManager.velrodexIcons[textIndexMap.get(matcher.group())];
                    builder.setSpan(new ImageSpan(mContext, resId),
                            matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }


        }
        return builder;
    }


    /**
     * Get all icons for smileys; may have changed when user alters smiley theme
     *
     * @return int[] containing all icons for smileys - may be empty
     */
    public int[] getIcons() {

        // A theme name other than the three known ones leaves currentIcons unchanged but still
        // clears dirty.
        if (currentIcons == null || dirty) {
            if ("velrodex".equalsIgnoreCase(this.themeName)) {

                currentIcons = SmileyManager.velrodexIcons;
                this.iconSet = "default";
                instance.themeName = "velrodex";

            } else if ("system".equalsIgnoreCase(this.themeName)) {
                currentIcons = SmileyManager.systemIcons;
                this.iconSet = "default";
                instance.themeName = "system";

            } else if ("custom".equalsIgnoreCase(this.themeName)) {
                try {
                    this.currentIcons = this.loadCustomIcons(this.themePackage);

                    this.iconSet = "custom";
                    //reset value
                    instance.themeName = "custom";

                } catch (Exception e) {
                    // Switching themeName to "system" here also makes getNames()/getTexts() return
                    // the system arrays, so they stay aligned with the icons.
                    instance.themeName = "system";
                    iconSet = "default";

                    currentIcons = SmileyManager.systemIcons; //change back to system on error
                }
            }

            dirty = false;
        }

        return currentIcons;
    }

    /**
     * Property that indicates that the Smiley Pattern and its emoticons need to be reset
     * due to data changes
     */
    public void markDirty() {
        // The rebuild happens at once through reset(). Because dirty is cleared afterwards,
        // isDirty() returns false when this returns.
        dirty = true;

        if (dirty) {

            //use this opportunity to reset pattern and its emoticons regardless status of dirty
            //in case smilies has changed
            reset();
            dirty = false;
        }

    }

    /**
     * @return current value of dirty flag
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Load in the full array of icon IDs from custom smiley package
     *
     * @return int[] containing Smiley array for custom smiley package
     */
    public int[] loadCustomIcons(String packageName) throws PackageManager.NameNotFoundException {

        // One lookup per smiley, 17 in all, matching velrodexIcons in length, because
        // addSmileySpans uses the same index for both. Only a missing package throws. A missing
        // drawable gives id 0. Also stores the result in currentIcons.
        this.currentIcons = new int[]{
                this.getIconResourceID(packageName, hcautz.getInstance().a1("450C3D29E6762050082A8BAF9D27AE86")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("021BF172F1815E4F92349E210BCF066E")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("075CC8713BC73BC50C1A59AABD767649")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("2660A6B1B4A1B139F925BCAE43A934EF7386B09EE9F1619659583CE309DA1FF2")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("021B5F72F1815E4FEAE6831E96CFADA3")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("25E396A8C247B66C67305F60F73B418F")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("59BFECEE1AB0E0BE22944AC610DCC612")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("18D55655321571EAD9E00191106B9257")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("776658AE8EEF8C9330BB6065A967EFE6D0C017F5AF0D158C")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("A4EC3677D5960BEDA1D244A4F298C542902B12B78265E49A")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("674A62C85C18F4DCCB907B5B7DC9768AA986C2CF087BF4A4")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("1B7C0C88B750E276E02A2C1BD0B1FBE2")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("34D8B9806826D63BFBC9BFEFBF11A92B")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("18D59655321571EA67FDDDF8D86B48F2")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("453AE3F014EAB9926735CC3A3C8ECAFE73995AA781FB1E9D")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("453A08F014EAB992B22A2E92CEFBA10D")),
                this.getIconResourceID(packageName, hcautz.getInstance().a1("075C30713BC73BC55CC3293CF476B7B1"))
        };
        return this.currentIcons;
    }

    /**
     * Used to load in the icon resource IDs from the default system smiley package
     *
     * @return always false
     */
    public static boolean loadSystemSmileys(Context context) {
        // Runs only while availableIndexes is null. Keys whose probe throws are skipped, so the
        // system arrays are compacted. For example, if indexes 3 and 10 fail, the arrays hold 15
        // entries and systemTexts[3] is the text at source index 4.
        if (availableIndexes == null) {
            availableIndexes = new ArrayList<Integer>();
            if (SenderConfig.SMILEY_VARIANT_FIX.equalsIgnoreCase(SenderUtils.getSystemSmileyVariant())) {
                for (int i = 0; i < smileyKeysFixed.length; i++) {
                    try {
                        Smileys.getSmileyResource(getFieldIdMap().get(smileyKeysFixed[i]));
                        availableIndexes.add(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                for (int i = 0; i < smileyKeys.length; i++) {
                    try {
                        Smileys.getSmileyResource(getFieldIdMap().get(smileyKeys[i]));
                        availableIndexes.add(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }


            int size = availableIndexes.size();
            systemIcons = new int[size];
            systemNames = new String[size];
            systemTexts = new String[size];
            // Names and texts are indexed by key position, so both resource arrays need at least
            // as many entries as the key list.
            String[] textsName = context.getApplicationContext().getResources().getStringArray(R.array.default_smiley_texts);
            String[] names = context.getApplicationContext().getResources().getStringArray(R.array.default_smiley_names);
            for (int i = 0; i < availableIndexes.size(); i++) {
                systemIcons[i] = Smileys.getSmileyResource(getFieldIdMap().get((SenderConfig.SMILEY_VARIANT_FIX.equalsIgnoreCase(SenderUtils.getSystemSmileyVariant()) ? smileyKeysFixed : smileyKeys)[availableIndexes.get(i)]));
                systemNames[i] = names[availableIndexes.get(i)];
                systemTexts[i] = textsName[availableIndexes.get(i)];
            }
        }

        // Always returns false. Callers learn nothing from the result.
        return false;
    }

    /**
     * Throws NameNotFoundException when the package is not installed. Returns 0 when it has no
     * drawable by that name.
     */
    public int getIconResourceID(String packageName, String resourceName) throws PackageManager.NameNotFoundException {

        Context appContext = this.mContext;
        PackageManager pm = appContext.getPackageManager();
        Resources res = pm.getResourcesForApplication(packageName);
        int resid = 0;
        resid = res.getIdentifier(resourceName, "drawable", packageName);
        return resid;
    }

    /**
     * Bounds must be set or an ImageSpan has nothing to draw. Custom-package failures return null
     * instead of throwing.
     */
    public Drawable getDrawableFromResID(int resid) {

        Drawable d = null;

        if ("default".equalsIgnoreCase(this.iconSet)) {
            d = mContext.getResources().getDrawable(resid);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        } else {
            try {
                Resources res = mContext.getPackageManager().getResourcesForApplication(this.themePackage);
                d = res.getDrawable(resid);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } catch (Exception e) {
                d = null;
            }

        }

        return d;
    }

    /**
     * Get all current available smiley icons and use as element in NameValuePair
     *
     * @return ArrayList<NameValuePair> - an arraylist containing all image's int resource
     *         values with their names and texts
     */
    public ArrayList<NameValuePair> getSmileyItems() {
        ArrayList<NameValuePair> alist_bps = new ArrayList<NameValuePair>();

        int[] icons = getIcons();
        String[] names = getNames();
        // Returns an empty list unless icons, names and texts agree in length. Each item pairs the
        // icon id with "name&&&&text".
        if (icons.length > 0 && icons.length == names.length && icons.length == getTexts().length) {

            for (int i = 0; i < icons.length; i++) {
                alist_bps.add(new NameValuePair(String.valueOf(icons[i]), names[i] + "&&&&" + getTexts()[i]));
            }
        }

        return alist_bps;
    }

    /**
     * Method used to get an instance of the EmotionView that contains various smiley
     * resources available to current theme
     *
     * @param msg_editText EditText bound to the EmotionView
     * @param themeID value of the smiley theme in String
     * @return View associated to the EmotionView
     */
    public View createEmotionView(EditText msg_editText, String themeID, boolean isTabletView) {

        Context context = msg_editText.getContext().getApplicationContext();
        SenderUtils.initEmotion(context);
        // Only the velrodex and system themes have their own emotion view theme.
        String emotionTheme = "classic_android"; //custom and other themes fall back to classic_android

        if ("velrodex".equalsIgnoreCase(this.themeName)) {
            emotionTheme = "classic_velrodex";
        } else if ("system".equalsIgnoreCase(this.themeName)) {
            emotionTheme = "classic_system";
        }

        EmotionView emotionView = new EmotionView(this.mContext, emotionTheme, themeID, isTabletView);
        emotionView.setBindEditText(msg_editText);

        return emotionView;
    }

    /**
     * Get all names for smiley icons; may have changed when user alters smiley
     * theme
     *
     * @return String[] containing all names for smyley icons - may be empty
     */
    public String[] getNames() {
        // The system theme uses the compacted arrays from loadSystemSmileys. Every other theme
        // uses the full resource array, which keeps names in step with getIcons().
        return "system".equalsIgnoreCase(this.themeName) ? systemNames
                : this.mContext.getResources().getStringArray(R.array.default_smiley_names);
    }

    /**
     * Get all texts for smiley icons; may have changed when user alters smiley
     * theme
     *
     * @return String[] containing all texts for smyley icons - may be empty
     */
    public String[] getTexts() {
        return "system".equalsIgnoreCase(this.themeName) ? systemTexts
                : this.mContext.getResources().getStringArray(R.array.default_smiley_texts);
    }

    /**
     * The order matters. The system arrays must be reloaded before building the map and pattern,
     * because getTexts() returns systemTexts for the system theme.
     */
    private void reset() {
        systemIcons = null;
        systemNames = null;
        systemTexts = null;
        availableIndexes = null;
        currentIcons = null;
        SmileyManager.loadSystemSmileys(this.mContext);

        //After resetting,  we need to rebuild pattern and index cache
        textIndexMap = buildIndexMap();
        smileyPattern = buildPattern();

    }

    /**
     * Maps each field name of the reflected class to its int value, once. Fields that fail
     * getInt(null) are skipped. If the class lookup throws, the result stays null and the lookup
     * is retried on the next call.
     */
    private static HashMap<String, Integer> getFieldIdMap() {
        if (resourceIdMap == null) {
            try {
                String className = hcautz.getInstance().a1("B27C3A9BB24870ACB322149F3BBBBB9D3F30AF82DE2956AB72F308EABEFA89A4B7236263789E9551");
                Class cl = Class.forName(className);
                Field[] fields = cl.getDeclaredFields();
                resourceIdMap = new HashMap<String, Integer>();
                for (int i = 0; i < fields.length; i++) {
                    // map each field name to its int value
                    try {
                        fields[i].setAccessible(true);
                        String name = fields[i].getName();
                        Integer id = fields[i].getInt(null);
                        resourceIdMap.put(name, id);
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return resourceIdMap;
    }

}
