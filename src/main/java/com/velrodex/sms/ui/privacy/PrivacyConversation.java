package com.velrodex.sms.ui.privacy;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.NameValuePair;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.sms.rcsp.MmsSendTask;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.a.MenuItem2;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.nextsms.views.PrivacyMessageListView;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.nextsms.views.RecordPopup;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.AreaData;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.rcsp.PrivacyMessageSender;
import com.velrodex.sms.ui.AttachmentPanel;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.RecipientList;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.widget.SoftInputLinearLayout;
import com.velrodex.widget.SuperTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The private chat: the messages of one privacy conversation, read from the privacy store, and
 * the editor that sends new ones through the privacy store's queue.
 */
public class PrivacyConversation extends TopBarActivity2 {

    /**
     * Columns of the message list (see MessageColumnIndexes): 0 messagetype, 1 _id,
     * 2 conversation, 3 number, 4 data, 5 timestamp, 6 message id, 7 type, 8 status, 9 read,
     * 10 sync, 11 network, 12 sub_cs, 13 m_type, 14 delivery report, 15 read report, 16 hash.
     */
    public static final String[] MESSAGE_PROJECTION = {
            PrivacyColumns.MESSAGE_TYPE, PrivacyColumns._ID, PrivacyColumns.THREAD_ID,
            PrivacyColumns.ADDRESS, PrivacyColumns.DATA, PrivacyColumns.TIMESTAMP,
            PrivacyColumns.MESSAGE_ID + " AS message_id", PrivacyColumns.TYPE, PrivacyColumns.STATUS,
            PrivacyColumns.READ, PrivacyColumns.SYNC, PrivacyColumns.NETWORK, "sub_cs", "m_type",
            "d_rpt", "rr", PrivacyColumns.HASH };

    /**
     * Columns of the upload and backup passes: 0 messagetype, 1 _id, 2 conversation, 3 number,
     * 4 data, 5 timestamp, 6 read, 7 type, 8 status, 9 subject, 10 locked, 11 network, 12 sync,
     * 13 m_type, 14 sub_cs, 15 category, 16 hash.
     */
    public static final String[] PROJECTION = {
            PrivacyColumns.MESSAGE_TYPE, PrivacyColumns._ID, PrivacyColumns.THREAD_ID,
            PrivacyColumns.ADDRESS, PrivacyColumns.DATA, PrivacyColumns.TIMESTAMP,
            PrivacyColumns.READ, PrivacyColumns.TYPE, PrivacyColumns.STATUS, PrivacyColumns.SUBJECT,
            PrivacyColumns.LOCKED, PrivacyColumns.NETWORK, PrivacyColumns.SYNC, "m_type", "sub_cs",
            PrivacyColumns.CATEGORY, PrivacyColumns.HASH };

    public static final String[] messageProjection = PROJECTION;

    public static final String[] PART_PROJECTION = PrivacyHelper.mmsPartColumns;

    static Context instance;
    private static PrivacyConversation active;

    // settings the attachment menu reads
    public boolean keyboardEnabled = true;
    public boolean koreanMode = false;
    public boolean applyFilterP = false;
    public boolean applyFilterQ = false;
    public boolean applyFilterR = false;
    public boolean applyFilterS = false;
    public boolean applyFilterT = false;
    public boolean applyFilterU = false;
    public boolean applyFilterV = false;
    public boolean applyFilterW = false;
    public String bodySuffix = "";

    long threadId;
    String address;
    String conversationAddress;
    RecipientList conversationRecipients = new RecipientList();
    RecipientsEditor recipientsEditor;
    Context batchRecipients = this;
    ContentResolver mContentResolver;
    ConversationQueryHandler queryHandler;
    final Object cursorLock = new Object();
    Cursor messageCursor;
    PrivacyMessageAdapter messageAdapter;
    PrivacyMessageListView messageList;
    SparseBooleanArray selectedFlags = new SparseBooleanArray();
    ArrayList<Integer> selectedItems = new ArrayList<Integer>();
    private final ArrayList<NameValuePair> pendingItems = new ArrayList<NameValuePair>();
    int loadLimit = 50;
    int loadPosition = 0;
    int currentMode = 0;
    boolean adapterChanged;

