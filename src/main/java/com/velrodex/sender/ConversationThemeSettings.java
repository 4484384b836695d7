/*
 * Holds a snapshot of one conversation's theme preferences, chosen by the conversation's suffix:
 * bubble colors, fonts, editor and counter options, and the background mode. loadSettings reads
 * every value through SenderConfig, BackgroundManager and the conversation's BubbleStyle.
 * saveSettings writes the snapshot back under suffixed keys and then reapplies the background, and
 * isChanged reports whether any stored value now differs from the snapshot. loadSettings must run
 * first, because isChanged and saveSettings use fields that are null or zero until then. A group
 * of global-only settings is read, saved and compared only when the suffix is empty.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.sms.ui.BubbleStyle;
import com.velrodex.sms.ui.BubbleStyles;
import com.velrodex.sms.util.BackgroundManager;

class ConversationThemeSettings {
    /**
     * Supplies the suffix that selects which preferences are read and written, and the application
     * context used to look up the bubble style.
     */
    final CustomConversation conversation;

    public ConversationThemeSettings(CustomConversation ctx) {
        conversation = ctx;
    }

    /**
     * Fills every snapshot field for the conversation's suffix, and reads the global-only group
     * only when that suffix is empty. Calling it again overwrites the snapshot that isChanged
     * later compares against.
     */
    public void loadSettings(Context context) {
        // Each getter gets the conversation's suffix, so the snapshot belongs to one suffix, and
        // saveSettings writes it back for that same suffix.
        themeStyle = SenderConfig.getThemeStyle(context, conversation.suffix);
        velrodexRecBubbleColor = SenderConfig.getVelrodexRecBubbleColor(context, conversation.suffix);
        velrodexSendBubbleColor = SenderConfig.getVelrodexSendBubbleColor(context, conversation.suffix);
        recBubbleColor = SenderConfig.getRecBubbleColor(context, conversation.suffix);
        sendBubbleColor = SenderConfig.getSendBubbleColor(context, conversation.suffix);
        androidRecBackgroundColor = SenderConfig.getAndroidRecBackgroundColor(context, conversation.suffix);
        androidSendBackgroundColor = SenderConfig.getAndroidSendBackgroundColor(context, conversation.suffix);
        androidRecFontColor = SenderConfig.getAndroidRecFontColor(context, conversation.suffix);
        fullEditorFontColor = SenderConfig.getFullEditorFontColor(context, conversation.suffix);
        androidSendFontColor = SenderConfig.getAndroidSendFontColor(context, conversation.suffix);
        datetimeFontColor = SenderConfig.getDatetimeFontColor(context, conversation.suffix);
        useContactPic = SenderConfig.isUseContactPic(context, conversation.suffix);
        useThemeColor = SenderConfig.isUseThemeColor(context, conversation.suffix);
        backgroundColor = SenderConfig.getBackgroundColor(context, conversation.suffix);
        bubbleShowDate = SenderConfig.isBubbleShowDate(context, conversation.suffix);
        androidDatetimeFontColor = SenderConfig.getAndroidDatetimeFontColor(context, conversation.suffix);
        showAsFlatSlideshow = SenderConfig.getShowAsFlatSlideshow(context, conversation.suffix);
        conversationDateFont = SenderConfig.getConversationDateFont(context, conversation.suffix);
        incomingFont = SenderConfig.getIncomingFont(context, conversation.suffix);
        outgoingFont = SenderConfig.getOutgoingFont(context, conversation.suffix);
        editboxFont = SenderConfig.getEditboxFont(context, conversation.suffix);
        // The font flag is read with null instead of the suffix, and saveSettings stores it under
        // the unsuffixed FONT_FLAG_KEY.
        fontFlag = SenderConfig.getFontFlag(context, null);
        customFont = SenderConfig.getCustomFont(context, conversation.suffix);
        incomingTextlinkColor = SenderConfig.getIncomingTextlinkColor(context, conversation.suffix);
        outgoingTextlinkColor = SenderConfig.getOutgoingTextlinkColor(context, conversation.suffix);
        editboxFontColor = SenderConfig.getEditboxFontColor(context, conversation.suffix);

        conversationContactFont = SenderConfig.getConversationContactFont(context, conversation.suffix);
        conversationContactFontColor = SenderConfig.getConversationContactFontColor(context, conversation.suffix);

        conversationNumbersFont = SenderConfig.getConversationNumbersFont(context, conversation.suffix);
        conversationNumbersFontColor = SenderConfig.getConversationNumbersFontColor(context, conversation.suffix);

        fullEditorFontColor = SenderConfig.getFullEditorFontColor(context, conversation.suffix);
        showFullEditor = SenderConfig.getShowFullEditor(context, conversation.suffix);
        showFullEditorMethod = SenderConfig.getShowFullEditorMethod(context, conversation.suffix);
        fullEditorFont = SenderConfig.getFullEditorFont(context, conversation.suffix);

        balloonFont = SenderConfig.getBalloonFont(context, conversation.suffix);

        messageCounterMode = SenderConfig.getMessageCounterMode(context, conversation.suffix);
        messageCounterEnabled = SenderConfig.isMessageCounterEnabled(context, conversation.suffix);

        // TextUtils.isEmpty treats null and "" alike. For any other suffix these seven fields are
        // not read and keep what they held before, which is false on a fresh object.
        if (TextUtils.isEmpty(conversation.suffix)) {
            bubbleHyperlink = SenderConfig.isBubbleHyperlink(context, null);
            bubbleShowName = SenderConfig.isBubbleShowName(context, null);
            showEarier = SenderConfig.isShowEarier(context);
            bubbleTransposition = SenderConfig.isBubbleTransposition(context);
            liteSpace = SenderConfig.isLiteSpace(context, null);
            showSeparator = SenderConfig.isShowSeparator(context);
            splitLineEnabled = SenderConfig.isSplitLineEnabled(context);
        }

        // BackgroundManager, not SenderConfig, supplies the compose background mode for this
        // suffix.
        composeBkgMode = BackgroundManager.getInstance().getComposeBkgModeFor(context, conversation.suffix);
        contactPictureInTitle = SenderConfig.isContactPictureInTitle(context, conversation.suffix);
        colorfulBubbleType = SenderConfig.getColorfulBubbleType(context, conversation.suffix);
        // The bubble style supplies fallback values for the font and gradient colors read next, so
        // it has to be looked up before them.
        BubbleStyle style = BubbleStyles.getStyle(conversation.getApplicationContext(), conversation.suffix);
        recFontColor = SenderConfig.getRecFontColor(context, conversation.suffix, style.recFontColor);
        sendFontColor = SenderConfig.getSendFontColor(context, conversation.suffix, style.sendFontColor);

        // Whether the style is a gradient is fixed here at load time; saveSettings and isChanged
        // use this captured flag and do not look it up again. The four gradient colors are read
        // only for a gradient style; otherwise they stay 0 on a fresh object.
        gradientEnabled = style.isGradient();
        if (gradientEnabled) {
            recStartColor = SenderConfig.getRecStartColor(context, conversation.suffix, style.recStartColor);
            recEndColor = SenderConfig.getRecEndColor(context, conversation.suffix, style.recEndColor);
            sendStartColor = SenderConfig.getSendStartColor(context, conversation.suffix, style.sendStartColor);
            sendEndColor = SenderConfig.getSendEndColor(context, conversation.suffix, style.sendEndColor);
        }
    }

    /**
     * Writes the snapshot back in one commit and then reapplies the conversation background. Most
     * keys get the suffix appended, but a few are always written under a single shared key,
     * whatever the suffix.
     */
    public void saveSettings(Context context) {
        // A null or empty suffix adds nothing, and anything else adds an underscore. For example,
        // suffix "abc" turns "pkey_theme_style" into "pkey_theme_style_abc", while an empty suffix
        // keeps "pkey_theme_style".
        String suffix = "";
        if (conversation.suffix != null && !"".equals(conversation.suffix))
            suffix = "_" + conversation.suffix;

        // SenderUtils.getPreferences supplies the preferences; every put below goes into this one
        // editor and takes effect at the single commit.
        SharedPreferences.Editor edit = SenderUtils.getPreferences(context).edit();
        edit.putString("pkey_theme_style" + suffix, themeStyle);
        edit.putInt("pkey_velrodex_rec_bubble_color" + suffix, velrodexRecBubbleColor);
        edit.putInt("pkey_velrodex_send_bubble_color" + suffix, velrodexSendBubbleColor);
        edit.putInt("pkey_rec_bubble_color" + suffix, recBubbleColor);
        edit.putInt("pkey_send_bubble_color" + suffix, sendBubbleColor);
        edit.putInt("pkey_android_rec_background_color" + suffix, androidRecBackgroundColor);
        edit.putInt("pkey_android_send_background_color" + suffix, androidSendBackgroundColor);
        edit.putInt("pkey_android_rec_font_color" + suffix, androidRecFontColor);
        edit.putInt("pkey_android_send_font_color" + suffix, androidSendFontColor);

        edit.putInt("pkey_rec_font_color" + suffix, recFontColor);
        edit.putInt("pkey_send_font_color" + suffix, sendFontColor);
        edit.putInt("pkey_datetime_font_color" + suffix, datetimeFontColor);
        edit.putBoolean("pref_key_use_contact_pic" + suffix, useContactPic);
        edit.putBoolean("pref_key_use_themecolor" + suffix, useThemeColor);
        edit.putInt("pref_key_background_color" + suffix, backgroundColor);
        edit.putBoolean("pkey_bubble_showdate" + suffix, bubbleShowDate);
        edit.putInt("pkey_android_datetime_font_color" + suffix, androidDatetimeFontColor);
        edit.putString("show_as_flatslideshow1" + suffix, showAsFlatSlideshow);
        edit.putString("pref_incoming_font" + suffix, incomingFont);
        edit.putString("pref_outgoing_font" + suffix, outgoingFont);
        edit.putString("pref_conversation_date_font" + suffix, conversationDateFont);
        edit.putString("pref_editbox_font" + suffix, editboxFont);
        // FONT_FLAG_KEY and CUSTOM_FONT_KEY get no suffix, so each of these two values is stored
        // under one key for every conversation.
        edit.putBoolean(SenderConfig.FONT_FLAG_KEY, fontFlag);
        edit.putString(SenderConfig.CUSTOM_FONT_KEY, customFont);
        edit.putInt("pkey_incoming_textlink_color" + suffix, incomingTextlinkColor);
        edit.putInt("pkey_outgoing_textlink_color" + suffix, outgoingTextlinkColor);
        // This key gets no suffix either.
        edit.putInt("pkey_editbox_font_color", editboxFontColor);

        edit.putString("pref_conversation_contactfont" + suffix, conversationContactFont);
        edit.putInt("pref_conversation_contact_font_color" + suffix, conversationContactFontColor);

        edit.putString("pref_conversation_numbersfont" + suffix, conversationNumbersFont);
        edit.putInt("pref_conversation_numbers_font_color" + suffix, conversationNumbersFontColor);

        edit.putString(SenderConfig.BALLOON_FONT_KEY + suffix, balloonFont);
        // The full-editor keys and, below, the message counter mode are stored without the suffix,
        // while the counter-enabled flag keeps it.
        edit.putString("pkey_full_editor_font", fullEditorFont);
        edit.putInt("pkey_full_editor_font_color", fullEditorFontColor);
        edit.putString("pkey_show_full_editor", showFullEditor);
        edit.putString("pkey_show_full_editor_method", showFullEditorMethod);

        edit.putString("pkey_message_counter_mode", messageCounterMode);
        edit.putBoolean(SenderConfig.MESSAGE_COUNTER_ENABLED_KEY + suffix, messageCounterEnabled);

        // global-only settings are stored only for the default conversation
        if (TextUtils.isEmpty(conversation.suffix)) {
            edit.putBoolean("pkey_bubble_hyperlink", bubbleHyperlink);
            edit.putBoolean("pkey_bubble_showname", bubbleShowName);
            edit.putBoolean("enable_show_earier", showEarier);
            edit.putBoolean("bubble_transposition", bubbleTransposition);
            edit.putBoolean("lite_space", liteSpace);
            edit.putBoolean(SenderConfig.SHOW_SEPARATOR_KEY, showSeparator);

            edit.putBoolean("pref_conversation_splitline_enabled", splitLineEnabled);

        }

        // The compose background mode goes under a suffixed key, matching the suffix that
        // loadSettings passes to BackgroundManager.
        edit.putInt("pref_composebkg_mode" + suffix, composeBkgMode);
        edit.putBoolean("pref_contact_picture_in_title" + suffix, contactPictureInTitle);
        edit.putString("pref_colorful_bubble_type" + suffix, colorfulBubbleType);

        // Uses the gradient flag captured by loadSettings; for a non-gradient style the four
        // gradient keys are left untouched in storage.
        if (gradientEnabled) {
            edit.putInt("pkey_rec_start_color" + suffix, recStartColor);
            edit.putInt("pkey_rec_end_color" + suffix, recEndColor);
            edit.putInt("pkey_send_start_color" + suffix, sendStartColor);
            edit.putInt("pkey_send_end_color" + suffix, sendEndColor);
        }

        // commit writes synchronously; its boolean result is not checked here.
        edit.commit();

        // Runs only after commit has returned, so any preference reads made while the background
        // is applied see the values just written.
        conversation.applyBackground();
    }

    /**
     * Starts from true and clears it only when every comparison in both stages matches, so one
     * difference anywhere is enough to report a change. For example, if only the stored incoming
     * font differs from the snapshot, the first condition fails and true is returned without
     * looking up the bubble style.
     */
    public boolean isChanged(Context ctx) {
        boolean ischanged = true;
        // The first stage compares every field that does not depend on the bubble style. Most
        // string fields are compared with equals called on the snapshot field, which is why
        // loadSettings must have set them first. Some getters return Boolean and are unwrapped
        // with booleanValue(). The global-only group is compared only for an empty suffix; for any
        // other suffix the ternary yields true and skips it.
        if (themeStyle.equals(SenderConfig.getThemeStyle(ctx, conversation.suffix)) && velrodexRecBubbleColor == SenderConfig.getVelrodexRecBubbleColor(ctx, conversation.suffix)
                && velrodexSendBubbleColor == SenderConfig.getVelrodexSendBubbleColor(ctx, conversation.suffix) && recBubbleColor == SenderConfig.getRecBubbleColor(ctx, conversation.suffix)
                && sendBubbleColor == SenderConfig.getSendBubbleColor(ctx, conversation.suffix) && androidRecBackgroundColor == SenderConfig.getAndroidRecBackgroundColor(ctx, conversation.suffix)
                && androidSendBackgroundColor == SenderConfig.getAndroidSendBackgroundColor(ctx, conversation.suffix) && androidRecFontColor == SenderConfig.getAndroidRecFontColor(ctx, conversation.suffix)
                && androidSendFontColor == SenderConfig.getAndroidSendFontColor(ctx, conversation.suffix)
                && datetimeFontColor == SenderConfig.getDatetimeFontColor(ctx, conversation.suffix) && useContactPic == SenderConfig.isUseContactPic(ctx, conversation.suffix)
                && useThemeColor == SenderConfig.isUseThemeColor(ctx, conversation.suffix) && backgroundColor == SenderConfig.getBackgroundColor(ctx, conversation.suffix)
                && bubbleShowDate == SenderConfig.isBubbleShowDate(ctx, conversation.suffix)
                && androidDatetimeFontColor == SenderConfig.getAndroidDatetimeFontColor(ctx, conversation.suffix)
                && showAsFlatSlideshow == SenderConfig.getShowAsFlatSlideshow(ctx, conversation.suffix) && incomingFont.equals(SenderConfig.getIncomingFont(ctx, conversation.suffix))
                && conversationDateFont.equals(SenderConfig.getConversationDateFont(ctx, conversation.suffix)) && outgoingFont.equals(SenderConfig.getOutgoingFont(ctx, conversation.suffix))
                && fontFlag == SenderConfig.getFontFlag(ctx, null).booleanValue() && customFont.equals(SenderConfig.getCustomFont(ctx, conversation.suffix))
                && incomingTextlinkColor == SenderConfig.getIncomingTextlinkColor(ctx, conversation.suffix)
                && outgoingTextlinkColor == SenderConfig.getOutgoingTextlinkColor(ctx, conversation.suffix) && editboxFont.equals(SenderConfig.getEditboxFont(ctx, conversation.suffix))
                && editboxFontColor == SenderConfig.getEditboxFontColor(ctx, conversation.suffix)
                && conversationContactFont.equals(SenderConfig.getConversationContactFont(ctx, conversation.suffix))
                && conversationContactFontColor == SenderConfig.getConversationContactFontColor(ctx, conversation.suffix)
                && conversationNumbersFont.equals(SenderConfig.getConversationNumbersFont(ctx, conversation.suffix))
                && conversationNumbersFontColor == SenderConfig.getConversationNumbersFontColor(ctx, conversation.suffix)
                && balloonFont.equals(SenderConfig.getBalloonFont(ctx, conversation.suffix))
                && fullEditorFontColor == SenderConfig.getFullEditorFontColor(ctx, conversation.suffix)
                && fullEditorFont.equals(SenderConfig.getFullEditorFont(ctx, conversation.suffix))

                && showFullEditor.equals(SenderConfig.getShowFullEditor(ctx, conversation.suffix))
                && showFullEditorMethod.equals(SenderConfig.getShowFullEditorMethod(ctx, conversation.suffix))
                && messageCounterMode.equals(SenderConfig.getMessageCounterMode(ctx, conversation.suffix))
                && messageCounterEnabled == SenderConfig.isMessageCounterEnabled(ctx, conversation.suffix).booleanValue()
                && (TextUtils.isEmpty(conversation.suffix)
                        ? bubbleHyperlink == SenderConfig.isBubbleHyperlink(ctx, null) && bubbleShowName == SenderConfig.isBubbleShowName(ctx, null)
                                && showEarier == SenderConfig.isShowEarier(ctx) && bubbleTransposition == SenderConfig.isBubbleTransposition(ctx)
                                && liteSpace == SenderConfig.isLiteSpace(ctx, null).booleanValue() && showSeparator == SenderConfig.isShowSeparator(ctx).booleanValue()
								&& splitLineEnabled == SenderConfig.isSplitLineEnabled(ctx)
                        : true)
                && composeBkgMode == BackgroundManager.getInstance().getComposeBkgModeFor(ctx, conversation.suffix)
                && contactPictureInTitle == SenderConfig.isContactPictureInTitle(ctx, conversation.suffix)
                && colorfulBubbleType.equals(SenderConfig.getColorfulBubbleType(ctx, conversation.suffix))) {

            // The second stage looks up the style again only after the first stage has matched, so
            // its default colors act as fallbacks exactly as they do in loadSettings.
            BubbleStyle style = BubbleStyles.getStyle(conversation.getApplicationContext(), conversation.suffix);
            // The gradient colors count only when the snapshot was taken from a gradient style;
            // otherwise the two font colors alone decide. For example, with gradientEnabled false
            // and both font colors equal, ischanged becomes false.
            if (recFontColor == SenderConfig.getRecFontColor(ctx, conversation.suffix, style.recFontColor) && sendFontColor == SenderConfig.getSendFontColor(ctx, conversation.suffix, style.sendFontColor)
                    && (!gradientEnabled || (recStartColor == SenderConfig.getRecStartColor(ctx, conversation.suffix, style.recStartColor)
                    && recEndColor == SenderConfig.getRecEndColor(ctx, conversation.suffix, style.recEndColor)
                    && sendStartColor == SenderConfig.getSendStartColor(ctx, conversation.suffix, style.sendStartColor)
                    && sendEndColor == SenderConfig.getSendEndColor(ctx, conversation.suffix, style.sendEndColor))))

                ischanged = false;
        }

        return ischanged;
    }

    /**
     * Snapshot of the stored theme values; loadSettings fills each of them and saveSettings writes
     * them back.
     */
    private String themeStyle;
    private int velrodexRecBubbleColor;
    private int velrodexSendBubbleColor;
    private int recBubbleColor;
    private int sendBubbleColor;
    private int androidRecBackgroundColor;
    private int androidSendBackgroundColor;
    private int androidRecFontColor;
    private int androidSendFontColor;
    private int recFontColor;
    private int sendFontColor;
    private int datetimeFontColor;
    private boolean useContactPic;
    private boolean useThemeColor;
    private int backgroundColor;
    private boolean bubbleShowDate;
    private int androidDatetimeFontColor;
    private String showAsFlatSlideshow;
    private String incomingFont;
    private String outgoingFont;
    private String editboxFont;
    private String conversationDateFont;
    private boolean fontFlag;
    private String customFont;
    private int incomingTextlinkColor;
    private int outgoingTextlinkColor;
    private int editboxFontColor;
    private String conversationContactFont;
    private int conversationContactFontColor;
    private String conversationNumbersFont;
    private int conversationNumbersFontColor;
    private int fullEditorFontColor;
    private String showFullEditor;
    private String showFullEditorMethod;
    private String fullEditorFont;
    private String balloonFont;

    private String messageCounterMode;
    private boolean messageCounterEnabled;
    /**
     * The seven global-only fields, from here down to splitLineEnabled, are loaded, saved and
     * compared only when the suffix is empty.
     */
    private boolean bubbleHyperlink;
    private boolean bubbleShowName;
    private boolean showEarier;
    private boolean bubbleTransposition;
    private boolean liteSpace;
    private boolean showSeparator;
    private boolean splitLineEnabled;
    private int composeBkgMode;
    private boolean contactPictureInTitle;
    private String colorfulBubbleType;
    /**
     * Captured from the bubble style at load time; it decides whether the four colors after it are
     * loaded, saved and compared.
     */
    private boolean gradientEnabled;
    private int recStartColor;
    private int recEndColor;
    private int sendStartColor;
    private int sendEndColor;

}
