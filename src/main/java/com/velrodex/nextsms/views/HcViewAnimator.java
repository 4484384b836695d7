/*
 * A settings panel that hosts an options list and swaps in one editor view at a time, working for
 * whichever screen hosts it: a conversation, the conversation list or a popup. One of init,
 * loadConvOptions or loadPopupOptions must run first. Each of them replaces all children with a
 * freshly inflated options list bound to the matching menu, and later code reaches that list both
 * through optionsList and as child 0. An add method then appends a color, background or font
 * editor as a further child and records it in editorView, and setEditorVisible swaps the list and
 * that editor. Confirm and choice dialogs flip or store a setting through SenderConfig, rebind the
 * menu and tell the host to redraw, while edits made in the editors come back through the shared
 * seek bar listener and the two onValueChange callbacks, which route each change to the host's
 * refresh method by the host's type.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.CustomConversation;
import com.velrodex.sender.CustomConversationList;
import com.velrodex.sender.CustomPopup;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.BubbleStyles;
import com.velrodex.sms.ui.IconItem;
import com.velrodex.sms.ui.IconListAdapter;
import com.velrodex.sms.ui.myhc.MyThemesMainActivity;
import com.velrodex.sms.ui.myhc.ThemesMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Both callback interfaces are implemented here, and the editors built by the add methods receive
 * this view in their constructors.
 */
