package com.velrodex.sms.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.MultiSelectBase;
import com.velrodex.im.event.SpeedXMPPConMsgArgs;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.MessageListView;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.HcPreferenceActivity;
import com.velrodex.sender.KeyguardUtil;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.util.StringUtils2;
import java.lang.reflect.Field;
import java.util.Locale;

public class ComposeMessageActivity extends MultiSelectBase implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, ComposeCallbacks {

    static ComposeMessageActivity      activeInstance;
    public static int                  launchModeMessage = 1;
    public static int                  launchModeThread  = 2;

    private static final String[]      subjectProjection               = new String[] { Telephony.Mms._ID,
            Telephony.Mms.SUBJECT, Telephony.Mms.SUBJECT_CHARSET                       };

    GestureDetector                    gestureDetector;

    long                               threadId;
    EditText                           messageEditor;
    private long                       imThreadId;
    private String                     subject;
    Uri                                draftUri;
    SlideshowModel                     slideshow;
    Cursor                             messageCursor;
    ComposeQueryHandler                queryHandler;
    private LinearLayout               bottomBar;
    private TextView                   counterView;
    MessageListView                    messageList;
    MessageListAdapter                 messageAdapter;
    RecipientList                      recipientList;
    RecipientsEditor                   recipientsEditor;
    private boolean                    keyboardHidden;
    private int                        draftFlags;
    View                               subjectContainer;
    EditText                           subjectEditor;
    PduPersister                       pduPersister;
    private boolean                    isLandscape;
    public String                      address;
    private boolean                    composeMode;
    private boolean                    exitOnSent;
    View                               composeBar;
    String                             draftText;
    private LinearLayout               attachmentContainer;
    LinearLayout                       progressLayout;
    ProgressBar delayProgress;
    private ImageButton                attachButton;
    private String                     sendKeyMode;
    boolean                            isGroup;
    private long                       draftThreadId;
    String                             stockAddress;
    String                             jid;
    ComposeBroadcastReceiver           draftManager;

    private View                       rootView;

    ContentResolver                    mContentResolver;
    int                                initialCount     = 50;
    final Object                       cursorLock       = new Object();
    private long                       pendingScrollId  = -1;
    private String                     pendingScrollAddress = "";
    protected FullScreenEditor         draftEditor      = null;
    private LinearLayout               editPanel        = null;
    protected String                   bodySuffix       = "";
    private boolean                    appendSuffix     = false;
    private boolean                    firstResume      = true;
    protected boolean                  koreanMode       = false;
    protected boolean                  greekMode        = false;
    protected boolean                  hungarianMode    = false;
    protected boolean                  czechMode        = false;
    protected boolean                  slovakMode       = false;
    protected boolean                  spanishMode      = false;
    protected boolean                  frenchMode       = false;
    protected boolean                  polishMode       = false;
    protected boolean                  portugueseMode   = false;
    private int                        editMinHeight    = 80;
    private boolean                    alwaysBackToMain = true;
    private boolean                    autoResizePicture = false;
    private String                     sendDelayPref    = "disable";
    private boolean                    iconsEnabled = true;
    Drawable                           sendStopDrawable = null;
    private String                     counterMode      = "disable";
    private boolean                    forceSend        = false;
    private boolean                    autoSaveDraft    = false;
    private boolean                    autoSendOnEnter  = false;

    final Handler                      handler          = new Handler() {

                                                            @Override
                                                            public void handleMessage(Message msg) {
                                                                // Delayed request from onCreate to bring up the soft keyboard.
                                                                if (msg.what == 10003) {
                                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                    if (imm != null) {
                                                                        imm.showSoftInput(messageEditor, 0);
                                                                    }
                                                                }
                                                            }
                                                        };

    public boolean needsRefresh = false;

    private final BroadcastReceiver    smsReceiver      = new BroadcastReceiver() {

                                                            @Override
                                                            public void onReceive(Context context, Intent intent) {
                                                                String action = intent.getAction();
                                                                if ("com.velrodex.tts.NOTIFICATION".equals(action)) {
                                                                    String address = intent.getStringExtra("address");
                                                                    if (address != null && address.equalsIgnoreCase(ComposeMessageActivity.this.address)) {
                                                                        ComposeMessageActivity.this.needsRefresh = true;
                                                                    }
                                                                }
                                                            }                          };

