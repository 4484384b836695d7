/*
 * Keeps an in-memory snapshot of the conversation list's appearance preferences: colors, fonts,
 * the thread counter, the unread indicator mode, the background mode and the list style.
 * loadSettings fills the snapshot from SenderConfig and BackgroundManager, saveSettings writes it
 * back to the shared preferences, and isChanged compares it with what is stored now. loadSettings
 * has to run before isChanged, because isChanged calls equals on the font fields, which stay null
 * until they are loaded.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrodex.sms.util.BackgroundManager;

class ConversationListSettings {

    final CustomConversationList conversationList;

    public ConversationListSettings(CustomConversationList list) {
        conversationList = list;
    }

    public void loadSettings(Context context) {
        contactFontColor = SenderConfig.getContactFontColor(context);
        subjectFontColor = SenderConfig.getSubjectFontColor(context);
        dateFontColor = SenderConfig.getDateFontColor(context);
        snippetFontColor = SenderConfig.getSnippetFontColor(context);
        threadCountVisible = SenderConfig.isThreadCountVisible(context);
        unreadIndicatorMode = SenderConfig.getUnreadIndicatorMode(context);
        contactFont = SenderConfig.getContactFont(context, null);
        subjectFont = SenderConfig.getSubjectFont(context, null);
        dateFont = SenderConfig.getDateFont(context, null);
        snippetFont = SenderConfig.getSnippetFont(context);
        listBackgroundMode = BackgroundManager.getInstance().getConvListBkgMode(context);
        listStyle = SenderConfig.getListStyle(context);
    }

    public void saveSettings(Context context) {
        // All twelve values go into one editor and one commit, so they are stored as a single
        // batch; commit writes synchronously.
        SharedPreferences.Editor edit = SenderUtils.getPreferences(context).edit();
        edit.putInt(SenderConfig.CONTACT_FONT_COLOR_KEY, contactFontColor);
        edit.putInt(SenderConfig.SUBJECT_FONT_COLOR_KEY, subjectFontColor);
        edit.putInt(SenderConfig.DATE_FONT_COLOR_KEY, dateFontColor);
        edit.putInt(SenderConfig.SNIPPET_FONT_COLOR_KEY, snippetFontColor);
        edit.putBoolean("pref_show_threadmessages_counter", threadCountVisible);
        edit.putInt(SenderConfig.UNREAD_INDICATOR_MODE_KEY, unreadIndicatorMode);
        edit.putString("pref_contact_font", contactFont);
        edit.putString("pref_subject_font", subjectFont);
        edit.putString("pref_date_font", dateFont);
        edit.putString(SenderConfig.SNIPPET_FONT_KEY, snippetFont);
        edit.putInt("pref_convlistbkg_mode", listBackgroundMode);
        edit.putInt(SenderConfig.LIST_STYLE_KEY, listStyle);
        edit.commit();
    }

    public boolean isChanged(Context ctx) {
        // Returns true as soon as any stored value differs from the snapshot. For example, if only
        // the date font color was edited after loadSettings, the third comparison ends the check
        // with true. threadCountVisible is compared through booleanValue() because that getter
        // returns a Boolean.
        return contactFontColor != SenderConfig.getContactFontColor(ctx) || subjectFontColor != SenderConfig.getSubjectFontColor(ctx)
                || dateFontColor != SenderConfig.getDateFontColor(ctx) || snippetFontColor != SenderConfig.getSnippetFontColor(ctx)
                || threadCountVisible != SenderConfig.isThreadCountVisible(ctx).booleanValue() || unreadIndicatorMode != SenderConfig.getUnreadIndicatorMode(ctx)
                || !contactFont.equals(SenderConfig.getContactFont(ctx, null)) || !subjectFont.equals(SenderConfig.getSubjectFont(ctx, null)) || !dateFont.equals(SenderConfig.getDateFont(ctx, null))
                || !snippetFont.equals(SenderConfig.getSnippetFont(ctx)) || listBackgroundMode != BackgroundManager.getInstance().getConvListBkgMode(ctx) || listStyle != SenderConfig.getListStyle(ctx);
    }

    /**
     * Snapshot fields; they hold Java defaults (0, false, null) until loadSettings runs.
     */
    private int contactFontColor;
    private int subjectFontColor;
    private int dateFontColor;
    private int snippetFontColor;
    private boolean threadCountVisible;
    private int unreadIndicatorMode;
    private String contactFont;
    private String subjectFont;
    private String dateFont;
    private String snippetFont;
    private int listBackgroundMode;
    private int listStyle;
}
