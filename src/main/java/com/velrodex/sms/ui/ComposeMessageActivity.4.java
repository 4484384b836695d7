package com.velrodex.sms.ui;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.MultiSelectBase;
import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.SpeechPluginManager;
import com.velrodex.im.record.RecordManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.nextsms.views.MessageListView;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.nextsms.views.RecordPopup;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.HcApplicationSettingPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.im.SlideViewEditor;
import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;
import com.velrodex.sms.ui.myhc.HcTextOnlineActivity;
import com.velrodex.sms.ui.myhc.MyTextMainActivity;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.widget.SuperTabHost;
import java.util.ArrayList;
import java.util.List;

public class ComposeMessageActivity extends MultiSelectBase
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, RangeListener {


    static ComposeMessageActivity activeInstance;

    GestureDetector gestureDetector;

    long threadId;

    EditText messageEditor;

    Uri draftUri;

    SlideshowModel slideshow;

    Cursor messageCursor;

    MessageListView messageList;

    MessageListAdapter messageAdapter;

    RecipientList recipientList;

    RecipientsEditor recipientsEditor;

    private boolean keyboardHidden;

    EditText subjectEditor;

    AttachmentPanel attachmentEditor;

    private boolean isLandscape;

    private boolean composeMode;

    View composeBar;

    private View attachmentEditor2;

    String draftText;

    private LinearLayout attachmentContainer;

    ProgressThread sendDelayTask;

    SuperTabHost tabHost;

    private CheckableImageView faceButton;

    /**
     * Set whenever an activity is started for a result. saveDraft2 then keeps the draft even if
     * the compose fields currently look empty.
     */
    private boolean activityResultPending;

    private long draftThreadId;

    String stockAddress;

    RecordPopup progressDialog2;

    ComposeBroadcastReceiver draftManager;

    /**
     * Number of messages loaded when the cursor is rebuilt.
     */
    int initialCount = 50;

    /**
     * Guards loading and requerying of messageCursor in refreshMessages.
     */
    final Object cursorLock = new Object();

    protected FullScreenEditor draftEditor = null;

    private com.google.a.g backgroundExecutor = null;

    TextToSpeech textToSpeech = null;

    /**
     * Set before opening pickers that return text, contacts or media. It stops onStop from saving
     * a half-finished draft while the picker is in front, and it lets saveDraft2 take the content
     * branch.
     */
    boolean launchingExternal = false;

    final Handler handler = new ComposeHandler(this);

    /**
     * Consumed by the next ACTION_UP in dispatchTouchEvent.
     */
    boolean ignoreNextTap = false;

    boolean menuActionFlagD = false;

    boolean menuActionFlagE = false;

    boolean menuActionFlagF = false;

    boolean menuActionFlagG = false;

    private final BroadcastReceiver smsReceiver = new SmsStatusReceiver(this);

    /**
     * saveDraft2 leaves an attachment draft unsaved while this is 2.
     */
    int sendMode = 1;

    private BroadcastReceiver mmsReceiver = new MmsStatusReceiver(this);

    @Override
    protected void onPause() {
        super.onPause();

        RecordManager.getInstance().stopRecording();

        // Background work, text-to-speech and recording stop whenever the screen leaves the
        // foreground.
        if (backgroundExecutor != null) {
            backgroundExecutor.shutdown();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }

        // The speech plugin is stopped only when speech is enabled and the plugin is installed.
        if (SenderConfig.isSpeechEnabled(getApplicationContext()) && SpeechPluginManager.getInstance(getApplicationContext()).isPluginInstalled()) {
            SpeechPluginManager.getInstance(getApplicationContext()).stopSpeaking();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();


        // The draft is skipped only once per external launch, because the flag is cleared here.
        // Exceptions from saving are swallowed so the attachment view is still paused and the
        // dialog still dismissed.
        try {
            if (!launchingExternal) {
                saveDraft2();
            } else {
                launchingExternal = false;
            }
        } catch (Exception ae) {
        }

        if (attachmentEditor != null) {
            attachmentEditor.pauseAttachmentView();
        }

        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }

    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the reference is dropped so it does not outlive the
        // activity.
        if (messageCursor != null) {
            ((MergedMessageCursor) messageCursor).close();
            messageCursor = null;
        }

        new Thread(new CleanupRunnable(this)).start();

        if (activeInstance != null) {
            try {
                activeInstance.finalize();
            } catch (Throwable t) {
            } finally {
                activeInstance = null;
            }
        }

        if (!isBackgroundDefault()) {
            recycleBackground();
        }

        // All three receivers must have been registered earlier, since unregisterReceiver throws
        // IllegalArgumentException for an unknown receiver.
        unregisterReceiver(smsReceiver);
        unregisterReceiver(mmsReceiver);
        unregisterReceiver(draftManager);

        super.onDestroy();
    }

    /**
     * Persists the slideshow as an MMS draft at draftUri. When draftThread is zero or less, the
     * thread id is first resolved from the addresses. The thread is marked as having a draft
     * before the write.
     */
    private void sendMessage(String addresses[], long draftThread) {

        PduPersister persister = PduPersister.getPduPersister(getApplicationContext());
        SendReq sendReq = new SendReq();

        fillMessageHeaders(sendReq);
        if (draftThread <= 0) {
            draftThread = getThreadIdFor(addresses);

        }

        setThreadId(draftThread);

        DraftThreadCache.getInstance().updateDraft(draftThread, true);

        persistMmsDraft(draftUri, persister, slideshow, sendReq);

        if (persister != null)
            persister.release();

        // Deletes the plain SMS drafts of the conversation held in the threadId field, so the MMS
        // draft just written is the only draft left.
        deleteDraft(threadId);

    }

    private void deleteDraft(long threadId) {
        if (threadId > 0) {
            // Only rows whose type is the draft type are removed, so sent and received messages in
            // the thread stay untouched.
            String where = Telephony.Sms.TYPE + "=" + Telephony.Sms.MESSAGE_TYPE_DRAFT;
            deleteDraftUri(ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI, threadId), where, null);
        }
    }

    private void saveDraftInBackground(final String addresses[], final long draftThread, final String draftTxt) {
        // Runs on its own thread so the database write does not block onStop.
        new Thread(new SaveSmsDraftRunnable(this, draftThread, addresses, draftTxt)).start();
    }

    /**
     * Draft saving on stop follows a fixed order of checks. While a delayed send is still running,
     * nothing is written and the thread's draft mark is cleared. Otherwise the content decides
     * whether the draft is deleted, saved as MMS, or saved as SMS.
     */
    private void saveDraft2() {
        long draftThread = this.draftThreadId;
        if (sendDelayTask != null && !sendDelayTask.isDone()) {
            DraftThreadCache.getInstance().updateDraft(draftThread, false);
        } else {
            RecipientList recipients;
            // A thread id of zero or less means a new conversation. With the recipients editor
            // hidden there is nothing to address, so this returns before touching
            // DraftThreadCache.
            if (draftThread <= 0) {
                if (!isRecipientsVisible()) {
                    return;
                }
                recipients = this.recipientList;
            } else {
                recipients = RecipientList.fromString(stockAddress, getApplicationContext());
            }

            refreshSendState();

            // This assumes draftEditor and its editor are set whenever the slide text is
            // non-empty.
            if (!isSlideTextEmpty()) {
                draftText = draftEditor.editor.getText().toString();
            }

            // Continues only when there are no attachments, a draft URI already exists, or an
            // activity result is pending.
            if (!hasAttachmentCount() || draftUri != null || activityResultPending) {
                // An empty compose is cleared only when no result is pending, so a picker that has
                // not returned yet cannot wipe the draft.
                if (isComposeEmpty() && !activityResultPending) {
                    clearDraftState();
                    DraftThreadCache.getInstance().updateDraft(draftThread, false);
                } else if (hasMmsContent() || launchingExternal) {
                    boolean saved;
                    if (hasAttachmentCount()) {
                        // In send mode 2 this returns before the cache update and the toast below.
                        if (sendMode == 2) {
                            return;
                        }
                        // An attachment draft with no text and no pending result is deleted rather
                        // than kept.
                        if (isTextInputEmpty() && !activityResultPending) {
                            deleteDraftUri(draftUri, null, null);
                            saved = false;
                        } else {
                            sendMessage(recipients.getNumbers(), draftThread);
                            saved = true;
                        }
                    } else if (isSmsBodyEmpty()) {
                        deleteDraft(draftThread);
                        saved = false;
                    } else {
                        // The save is reported as done before the background thread finishes, so
                        // the toast does not wait for the write.
                        saveDraftInBackground(recipients.getNumbers(), draftThread, draftText.toString());
                        saved = true;
                    }

                    DraftThreadCache.getInstance().updateDraft(draftThread, saved);
                    if (saved) {
                        Toast.makeText(this, R.string.message_saved_as_draft, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppLogger.logInfo("", "onConfigurationChanged: " + newConfig);

        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // True here means the hardware keyboard is available (KEYBOARDHIDDEN_NO). Inputs are made
        // focusable only in that case.
        keyboardHidden = newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO;

        setInputFocusable(keyboardHidden);

        initViews();

        if (draftEditor != null && draftEditor.dialog != null) {
            draftEditor.showEmotionPanel(isLandscape);
        }

        if (tabHost != null) {
            tabHost.onConfigurationChanged1(newConfig);
        }

        updateInputLines();

        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Outside portrait the summary text is cleared; in portrait the title is rebuilt.
        if (!portrait) {
            setSummaryText("");
        } else {
            updateTitle();
        }

        updateBackground();
        handler.sendEmptyMessageDelayed(10001, 200);

        setViewSkin();
    }

    private void setInputFocusable(boolean focusable) {

        // setFocusableInTouchMode(true) also makes a view focusable, and setFocusable(false) also
        // clears touch-mode focusability, so each branch fully toggles the views. messageEditor
        // must not be null; the other two may be.
        if (focusable) {
            if (recipientsEditor != null)
                recipientsEditor.setFocusableInTouchMode(true);
            if (subjectEditor != null)
                subjectEditor.setFocusableInTouchMode(true);
            messageEditor.setFocusableInTouchMode(true);
            requestInputFocus();
            scrollToLast();
        } else {
            if (recipientsEditor != null)
                recipientsEditor.setFocusable(false);
            if (subjectEditor != null)
                subjectEditor.setFocusable(false);
            messageEditor.setFocusable(false);
        }
    }

    final void scrollToLast() {
        if (messageCursor != null) {
            // On an empty cursor the position passed is -1.
            messageList.setSelection(messageCursor.getCount() - 1);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Remember that we started an activity.
        if (requestCode >= 0) {
            activityResultPending = true;
        }

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        runDeferredInit();

        // Gestures are detected only for touches above the attachment area and outside the compose
        // bar.
        if (isTouchAboveView(ev, attachmentEditor2) && isTouchOutsideView(ev, composeBar)) {
            gestureDetector.onTouchEvent(ev);
        }

        // A tap released in that region closes the tab panel and hides the keyboard. If
        // ignoreNextTap is set, that one release is consumed instead. The event always continues
        // to super.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (ignoreNextTap) {
                ignoreNextTap = false;
            } else if (tabHost != null && isTouchAboveView(ev, attachmentEditor2) && isTouchOutsideView(ev, composeBar)) {
                tabHost.handleBackPressed();
                hideKeyboard(messageEditor);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        runDeferredInit();
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        runDeferredInit();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL: {
                if (messageAdapter == null)
                    break;

                if (messageList.isFocused()) {
                    Cursor cursor;
                    try {
                        cursor = (Cursor) messageList.getSelectedItem();
                    } catch (ClassCastException e) {
                        AppLogger.logErrorThrowable("", "Unexpected ClassCastException.", e);
                        return super.onKeyDown(keyCode, event);
                    }

                    if (cursor != null) {
                        // Columns 1 and 0 of the selected row are handed to the delete listener.
                        // The locked flag is passed as -1 when the cursor has no "locked" column.
                        DeleteConfirmListener listener = new DeleteConfirmListener(this, cursor.getLong(1), cursor.getString(0));

                        showDeleteDialog(listener, false, cursor.getColumnIndex("locked") >= 0 ? cursor.getInt(cursor.getColumnIndex("locked")) : -1);

                        return true;
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU: {

                // The menu action flags are reset on every MENU press, whether or not the menu
                // opens.
                menuActionFlagD = false;
                menuActionFlagE = false;
                menuActionFlagF = false;
                menuActionFlagG = false;

                // A repeat count of zero keeps a held key from reopening the menu. menuViews must
                // have at least one entry.
                if (event.getRepeatCount() == 0 && !isMenuVisible()) {
                    showAttachMenu(menuViews.get(0));
                }
                break;
            }
            case KeyEvent.KEYCODE_BACK: {
                // Back first closes the menu, then lets the tab host consume it. Only after that
                // does it leave the screen.
                if (isMenuVisible()) {
                    resetSelection(menuTarget);
                    return true;
                } else if (tabHost != null && tabHost.onKeyDown(keyCode, event)) {
                    return true;
                }

                // A lone LinearLayout child in the attachment container goes to onComposeIdle
                // instead of leaving.
                if (attachmentContainer.getChildCount() == 1 && attachmentContainer.getChildAt(0) instanceof LinearLayout) {
                    onComposeIdle();
                } else {
                    // check if the compose is empty
                    runAfterDraftCheck(new Runnable() {
                        @Override
                        public void run() {
                            openConversationList();
                        }
                    });
                }

                // Always consumed, so the default back handling never finishes the activity
                // directly.
                return true;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void runAfterDraftCheck(Runnable onSuccess) {
        // With threadId equal to -1 nothing runs, so back does not leave the screen.
        if (threadId != -1) {
            if (isRecipientsVisible()) {
                if (hasMmsContent()) {
                    onSuccess.run();
                } else if (isComposeEmpty()) {
                    onSuccess.run();
                } else {
                    ExitConfirmListener listener = new ExitConfirmListener(this);
                    ComposeLauncher.showDiscardDialog(this, listener);
                }
            } else {
                onSuccess.run();
            }

        }
    }

    private void openConversationList() {
        finish();
        Intent intent = new Intent(this, ConversationExList.class);
        // The conversation list is opened without its security check.
        intent.putExtra(ConversationExList.needCheckSecurityKey, false);
        startActivity(intent);
    }

    private boolean isRecipientsVisible() {
        return (recipientsEditor != null && recipientsEditor.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onRangeChanged(int newStart, int newEnd) {
        updateAttachmentView(newStart);

        // The mode toast appears only when the first attachment arrives outside compose mode. Flag
        // 4 is set through updateFlags but cleared through updateMmsFlag.
        if (newStart > 0) {
            if (!hasAttachmentCount() && !composeMode) {
                showModeToast(true);
            }

            updateFlags(4, true);
        } else {
            updateMmsFlag(4, false);
        }

        updateSendButton();
    }

    public void checkSendButton() {
        faceButton.setChecked(true);
    }

    public void showQuickTextDialog(final EditText target) {
        SharedPreferences ps = SenderUtils.getPreferences(this);
        // The stored quick-text list is normalized before parsing. The app's defaults are used
        // when nothing is stored.
        String nvPairs = SenderUtils.normalizeList(ps.getString("pref_key_quicktext_list", SenderConfig.getDefaultQuickTexts(this)));
        List<NameValuePair> items = new NameValueList(nvPairs, 1).getEntries();
        String[] daItem = new String[items.size()];

        for (int i = 0; i < items.size(); i++) {
            daItem[i] = items.get(i).toString();
        }

        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(R.string.quick_text_select);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Editable edit = target.getText();
                int begin = target.getSelectionStart();
                int end = target.getSelectionEnd();

                // A backward selection (start after end) gets the text inserted at the end without
                // replacing anything. For example, with start 7 and end 3, inserting "ok" puts the
                // cursor at 5. A forward selection 3..7 is replaced, and the cursor also ends at
                // 5.
                if (begin > end) {
                    edit.insert(end, daItem[which]);
                    target.setSelection(end + daItem[which].length());
                } else {
                    edit.replace(begin, end, daItem[which]);
                    target.setSelection(begin + daItem[which].length());
                }
            }

            String[] daItem;

            DialogInterface.OnClickListener setStuff(String[] item) {
                daItem = item;
                return this;
            }

        }.setStuff(daItem);
        dialog.setItems(daItem, listener);
        dialog.show();
    }

    final void refreshMessages() {

        if (messageCursor != null) {
            messageCursor.close();
            messageCursor = null;

        }

        // The cursor was just nulled, so loadMessages with initialCount runs. The requery branch
        // is reached only if messageCursor was set again before the lock was taken.
        synchronized (cursorLock) {
            if (messageCursor == null)
                loadMessages(initialCount);
            else
                SqliteWrapper.requery(getApplicationContext(), messageCursor);
        }

    }

    /**
     * Maps a menu option index to its picker or panel. Indices with no case, such as 25 and 27, do
     * nothing.
     */
    final void handleAttachmentOption(int type) {
        switch (type) {

            case 0:
                ComposeLauncher.pickImage(this, 10);
                break;
            case 1: {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Without EXTRA_OUTPUT the camera returns only a small bitmap in the result, so
                // external storage decides whether a full-size file is written.
                if (SenderUtils.hasExternalStorage())
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, SenderUtils.getCameraOutputUri());

                startActivityForResult(intent, 11);
                break;
            }
            case 2: {
                ComposeLauncher.pickVideo(this, 12);
                break;
            }
            case 3: {
                ComposeLauncher.pickRingtone(this, 14);
                break;
            }
            case 4: {
                ComposeLauncher.pickAudioRecording(this, 15);
                break;
            }
            case 5: {
                showTabPanel(5);
                break;
            }
            case 6: {
                // When no attachment exists yet, the typed text is copied into the first slide
                // before the slide editor opens, so it carries over. Slide 0 must exist.
                boolean mainscene = !hasAttachmentCount();
                updateMmsFlag(4, true);
                if (mainscene) {
                    MmsTextPart txtPart = slideshow.getSlide(0).getTextPart();
                    if (txtPart != null)
                        txtPart.setText(draftText);
                }

                Intent intent = new Intent(this, SlideViewEditor.class);
                intent.setData(draftUri);

                startActivityForResult(intent, 16);
                break;
            }
            case 7: {
                ComposeLauncher.openOnlineGallery(this, 189);
                break;
            }
            case 8: {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), HcTextOnlineActivity.class);
                launchingExternal = true;
                startActivityForResult(intent, 190);
                break;
            }
            case 9: {
                showTabPanel(4);
                break;
            }
            case 10: {
                showTabPanel(3);
                break;
            }
            case 11: {
                showTabPanel(2);
                break;
            }
            case 12: {
                checkSendButton();
                break;
            }
            case 13: {
                // The maps application (or its replacement) has to be installed.
                PackageManager manager = getPackageManager();

                try {
                    // Either maps package satisfies the check. With neither installed, a toast is
                    // shown and the option stops.
                    manager.getPackageInfo("com.google.android.apps.maps", 128);
                } catch (PackageManager.NameNotFoundException e1) {
                    try {
                        manager.getPackageInfo("brut.googlemaps", 128);
                    } catch (PackageManager.NameNotFoundException e2) {
                        try {
                            Toast.makeText(this, R.string.install_google_map, Toast.LENGTH_LONG).show();
                            break;
                        } catch (Exception e) {
                        }
                    }

                }

                // Load or install the locate plugin.
                PackageManager pmanager = getPackageManager();

                try {
                    // If the locate plugin is missing, the user is sent toward its store page and
                    // the plugin is not launched.
                    pmanager.getPackageInfo("com.velrodex.plugin.locate", 128);
                } catch (PackageManager.NameNotFoundException e) {

                    try {
                        Toast.makeText(this, R.string.install_velrodex_plugin, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        if (SenderUtils.canResolvePackage(intent, "com.velrodex.plugin.locate", null)) {
                            intent.setData(Uri.parse("market://details?id=com.velrodex.plugin.locate"));
                        }

                        startActivity(intent);
                        break;
                    } catch (Exception e1) {
                    }
                } catch (Exception e) {
                }

                SharedPreferences ps = SenderUtils.getPreferences(this);
                // The plugin gets the current theme, language and skin. "light" and "noLang" are
                // used when unset.
                String thme = ps.getString("pkey_theme_type", "light");
                String lang = ps.getString("pref_app_language", "noLang");
                String skin = ps.getString("skin_type", SenderConfig.DEFAULT_SKIN);

                Intent intent = new Intent();
                intent.setClassName("com.velrodex.plugin.locate", "com.velrodex.plugin.locate.AttachLocateActivity");
                intent.putExtra("theme", thme);
                intent.putExtra("lang", lang);
                intent.putExtra("skin", skin);
                intent.putExtra("promotion_info", SenderConfig.getPromotionInfo(getApplicationContext()));
                intent.putExtra("promotion_url", SenderConfig.getPromotionUrl(getApplicationContext()));
                // Ads are requested exactly when the authorization check fails.
                boolean showAd = !hcautz.getInstance().checkAppAUTZ(this, "1");
                intent.putExtra("show_ad", showAd);
                startActivityForResult(intent, 10004);
                break;
            }
            case 14: {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MyTextMainActivity.class);
                intent.putExtra(MyTextMainActivity.MODE_EXTRA_KEY, MyTextMainActivity.MODE_SELECT);
                launchingExternal = true;
                startActivityForResult(intent, 190);
                break;
            }
            case 15: {
                SenderUtils.startExtraFeature(this, true);
                break;
            }
            case 16: {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), HcMmsPlusMainActivity.class);
                intent.putExtra(HcMmsPlusMainActivity.MODE_EXTRA_KEY, HcMmsPlusMainActivity.MODE_SELECT);
                launchingExternal = true;
                startActivityForResult(intent, 192);
                break;
            }
            case 17: {
                checkAndAttachMedia();
                break;
            }
            case 18: {
                openContactPicker(10005);
                break;
            }
            case 19: {
                Intent picker = new Intent(this, ContactsListActivity.class);
                picker.putExtra("STYLE", ContactListSubContacts.MODE_PEOPLE);
                picker.putExtra("ACTION_MODE", ContactListSubContacts.FILTER_WITH_PHONE);
                launchingExternal = true;
                picker.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(picker, 10003);
                break;
            }
            case 20: {
                openContactPicker(10006);
                break;
            }
            case 21: {
                // Smileys go to the full-screen editor while its dialog is open, and to the
                // message editor otherwise.
                showSmileyDialog(draftEditor != null && draftEditor.dialog != null && draftEditor.editor != null ? draftEditor.editor : messageEditor);
                break;
            }
            case 22: {

                if (PluginViewFactory.getInstance(getApplicationContext()) == null) {
                    try {
                        Toast.makeText(this, R.string.install_velrodex_emoji_plugin, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (SenderUtils.canResolvePackage(intent, "com.velrodex.plugin.emoji", null)) {
                            intent.setData(Uri.parse("market://details?id=com.velrodex.plugin.emoji"));
                        }
                        startActivity(intent);
                    } catch (Exception e1) {
                    }
                } else if (getCurrentFocus() instanceof EditText) {

                    if (draftEditor != null && draftEditor.dialog != null && draftEditor.editor != null) {
                        attachEditorView(draftEditor.editor, draftEditor.keyboardContainer);
                    } else
                        attachEditorView((EditText) getCurrentFocus(), attachmentContainer);
                }
                break;
            }
            case 23: {

                startActivity(new Intent(this, HcApplicationSettingPreference.class));
                break;
            }
            case 24: {
                ComposeLauncher.captureVideo(this, 17);
                break;
            }
            case 26: {
                showTabPanel(9);
                break;
            }
            case 28: {
                ComposeLauncher.openMyGallery(this, 189);
                break;
            }
            case 29: {
                showScreenshotDialog(new ScreenshotDialogListener(this));
                break;
            }
            case 30: {
                DoodleActivity.start(this, 196, 0, (Uri) null, 1, SenderUtils.buildTempPath(".results", "/doodle_tmp.jpg"));
                break;
            }
            default:
                break;
        }
    }

    final void openContactPicker(int type) {
        Intent contactIntent = new Intent(this, ContactsListActivity.class);
        contactIntent.putExtra("STYLE", ContactListSubContacts.MODE_PEOPLE);

        // Request code 10005 filters by group; any other code shows starred contacts. NO_HISTORY
        // keeps the picker out of the back stack.
        if (type == 10005) {
            contactIntent.putExtra("ACTION_MODE", ContactListSubContacts.FILTER_GROUP);
        } else {
            contactIntent.putExtra("ACTION_MODE", ContactListSubContacts.FILTER_STARRED);
        }

        contactIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        launchingExternal = true;
        startActivityForResult(contactIntent, type);
    }

    final void openVCard(Uri contact) {
        final Intent newIntent = new Intent(this, VCardManagerActivity.class);
        newIntent.putExtra("type", 2);
        newIntent.setData(contact);
        startActivity(newIntent);
    }

    final void checkAndAttachMedia() {
        // When permission is missing, only the request is made. The user must choose the option
        // again after granting it.
        if (!SenderUtils.hasStoragePermission(this)) {
            SenderUtils.requestStoragePermission(this);
        } else {
            createInputHelper();
            if (draftEditor != null)
                draftEditor.startSpellCheck();
        }

    }

    final void showAttachMenu(View menuView) {

        ExpandableMenuWindow menuWindow = new ExpandableMenuWindow(this, menuView);

        menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.add_attachment)));
        menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.add_subject)));
        menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_qucik_text)));

        // The thread-specific entries appear only for an existing thread, so group positions
        // differ between new and existing conversations.
        if (threadId > 0) {
            menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.personalization_title)));
            menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_batch_mode)));
            menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.attach_screenshot)));
            menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_savemms)));
            // The file-panel entry label depends on the current panel state.
            if (SenderConfig.isFilePanelHidden(this)) {
                menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.hidfilepanel)));
            } else {
                menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.showfilepanel)));
            }
        }

        menuWindow.setListener(new AttachMenuItemListener(this));

        menuWindow.show();
    }

    final void showPersonalizationDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.personalization_title);

        List<IconListItem> items = new ArrayList<IconListItem>(2);
        items.add(new IconListItem(getString(R.string.personalization_notif_title), null));
        items.add(new IconListItem(getString(R.string.personalization_bubble_title), null));
        items.add(new IconListItem(getString(R.string.pref_send_message_settings_title), null));

        builder.setAdapter(new IconListAdapter2(this, items), new PersonalizationListener(this));
        builder.show();
    }

    final void showChoiceDialog(int type) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(AttachMenu.getTypeTitle(type, this));
        AttachMenu adapter = new AttachMenu(this, type);

        builder.setAdapter(adapter, new AttachTypeListener(this, adapter));
        builder.show();
    }

    final void showTabPanel(int type) {
        // Requires tabHost to be set; the file panel always opens at index 0.
        tabHost.setPanelShowControl(true);
        tabHost.showFileAt(0);
    }
}