    private int                        threadMode       = 0;

    private BroadcastReceiver          mmsReceiver      = new BroadcastReceiver() {

                                                            @Override
                                                            public void onReceive(Context context, Intent intent) {
                                                                // Presence or connection changed: redraw the message list.
                                                                if (messageList != null) {
                                                                    messageList.invalidateViews();
                                                                }
                                                            }

                                                        };


    private boolean loadDraft(long threadId) {
        if (draftUri != null) {
            return true;
        }
        Cursor cursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
                Telephony.Mms.Draft.CONTENT_URI, subjectProjection,
                "thread_id = " + threadId, null, null);
        try {
            if (cursor != null) {
                if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                    draftUri = ContentUris.withAppendedId(Telephony.Mms.Draft.CONTENT_URI, cursor.getLong(0));
                    subject = cursor.getString(1);
                    if (!TextUtils.isEmpty(subject)) {
                        subject = SmsMmsHelper.newEncodedString(cursor.getInt(2), subject).getString();
                        updateFlags(2, true);
                    }

                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle icicle) {

        draftManager = new ComposeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrodex.im.MsgItem.DownLoad");
        filter.addAction("com.velrodex.ui.SENDMSG");
        registerReceiver(draftManager, filter);
        if (SenderUtils.isShowWhenLockedSupported() && SenderConfig.isShowWhenLockedEnabled(this)) {
            if (KeyguardUtil.inKeyguardRestrictedInputMode()) {
                try {
                    Class localClass = WindowManager.LayoutParams.class;
                    Field localField = localClass.getDeclaredField("FLAG_SHOW_WHEN_LOCKED");
                    int flag = localField.getInt(null);
                    getWindow().addFlags(flag);
                } catch (Exception e) {

                }
            }
        }
        requestWindowFeature(1);
        super.onCreate(icicle);

        rootView = LayoutInflater.from(mContext).inflate(R.layout.compose_message_activity, null);
        attachContentView(rootView);
        this.attachmentContainer = (LinearLayout) findViewById(R.id.keyboard_layout);
        this.progressLayout = (LinearLayout) findViewById(R.id.llProgBar);
        this.delayProgress = (ProgressBar) findViewById(R.id.pbDelaySending);
        this.iconsEnabled = true;
        this.sendStopDrawable = ComposeMessageActivity.this.getDrawable("ic_stab_send_stop_btn");
        if (activeInstance != null) {
            try {
                activeInstance.finalize();
            } catch (Throwable e) {

            } finally {
                activeInstance = null;
            }
        }
        activeInstance = this;

        mContentResolver = getApplication().getContentResolver();
        queryHandler = new ComposeQueryHandler(this, mContentResolver);

        pduPersister = PduPersister.getPduPersister(getApplicationContext());

        this.bottomBar = ((LinearLayout) findViewById(R.id.layContact));
        this.bottomBar.setBackgroundDrawable(ComposeMessageActivity.this.getDrawable("sms_timer_top_bg"));
        this.bottomBar.setPadding(0, (int) (5.0F * SenderUtils.getDensity()), 0, (int) (5.0F * SenderUtils
                .getDensity()));
        readArguments(icicle, getIntent());
        initSendPanel();
        SharedPreferences prefs = SenderUtils.getPreferences(this);
        String lang = Locale.getDefault().getLanguage();
        String mode = prefs.getString("pref_korean_sms_mode", "default");
        if ("default".equalsIgnoreCase(mode)) {
            if ("kr".equalsIgnoreCase(lang) || "kr".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.koreanMode = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.koreanMode = true;
        } else {
            this.koreanMode = false;
        }
        if (this.koreanMode
                && (SenderConfig.KOREAN_CARRIER_PRIMARY.equalsIgnoreCase(SenderUtils.getCarrierCode(this)) || SenderConfig.KOREAN_CARRIER_SECONDARY
                .equalsIgnoreCase(SenderUtils.getCarrierCode(this)))) {
            this.editMinHeight = 90;
        }
        mode = prefs.getString("pref_greek_sms_mode", "default");
        if ("default".equalsIgnoreCase(mode)) {
            if ("el".equalsIgnoreCase(lang) || "gr".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.greekMode = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.greekMode = true;
        } else {
            this.greekMode = false;
        }

        mode = prefs.getString("pref_progtuguese_sms_mode", "disable");
        if ("disable".equalsIgnoreCase(mode)) {
            if ("pt".equalsIgnoreCase(lang) || "pt".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.portugueseMode = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.portugueseMode = true;
        } else {
            this.portugueseMode = false;
        }

        mode = prefs.getString("pref_frech_sms_mode_new", "disable");
        if ("default".equalsIgnoreCase(mode)) {
            if ("fr".equalsIgnoreCase(lang) || "fr".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.frenchMode = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.frenchMode = true;
        } else {
            this.frenchMode = false;
        }

        mode = prefs.getString("pref_polish_sms_mode", "disable");
        if ("disable".equalsIgnoreCase(mode)) {
            if ("pl".equalsIgnoreCase(lang) || "pl".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.polishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.polishMode = true;
        } else {
            this.polishMode = false;
        }
        mode = prefs.getString("pref_spanish_sms_mode", "disable");
        if ("disable".equalsIgnoreCase(mode)) {
            if ("es".equalsIgnoreCase(lang) || "es".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.spanishMode = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.spanishMode = true;
        } else {
            this.spanishMode = false;
        }

        mode = prefs.getString("pref_czech_sms_mode", "default");
        if ("default".equalsIgnoreCase(mode)) {
            if (hcautz.getInstance().a1("91C7C327E0C6F073").equalsIgnoreCase(lang)
                    || hcautz.getInstance().a1("C808637EAA512146").equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.czechMode = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.czechMode = true;
        } else {
            this.czechMode = false;
        }

        mode = prefs.getString("pref_slovak_sms_mode", "default");
        if ("default".equalsIgnoreCase(mode)) {
            if (hcautz.getInstance().a1("106DFA4CD38EBD6C").equalsIgnoreCase(lang)
                    || hcautz.getInstance().a1("106DFA4CD38EBD6C").equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.slovakMode = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.slovakMode = true;
        } else {
            this.slovakMode = false;
        }

        String countryName = SenderUtils.getCountryCode(this);
        if ("hu".equalsIgnoreCase(countryName)) {
            this.hungarianMode = true;
        }

        initViews();
        this.recipientList = RecipientList.fromString(this.address, this);
        updateFlags(1, hasPendingRecipients());
        if (hasUndeliveredFlag()) {
            showUndeliveredToast(getMessageDate(draftUri));
        }

        Intent intent = getIntent();
        long originalThreadId = intent.getLongExtra("thread_id", 0L);
        int launchMode = intent.getIntExtra("launch_mode", -1);

        if (launchMode == launchModeMessage) {
            long msgId = intent.getLongExtra("message_id", -1);
            this.draftText = getBodyText(intent.getData());
            if (originalThreadId > 0L) {
                this.threadId = originalThreadId;
            } else {
                this.threadId = 0L;
                this.composeMode = true;
            }

            if (msgId >= 0) {
                SqliteWrapper.delete(getApplicationContext(), this.mContentResolver,
                        ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgId), null, null);

            }
        } else if (launchMode == launchModeThread) {

            if (loadDraftFromUri(intent.getData())) {
                setMmsMode(true);
                if (originalThreadId > 0L) {
                    this.threadId = originalThreadId;
                } else {
                    this.threadId = 0L;
                    this.composeMode = true;
                }
            }
        } else if (!handleIncomingIntent(intent, false) && !isForwardedMessage()) {
            loadDraftForThread();
        }

        if ((this.draftUri != null) || hasAttachmentCount()) {
            setMmsMode(true);
            if (TextUtils.isEmpty(this.subject)) {
                this.subjectEditor.setVisibility(View.GONE);
                this.subjectContainer.setVisibility(View.GONE);
                updateSubjectVisibility();
            } else {
                this.subjectEditor.setVisibility(View.VISIBLE);
                this.subjectContainer.setVisibility(View.VISIBLE);
                this.composeBar.setVisibility(View.VISIBLE);

            }
            updateInputLines();
        }


        if (this.threadId <= 0L || this.composeMode) {
            initHistoryList(false);
            initRecipientsEditor();
        } else {
            initHistoryList(false);
            refreshAfterThreadLoad();
        }


        int slideSize = hasAttachmentCount() ? MessageUtils.getAttachmentType(this.slideshow) : 0;
        updateSendButton();
        updateSendHintForFree();

        IntentFilter mmsFiler = new IntentFilter();
        mmsFiler.addAction("com.velrodex.im.presence_changed");
        mmsFiler.addAction(SpeedXMPPConMsgArgs.ACTION_XMPP_CONNECT);
        registerReceiver(this.mmsReceiver, mmsFiler);

        Configuration config = getResources().getConfiguration();
        this.keyboardHidden = (config.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO);
        setInputFocusable(this.keyboardHidden);


        this.sendKeyMode = prefs.getString("pkey_sendkey_shortcut", "altenter");
        this.isLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);


        this.alwaysBackToMain = prefs.getBoolean("pref_always_backto_main", SenderConfig.DEFAULT_ALWAYS_BACK_TO_MAIN);
        this.autoResizePicture = prefs.getBoolean("pref_auto_resize_picture", false);


        boolean isQuickTypeEnable = prefs.getBoolean("pkey_composemessage_keyboardon", false);
        handleSendIntent(intent);

        updateAttachmentView(slideSize);
        if ((isQuickTypeEnable) && (this.threadId <= 0L)) {
            if (SenderUtils.getKeyboardMode(this) != 1) {
                this.handler.sendEmptyMessageDelayed(10003, 500L);
            } else {
                getWindow().setSoftInputMode(4);
            }
        }
        if (!SenderConfig.isPartialLoadEnabled(this)) {
            this.initialCount = 0;
        } else {
            this.initialCount = 50;
        }
        if (this.pendingScrollId >= 0) {
            this.initialCount = 0;
        }

        HcPreferenceActivity.registerPrefListener(this, this);
        registerReceiver(this.smsReceiver, new IntentFilter("com.velrodex.tts.NOTIFICATION"));

        this.sendDelayPref = SenderConfig.getSendDelay(this, this.address);
        if (SenderUtils.isForceSendSupported()) {
            this.forceSend = SenderUtils.checkFeature(SenderConfig.FORCE_SEND_FEATURE);
        }
        this.autoSaveDraft = SimSupport.getInstance(this).isDualSim();
        this.autoSendOnEnter = SimSupport.getInstance(this).hasDualSimCards();

        if (recipientList.size() > 1 && SenderConfig.isGroupMessagingEnabled(this))
        {
            updateMmsFlag(32, true);
            messageEditor.setHint(R.string.pkey_group_messaging_title);

        } else {
            updateMmsFlag(32, false);

        }

        boolean isHCphone = SenderUtils.getTitleMode(this) == 1 ? true : false;

        resetSelection(mContext);
        if (isHCphone) {            
            updateTitle();            
        } else {
            setSummaryText("");
        }

        this.gestureDetector = new GestureDetector(this, new ComposeGestureListener(this));
        setViewSkin();

    }

    private void initSendPanel() {
        findViewById(R.id.send_text_panel).setBackgroundDrawable(getDrawable("stab_send_smail_bg"));
        int paddRigth = (int) (6 * SenderUtils.getDensity());
        findViewById(R.id.send_text_panel).setPadding(0, paddRigth, 0, paddRigth);
        editPanel = (LinearLayout) findViewById(R.id.compose_edit_panel);
        editPanel.setBackgroundDrawable(getDrawable("stab_edt_normal"));
        findViewById(R.id.status).setVisibility(View.GONE);
    }

    final void updateEditPanelBackground() {
        if (messageEditor.isFocused() ||
                (subjectEditor != null && subjectEditor.isFocused())) {
            editPanel.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_edt_selected"));
        } else {
            editPanel.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_edt_normal"));
        }
    }

     final void updateSubjectVisibility() {

        if (((this.subjectEditor != null && this.subjectEditor.getVisibility() != View.VISIBLE) || this.subjectEditor == null)
                && ((this.recipientsEditor != null && this.recipientsEditor.getVisibility() != View.VISIBLE) || this.recipientsEditor == null)) {
            this.composeBar.setVisibility(View.GONE);
        }

        if (this.recipientsEditor == null) {
            this.attachButton.setVisibility(View.GONE);
        } else if (this.recipientsEditor.getVisibility() == View.VISIBLE) {
            this.attachButton.setVisibility(View.VISIBLE);
        }
        if (this.threadId <= 0L || this.composeMode
                || (this.recipientsEditor != null && this.recipientsEditor.getVisibility() == View.VISIBLE)) {
            this.bottomBar.setVisibility(View.VISIBLE);


        } else {
            this.bottomBar.setVisibility(View.GONE);

        }

    }




    @Override
    protected void onNewIntent(Intent intent) {
        SenderUtils.newIntentCount++;
        SenderUtils.checkNewIntentCount();
        if (SenderUtils.isReuseComposeEnabled() || SenderUtils.isReuseComposeForced()) {
            setIntent(intent);
            long originalThreadId = this.threadId;
            boolean originalMmsMode = hasAttachmentCount();
            this.draftFlags = 0;
            String originalTextContents = this.draftText;

            readArguments(null, intent);
            AppLogger.logInfo("", "onNewIntent(): intent = " + getIntent());
            AppLogger.logInfo("", "onNewIntent(): mThreadId = " + this.threadId);
            AppLogger.logInfo("", "onNewIntent(): mMessageUri = " + this.draftUri);

            if (this.threadId != originalThreadId) {
                if (originalMmsMode) {
                    if ((this.draftUri != null) && canSend()) {
                        try {
                            saveDraft();
                        } catch (MmsException e) {
                            AppLogger.logErrorThrowable("", "Cannot update temporary message.", e);
                        }
                    }
                } else {
                    if (originalThreadId <= 0L) {
                        originalThreadId = getThreadIdFor(this.recipientList.getToAddresses());
                    }
                    saveBody(originalThreadId, originalTextContents);
                }


                this.recipientList = RecipientList.fromString(this.address, this);
                updateFlags(1, hasPendingRecipients());

                if (this.threadId <= 0L || this.composeMode) {
                    initRecipientsEditor();
                } else {
                    if (this.recipientsEditor != null) {
                        this.recipientsEditor.setVisibility(View.GONE);
                        this.attachButton.setVisibility(View.GONE);
                        updateSubjectVisibility();
                    }
                    initHistoryList(false);
                }
                boolean hasMmsAttachment = (this.draftUri != null) || hasAttachmentCount();
                if (hasMmsAttachment != originalMmsMode) {
                    setMmsMode(hasMmsAttachment);
                }

                if (hasMmsAttachment) {

                    if (TextUtils.isEmpty(this.subject)) {
                        this.subjectEditor.setVisibility(View.GONE);
                        this.subjectContainer.setVisibility(View.GONE);
                        updateSubjectVisibility();
                    } else {
                        this.subjectEditor.setText(this.subject);
                        this.subjectEditor.setVisibility(View.VISIBLE);
                        this.subjectContainer.setVisibility(View.VISIBLE);
                        this.composeBar.setVisibility(View.VISIBLE);
                    }
                    updateInputLines();
                    try {
                        if ((this.slideshow == null) || (this.draftUri == null)) {
                            this.slideshow = buildTextMessage(this);

                            this.draftUri = createDraftMessage();
                            Toast.makeText(this, R.string.message_saved_as_draft, 0).show();
                        }
                    } catch (MmsException e) {
                        AppLogger.logError("", "Cannot create new slideshow and temporary message.");
                        finish();
                    }
                } else {
                    if (isSmsBodyEmpty()) {
                        this.draftText = getStringRes(this.threadId);
                    }
                }
                int nextSlideSize = hasAttachmentCount() ? MessageUtils.getAttachmentType(this.slideshow) : 0;
                updateAttachmentView(nextSlideSize);


                handleSendIntent(intent);
                if (this.messageCursor != null) {
                    this.messageCursor.close();
                    this.messageCursor = null;
                }

            }
            if (this.threadId > 0L && !this.composeMode) {
                refreshAfterThreadLoad();
            }
            onStart();
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateTitle();
        if (this.messageAdapter != null) {
            synchronized (cursorLock) {
                if (this.messageCursor == null) {
                    loadMessages(initialCount);
                    if (pendingScrollId >= 0 && !StringUtils2.isEmpty(pendingScrollAddress)) {
                        int pos = findMessagePosition(pendingScrollId, pendingScrollAddress);
                        if (pos >= 0) {
                            messageList.setSelection(pos);
                        }
                        pendingScrollId = -1L;
                        pendingScrollAddress = "";
                    }
                } else {
                    SqliteWrapper.requery(getApplicationContext(), this.messageCursor);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onComposeIdle();
        requestInputFocus();
        updateBackground();
        updateCounter();
        this.appendSuffix = SenderConfig.isSignatureEnabled(this, this.address);
        if (this.appendSuffix) {
            this.bodySuffix = SenderConfig.getSignature(this, this.address);
            this.bodySuffix = SenderUtils.formatSignature(this.bodySuffix);
            if (this.bodySuffix.length() > 0) {
                this.bodySuffix = "\n" + this.bodySuffix;
            }
        } else {
            this.bodySuffix = "";
        }

        updateSubjectVisibility();
        ConversationIntents.cancelNotification(getApplicationContext(), 777);

        if (this.firstResume) {
            this.firstResume = false;
        } else if ((this.needsRefresh)
                && (!"none".equalsIgnoreCase(SenderConfig.getTtsMode(getApplicationContext(), this.address)))
                && (this.messageList != null)) {
            this.needsRefresh = false;
            this.messageList.invalidateViews();
        }
        this.sendDelayPref = SenderConfig.getSendDelay(this, this.address);
    }

    public void updateCounter() {
        SharedPreferences prefs = SenderUtils.getPreferences(getApplicationContext());
        if (SenderUtils.shouldResetCounter(getApplicationContext(), System.currentTimeMillis(),
                prefs.getString("pref_auto_reset_counter", "-1"))) {
            SenderUtils.resetCounter(getApplicationContext());
        }

        if (this.counterView != null) {
            this.counterMode = SenderConfig.getCounterMode(getApplicationContext(), this.address);
            if ("disable".equalsIgnoreCase(this.counterMode)) {
                this.counterView.setVisibility(View.INVISIBLE);
            } else if ("lite".equalsIgnoreCase(this.counterMode)) {
                this.counterView.setVisibility(View.VISIBLE);
                int counter = SenderUtils.getSentCounter(this);
                if (counter <= 0) {
                    this.counterView.setText("[0]");
                } else if (counter == 1) {
                    this.counterView.setText("[" + String.valueOf(counter) + "]");
                } else {
                    this.counterView.setText("[" + String.valueOf(counter) + "]");
                }
            } else {
                this.counterView.setVisibility(View.VISIBLE);
                int counter = SenderUtils.getSentCounter(this);
                if (counter <= 0) {
                    this.counterView.setText(R.string.message_counter_zero);
                } else if (counter == 1) {
                    this.counterView.setText(String.valueOf(counter) + " "
                            + getString(R.string.message_counter_prompt));
                } else {
                    this.counterView.setText(String.valueOf(counter) + " "
                            + getString(R.string.message_counter_prompt_morethan_one));
                }
            }
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("thread_type", this.threadMode);
        if (this.threadId > 0L) {
            outState.putLong("thread_id", this.threadId);
        }
        if (this.address != null) {
            outState.putString("address", this.address);
        } else {
            outState.putString("address", this.recipientList.toSeparatedString());
        }


        refreshSendState();
        if (hasAttachmentCount()) {
            if ((this.subjectEditor != null) && (this.subjectEditor.getVisibility() == View.VISIBLE)) {
                outState.putString("subject", this.subjectEditor.getText().toString());
            }
            if (this.draftUri != null) {
                outState.putParcelable("msg_uri", this.draftUri);
            }
        } else {
            outState.putString("sms_body", this.draftText);
        }

        if (this.composeMode) {
            outState.putBoolean("compose_mode", this.composeMode);
        }

        if (this.exitOnSent) {
            outState.putBoolean("exit_on_sent", this.exitOnSent);
        }
        outState.putBoolean("isgroup", this.isGroup);

        outState.putLong("stockThreadId", this.draftThreadId);
        outState.putLong("imThreadId", this.imThreadId);
        outState.putString("stockAddress", this.stockAddress);
        outState.putString("jid", this.jid);
    }

    private boolean isComposeEmpty() {
        return hasAttachmentCount() ? isTextInputEmpty() : isSmsBodyEmpty();
    }

    private boolean isSmsBodyEmpty() {
        return TextUtils.isEmpty(this.draftText);
    }

    private boolean isSlideTextEmpty() {
        return (this.draftEditor == null) || (this.draftEditor.editor == null)
                || (TextUtils.isEmpty(this.draftEditor.editor.getText()));
    }

    private boolean isTextInputEmpty() {
        return !hasText() && !hasSubjectText() && !hasAttachments();
    }
}