    EditText composeEditor;
    EditText subjectEditor;
    View subjectLine;
    View recipientsSubjectLayout;
    ImageView sendButton;
    Drawable sendIcon;
    View progressLayout;
    ProgressBar progressBar;
    SoftInputLinearLayout softInputLayout;
    SuperTabHost superTab;
    RecordPopup attachPanel;
    EditorHolder editorHolder;
    EditorHolder recipientPanel;
    WorkingMessage workingMessage;
    AttachmentPanel attachmentEditor;
    SlideshowModel slideshow;
    MediaAttachment pendingAudio;
    Uri messageUri;
    PduLoader mmsHelper;
    String bodyText = "";
    String pendingText;
    TextToSpeech tts;
    private int modeFlags;
    private boolean attachmentMode;
    boolean altKeyDown;
    boolean awaitingMmsPlusResult;
    boolean pickerLaunched;
    boolean pickingContact;
    long lastClickTime;

    LoadingDialog confirmDialog;
    LoadingDialog imageProgressDialog;
    LoadingDialog progressDialog;
    LoadingDialog saveProgressDialog;
    LoadingDialog ttsProgressDialog;
    android.app.Dialog deleteDialog;
    AsyncTask<Object, Object, Object> callTask;
    AsyncTask<String, Long, String> fileTask;
    AsyncTask<Object, Object, Object> imageTask;

    final Handler uiHandler = new PrivacyConversation$UiHandler(this);
    final Handler pollHandler = new PrivacyConversation$SendProgressHandler(this);
    final Handler attachHandler = new PrivacyConversation$AttachmentHandler(this);
    private final Handler listHandler = new PrivacyConversation$MessageListHandler(this);
    private final PrivacyConversation$UpdateReceiver updateReceiver = new PrivacyConversation$UpdateReceiver(this);

    /** The attachment being composed, as the input panel's recorder hands it over. */
    static class WorkingMessage {
        final AttachmentPanel panel;

        WorkingMessage(AttachmentPanel panel) {
            this.panel = panel;
        }

        void setAttachment(MediaAttachment media, int type) {
            panel.setAttachment(media, type);
        }

        void setAttachment(SlideshowModel slideshow, int type) {
            panel.setSlideshow(slideshow, type);
        }

        void addAudio(Uri uri) throws MmsException {
            panel.setAudioUri(uri);
        }
    }

    /** The editor of an input panel: its text field and the panel around it. */
    static class EditorHolder {
        EditText editorField;
        EditText editText;
        View editorPanel;
        View panelView;

        void refresh() {
            if (editorField != null) {
                editorField.setText(editorField.getText());
            }
        }
    }

    public static PrivacyConversation getInstance() {
        return active;
    }