public class HcViewAnimator extends FrameLayout implements
        ValueChangeListener, ValueChangeListener2 {
    private final LayoutInflater layoutInflater;
    /**
     * Host screen: every dispatch below checks or casts it to CustomConversation,
     * CustomConversationList or CustomPopup, and a method that casts without a check may only be
     * called from the matching host.
     */
    Context mContext;
    /**
     * Same object as this, kept so the anonymous dialog listeners can hand the panel to the
     * options list's bind methods.
     */
    HcViewAnimator self;
    /**
     * Set by each load method, which adds it as the only child before any editor is added, so this
     * field and getChildAt(0) refer to the same view.
     */
    View optionsList;
    /**
     * The slide animations are fetched fresh from SenderConfig by each load method.
     */
    protected Animation slideOutLeftAnim;
    protected Animation slideOutRightAnim;
    protected Animation slideInLeftAnim;
    protected Animation slideInRightAnim;
    /**
     * The most recently added editor. Each add method overwrites it, setEditorVisible shows or
     * removes it, and the refresh methods and the seek bar listener cast it to the type they
     * expect. Removing the view from the layout leaves this reference in place.
     */
    View editorView;

    /**
     * One listener shared by every editor's seek bar. It acts on whatever editorView holds at the
     * time of the change, not on the view whose bar moved.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    /**
     * True between setEditorVisible(..., true) and setEditorVisible(..., false), that is, while
     * the editor rather than the options list is on screen.
     */
    public boolean editorShown = false;

    /**
     * Both constructors run the same setup; this two-argument form is the one Android uses when
     * inflating the view from XML.
     */
    public HcViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        self = this;

        setViewSkin();
    }

    public HcViewAnimator(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        self = this;

        setViewSkin();
    }

    private void setViewSkin() {
        setBackgroundDrawable(SenderUtils.loadSkinDrawable(R.string.dr_ic_bg_set_bg));
        // Five density-independent pixels are converted to whole pixels and the cast truncates, so
        // density 1.5 gives 7.5 and then 7 on each side, while density 2.0 gives 10.
        int padding = (int) (5 * SenderUtils.getDensity());
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Returns the host conversation's suffix, or null for any other host. Callers pass the value
     * unchanged to SenderConfig and to the editor constructors.
     */
    public String getConversationKey() {
        if (mContext instanceof CustomConversation) {
            return ((CustomConversation) mContext).getSuffix();
        }
        return null;
    }

    /**
     * Conversation-list entry point: it discards every child, including any editor, then inflates
     * a new options list and binds the conversation-list menu to this panel.
     */
    public void loadConvOptions() {
        slideInLeftAnim = SenderConfig.slideInLeftAnim();
        slideInRightAnim = SenderConfig.slideInRightAnim();
        slideOutLeftAnim = SenderConfig.slideOutLeftAnim();
        slideOutRightAnim = SenderConfig.slideOutRightAnim();
        removeAllViews();
        // The list is inflated without a parent, and the root of custom_options_list must be an
        // HcCustomOptionsList or the cast below throws.
        optionsList = layoutInflater.inflate(R.layout.custom_options_list, null);
        ((HcCustomOptionsList) optionsList).bindConvListMenu(this);
        addView(optionsList);
    }

    /**
     * Conversation entry point, the same as loadConvOptions except that it binds the conversation
     * menu.
     */
    public void init() {
        slideInLeftAnim = SenderConfig.slideInLeftAnim();
        slideInRightAnim = SenderConfig.slideInRightAnim();
        slideOutLeftAnim = SenderConfig.slideOutLeftAnim();
        slideOutRightAnim = SenderConfig.slideOutRightAnim();
        removeAllViews();
        optionsList = layoutInflater.inflate(R.layout.custom_options_list, null);
        ((HcCustomOptionsList) optionsList).bindMenu(this);
        addView(optionsList);
    }

    /**
     * Only valid while editorView is a CustomBackgroundView, because the cast throws for any other
     * editor; with no editor added yet it does nothing.
     */
    public void refreshBackground() {
        if (editorView != null) {
            ((CustomBackgroundView) editorView).updateImages();
        }
    }

    /**
     * Same as refreshBackground, but for the conversation-list background editor.
     */
    public void refreshConvListBackground() {
        if (editorView != null) {
            ((CustomConvListBackgroundView) editorView).updateImages();
        }
    }

    /**
     * Builds a color editor for one preference key. Unlike the other add methods it is added
     * visible, so it is drawn at once over the options list until setEditorVisible hides the list.
     */
    public void addColorPicker(String key, int defaultValue) {
        ColorPickerView cpView = new ColorPickerView(mContext);
        cpView.setKey(key);
        cpView.setDefaultValue(defaultValue);
		cpView.init();
        cpView.setBackgroundResource(R.drawable.setting_colour_bg);
        // Each move of its seek bar reaches the shared listener, which saves the editor and
        // redraws the host.
        cpView.setSeekBarChangeListener(seekBarListener);
        addView(cpView);
        editorView = cpView;
    }

    /**
     * Conversation-list background editor. It starts INVISIBLE, so it stays hidden until
     * setEditorVisible shows it with the show animation.
     */
    public void addConvListBackground() {
        CustomConvListBackgroundView ccbView = new CustomConvListBackgroundView(
                mContext, this);
        ccbView.setSeekBarChangeListener(seekBarListener);

        ccbView.setVisibility(INVISIBLE);
        addView(ccbView);
        editorView = ccbView;
    }

    /**
     * Conversation background editor, scoped to the current conversation key and built from the
     * host, this panel and that key.
     */
    public void addBackgroundView(String key, int defaultValue) {
        CustomBackgroundView backgroundView = new CustomBackgroundView(
                mContext, this, getConversationKey());
        backgroundView.setSeekBarChangeListener(seekBarListener);

        backgroundView.setVisibility(INVISIBLE);
        addView(backgroundView);
        editorView = backgroundView;
    }

    /**
     * Font editor for one key. It is not given the shared seek bar listener and starts hidden like
     * the background editors.
     */
    public void addFontView(String key) {
        CustomFontView view = new CustomFontView(mContext, this, getConversationKey());
        view.setKey(key);
        view.setBackgroundResource(R.drawable.setting_colour_bg);
        view.init();
        view.setVisibility(INVISIBLE);
        addView(view);
        editorView = view;
    }

    /**
     * Asks a conversation host to open its other bubble settings; on any other host it does
     * nothing.
     */
    public void refreshConversation() {
        if (mContext instanceof CustomConversation) {
            ((CustomConversation) mContext).openOtherBubbleSettings();
        }
    }

    /**
     * Conversation-list only (mContext is cast without a check): on "yes" it flips whether the
     * list shows its counter.
     */
    public void showToggleConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.confirm);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current value is read at click time, not when the dialog was built,
                        // and its inverse is stored.
                        boolean mode = SenderConfig
                                .isConvListCounterShown(getContext());
                        mode = !mode;

                        SharedPreferences.Editor prefs = SenderUtils
                                .getPreferences(getContext()).edit();
                        prefs.putBoolean(SenderConfig.prefConvListCounter, mode);
                        // commit() writes synchronously, so the new value is stored before the
                        // menu is rebound and the list redrawn.
                        prefs.commit();
                        // Child 0 is the options list placed by the last load call.
                        HcCustomOptionsList list = (HcCustomOptionsList) getChildAt(0);
                        list.bindConvListMenu(self);
                        ((CustomConversationList) mContext).refreshContent();
                    }
                });
        builder.show();
    }

    /**
     * Clears every customization of the host screen after confirmation. Each branch first clears
     * the host's preferences, then rebinds child 0 with that host's menu, then redraws, so the
     * menu shows the reset values. The conversation-list branch also rebuilds its adapter after
     * refreshing the content.
     */
    public void showResetConfirm() {
        final AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.confirm);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host type picks the branch. Anything that is neither a conversation
                        // list nor a popup is cast to CustomConversation, and that cast throws for
                        // any other type.
                        if (mContext instanceof CustomConversationList) {
                            ((CustomConversationList) mContext)
                                    .clearPreferences();
                            HcCustomOptionsList list = (HcCustomOptionsList) getChildAt(0);
                            list.bindConvListMenu(self);
                            ((CustomConversationList) mContext).refreshContent();
                            ((CustomConversationList) mContext).setupAdapter();
                        } else if (mContext instanceof CustomPopup) {
                            ((CustomPopup) mContext).clearPreferences();
                            HcCustomOptionsList list = (HcCustomOptionsList) getChildAt(0);
                            list.bindPopupMenu(self);
                            ((CustomPopup) mContext).applyStyles();
                        } else {
                            ((CustomConversation) mContext).clearPreferences();
                            HcCustomOptionsList list = (HcCustomOptionsList) getChildAt(0);
                            list.bindMenu(self);
                            ((CustomConversation) mContext).refreshPreview();
                        }
                    }
                });
        builder.setNegativeButton(R.string.no, null);

        builder.setMessage(R.string.confirm_reset_setting_title);
        builder.show();
    }

    /**
     * Conversation-list only: on "yes" it toggles the messages counter, rebinds the menu if one
     * has been loaded and redraws the list.
     */
    public void showMessagesCounterConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.confirm);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((CustomConversationList) mContext).toggleCounter();
                        // The null check lets this run before any load method has set optionsList;
                        // the host is refreshed either way.
                        if (optionsList != null)
                            ((HcCustomOptionsList) optionsList).bindConvListMenu(self);
                        ((CustomConversationList) mContext).refreshContent();
                    }
                });
        builder.setNegativeButton(R.string.no, null);
        // The message is chosen from the state at the moment the dialog is built, and names what
        // "yes" does: hide a shown counter, show a hidden one. The toggle itself happens only on
        // "yes".
        if (!SenderConfig.isMessagesCounterHidden(getContext())) {
            builder.setMessage(R.string.confirm_hide_messages_counter_title);
        } else {
            builder.setMessage(R.string.confirm_show_messages_counter_title);
        }
        builder.show();
    }

    /**
     * Swaps the options list and the current editor. Showing needs a prior add call so that
     * editorView is set.
     */
    public void setEditorVisible(int pos, boolean visible) {
        if (visible) {
            editorShown = true;
            ((HcCustomOptionsList) optionsList).disableItemClicks();
            optionsList.setVisibility(INVISIBLE);
            // The editor is made visible only after the list is hidden, so the two never appear
            // together.
            editorView.startAnimation(SenderConfig.editorShowAnim());
            editorView.setVisibility(VISIBLE);
        } else {
            editorShown = false;
            editorView.startAnimation(SenderConfig.editorHideAnim());
            // Removing the editor here means each later show must follow a fresh add call.
            removeView(editorView);
            ((HcCustomOptionsList) optionsList).enableItemClicks();
            optionsList.setVisibility(VISIBLE);
        }
    }

    /**
     * Routes a changed preference key to the host's matching redraw. Popup background keys reload
     * the popup background, conversation keys refresh the preview or rebind the top bar, list keys
     * refresh the list content, and popup font keys reapply styles. The first matching branch
     * wins, and a branch acts only when the host has the right type, so pref_incoming_font on a
     * popup host does nothing. Unknown keys are ignored. key must not be null, since the first
     * test calls a method on it.
     */
    @Override
    public void onValueChange(String key) {
        if (key.equalsIgnoreCase("pref_key_popup_usepic")) {
            if (mContext instanceof CustomPopup) {
                ((CustomPopup) mContext).loadBackground();
            }
        }else if (key.equalsIgnoreCase("pref_key_popup_use_skin_bg")) {
            if (mContext instanceof CustomPopup) {
                ((CustomPopup) mContext).loadBackground();
            }
        }else if (SenderConfig.prefPopupSkinBg.equals(key)) {
            if (mContext instanceof CustomPopup) {
                ((CustomPopup) mContext).loadBackground();
            }
		}else if (key.equalsIgnoreCase("pref_composebkg_mode")) {
            if (mContext instanceof CustomConversation) {
                ((CustomConversation) mContext).refreshPreview();
            }
        } else if (key.equalsIgnoreCase("pref_key_use_themecolor")) {
            if (mContext instanceof CustomConversation) {
                ((CustomConversation) mContext).refreshPreview();
            }
        } else if (key.equalsIgnoreCase("pref_convlistbkg_mode")) {
            if (mContext instanceof CustomConversationList) {
                ((CustomConversationList) mContext).refreshContent();
            }
        } else if ("pref_conversation_date_font"
                .equalsIgnoreCase(key)
                || "pref_incoming_font".equalsIgnoreCase(key)
                || "pref_outgoing_font".equalsIgnoreCase(key)) {
            if (mContext instanceof CustomConversation) {
                ((CustomConversation) mContext).refreshPreview();
            }
        } else if ("pref_subject_font".equalsIgnoreCase(key)
                || "pref_contact_font".equalsIgnoreCase(key)
                || "pref_date_font".equalsIgnoreCase(key)) {
            if (mContext instanceof CustomConversationList) {
                ((CustomConversationList) mContext).refreshContent();
            }
        } else if (SenderConfig.prefConvListSkinKey.equals(key)) {
            if (mContext instanceof CustomConversationList) {
                ((CustomConversationList) mContext).refreshContent();
            }
        } else if (SenderConfig.prefConvSkinKey.equals(key)) {
            if (mContext instanceof CustomConversation) {
                ((CustomConversation) mContext).refreshPreview();
            }
        } else if ("pref_editbox_font".equalsIgnoreCase(key)) {
            if (mContext instanceof CustomConversation) {
                ((CustomConversation) mContext).bindTopBar();
            }
        } else if ("pref_conversation_contactfont"
                .equalsIgnoreCase(key)
                || "pref_conversation_numbersfont"
                .equalsIgnoreCase(key)) {
            if (mContext instanceof CustomConversation) {
                ((CustomConversation) mContext).bindTopBar();
            }
        } else if ("pref_popup_contact_font".equalsIgnoreCase(key)
                || "pref_popup_indicator_font".equalsIgnoreCase(key)
                || "pref_popup_datetime_font".equalsIgnoreCase(key)
                || "pref_popup_content_font".equalsIgnoreCase(key)
                || "pref_popup_reply_font".equalsIgnoreCase(key)) {
            if (mContext instanceof CustomPopup) {
                ((CustomPopup) mContext).applyStyles();
            }
        }
    }

    /**
     * A change that carries no key: on a conversation host it rebinds and redraws the menu, then
     * refreshes the preview, and other hosts ignore it.
     */
    @Override
    public void onValueChange() {
        if (mContext instanceof CustomConversation) {
            HcCustomOptionsList list = (HcCustomOptionsList) getChildAt(0);
            list.bindMenu(this);
            list.invalidateViews();
            ((CustomConversation) mContext).refreshPreview();
        }

    }

    /**
     * Two-row style picker. The preselected row is 1 when the stored style is the string "android"
     * and 0 otherwise, but a pick stores the row index. For the check mark to match later,
     * SenderConfig must map index 1 back to "android".
     */
    public void showConversationStyleDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.pref_app_conversationstyle_title);
        builder.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.pref_theme_type2_entries),
                "android".equals(SenderConfig.getConversationStyle(getContext(), getConversationKey())) ? 1 : 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SenderConfig.setConversationStyle(getContext(), getConversationKey(), which);
                        ((HcCustomOptionsList) optionsList).bindMenu(self);
                        ((HcCustomOptionsList) optionsList).invalidateViews();
                        ((CustomConversation) mContext).refreshPreview();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Stores the picked enable mode for this conversation, and the stored mode doubles as the
     * preselected row index.
     */
    public void showEnableDisableDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.str_enable_disable_entries),
                SenderConfig.getEnabledMode(getContext(), getConversationKey()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SenderConfig.setEnabledMode(getContext(), getConversationKey(), which);
                        ((CustomConversation) mContext).refreshPreview();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Same pattern for the full editor launch method: the stored index preselects the row, and a
     * pick stores the new index and refreshes the preview.
     */
    public void showEditorLaunchDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.full_editor_launch_method_entries),
                SenderConfig.getEditorLaunchMethod(getContext(), getConversationKey()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SenderConfig.setEditorLaunchMethod(getContext(), getConversationKey(), which);
                        ((CustomConversation) mContext).refreshPreview();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Conversation-list variant of the display picture choice. It reads the global mode, writes
     * through the setter that takes no conversation key, then rebuilds the list adapter.
     */
    public void showDisplayPicDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.pref_app_dispimg_title);
        builder.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.pref_display_pic_entries),
                SenderConfig.getGlobalDisplayPicMode(getContext()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SenderConfig.setDisplayPicMode(getContext(), which);
                        ((CustomConversationList) mContext).setupAdapter();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Toggles smileys on "yes". Both the read and the write pass a null key, so the host
     * conversation's key plays no part here, unlike in the numbers and display-head toggles.
     */
    public void showSmileysConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.confirm);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        boolean isSmiliesEnabled = SenderConfig
                                .isSmileysEnabled(getContext(), null);
                        isSmiliesEnabled = !isSmiliesEnabled;

                        SenderConfig.setSmileysEnabled(getContext(), null,
                                isSmiliesEnabled);
                        if (optionsList != null)
                            ((HcCustomOptionsList) optionsList).bindMenu(self);
                        ((CustomConversation) mContext).refreshPreview();
                    }
                });
        builder.setNegativeButton(R.string.no, null);

        // The message reflects the state when the dialog opens: if smileys are enabled the dialog
        // offers to disable them, and otherwise to enable them.
        if (SenderConfig.isSmileysEnabled(getContext(), null)) {
            builder.setMessage(R.string.confirm_disable_smileys_title);
        } else {
            builder.setMessage(R.string.confirm_enable_smileys_title);
        }
        builder.show();
    }

    /**
     * Per-conversation display picture choice, reading and writing with the conversation key.
     */
    public void showDisplayPicChoice() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.pref_app_dispimg_title);
        builder.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.pref_display_pic_entries),
                SenderConfig.getDisplayPicMode(getContext(), getConversationKey()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SenderConfig.setDisplayPicMode(getContext(), getConversationKey(), which);
                        ((CustomConversation) mContext).refreshPreview();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Opens one of two theme browsers. Row 0 goes to ThemesMainActivity and row 1 to
     * MyThemesMainActivity. themeType 1 starts it with no conversation key and 2 with the current
     * key, and any other value only dismisses the dialog. For example, themeType 2 with row 1
     * calls MyThemesMainActivity.launch(mContext, 2, key).
     */
    public void showThemeChooser(final int themeType) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.apply_theme_title);
        String[] items = {mContext.getString(R.string.pref_hc_theme_title), mContext.getString(R.string.pref_my_theme_title)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, items);
        // -1 leaves no row checked, since there is no stored choice to show.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (themeType == 1) {
                            ThemesMainActivity.start(mContext, 1, null);
                        } else if (themeType == 2) {
                            ThemesMainActivity.start(mContext, 2, getConversationKey());
                        }
                        break;
                    // Needs no break because it is the last case, so control goes straight on to
                    // the dismiss.
                    case 1:
                        if (themeType == 1) {
                            MyThemesMainActivity.launch(mContext, 1, null);
                        } else if (themeType == 2) {
                            MyThemesMainActivity.launch(mContext, 2, getConversationKey());
                        }
                }
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Icon picker for the sending progress indicator, built from two parallel arrays: row i pairs
     * progressIconLabels[i] with progressIconValues[i], so the label array must be at least as
     * long as the value array. The stored icon is both given to the adapter and used as the
     * checked row, and a pick stores the row index.
     */
    public void showProgressIconDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.pref_sending_progress_icon);
        List<IconItem> entries = new ArrayList<IconItem>(3);
        for (int i = 0; i < SenderConfig.progressIconValues.length; i++) {
            entries.add(new IconItem(SenderConfig.progressIconLabels[i], SenderConfig.progressIconValues[i]));
        }
        int current = SenderConfig.getProgressIcon(getContext(), getConversationKey());
        IconListAdapter adapter = new IconListAdapter(getContext(), 2, R.layout.progress_icon_list_item, current, entries);
        builder.setSingleChoiceAdapter(adapter, current, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SenderConfig.setProgressIcon(mContext, getConversationKey(), which);
                ((CustomConversation) mContext).refreshPreview();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Counter style picker; a pick rebinds the conversation's top bar rather than refreshing the
     * preview.
     */
    public void showMessageCounterStyleDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.pref_lite_mode_sent_message_counter);
        builder.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.pref_message_counter_style_entries),
                SenderConfig.getMessageCounterStyle(getContext(), getConversationKey()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SenderConfig.setMessageCounterStyle(getContext(), getConversationKey(), which);
                        ((CustomConversation) mContext).bindTopBar();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Text counter picker with the same flow, also redrawn through bindTopBar.
     */
    public void showTextCounterDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.pref_popup_text_counter);
        builder.setSingleChoiceItems(getContext().getResources().getStringArray(R.array.pref_enable_text_counter_entries),
                SenderConfig.getTextCounterStyle(getContext(), getConversationKey()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SenderConfig.setTextCounterStyle(getContext(), getConversationKey(), which);
                        ((CustomConversation) mContext).bindTopBar();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Popup entry point, the same as the other load methods except that it binds the popup menu.
     */
    public void loadPopupOptions() {
        slideInLeftAnim = SenderConfig.slideInLeftAnim();
        slideInRightAnim = SenderConfig.slideInRightAnim();
        slideOutLeftAnim = SenderConfig.slideOutLeftAnim();
        slideOutRightAnim = SenderConfig.slideOutRightAnim();
        removeAllViews();
        optionsList = layoutInflater.inflate(R.layout.custom_options_list, null);
        ((HcCustomOptionsList) optionsList).bindPopupMenu(this);
        addView(optionsList);
    }

    /**
     * Toggles number display for this conversation on "yes", reading the flag again at click time
     * and storing its inverse. The message is picked from the flag as it stands when the dialog
     * opens.
     */
    public void showNumbersConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.confirm);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isNumbersEnabled = SenderConfig
                                .isNumbersEnabled(getContext(), getConversationKey());
                        isNumbersEnabled = !isNumbersEnabled;

                        SenderConfig.setNumbersEnabled(getContext(),
                                getConversationKey(), isNumbersEnabled);
                        if (optionsList != null)
                            ((HcCustomOptionsList) optionsList).bindMenu(self);
                        ((CustomConversation) mContext).refreshPreview();
                    }
                });
        builder.setNegativeButton(R.string.no, null);

        if (SenderConfig.isNumbersEnabled(getContext(), getConversationKey())) {
            builder.setMessage(R.string.confirm_disable_numbers_title);
        } else {
            builder.setMessage(R.string.confirm_enable_numbers_title);
        }
        builder.show();
    }

    /**
     * Popup background editor, hidden until setEditorVisible shows it. Like the other background
     * editors, it saves through the shared seek bar listener.
     */
    public void addPopupBackgroundView(String key, int defaultValue) {
        CustomPopupBackgroundView backgroundView = new CustomPopupBackgroundView(
                mContext, this, getConversationKey());
        backgroundView.setSeekBarChangeListener(seekBarListener);

        backgroundView.setVisibility(INVISIBLE);
        addView(backgroundView);
        editorView = backgroundView;
    }

    /**
     * Only valid while editorView is a CustomPopupBackgroundView; this one calls refreshImages
     * rather than updateImages.
     */
    public void refreshPopupBackground() {
        if (editorView != null) {
            ((CustomPopupBackgroundView) editorView).refreshImages();
        }
    }

    /**
     * Toggles the split line setting, which takes no conversation key, and rebinds the
     * conversation menu.
     */
    public void showSplitlineConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.confirm);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isSplitlineEnabled = SenderConfig
                                .isSplitlineEnabled(getContext());
                        isSplitlineEnabled = !isSplitlineEnabled;

                        SenderConfig.setSplitlineEnabled(getContext(),
                                isSplitlineEnabled);
                        if (optionsList != null)
                            ((HcCustomOptionsList) optionsList).bindMenu(self);
                        ((CustomConversation) mContext).refreshPreview();
                    }
                });
        builder.setNegativeButton(R.string.no, null);

        // When the line is enabled, the message offers to hide it; when disabled, it offers to
        // show it.
        if (SenderConfig.isSplitlineEnabled(getContext())) {
            builder.setMessage(R.string.pref_key_hidden_splitline_title);
        } else {
            builder.setMessage(R.string.pref_key_show_splitline_title);
        }
        builder.show();
    }

    /**
     * Bubble style menu with six fixed rows. Rows 0 to 3 store the row index as the bubble style,
     * and rows 4 and 5 instead install a style package for this conversation. The stored style
     * preselects the row.
     */
    public void showColorfulBubbleMenu() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.colorfull_bubble_menu_title);
        String[] items = {"With Skin", "Default Style", "Velrodex Classic Style", "iPhone Style"
                , "CB Test1", "CB test2"};
        builder.setSingleChoiceItems(items, SenderConfig.getBubbleStyle(getContext(), getConversationKey()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: row 2 stores style 2, while row 5 reaches files[5] and installs
                        // cbt_test2.
                        if (which <= 3) {
                            SenderConfig.setBubbleStyle(getContext(), getConversationKey(), which);
                        } else {
                            // Entries past the first four are applied by their package name
                            String[] files = {"withskin", "cbt_default", "cbt_hcclassic", "cbt_iphone", "cbt_test1", "cbt_test2"};
                            String packageName = files[which];
                            BubbleStyles.installPackage(packageName, getConversationKey());
                        }
                        ((HcCustomOptionsList) optionsList).bindMenu(self);
                        ((HcCustomOptionsList) optionsList).invalidateViews();
                        ((CustomConversation) mContext).refreshPreview();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Toggles whether the contact head is shown in this conversation, using the conversation key
     * both for the read at click time and for the write.
     */
    public void showDisplayHeadConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.confirm);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isDisplayHeadEnabled = SenderConfig.isDisplayHeadEnabled(getContext(), getConversationKey());
                        isDisplayHeadEnabled = !isDisplayHeadEnabled;

                        SenderConfig.setDisplayHeadEnabled(getContext(),
                                getConversationKey(), isDisplayHeadEnabled);
                        if (optionsList != null)
                            ((HcCustomOptionsList) optionsList).bindMenu(self);
                        ((CustomConversation) mContext).refreshPreview();
                    }
                });
        builder.setNegativeButton(R.string.no, null);

        if (SenderConfig.isDisplayHeadEnabled(getContext(), getConversationKey())) {
            builder.setMessage(R.string.confirm_disable_display_head_in_title);
        } else {
            builder.setMessage(R.string.confirm_enable_display_head_in_title);
        }
        builder.show();
    }
}
