package com.velrodex.sms.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Threads;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.MultiSelectBase;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.views.MessageListView;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.MessageTextFactory;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.util.ContactCache;
import java.util.ArrayList;

public class ComposeMessageActivity extends MultiSelectBase implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, ComposeCallbacks {
    private static final String[] bodyProjection = { Sms._ID, Sms.BODY };
    private Drawable backgroundDrawable; // holds the reference to the current
                                         // background.

    View composeBar;
    ImageView sendButton;
    private ImageButton attachButton;
    private ImageButton emojiButton;
    private View attachmentEditor2;
    EditText subjectEditor;
    EditText messageEditor;
    RecipientsEditor recipientsEditor;
    private TextView charCounter;
    MessageListView messageList;
    RecipientList recipientList;
    int initialCount = 50;

    public String address;

    ComposeQueryHandler queryHandler;
    MessageListAdapter messageAdapter;

    PduPersister pduPersister;
    ContentResolver mContentResolver;

    SlideshowModel slideshow;

    // The thread ID of the conversation being shown
    long threadId;
    Uri draftUri;

    protected boolean keyboardEnabled = true;

    /**
     * Either "disable" or a delay string that startSendFlow parses with Long.parseLong.
     */
    private String sendDelayPref = "disable";
    ProgressThread sendDelayTask;
    private boolean forceSend = false;