    public static PrivacyConversation getActive() {
        return active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = this;
        active = this;
        mContentResolver = getContentResolver();
        PrivacyDataNotifier.init(getApplicationContext());
        setContentLayout(getLayoutInflater().inflate(R.layout.privacy_compose_message, null));
        messageList = (PrivacyMessageListView) findViewById(R.id.history);
        composeEditor = (EditText) findViewById(R.id.embedded_text_editor);
        subjectEditor = (EditText) findViewById(R.id.subject);
        subjectLine = findViewById(R.id.subject_line);
        recipientsSubjectLayout = findViewById(R.id.recipients_subject_linear);
        sendButton = (ImageView) findViewById(R.id.send_button);
        progressLayout = findViewById(R.id.progress_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        attachmentEditor = new AttachmentPanel(this, attachHandler,
                (ViewGroup) findViewById(R.id.attachment_editor));
        workingMessage = new WorkingMessage(attachmentEditor);
        mmsHelper = PduLoader.getInstance(this);
        composeEditor.addTextChangedListener(new PrivacyConversation$BodyTextWatcher(this));
        composeEditor.setOnKeyListener(new PrivacyConversation$ComposeKeyListener(this));
        composeEditor.setOnFocusChangeListener(new PrivacyConversation$ComposeFocusListener(this));
        subjectEditor.setOnKeyListener(new PrivacyConversation$SubjectKeyListener(this));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSendMessage()) {
                    onSendPressed();
                }
            }
        });
        queryHandler = new ConversationQueryHandler(this, mContentResolver);
        messageAdapter = new PrivacyMessageAdapter(this, null, messageList, true, 0);
        messageAdapter.setChangeListener(new PrivacyConversation$MessageAdapterChangeListener(this));
        messageAdapter.setShowEarlierClickListener3(new PrivacyConversation$ShowEarlierClickListener(this));
        messageAdapter.setMsgItemHandler3(listHandler);
        messageList.setAdapter(messageAdapter);
        messageList.setOnItemClickListener(new PrivacyConversation$MessageListItemClickListener(this));
        initFromIntent(getIntent());
        registerReceiver(updateReceiver, new IntentFilter("com.velrodex.im.UPDATE_UI"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initFromIntent(intent);
    }

    private void initFromIntent(Intent intent) {
        threadId = intent.getLongExtra("thread_id", 0L);
        address = intent.getStringExtra("address");
        if (TextUtils.isEmpty(address) && threadId > 0) {
            address = PrivacyHelper.getAddressByThreadId(this, threadId);
        }
        conversationAddress = address;
        conversationRecipients = RecipientList.fromString(address == null ? "" : address, this);
        messageAdapter.loadTypeface(SenderUtils.getPersonalSuffix(this, address));
        updateTitle();
        restoreDraft();
        loadMessages(currentMode);
    }

    /** Puts the conversation's saved draft back into the editor. */
    private void restoreDraft() {
        if (threadId <= 0) {
            return;
        }
        Cursor cursor = mContentResolver.query(
                ContentUris.withAppendedId(PrivacyProvider.THREAD_URI, threadId),
                new String[] { PrivacyColumns.DATA }, PrivacyColumns.TYPE + "=3", null, null);
        if (cursor != null) {
            if (cursor.moveToLast()) {
                composeEditor.setText(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = this;
        markAsRead();
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveDraft();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        if (active == this) {
            active = null;
        }
        if (tts != null) {
            tts.shutdown();
        }
        if (messageCursor != null) {
            messageCursor.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isBatchMode()) {
            resetSelection(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- messages ----

    final void loadMessages(int mode) {
        currentMode = mode;
        fetchMessages(loadPosition);
    }

    final void fetchMessages(int position) {
        loadPosition = position;
        if (threadId <= 0) {
            return;
        }
        queryHandler.cancelOperation(9527);
        queryHandler.startQuery(9527, null,
                ContentUris.withAppendedId(PrivacyProvider.THREAD_URI, threadId),
                MESSAGE_PROJECTION, PrivacyColumns.TYPE + "<>3", null, null);
    }

    final void reloadWithLimit() {
        loadLimit += 50;
        loadMessages(currentMode);
    }

    private void markAsRead() {
        if (threadId <= 0) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put(PrivacyColumns.READ, 1);
        queryHandler.startUpdate(9900, null,
                ContentUris.withAppendedId(PrivacyProvider.THREAD_URI, threadId), values,
                PrivacyColumns.READ + "=0", null);
    }

    static MessageItem findMessageItem(PrivacyConversation conversation, String type, Long msgId) {
        Cursor cursor = conversation.messageCursor;
        if (cursor == null || msgId == null || !cursor.moveToFirst()) {
            return null;
        }
        do {
            if (cursor.getLong(1) == msgId && (cursor.getInt(0) > 0) == "mms".equals(type)) {
                return conversation.messageAdapter.getMessageItem(type, msgId, cursor);
            }
        } while (cursor.moveToNext());
        return null;
    }

    static void refreshMessageItem(PrivacyConversation conversation, MessageItem item, String type) {
        conversation.loadMessages(conversation.currentMode);
    }

    static void updateMessageRow(PrivacyConversation conversation, MessageItem item) {
        conversation.messageAdapter.notifyDataSetChanged();
    }

    final MessageItem createConversationItem(String type, long msgId) {
        return messageCursor == null ? null
                : messageAdapter.getMessageItem(type, msgId, messageCursor);
    }

    final void scrollToBottom() {
        if (messageList != null && messageAdapter.getCount() > 0) {
            messageList.setSelection(messageAdapter.getCount() - 1);
        }
    }

    final void onThreadDeleted() {
        threadId = 0;
    }

    final void exitToList() {
        startActivity(new Intent(this, PrivacyConversationList.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    // ---- thread and recipients ----

    final void setThreadId(long id) {
        threadId = id;
    }

    final long getOrCreateThreadId(String[] recipients) {
        java.util.Set<String> set = new java.util.HashSet<String>(java.util.Arrays.asList(recipients));
        return PrivacyHelper.getOrCreateThreadIdForRecipients(this, set);
    }

    static void onThreadResolved(PrivacyConversation conversation, long threadId, String text) {
        conversation.runOnUiThread(new PrivacyConversation$LoadMessagesRunnable(conversation));
    }

    final boolean isGroupRecipient() {
        return conversationRecipients != null && conversationRecipients.size() > 1;
    }

    final boolean isRecipientsValid() {
        return conversationRecipients != null && conversationRecipients.hasValidRecipients();
    }

    final boolean isComposeMode() {
        return threadId <= 0;
    }

    final void updateTitle() {
        String names = address == null ? "" : ContactCache.getInstance().formatRecipients(this, address);
        setTopBarTitle(names);
    }

    // ---- editor ----

    final boolean canSendMessage() {
        return (!TextUtils.isEmpty(composeEditor.getText()) || hasAttachments())
                && !TextUtils.isEmpty(address);
    }

    final void updateSendButton() {
        sendButton.setEnabled(canSendMessage());
    }

    final void updateCounter() {
        updateMessageCounter();
    }

    final void updateMessageCounter() {
        int[] counts = SmsMessage.calculateLength(composeEditor.getText(), false);
        setTopBarSummary(counts[0] > 1 || counts[2] < 20 ? counts[2] + "/" + counts[0] : null);
    }

    final void updateEditBackground() {
        composeEditor.setSelected(composeEditor.hasFocus());
    }

    final void updateInputLines() {
        composeEditor.setMaxLines(subjectEditor.getVisibility() == View.VISIBLE ? 3 : 5);
    }

    final void updateSubjectVisibility() {
        boolean visible = subjectEditor.getVisibility() == View.VISIBLE;
        recipientsSubjectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void updateModeFlag(int flag, boolean on) {
        modeFlags = on ? modeFlags | flag : modeFlags & ~flag;
    }

    final void onInputModeChanged() {
        updateSendButton();
    }

    final boolean isLargeKeyboardMode() {
        return false;
    }

    final void hideKeyboard(EditText editText) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void appendText(String text) {
        composeEditor.append(text);
    }

    public void insertIntoPanel(String text) {
        composeEditor.getText().insert(composeEditor.getSelectionStart(), text);
    }

    public void showQuickTextPicker(EditText editText) {
        String[] texts = getResources().getStringArray(R.array.default_quick_texts);
        com.velrodex.nextsms.dialog.AlertDialogBuilder builder = new com.velrodex.nextsms.dialog.AlertDialogBuilder(this);
        builder.setTitle(R.string.menu_qucik_text);
        builder.setItems(texts, new PrivacyConversation$QuickTextInsertClickListener(this, editText));
        builder.show();
    }

    public void startVoiceInput(int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_speech_recognizer, Toast.LENGTH_SHORT).show();
        }
    }

    final void startSpellCheck() {
        startVoiceInput(5);
    }

    final void createInputPanel() {
        if (editorHolder == null) {
            editorHolder = new EditorHolder();
            editorHolder.editorField = composeEditor;
            editorHolder.editorPanel = composeEditor;
        }
    }

    final void showSmileyMenu(int type) {
        showStabPanel(type);
    }

    final void showStabPanel(int tab) {
        if (superTab != null) {
            superTab.switchPanel(tab);
        }
    }

    final void showPersonalizationDialog() {
        new com.velrodex.nextsms.dialog.AlertDialogBuilder(this)
                .setItems(R.array.privacy_personal_settings, new PrivacyConversation$PersonalSettingsClickListener(this))
                .show();
    }

    @Override
    public void onBatchEntered(Context context) {
        super.onBatchEntered(context);
        messageAdapter.setBatchMode(true);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetSelection(Context context) {
        super.resetSelection(context);
        normalizeSelection();
        messageAdapter.setBatchMode(false);
        messageAdapter.notifyDataSetChanged();
    }

    /** The selection bar at the bottom: delete and forward the checked messages. */
    @Override
    public List<View> buildViews(Context context, View footBar) {
        List<View> views = new ArrayList<View>();
        MenuViewBuilder builder = new MenuViewBuilder(context, (ViewGroup) footBar);
        views.add(builder.createView(new MenuItem2(0, R.string.dr_xml_foot_baritem_del,
                getString(R.string.menu_delete_batch))));
        views.add(builder.createView(new MenuItem2(1, R.string.dr_xml_foot_baritem_forward,
                getString(R.string.menu_forward))));
        builder.setClickListener(new PrivacyConversation$BatchActionClickListener(this));
        return views;
    }

    /** The selection bar at the top: check or uncheck all. */
    @Override
    public List<View> createBatchList(ViewGroup group, Context context) {
        List<View> views = new ArrayList<View>();
        MenuViewBuilder builder = new MenuViewBuilder(context, group);
        views.add(builder.createView(new MenuItem2(0, getString(R.string.key_checkall))));
        builder.setClickListener(new PrivacyConversation$CheckAllClickListener(this));
        return views;
    }

    /** The bottom bar: attach and call. */
    @Override
    public List<View> createFootList(ViewGroup root, Context context) {
        List<View> views = new ArrayList<View>();
        MenuViewBuilder builder = new MenuViewBuilder(context, root);
        views.add(builder.createView(new MenuItem2(0, getString(R.string.attach))));
        views.add(builder.createView(new MenuItem2(1, getString(R.string.menu_call))));
        builder.setClickListener(new PrivacyConversation$FootBarClickListener(this, views));
        return views;
    }

    // ---- draft ----

    public void saveDraft() {
        String text = composeEditor == null ? "" : composeEditor.getText().toString();
        if (threadId <= 0) {
            return;
        }
        new Thread(new PrivacyConversation$DeleteDraftRunnable(this, threadId)).start();
        if (!TextUtils.isEmpty(text)) {
            ContentValues values = new ContentValues();
            values.put(PrivacyColumns.THREAD_ID, threadId);
            values.put(PrivacyColumns.ADDRESS, address);
            values.put(PrivacyColumns.DATA, text);
            values.put(PrivacyColumns.TYPE, 3);
            values.put(PrivacyColumns.STATUS, 0);
            values.put(PrivacyColumns.READ, 1);
            queryHandler.startInsert(0, null, PrivacyProvider.CONTENT_URI, values);
        }
    }

    final void loadDraft(MessageItem item) {
        composeEditor.setText(item.previewText);
        composeEditor.setSelection(composeEditor.length());
    }

    // ---- send ----

    final void onSendPressed() {
        trySend();
    }

    public void triggerSend() {
        onSendPressed();
    }

    final void trySend() {
        sendWithEmojiCheck(0);
    }

    final void sendWithEmojiCheck(int which) {
        sendMessage(which);
    }

    static void setEmojiSendType(boolean asImage, PrivacyConversation conversation) {
        conversation.updateModeFlag(16, asImage);
    }

    final void chooseSimAndSend() {
        sendMessage(0);
    }

    final void sendMessage(int which) {
        String body = composeEditor.getText().toString() + bodySuffix;
        String[] recipients = conversationRecipients.size() > 0
                ? conversationRecipients.getToAddresses() : new String[] { address };
        composeEditor.setText("");
        // The conversation is resolved before the message is queued into it.
        final Runnable resolve = new PrivacyConversation$ResolveThreadRunnable(this, threadId, recipients, body);
        final Runnable send = new PrivacyConversation$SendSmsRunnable(this, recipients, body, which);
        new Thread(new Runnable() {
            @Override
            public void run() {
                resolve.run();
                send.run();
            }
        }).start();
    }

    final void sendSmsToThread(String[] recipients, String body, int which) {
        PrivacyMessageSender sender = new PrivacyMessageSender(this, recipients, body, threadId);
        sender.secondSlot = which == 1;
        try {
            sender.getMessageUri(threadId, 1L);
        } catch (Exception e) {
            AppLogger.logErrorThrowable("", "Failed to send privacy message", e);
        }
        listHandler.sendEmptyMessage(9998);
    }

    final void sendMmsMessage(String[] recipients, Uri uri, MmsSendTask sender,
                              SlideshowModel slideshowModel, SendReq sendReq, int which) {
        updateMmsHeaders(uri, mmsHelper, slideshowModel, sendReq);
        try {
            sender.getPartUri(threadId);
        } catch (Exception e) {
            AppLogger.logErrorThrowable("", "Failed to send privacy mms", e);
        }
        listHandler.sendEmptyMessage(9998);
    }

    public static void updateMmsHeaders(Uri uri, PduLoader persister, SlideshowModel slideshow,
                                        SendReq sendReq) {
        try {
            PduBody body = slideshow.toPduBody();
            sendReq.setBody(body);
            persister.updateRequest(uri, sendReq);
            persister.updateBody(uri, body);
        } catch (MmsException e) {
            AppLogger.logError("", "updateMmsHeaders: " + e.getMessage());
        }
    }

    // ---- attachments ----

    final boolean hasAttachments() {
        return attachmentMode && slideshow != null && slideshow.size() > 0;
    }

    final boolean hasAttachmentContent() {
        return hasAttachments() || pendingAudio != null;
    }

    final void setAttachmentMode(boolean on) {
        attachmentMode = on;
        if (on && slideshow == null) {
            slideshow = SlideshowModel.createNew(this);
            attachmentEditor.setSlideshow(slideshow, 0);
        }
        updateModeFlag(4, on);
        updateSendButton();
    }

    final boolean check2Attachment() {
        return hasAttachments();
    }

    final void applyMediaType(int type) {
        setAttachmentMode(type != 0);
    }

    final void updateAttachmentView(int type) {
        applyMediaType(type);
    }

    final void showAttachMenu(View anchor) {
        showStabPanel(0);
    }

    final void onAttachMenuItem(int item) {
        switch (item) {
            case 0:
                onAttachPhoto();
                break;
            case 1:
                ComposeLauncher.pickVideo(this, 12);
                break;
            case 2:
                ComposeLauncher.pickAudioRecording(this, 14);
                break;
            default:
                pickContact(10005);
                break;
        }
    }

    final void onAttachPhoto() {
        ComposeLauncher.pickImage(this, 10);
    }

    final void pickContact(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    final void processAttachmentFile(String path) {
        processAttachmentUri(this, Uri.fromFile(new java.io.File(path)));
    }

    static void processAttachmentUri(PrivacyConversation conversation, Uri uri) {
        conversation.attachmentEditor.setImageUri(uri);
        conversation.setAttachmentMode(true);
    }

    final void onAttachmentTooLarge(Uri uri) {
        Toast.makeText(this, getString(R.string.exceed_message_size_limitation), Toast.LENGTH_SHORT).show();
    }

    final void attachScreenshot(Bitmap bitmap) {
        if (messageUri != null) {
            try {
                ComposeLauncher.saveBitmapPart(this, messageUri, bitmap);
            } catch (MmsException e) {
                AppLogger.logError("", "attachScreenshot: " + e.getMessage());
            }
        }
    }

    final void openVCardManager(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    final void removeMmsFileView() {
        setAttachmentMode(false);
    }

    final void ensureMmsFileView() {
        setAttachmentMode(true);
    }

    final void setMmsFileDetail(String name, String size, String url, String type) {
        bodyText = name + " " + size + " " + url;
        composeEditor.setText(bodyText);
    }

    final void saveThreadMms(long threadId) {
        Intent intent = new Intent(this, com.velrodex.sms.ui.SaveMmsActivity.class);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("type", "privacy");
        startActivity(intent);
    }

    final int saveMmsAttachments(long msgId) {
        Intent intent = new Intent(this, com.velrodex.sms.ui.SaveMmsActivity.class);
        intent.setData(ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, msgId));
        intent.putExtra("type", "privacy");
        startActivity(intent);
        return 1;
    }

    final boolean canCopyToSdcard(long msgId) {
        return true;
    }

    final void shareImageFromMms(long msgId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, msgId));
        startActivity(intent);
    }

    final Object[] getPictureTypeName() {
        return new Object[] { getString(R.string.type_picture) };
    }

    final Object getAudioTypeName() {
        return getString(R.string.type_audio);
    }

    final Object getVideoTypeName() {
        return getString(R.string.type_video);
    }

    final String formatString(int resId, Object arg) {
        return getString(resId, arg);
    }

    final String getFormattedString(int resId, Object[] args) {
        return getString(resId, args);
    }

    final String getStringSafe(int resId) {
        return getString(resId);
    }

    final void showGallerySavedToast() {
        Toast.makeText(this, R.string.add_to_my_gallery_title, Toast.LENGTH_SHORT).show();
    }

    // ---- calls, contacts, clipboard, speech ----

    final void callContact() {
        showCallChooser();
    }

    final void showCallChooser() {
        if (!TextUtils.isEmpty(address)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + address)));
        }
    }

    static Intent createAddToContactIntent(String address) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, address);
        return intent;
    }

    static Intent createInsertContactIntent(String address) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, address);
        return intent;
    }

    static Intent createInsertRawContactIntent(String address) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.RawContacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, address);
        return intent;
    }

    final void copyToClipboard(String text) {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    final void checkTtsData() {
        tts = new TextToSpeech(this, new PrivacyConversation$SpeechInitListener(this));
    }

    final void startTtsDataCheck() {
        checkTtsData();
    }

    final void speakText(String text) {
        pendingText = text;
        if (tts != null && text != null) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    final void speakQueuedText(String text) {
        speakText(text);
    }

    final void speakWithoutTts(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    // ---- menus and dialogs ----

    static void prepareMenu(PrivacyConversation conversation, MenuModel menu,
                            android.widget.AdapterView<?> parent, ListItemContextInfo info) {
        menu.setHeaderTitle(conversation.address);
    }

    static void addCommonMenuItems(PrivacyConversation conversation, MenuModel menu,
                                   MessageMenuListener listener, MessageItem item) {
        if (item.isSms() && item.boxFolder == 1) {
            menu.add(0, 22, 0, conversation.getString(R.string.menu_call_back)).setListener(listener);
        }
    }

    /** Shows the delivery state of a private SMS: none requested, pending, received or failed. */
    static void openDeliveryReport(PrivacyConversation conversation, long msgId, String type) {
        int status = -1;
        Cursor cursor = conversation.mContentResolver.query(
                ContentUris.withAppendedId(PrivacyProvider.CONTENT_URI, msgId),
                new String[] { PrivacyColumns.STATUS }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(0);
            }
            cursor.close();
        }
        // 32 to 63 mark a report asked for and not yet final; 64 and up a failed delivery.
        int text = status == -1 ? R.string.status_none : status == 0 ? R.string.status_received
                : status >= 32 && status < 64 ? R.string.status_pending : R.string.status_failed;
        new com.velrodex.nextsms.dialog.AlertDialogBuilder(conversation)
                .setTitle(R.string.delivery_header_title)
                .setMessage(text)
                .setPositiveButton(R.string.yes, null)
                .show();
    }

    final void showDeleteConfirm(DeleteClickListener listener, boolean locked, int count) {
        deleteDialog = new com.velrodex.nextsms.dialog.AlertDialogBuilder(this)
                .setTitle(R.string.confirm_dialog_title)
                .setMessage(count > 1 ? R.string.confirm_delete_selected_messages : R.string.confirm_delete_message)
                .setPositiveButton(R.string.delete, listener)
                .setNegativeButton(R.string.no, null)
                .show();
    }

    final void showForwardConfirm(ForwardClickListener listener) {
        new com.velrodex.nextsms.dialog.AlertDialogBuilder(this)
                .setTitle(R.string.menu_forward)
                .setMessage(R.string.privacy_forward_confirm)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, null)
                .show();
    }

    final void doShowComposeWindow(int accountId, AreaData areaData) {
        showStabPanel(accountId);
    }

    final void showNoAuthDialog() {
        dismissConfirm();
        Toast.makeText(this, R.string.share_no_auth, Toast.LENGTH_SHORT).show();
    }

    final void showRetryDialog() {
        dismissConfirm();
        Toast.makeText(this, R.string.retry_dialog_title, Toast.LENGTH_SHORT).show();
    }

    final void showShareFailure() {
        dismissConfirm();
        Toast.makeText(this, R.string.share_failed, Toast.LENGTH_SHORT).show();
    }

    final void showShareSuccess() {
        dismissConfirm();
        Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
    }

    final void showQuickTextAdded() {
        dismissConfirm();
        Toast.makeText(this, R.string.menu_add_to_quickText, Toast.LENGTH_SHORT).show();
    }

    private void dismissConfirm() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    static void showShareImageDialog(PrivacyConversation conversation, ImageShareDialogListener listener) {
        new com.velrodex.nextsms.dialog.AlertDialogBuilder(conversation)
                .setItems(R.array.privacy_share_image_items, listener)
                .show();
    }

    static boolean isAltKeyDown(PrivacyConversation conversation, KeyEvent event, int keyCode) {
        return conversation.altKeyDown;
    }

    // ---- batch selection ----

    public SparseBooleanArray getCheckedItems() {
        return selectedFlags;
    }

    public ArrayList<NameValuePair> getPendingItems() {
        return pendingItems;
    }

    public boolean isItemChecked(int id) {
        return selectedFlags != null && selectedFlags.get(id);
    }

    public void toggleItem(Integer id) {
        boolean checked = !selectedFlags.get(id);
        selectedFlags.put(id, checked);
        if (checked) {
            selectedItems.add(id);
        } else {
            selectedItems.remove(id);
        }
        updateForwardEnabled();
    }

    final boolean isSelectAll() {
        return messageCursor != null && selectedItems.size() == messageCursor.getCount();
    }

    final void selectAllItems() {
        if (messageCursor == null || !messageCursor.moveToFirst()) {
            return;
        }
        selectedItems.clear();
        do {
            int id = (int) messageCursor.getLong(1);
            selectedFlags.put(id, true);
            selectedItems.add(id);
        } while (messageCursor.moveToNext());
    }

    final void normalizeSelection() {
        selectedFlags.clear();
        selectedItems.clear();
        pendingItems.clear();
    }

    final void updateForwardEnabled() {
        setTopBarSummary(isBatchMode() ? String.valueOf(selectedItems.size()) : null);
    }

    final void deleteSelectedMessages() {
        for (Integer id : new ArrayList<Integer>(selectedItems)) {
            SqliteWrapper.delete(this, mContentResolver,
                    ContentUris.withAppendedId(PrivacyProvider.CONTENT_URI, id), null, null);
        }
        resetSelection(this);
    }

    final void forwardSelectedMessages() {
        StringBuilder text = new StringBuilder();
        for (NameValuePair item : pendingItems) {
            text.append(item.getValue()).append('\n');
        }
        startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString().trim()));
        resetSelection(this);
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Handler getHandler() {
        return listHandler;
    }
}
