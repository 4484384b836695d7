/*
 * Holds a snapshot of the popup style settings: fonts and colors for several text parts plus
 * background and picture options. load copies the values from SenderConfig, and save writes the
 * snapshot back under fixed preference keys. isModified compares the snapshot with the values
 * SenderConfig returns now.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.SharedPreferences;

class PopupSettings {
    private int contactColor;
    private String contactFont;
    private int indicatorColor;
    private String indicatorFont;
    private int datetimeColor;
    private String datetimeFont;
    private int contentColor;
    private String contentFont;
    private int replyColor;
    private String replyFont;
    private boolean usePicture;
    private boolean useSkinBackground;
    private int backgroundColor;
    private int textLinkColor;
    final CustomPopup popup;

    public PopupSettings(CustomPopup popup) {
        this.popup = popup;
    }

    /**
     * Must run before isModified, whose font comparisons call equalsIgnoreCase on fields that
     * start as null.
     */
    public void load(Context context) {
        contactFont = SenderConfig.getPopupContactFont(context);
        indicatorFont = SenderConfig.getPopupIndicatorFont(context);
        datetimeFont = SenderConfig.getPopupDatetimeFont(context);
        contentFont = SenderConfig.getPopupContentFont(context);
        replyFont = SenderConfig.getPopupReplyFont(context);
        contactColor = SenderConfig.getPopupContactColor(context);
        indicatorColor = SenderConfig.getPopupIndicatorColor(context);
        datetimeColor = SenderConfig.getPopupDatetimeColor(context);
        contentColor = SenderConfig.getPopupContentColor(context);
        replyColor = SenderConfig.getPopupReplyColor(context);
        usePicture = SenderConfig.isPopupUsePicture(context, null);
        useSkinBackground = SenderConfig.isPopupUseSkinBackground(context, null);
        backgroundColor = SenderConfig.getPopupBackgroundColor(context, null);
        textLinkColor = SenderConfig.getPopupTextLinkColor(context);
    }

    /**
     * All fourteen values go into one editor and are written by a single commit.
     */
    public void save(Context context) {
        SharedPreferences.Editor editor = SenderUtils.getPreferences(context).edit();
        editor.putString("pref_popup_contact_font", contactFont);
        editor.putString("pref_popup_indicator_font", indicatorFont);
        editor.putString("pref_popup_datetime_font", datetimeFont);
        editor.putString("pref_popup_content_font", contentFont);
        editor.putString("pref_popup_reply_font", replyFont);
        editor.putInt("pref_popup_contact_color", contactColor);
        editor.putInt("pref_popup_indicator_color", indicatorColor);
        editor.putInt("pref_popup_datetime_color", datetimeColor);
        editor.putInt("pref_popup_content_color", contentColor);
        editor.putInt("pref_popup_reply_color", replyColor);
        editor.putBoolean("pref_key_popup_usepic", usePicture);
        editor.putBoolean("pref_key_popup_use_skin_bg", useSkinBackground);
        editor.putInt("pref_key_popup_background_color", backgroundColor);
        editor.putInt("pref_popup_textlink_color", textLinkColor);
        editor.commit();
    }

    /**
     * Returns true as soon as any value differs. Fonts compare ignoring case, so a snapshot font
     * "Serif" against a stored "serif" counts as unchanged; every other value must match exactly.
     */
    public boolean isModified(Context context) {
        if (!contactFont.equalsIgnoreCase(SenderConfig.getPopupContactFont(context)) || !indicatorFont.equalsIgnoreCase(SenderConfig.getPopupIndicatorFont(context))
                || !datetimeFont.equalsIgnoreCase(SenderConfig.getPopupDatetimeFont(context)) || !contentFont.equalsIgnoreCase(SenderConfig.getPopupContentFont(context))
                || !replyFont.equalsIgnoreCase(SenderConfig.getPopupReplyFont(context)) || contactColor != SenderConfig.getPopupContactColor(context)
                || indicatorColor != SenderConfig.getPopupIndicatorColor(context) || datetimeColor != SenderConfig.getPopupDatetimeColor(context)
                || contentColor != SenderConfig.getPopupContentColor(context) || replyColor != SenderConfig.getPopupReplyColor(context)
                || usePicture != SenderConfig.isPopupUsePicture(context, null) || useSkinBackground != SenderConfig.isPopupUseSkinBackground(context, null)
                || backgroundColor != SenderConfig.getPopupBackgroundColor(context, null) || textLinkColor != SenderConfig.getPopupTextLinkColor(context)) {
            return true;
        }
        return false;
    }
}