    private boolean autoSendOnEnter = false;

    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private final View.OnKeyListener editorKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };

    private final ContextMenuCallback listListener = new ContextMenuCallback() {
    };

    private final TextWatcher counterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener selectContactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    // Handler for processing Messages sent from a background sending thread.
    Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 scrolls to the newest item, 1 re-enables the send button, 2 disables it and marks
            // it selected while a send is pending, 3 runs the SIM choice and send.
            switch (msg.what) {
                case 0:
                    if (messageList != null) {
                        messageList.smoothScrollToPosition(messageList.getCount() - 1);
                    }
                    break;
                case 1:
                    sendButton.setEnabled(true);
                    sendButton.setSelected(false);
                    break;
                case 2:
                    sendButton.setEnabled(false);
                    sendButton.setSelected(true);
                    break;
                case 3:
                    chooseSimAndSend();
                    break;
            }
        }
    };

    private DialogInterface.OnClickListener simChoiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // -2 is BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE. The positive button (SIM 1 or
                // CDMA) maps to slot 0, the negative (SIM 2 or GSM) to slot 1.
                case -2:
                    sendWithEmojiCheck(1);
                    break;
                case -1:
                    sendWithEmojiCheck(0);
                    break;
            }
        }
    };

    private final ListDataObserver dataListener = new ListDataObserver() {
    };

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    // 1 while a new message is being composed, so there is no thread uri yet
    private int threadMode = 0;
    /**
     * 2 sends directly on slot 0 in chooseSimAndSend.
     */
    int sendMode = 1;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            SharedPreferences sp = SenderUtils.getDefaultPreferences(this);
            // The confirmation is skipped while a delayed send is pending, meaning sendDelayTask
            // exists and is not cancelled, so a second tap goes straight to checkAndSend.
            if (((sendDelayTask == null || sendDelayTask.isCancelled()) && sp.getBoolean("pref_send_confirm", false))) {
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
                dialogBuilder.setTitle(R.string.confirm);
                dialogBuilder.setMessage(R.string.send_message_confirmation);

                dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // canSend is checked again on confirm because the recipients or text can
                        // change while the dialog is open.
                        if (canSend())
                            checkAndSend();

                    }
                });
                dialogBuilder.setNegativeButton(R.string.no, null);
                dialogBuilder.show();
            } else {
                if (canSend())
                    checkAndSend();
            }
        }
    }

    private void initViews() {
        findViewById(R.id.main_frame).setOnTouchListener(touchListener);
        messageList = (MessageListView) findViewById(R.id.history);

        messageList.setOnTouchListener(touchListener);
        SenderUtils.setListSelector(messageList, null);
        messageList.setFadingEdgeLength(0);
        if (!SenderConfig.isAndroid40Style()) {
            this.messageList.setDivider(null);
            this.messageList.setDividerHeight(0);
        } else {
            this.messageList.setDivider(null);
        }
        attachmentEditor2 = findViewById(R.id.bottom_panel);
        messageEditor = (EditText) findViewById(R.id.embedded_text_editor);
        SenderUtils.applyEditorStyle(SenderConfig.getEditorStyle(this, address),
                messageEditor, this);
        messageEditor.setTextColor(SenderConfig.getEditorTextColor(getApplicationContext(),
                address));
        if (SenderConfig.useTwoLineEditor(getApplicationContext())) {
            messageEditor.setMinLines(2);
        } else {
            messageEditor.setMinLines(1);
        }
        SenderUtils.initEditor(this, messageEditor);
        messageEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        messageEditor.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        messageEditor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }

        });
        messageEditor.setOnKeyListener(editorKeyListener);
        messageEditor.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu,
                    View v, ContextMenu.ContextMenuInfo menuInfo) {

            }
        });
        messageEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        messageEditor.addTextChangedListener(counterWatcher); // add watcher

        // charCounter section
        charCounter = (TextView) findViewById(R.id.text_counter);
        charCounter.setTextColor(getThemeColor("conversation_counter_text_color"));
        charCounter.setShadowLayer(1, 0, 1, getThemeColor("conversation_text_counter_shadow_color"));

        sendButton = (ImageView) findViewById(R.id.compose_sender);
        sendButton.setBackgroundDrawable(null);
        sendButton.setOnClickListener(this);

        sendButton.setLongClickable(true);
        sendButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        composeBar = findViewById(R.id.recipients_subject_linear);
        attachButton = (ImageButton) findViewById(R.id.btn_select_contact);
        emojiButton = (ImageButton) findViewById(R.id.btn_manage_contact);
        attachButton.setImageDrawable(getDrawable("ic_contact_add_btn"));
        attachButton.setBackgroundDrawable(null);
        // Padding of 10 density-independent pixels, e.g. density 1.5 gives 15 px on each side.
        attachButton.setPadding((int) (SenderUtils.getDensity() * 10),
                (int) (SenderUtils.getDensity() * 10), (int) (SenderUtils.getDensity() * 10),
                (int) (SenderUtils.getDensity() * 10));
        emojiButton.setImageDrawable(getDrawable("ic_contact_administration_btn"));
        emojiButton.setBackgroundDrawable(null);
        emojiButton.setPadding((int) (SenderUtils.getDensity() * 10),
                (int) (SenderUtils.getDensity() * 10), (int) (SenderUtils.getDensity() * 10),
                (int) (SenderUtils.getDensity() * 10));

        emojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        attachButton.setOnClickListener(selectContactListener);
        // With the "smile" action key, the short-message variation is added to the editor's input
        // type.
        if (SenderUtils.getDefaultPreferences(getApplicationContext()).getString(
                "pkey_actionkey_type", "enter").equalsIgnoreCase("smile")) {
            int inputType = messageEditor.getInputType()
                    | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
            messageEditor.setInputType(inputType);
        }

        keyboardEnabled = SenderConfig.isKeyboardEnabled(this);

        // Runs last, after every view above has been looked up and configured.
        initViews2();
    }

    final boolean isSimModeOn() {
        int Mode = SenderUtils.getSimMode(this);
        // Only mode 1 counts as on.
        return Mode == 1;
    }

    // True if the background is one of the shared default drawables, which
    // must not be recycled when the background is replaced.
    private boolean isBackgroundDefault() {
        Drawable oldDrawablePortrait =
                BackgroundManager.getInstance().loadComposeDrawable(this, true);
        Drawable oldDrawableLandscape =
                BackgroundManager.getInstance().loadComposeDrawable(this, false);
        Drawable oldConvPortrait =
                BackgroundManager.getInstance().loadConvDrawable(this, true);
        Drawable oldConvLandscape =
                BackgroundManager.getInstance().loadConvDrawable(this, false);

        // Compared by identity, so an equal but separately loaded drawable does not count as
        // default.
        return (backgroundDrawable == oldDrawablePortrait ||
                backgroundDrawable == oldDrawableLandscape ||
                backgroundDrawable == oldConvPortrait ||
                backgroundDrawable == oldConvLandscape);
    }

    // Recycle backgroundDrawable
    private void recycleBackground() {
        // The field is cleared only after its bitmap is recycled here. Non-bitmap drawables and
        // already recycled bitmaps stay referenced.
        if (backgroundDrawable != null) {
            if (backgroundDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) backgroundDrawable)
                        .getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    backgroundDrawable = null;
                }
            }
        }
    }

    private void updateBackground() {
        applyTitleTheme();

        // The old background must be handled before the field is overwritten, or its bitmap could
        // no longer be recycled.
        if (!isBackgroundDefault())
            recycleBackground();
        backgroundDrawable = BackgroundManager.getInstance()
                .getComposeDrawableFor(this, address);
        getWindow().setBackgroundDrawable(backgroundDrawable);
    }

    private void showDeleteDialog(
            DialogInterface.OnClickListener dialogOnClickListener, boolean isDeleteThread,
            int count) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.confirm_dialog_title);

        // This overrides the title set just above. count of 1 or more picks the locked wording.
        dialogBuilder.setTitle(count >= 1 ? R.string.confirm_dialog_locked_title
                : R.string.confirm_dialog_title);

        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        dialogBuilder.setCancelable(true);
        if (isDeleteThread) {
            dialogBuilder.setMessage(R.string.confirm_delete_conversation);
        } else {
            dialogBuilder.setMessage(count >= 1 ? R.string.confirm_delete_locked_message
                    : R.string.confirm_delete_message);
        }
        dialogBuilder.setPositiveButton(R.string.yes, dialogOnClickListener);
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }

    private void showForwardDialog(
            DialogInterface.OnClickListener dialogOnClickListener) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.confirm);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        String text = getString(R.string.prompt_fwd);
        // A literal "%s" replacement, not String.format, so other format characters in the text
        // stay as they are.
        text = text.replace("%s", getString(R.string.forward_prefix));
        dialogBuilder.setMessageText(text);
        // Both buttons share one listener, which tells them apart by the which argument.
        dialogBuilder.setPositiveButton(R.string.word_yes, dialogOnClickListener);
        dialogBuilder.setNegativeButton(R.string.word_no, dialogOnClickListener);
        dialogBuilder.show();
    }

    void showUndeliveredToast(long date) {
        String text;
        LinearLayout layout = (LinearLayout) ContentViewHelper.inflate(this,
                R.layout.retry_sending_dialog, null);

        // A negative date means no send time is known, so the generic SMS text is shown.
        if (date >= 0) {
            String dateString = ComposeLauncher.getFormattedDate(this, date);
            text = getString(R.string.undelivered_msg_dialog_body, dateString);
        } else {
            text = getString(R.string.undelivered_sms_dialog_body);
        }

        TextView textView = (TextView) layout.findViewById(R.id.body_text_view);
        textView.setText(text);

        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    private String getNumberFromIntent(Intent intent) {
        Uri intentData = intent.getData();
        // Returns the part after the scheme, e.g. "smsto:12345" gives "12345". Returns null when
        // the intent has no data.
        return intentData == null ? null : intentData.getSchemeSpecificPart();
    }

    // A message that is still being composed has no thread uri yet
    final Uri getThreadUri() {
        return (threadMode == 1) ? null
                : ContentUris.withAppendedId(Threads.CONTENT_URI, threadId);
    }

    protected void callRecipient(final RecipientList recipients) {

        if (recipients != null) {
            // A single recipient is confirmed before dialing. Several recipients go straight to
            // the chooser, which is itself the confirmation.
            if (recipients.getAllAddresses().length == 1) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(this);
                ContactCache cc = ContactCache.getInstance();

                String info = getString(R.string.call_phone) + " "
                        + cc.formatRecipients(this, recipients.toSeparatedString()) + "?";

                // Left-justifies and pads the text to at least 20 characters.
                dialog.setMessageText(String.format("%1$-20s", info));
                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                showCallChooser(recipients);
                            }
                        });
                dialog.setNeutralButton(android.R.string.cancel, null);
                dialog.show();
            } else {
                showCallChooser(recipients);
            }

        }
    }

    private void showCallChooser(RecipientList recipients) {
        if (recipients == null)
            return;

        String addressesNumbers[] = recipients.getAllAddresses();
        final ArrayList<String> options = new ArrayList<String>();
        // Addresses with no callable form are dropped, so options can be shorter than
        // addressesNumbers.
        for (int i = 0; i < addressesNumbers.length; i++) {
            String sipAddress = SenderUtils.getCallableNumber(this,
                    addressesNumbers[i]);
            if (sipAddress != null) {
                // The number is encoded into the uri and decoded again for display, e.g. "+1 555"
                // becomes "tel:%2B1%20555" and is shown as "+1 555".
                options.add("tel:" + Uri.encode(sipAddress));
            }
        }

        if (options.size() == 0) {
            return;
        }

        // A single address dials directly with no chooser. Several addresses show the chooser even
        // if only one of them is callable.
        if (addressesNumbers.length == 1) {

            Intent telIntent = new Intent(Intent.ACTION_CALL,
                    Uri.parse(options.get(0)));
            startActivity(telIntent);
            return;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.select_dialog_item, options) {
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater()
                            .inflate(
                                    android.R.layout.select_dialog_item,
                                    parent, false);
                }

                try {
                    Uri uri = Uri.parse(options.get(position));

                    final TextView tv = (TextView) convertView
                            .findViewById(android.R.id.text1);

                    tv.setText(uri.getSchemeSpecificPart());

                } catch (Exception ex) {
                }

                return convertView;
            }
        };

        final DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only list rows have an index of 0 or more; dialog buttons are negative.
                if (which >= 0) {
                    String number = options.get(which);
                    Uri telNum = Uri.parse(number);

                    startActivity(new Intent(Intent.ACTION_CALL, telNum));
                }

            }
        };

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.select_link_title);
        builder.setCancelable(true);
        builder.setAdapter(adapter, click);
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();

    }

    private void reloadIfNeeded() {
        // Only refreshes the selection UI while select mode is active.
        if (isSelectMode()) {
            updateSelectionUi();
        }
    }

    private void doNothing() {

    }

    // Initialize the list of messages in the history.
    private void initHistoryList(boolean hasDraft) {

        messageAdapter = new MessageListAdapter(this, null, messageList, true,
                getSplitMode());
        if (SenderConfig.isAndroid40Style()) {
            messageAdapter.setConversationAndroid40Style(true);
        } else {
            messageAdapter.setConversationAndroid40Style(false);
        }
        messageAdapter.setAudioHandler(listHandler);
        messageAdapter.setThemePackage(address);
        messageAdapter.setDataObserver(dataListener);
        messageAdapter.setMsgItemHandler2(refreshHandler);
        messageAdapter.setShowEarlierClickListener2(itemClickListener);
        messageList.setAdapter(messageAdapter);
        messageList.setItemsCanFocus(true);
        messageList.setVisibility(View.VISIBLE);
        registerContextMenuCallback(messageList, listListener);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The query handler is created once and reused on later calls.
        if (queryHandler == null) {
            queryHandler = new ComposeQueryHandler(this,
                    mContentResolver);
        }
        // Messages are loaded only when hasDraft is true, starting with initialCount (50) rows.
        if (hasDraft) {
            loadMessages(initialCount);
        }
    }

    private Uri createDraftMessage() {
        SendReq sendReq = new SendReq();

        fillMessageHeaders(sendReq);

        // Headers are filled first, then the slideshow body, before the PDU is persisted as a
        // draft.
        PduBody pb = slideshow.toPduBody();
        sendReq.setBody(pb);

        Uri res = MessageTextFactory.persistPduReflect(pduPersister, sendReq,
                Mms.Draft.CONTENT_URI);

        // The model is synced with the same PduBody that was just persisted, after the write.
        slideshow.sync(pb);
        return res;
    }

    /**
     * The first save inserts a new MMS draft and keeps its uri. Later saves rewrite headers and
     * parts at that same uri instead of adding another draft.
     */
    private synchronized void saveDraft() {
        if (draftUri == null) {
            draftUri = createDraftMessage();
        } else {
            SendReq sendReq = new SendReq();
            fillMessageHeaders(sendReq);

            pduPersister.updateHeaders(draftUri, sendReq);

            PduBody pb = slideshow.toPduBody();
            MessageTextFactory.updatePartsReflect(pduPersister, draftUri, pb);

            slideshow.sync(pb);
        }

        // This removes only the SMS draft row of the thread, not the thread itself, so a thread
        // never keeps both an SMS draft and this MMS draft. It runs on its own thread and may
        // finish after this method returns.
        deleteThreadAsync(threadId);
    }

    // Selection for the SMS draft of a thread
    private String buildThreadSelection(long threadId) {
        // Matches the SMS draft rows of one thread, e.g. threadId 42 gives "thread_id=42 AND
        // type=3", since MESSAGE_TYPE_DRAFT is 3.
        return "thread_id=" + threadId + " AND type=" + Sms.MESSAGE_TYPE_DRAFT;
    }

    /**
     * Returns "" when there is no thread, the query fails or no draft exists. Only the first
     * matching row is read; index 1 is BODY in bodyProjection.
     */
    private String loadDraftBody(long threadId) {
        String draftBody = "";

        if (threadId > 0L) {

            Uri threadUri = ContentUris.withAppendedId(Sms.Conversations.CONTENT_URI,
                    threadId);

            Cursor cursor = SqliteWrapper.query(getApplicationContext(), mContentResolver, threadUri,
                    bodyProjection, "type=" + Sms.MESSAGE_TYPE_DRAFT, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        draftBody = cursor.getString(1);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        return draftBody;
    }

    /**
     * Keeps at most one SMS draft per thread. An empty or null body deletes it, and threadId of 0
     * or below does nothing.
     */
    private synchronized void saveBody(long threadId, String body) {
        if (threadId > 0L) {
            if (TextUtils.isEmpty(body)) {
                deleteThreadAsync(threadId);
            } else {
                String selection = buildThreadSelection(threadId);
                Cursor cursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
                        Sms.CONTENT_URI, bodyProjection, selection, null, null);
                if (cursor != null) {
                    try {
                        // already exists Draft message for this thread, so
                        // update body
                        if (cursor.moveToFirst()) {
                            ContentValues values = new ContentValues(1);
                            values.put(Sms.BODY, body);
                            SqliteWrapper.update(getApplicationContext(), mContentResolver,
                                    Sms.CONTENT_URI, values, selection, null);
                        } else {
                            // new Draft message for this thread, insert new
                            // message
                            ContentValues values = new ContentValues(3);
                            values.put(Sms.THREAD_ID, threadId);
                            values.put(Sms.BODY, body);
                            values.put(Sms.TYPE, Sms.MESSAGE_TYPE_DRAFT);
                            SqliteWrapper.insert(getApplicationContext(), mContentResolver,
                                    Sms.CONTENT_URI, values);

                            // remove the MMS draft of this thread
                            deleteDrafts(threadId);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Despite the name, the selection limits the delete to rows of this thread whose type is
     * draft. synchronized covers only starting the worker; the delete itself runs later, in no
     * fixed order with other calls.
     */
    private synchronized void deleteThreadAsync(final long threadId) {
        new Thread(new Runnable() {
            public void run() {
                SqliteWrapper.delete(getApplicationContext(), mContentResolver, Sms.CONTENT_URI,
                        buildThreadSelection(threadId), null);
            }
        }).start();
    }

    private void deleteDrafts(long threadId) {

        // Delete all the MMS drafts for this thread
        String where = Mms.THREAD_ID + " = " + threadId;
        SqliteWrapper.delete(getApplicationContext(), mContentResolver, Mms.Draft.CONTENT_URI, where, null);

    }

    /**
     * Fills To and Bcc only when the encoded arrays are non-null. Subject is always set, empty
     * when there is no subject editor. Returns the raw To addresses.
     */
    private String[] fillMessageHeaders(SendReq sendReq) {
        String to[] = recipientList.getToAddresses();
        EncodedStringValue[] encodedNumbers = toEncodedStrings(to);

        if (encodedNumbers != null) {
            sendReq.setTo(encodedNumbers);
        }

        // Bcc
        String cc[] = recipientList.getBccAddresses();
        encodedNumbers = toEncodedStrings(cc);

        if (encodedNumbers != null) {
            sendReq.setBcc(encodedNumbers);
        }

        // A missing subject editor gives an empty subject, not a null one.
        String subject = subjectEditor == null ? ""
                : subjectEditor.getText().toString();
        sendReq.setSubject(new EncodedStringValue(subject));

        // Date
        sendReq.setDate(System.currentTimeMillis() / 1000);
        return to;
    }

    private boolean hasSendableContent() {
        return hasMmsContent() || hasSmsContent();
    }

    /**
     * Despite the name, this looks only at recipients: a valid recipient, or editor text that
     * isMmsAddress accepts.
     */
    final boolean hasMmsContent() {
        return recipientList != null
                && (recipientList.hasValidRecipients()
                || (recipientsEditor != null && ContactItem
                .isMmsAddress(recipientsEditor.getText().toString())));
    }

    /**
     * True for invalid recipients, or for non-empty editor text that is not an MMS address.
     */
    private boolean hasSmsContent() {
        return (recipientList.hasInvalidRecipients())
                || ((recipientsEditor != null)
                && (!TextUtils.isEmpty(recipientsEditor.getText().toString()))
                && !ContactItem.isMmsAddress(recipientsEditor.getText().toString()));
    }

    private boolean hasText() {
        return messageEditor.length() > 0;
    }

    /**
     * Returns false when there is no subject editor.
     */
    private boolean hasSubjectText() {
        return subjectEditor != null
                && !TextUtils.isEmpty(subjectEditor.getText().toString());
    }

    /**
     * Sending needs a recipient, and text or an attachment. On dual SIM type four, any attachment
     * blocks sending unless forceSend is set.
     */
    final boolean canSend() {

        if (SenderUtils.isDualSimTypeFour()) {
            if (hasAttachments()) {
                if (!forceSend) {
                    return false;
                } else {
                    if (!hasSendableContent()
                            || (!hasAttachments() && !hasText()))
                        return false;
                    else
                        return true;
                }
            } else {
                if (!hasSendableContent()
                        || (!hasAttachments() && !hasText()))
                    return false;
                else
                    return true;
            }
        } else {
            if (!hasSendableContent()
                    || (!hasAttachments() && !hasText())) {
                return false;
            } else
                return true;
        }

    }

    /**
     * A send button tagged "1" only switches the button to its pending state and sends nothing.
     * Otherwise "disable" sends at once, and any other sendDelayPref goes to ProgressThread as a
     * delay.
     */
    final void startSendFlow() {
        if (sendButton.getTag() != null
                && "1".equalsIgnoreCase(sendButton.getTag().toString())) {
            sendHandler.sendEmptyMessage(2);

        } else {
            if ("disable".equalsIgnoreCase(sendDelayPref)) {
                chooseSimAndSend();
            } else {
                // Long.parseLong throws NumberFormatException if the preference is neither
                // "disable" nor a number.
                long sd = Long.parseLong(sendDelayPref);

                sendDelayTask = new ProgressThread(this);
                sendDelayTask.setDelay(sd);
                sendDelayTask.start();
            }
        }
    }

    /**
     * Turns the SIM state into a slot index for sendWithEmojiCheck: 0 for the first slot or CDMA,
     * 1 for the second or GSM.
     */
    final synchronized void chooseSimAndSend() {
        // sendMode 2 skips both the SIM choice and the emoji check.
        if (sendMode == 2) {
            sendMessageInternal(0);
            return;
        }
        if (autoSendOnEnter || SenderUtils.isDualSimTypeOne()
                || SenderUtils.isDualSimTypeTwo() || SenderUtils.isDualSimTypeFour()
                || SenderUtils.isDualSimTypeThree()) {
            boolean sim1Send = false;
            boolean sim2Send = false;
            // With autoSendOnEnter, only SIM presence counts, and the user is always asked to
            // choose below.
            if ((autoSendOnEnter)) {
                sim2Send = SimSupport.getInstance(this).hasSim2();
                sim1Send = SimSupport.getInstance(this).hasSim1();
            } else if (SenderUtils.isDualSimTypeOne()) {
                sim1Send = SenderUtils.isSimReadyTypeOne(SenderConfig.SIM_SLOT_ONE);
                sim2Send = SenderUtils.isSimReadyTypeOne(SenderConfig.SIM_SLOT_TWO);
            } else if (SenderUtils.isDualSimTypeFour()) {
                sim1Send = SenderUtils.isSimReadyTypeFour(SenderConfig.SIM_SLOT_ONE);
                sim2Send = SenderUtils.isSimReadyTypeFour(SenderConfig.SIM_SLOT_TWO);
            } else if (SenderUtils.isDualSimTypeTwo()) {
                sim1Send = SenderUtils.isSimReadyTypeTwo(SenderConfig.SIM_SLOT_ONE);
                sim2Send = SenderUtils.isSimReadyTypeTwo(SenderConfig.SIM_SLOT_TWO);
            } else {
                sim1Send = SenderUtils.isSimReadyTypeThree(SenderConfig.SIM_SLOT_ONE);
                sim2Send = SenderUtils.isSimReadyTypeThree(SenderConfig.SIM_SLOT_TWO);
            }
            // Forced sends with attachments always go out on slot 0 without asking.
            if (forceSend && hasAttachments()) {
                sendWithEmojiCheck(0);
            } else if ((!autoSendOnEnter) && (sim1Send) && (sim2Send)) {
                boolean isSIM = SenderUtils.isDualSimTypeTwo();
                if (isSIM) {
                    if (sim1Send) {
                        sendWithEmojiCheck(0);
                    } else if (sim2Send) {
                        sendWithEmojiCheck(1);
                    }
                } else {
                    if (sim1Send) {
                        sendWithEmojiCheck(0);
                    } else if (sim2Send) {
                        sendWithEmojiCheck(1);
                    }
                }

            } else {
                if (autoSendOnEnter) {
                    new AlertDialogBuilder(ComposeMessageActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.confirm)
                            .setMessage(R.string.network_type_confirm)
                            .setPositiveButton(R.string.sim_card1,
                                    simChoiceListener)
                            .setNegativeButton(R.string.sim_card2,
                                    simChoiceListener)
                            .show();
                } else {
                    new AlertDialogBuilder(ComposeMessageActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.confirm)
                            .setMessage(R.string.network_type_confirm)
                            .setPositiveButton(R.string.network_type_cdma,
                                    simChoiceListener)
                            .setNegativeButton(R.string.network_type_gsm,
                                    simChoiceListener).show();
                }
            }
        } else {
            sendWithEmojiCheck(0);
        }
    }

    /**
     * Only spans whose class name contains "h6", in any case, count. A plain ImageSpan does not.
     */
    public static boolean containsImageSpan(EditText et) {

        Editable text = et.getEditableText();
        if (text != null) {
            ImageSpan[] imgSpans = et.getEditableText().getSpans(0,
                    et.getText().length(),
                    ImageSpan.class);
            for (int i = 0; i < imgSpans.length; i++) {
                if (imgSpans[i].getClass().getName().toLowerCase().contains("h6"))
                    return true;
            }
        }

        return false;
    }

    /**
     * Sim is the slot index from chooseSimAndSend and is passed unchanged to sendMessage. The
     * emoji prompt applies only when the check is enabled and the text holds a matching span.
     */
    final synchronized void sendWithEmojiCheck(final int Sim) {
        if (SenderUtils.isEmojiCheckEnabled(this)) {
            if (containsImageSpan(messageEditor)) {

                // The stored value defaults to "ask" and is compared against values from
                // hcautz.a1. One value shows the dialog, one forces flag 16, and anything else
                // sends unchanged.
                String temp = SenderUtils.getDefaultPreferences(ComposeMessageActivity.this).getString(
                        "pref_emoji_send_type", "ask");
                if (hcautz.getInstance().a1("864F7A10E43B858F")
                        .equalsIgnoreCase(temp)) {
                    AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
                            ComposeMessageActivity.this);
                    dialogBuilder
                            .setMessage(R.string.string_emoji_warnning);
                    final CheckBox setAsdefault = new CheckBox(ComposeMessageActivity.this);
                    setAsdefault
                            .setTextAppearance(ComposeMessageActivity.this,
                                    android.R.attr.textAppearanceMedium);
                    setAsdefault.setTextColor(Color.WHITE);
                    setAsdefault.setText(R.string.string_set_as_default);
                    setAsdefault.setTextColor(SenderUtils
                            .getSkinColor("dialog_color_text"));
                    setAsdefault.setButtonDrawable(SenderUtils
                            .getSkinDrawable("checkbox"));
                    dialogBuilder.setView(setAsdefault);

                    dialogBuilder.setPositiveButton(R.string.string_send_with_mms,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // A ticked box stores the choice, so later sends take one of
                                    // the branches below without asking.
                                    if (setAsdefault.isChecked()) {
                                        saveEmojiSendType(true, ComposeMessageActivity.this);
                                    }
                                    // Flag 16 is set before sendMessage so this send goes out with
                                    // it.
                                    updateMmsFlag(16, true);
                                    sendMessage(Sim);
                                }
                            });
                    dialogBuilder.setNegativeButton(R.string.string_send_with_sms,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    if (setAsdefault.isChecked()) {
                                        saveEmojiSendType(false, ComposeMessageActivity.this);
                                    }
                                    sendMessage(Sim);
                                }
                            });
                    dialogBuilder.show();

                } else {
                    if (hcautz.getInstance().a1("32D12FDD63991195").equalsIgnoreCase(
                            temp)) {
                        updateMmsFlag(16, true);
                        sendMessage(Sim);

                    } else {

                        sendMessage(Sim);
                    }
                }
            } else {

                sendMessage(Sim);

            }
        } else {
            sendMessage(Sim);
        }
    }

    /**
     * true stores the same a1 value that the flag-16 branch in sendWithEmojiCheck tests for. false
     * stores the a1 value for the other key. commit writes synchronously.
     */
    public static void saveEmojiSendType(boolean result,
                                         Context context) {
        SharedPreferences.Editor content_edit = SenderUtils
                .getDefaultPreferences(context).edit();

        if (result) {

            content_edit.putString("pref_emoji_send_type",
                    hcautz.getInstance().a1("32D12FDD63991195"));
        } else {

            content_edit.putString("pref_emoji_send_type",
                    hcautz.getInstance().a1("296646023BE9A737"));
        }
        content_edit.commit();

    }

}
