/*
 * Composes a text or picture message and stores it as a scheduled task rather than sending it at
 * once. initFromIntent reads the thread, draft URI, address, body and subject from saved state or
 * the intent, and loadThreadDraft may then pull an existing SMS or MMS draft. The attachmentFlags
 * bit set decides between plain SMS text held in smsBody and an MMS slideshow stored at
 * messageUri; changeAttachmentFlag switches between them when the set goes to or from zero. Edits
 * flow through messageWatcher into that model and refresh the counter and send button. Sending
 * runs canSend, checkAndSend, sendWithNetworkChoice, sendWithEmojiCheck and sendMessage, which
 * starts a background thread that records the task through ScheduleManager, re-arms the alarm and
 * finishes the screen. The time and repeat rule live in scheduleInfo and are edited through
 * pickers whose results come back in onActivityResult.
 */
package com.velrodex.sms.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.CronExpression;
import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.SpeechPluginManager;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.nextsms.views.RecipientEditTextView;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.nextsms.views.attachment.HcMmsFileAttachView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.SmsColumns;
import com.velrodex.sender.HcApplicationSettingPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.SmsStateException;
import com.velrodex.sms.model.MediaLimits;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.transaction.AlarmReceiver;
import com.velrodex.sms.transaction.RecgReceiver;
import com.velrodex.sms.ui.im.SlideViewEditor;
import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;
import com.velrodex.sms.ui.myhc.HcTextOnlineActivity;
import com.velrodex.sms.ui.myhc.MyTextMainActivity;
import com.velrodex.sms.ui.schedule.ScheduleManager;
import com.velrodex.sms.ui.schedule.ScheduleRepeats;
import com.velrodex.sms.util.AccentRemover;
import com.velrodex.sms.util.AccentStripper;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.util.CharTranslator;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.GreekTransliterator;
import com.velrodex.sms.util.Highlighter;
import com.velrodex.sms.util.HungarianTransliterator;
import com.velrodex.sms.util.LatinAccentRemover;
import com.velrodex.sms.util.LatinTransliterator;
import com.velrodex.sms.util.PolishTransliterator;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.widget.OnToggleListener;
import com.velrodex.widget.SoftInputLinearLayout;
import com.velrodex.widget.SuperTabHost;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles the send button through onClick and receives media-type changes from the attachment
 * panel through onRangeChanged, which is registered as its listener in showSubjectField.
 */
public class ComposeScheduleMessage extends TopBarActivity2 implements View.OnClickListener,
        RangeListener {
    /**
     * The most recently created instance, set in onCreate and cleared in onDestroy; getInstance
     * exposes it and updateEditorContent passes it to PluginViewFactory, so it can be null before
     * onCreate or after onDestroy.
     */
    private static ComposeScheduleMessage instance;
    public static int MODE_COMPOSE = 1;
    public static int MODE_SCHEDULE = 2;

    /**
     * Columns read by loadDraftForThread: index 0 builds messageUri, index 1 is the subject, and
     * index 2 is handed to SmsMmsHelper.newEncodedString as the character set used to decode that
     * subject.
     */
    private static final String[] THREAD_PROJECTION = {
        SmsColumns._ID, SmsColumns.SUBJECT, "sub_cs"
    };

    /**
     * Read by loadDraftBody, where index 1 (the data column) becomes the draft body.
     */
    private static final String[] DRAFT_PROJECTION = {
        SmsColumns._ID, SmsColumns.DATA
    };

    /**
     * Matches rows whose type column equals 4; loadDraftBody adds the thread id and the is-draft
     * column to this condition.
     */
    private static final String DRAFT_TYPE_SELECTION = SmsColumns.TYPE + "=4";

    /**
     * Greater than zero for an existing conversation; draft loading, the save prompt on leaving,
     * and the choice between replacing and creating a scheduled task all branch on this.
     */
    private long threadId;
    EditText embeddedTextEditor;
    private String subject;
    /**
     * Row of the MMS draft that backs the slideshow; a non-null value makes loadDraftForThread
     * return early and puts onCreate into MMS mode, and finishSending clears it once sending
     * starts.
     */
    Uri messageUri;
    SlideshowModel slideshow;
    private LinearLayout contactLayout;
    private TextView counterView;
    /**
     * Parsed from address in onCreate and again in onNewIntent when the thread changes; send,
     * title and save-state logic all read it.
     */
    RecipientList recipients;
    RecipientsEditor recipientsEditor;
    private boolean keyboardHidden;
    /**
     * Bit set where any non-zero value means MMS mode (see hasAttachments). Bits used here: 1 Bcc
     * or external email recipients, 2 subject, 4 media attachment, 8 text too long for SMS, 16
     * emoji sent as MMS, 32 group messaging. For example, setting bit 4 on 0 gives 4 and converts
     * to MMS; clearing bit 4 from 6 leaves 2 and stays MMS.
     */
    private int attachmentFlags;
    private int remainingChars;
    private int messageCount;
    View viewLine;
    EditText subjectEditor;
    AttachmentPanel attachmentPanel;
    private boolean landscape;
    public String address;
    /**
     * When true, an existing thread still keeps the recipients editor visible instead of hiding
     * it.
     */
    private boolean composeMode;
    private boolean exitOnSent;
    View recipientsSubjectLayout;
    private View bottomPanel;
    private TextView textCounter;
    private ImageView sendButton;
    /**
     * Plain-text body in SMS mode; messageWatcher writes it only while no attachment flag is set,
     * and initFromIntent replaces a null value with an empty string.
     */
    String smsBody;
    private LinearLayout keyboardLayout;
    SuperTabHost stabHost;
    private SoftInputLinearLayout conversationLayout;
    private CheckableImageView faceButton;
    private AppDialog smileyDialog;
    private ImageButton selectContactButton;
    private ImageButton manageContactButton;
    /**
     * Either "altenter" or "enter", read in onCreate from preferences and compared by isSendKey.
     */
    private String sendKeyShortcut;
    private boolean startedForResult;
    private HcMmsFileAttachView mmsFileAttachView;
    public String externalAddress;
    private ScheduleQueryHandler queryHandler;
    PduLoader pduLoader;
    private View setTimeButton;
    private CheckBox repeatCheckBox;
    View editRepeatButton;
    private TextView scheduleSummary;
    /**
     * Scheduled time, repeat type and repeat rule for the task; a new object is created on every
     * initFromIntent call, so a new intent discards earlier schedule edits.
     */
    ScheduleRepeatInfo scheduleInfo;
    private ContentResolver mContentResolver;
    private int minSize = 50;
    private int maxSize = 50;
    private LinearLayout composeEditPanel = null;
    private String showCounterMode = "no";
    private final Object lock = new Object();
    private Handler mHandler = new Handler();
    private long draftTimestamp = 0;
    private boolean draftDirty = false;
    private long pendingThreadId = -1;
    private String pendingBody = "";
    private boolean firstFocus = true;
    private boolean sendInProgress = false;
    /**
     * Signature appended to the body, set in onResume with a leading newline; updateCounter counts
     * it and sendMessage appends it to the outgoing SMS text.
     */
    public String suffix = "";
    private boolean signatureEnabled = false;
    private Bitmap cachedBitmap = null;
    private Bitmap cachedBitmap2 = null;
    private boolean pendingRecipientFocus = false;
    boolean altEnterEnabled = false;
    public boolean counterEnabled = true;
    private TextToSpeech textToSpeech = null;
    private boolean speechStarted = false;
    /**
     * Set in onCreate from the Korean mode preference; switches updateCounter from part counting
     * to a byte count against maxBytes.
     */
    public boolean useByteCounter = false;
    /**
     * Each language flag enables one text conversion that updateCounter applies before counting
     * and sendMessage applies before sending, so the counter measures the converted text.
     */
    public boolean greekSmsMode = false;
    public boolean hungarianSmsMode = false;
    public boolean czechSmsMode = false;
    public boolean slovakSmsMode = false;
    public boolean spanishSmsMode = false;
    public boolean frenchSmsMode = false;
    public boolean polishSmsMode = false;
    public boolean portugueseSmsMode = false;
    /**
     * Byte limit for the byte counter: 80 by default, raised to 90 in onCreate for two operator
     * codes.
     */
    public int maxBytes = 80;
    private long lastTime = 0;
    boolean launchingPicker = false;
    private boolean alwaysBackToMain = true;
    /**
     * When true, an image that is too large is resized without asking (see attachUri).
     */
    private boolean autoResizePicture = false;
    private boolean pendingKeyboard = false;
    protected AttachmentMenu fullScreenEditor = null;
    /**
     * Read in split-SIM mode; canSend refuses messages with media unless it is set, and
     * sendWithNetworkChoice skips the network prompt when it is set and media is attached.
     */
    private boolean networkSwitchAllowed = false;

    /**
     * Handles message 10003, which onCreate posts 500 ms after start to focus the body editor and
     * show the soft keyboard once the window is ready.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10003: // show keyboard
                    embeddedTextEditor.requestFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(embeddedTextEditor, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attached to the recipients editor in initRecipientsEditor.
     */
    private final TextWatcher recipientsWatcher = new ComposeScheduleMessage$RecipientsWatcher(this);

    // Events from the attachment editor change what can be sent.
    final Handler panelHandler = new ComposeScheduleMessage$AttachmentPanelHandler(this);

    /**
     * In the subject field, Enter on key down sends when isSendKey matches the configured
     * shortcut, and returning true consumes the key so no other handler sees it; other keys pass
     * through.
     */
    private final View.OnKeyListener subjectKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (isSendKey(event, keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                triggerSend();
                return true;
            }
            return false;
        }
    };

    /**
     * Attached to the body editor in initMainViews.
     */
    private final View.OnKeyListener messageKeyListener = new ComposeScheduleMessage$MessageKeyListener(this);

    /**
     * Refreshes the title from the parsed recipients when the recipients editor loses focus.
     */
    private final View.OnFocusChangeListener recipientsFocusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                updateTitle();
            }
        }
    };

    // 1 = sms draft, 2 = mms draft
    private int draftMode = 0;

    /**
     * Wraps updateCounter so it can be posted to a Handler.
     */
    final Runnable counterUpdater = new Runnable() {
        public void run() {
            updateCounter();
        }
    };

    /**
     * After each edit, copies the text into the active model: slide 0's text part in MMS mode,
     * smsBody otherwise. Because smsBody is not updated in MMS mode, resetCompose copies the slide
     * text back when returning to SMS. Then the send button and counter are refreshed.
     */
    private final TextWatcher messageWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (hasAttachments()) {
                if (slideshow != null) {
                    MmsTextPart textPart = slideshow.getSlide(0).getTextPart();
                    if (textPart != null) {
                        textPart.setText(s.toString());
                    }
                }
            } else {
                smsBody = s.toString();
            }
            updateSendButton();
            updateCounter();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Opens the contact list with request 10001; onActivityResult inserts the returned "RES" text
     * into the recipients editor.
     */
    private View.OnClickListener contactPickClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(ComposeScheduleMessage.this, ContactsListActivity.class);
            launchingPicker = true;
            startActivityForResult(intent, 10001);
        }
    };

    /**
     * Handles both buttons of the SIM or network choice dialogs shown by sendWithNetworkChoice.
     */
    private DialogInterface.OnClickListener networkTypeListener = new ComposeScheduleMessage$NetworkTypeClickListener(this);

    /**
     * True while a file-link view exists; hasAttachedMedia counts it as media. Set by
     * ensureMmsFileView and cleared by removeMmsFileView.
     */
    private boolean hasMmsFile = false;

    private View.OnClickListener removeFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeMmsFileView();
            updateSendButton();
        }
    };

    /**
     * Replacing the file link reopens the file picker through action 16, whose result arrives as
     * request 192.
     */
    private View.OnClickListener replaceFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleAttachAction(16);
        }
    };

    /**
     * The four letter flags are set on key up in onKeyUp and reset when the menu key is pressed or
     * released.
     */
    public boolean shortcutActive = false;
    boolean keyAPressed = false;
    boolean keyCPressed = false;
    boolean keyVPressed = false;
    boolean keyXPressed = false;

    private final View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        }
    };

    /**
     * Baseline values that hasPendingChanges compares with the current schedule and body;
     * savedBody is recorded by loadDraftBody.
     */
    long savedScheduledTime = 0;
    String savedRepeatRule = "";
    private String savedBody = "";

    /**
     * "Yes" on the save-task dialog runs the same validation path as the send button, so leaving
     * the screen stores the task when the input is valid.
     */
    private DialogInterface.OnClickListener saveTaskYesListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
            checkAndSend();
        }
    };

    /**
     * "No" discards the input and closes the screen.
     */
    private DialogInterface.OnClickListener saveTaskNoListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    };

    /**
     * Registered in onCreate for the speech notification action and unregistered in onDestroy; it
     * clears speechStarted, which startSpeechInput sets.
     */
    private final BroadcastReceiver ttsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (speechStarted) {
                speechStarted = false;
            }
        }
    };

    /**
     * The top-bar button opens the options menu anchored at the clicked view.
     */
    private View.OnClickListener moreMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOptionsMenu(v);
        }
    };

    /**
     * Only bit 32 decides the hint; for example flags 36 give 36 & 32 = 32 and pick the group
     * hint, while flags 4 give 0 and pick the carrier hint.
     */
    final void updateEditorHint() {
        if (32 == (attachmentFlags & 32)) {
            embeddedTextEditor.setHint(R.string.pkey_group_messaging_title);
        } else {
            embeddedTextEditor.setHint(R.string.send_message_via_carrier_hint);
        }
    }

    /**
     * && binds tighter than ||, so Enter sends when the shortcut is "enter", or when it is
     * "altenter" and altEnterEnabled is true; with "altenter" and altEnterEnabled false, Enter
     * does not send.
     */
    boolean isSendKey(KeyEvent event, int keyCode) {
        return keyCode == KeyEvent.KEYCODE_ENTER && sendKeyShortcut.equalsIgnoreCase("altenter") && altEnterEnabled
                || keyCode == KeyEvent.KEYCODE_ENTER && sendKeyShortcut.equalsIgnoreCase("enter");
    }

    private void refreshCounter() {
        updateCounter();
    }

    /**
     * Counts the text as it will go out, body plus signature suffix, after every enabled language
     * conversion. With the byte counter it shows remaining over maximum bytes; otherwise it shows
     * remaining units over the number of parts. Too much text sets bit 8, which converts to MMS
     * through changeAttachmentFlag, unless counterEnabled is false, in which case the method
     * returns right after updating the label.
     */
    final void updateCounter() {
        String txt = embeddedTextEditor.getText().toString() + suffix;
        if (greekSmsMode) {
            txt = GreekTransliterator.getInstance().transliterate(txt).get("STR");
        }
        if (portugueseSmsMode) {
            txt = LatinAccentRemover.getInstance().removeAccents(txt).get("STR");
        }
        if (czechSmsMode) {
            txt = CharTranslator.getInstance().convert(txt).get("STR");
        }
        if (slovakSmsMode) {
            txt = AccentRemover.getInstance().transliterate(txt).get("STR");
        }
        if (hungarianSmsMode) {
            txt = HungarianTransliterator.getInstance().transliterate(txt).get("STR");
        }
        if (spanishSmsMode) {
            txt = AccentStripper.getInstance().stripAccents(txt).get("STR");
        }
        if (frenchSmsMode) {
            txt = LatinTransliterator.getInstance().transliterate(txt).get("STR");
        }
        if (polishSmsMode) {
            txt = PolishTransliterator.getInstance().transliterate(txt).get("STR");
        }
        // By the platform API the result holds the part count, the code units used, the units
        // remaining before another part is needed, and the unit size; index 1 lands in
        // remainingChars and index 2 in perMsgChars. For example, 10 plain characters give one
        // part with 150 left, shown as "150/1".
        final int[] params = SmsMessage.calculateLength(txt, false);
        messageCount = params[0];
        remainingChars = params[1];
        int perMsgChars = params[2];
        // One part with nothing used means empty text; the displayed number is then set to 160.
        if (messageCount == 1 && remainingChars == 0) {
            perMsgChars = 160;
        }
        // Byte mode example: maxBytes 80 and 30 bytes of text show "(50/80 bytes)"; 81 bytes set
        // bit 8 and switch to MMS.
        if (useByteCounter) {
            int byteLength = SenderUtils.getByteLength(txt);
            textCounter.setText("(" + String.valueOf(maxBytes - byteLength) + "/" + maxBytes + " bytes)");
            if (!counterEnabled) {
                return;
            }
            changeAttachmentFlag(8, byteLength > maxBytes);
        } else {
            textCounter.setText(perMsgChars + "/" + messageCount);
            if (!counterEnabled) {
                return;
            }
            // Four or more SMS parts set bit 8 and turn the message into MMS; dropping back to
            // three clears it.
            changeAttachmentFlag(8, messageCount >= 4);
        }
        // In MMS mode the per-SMS counter does not apply, so it is hidden.
        if (hasAttachments()) {
            textCounter.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the MMS side of the screen: the subject field, limited to 40 characters, and the
     * slideshow. With a draft URI the slideshow is loaded from it and a single-slide text is read
     * back into smsBody; otherwise a new one-slide show is seeded with smsBody and persisted,
     * which needs subjectEditor already set because persistMessage reads it. If loading or
     * persisting throws MmsException, the screen finishes before the attachment panel exists.
     */
    private void showSubjectField() {
        viewLine = findViewById(R.id.view_line);
        viewLine.setBackgroundDrawable(getDrawable("divider_add_subject"));
        subjectEditor = (EditText) findViewById(R.id.subject);
        subjectEditor.setHint(getString(R.string.subject_hint));
        subjectEditor.setTextColor(SenderConfig.getTextColor(getApplicationContext(), address));
        subjectEditor.setOnKeyListener(subjectKeyListener);
        subjectEditor.setOnFocusChangeListener(new ComposeScheduleMessage$ComposeBackgroundFocusListener(this));
        subjectEditor.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)});
        if (!TextUtils.isEmpty(subject)) {
            subjectEditor.setText(subject);
        }
        try {
            if (messageUri != null) {
                slideshow = SlideshowModel.createFromMessageUri(this, messageUri);
                captureSingleText();
            } else {
                slideshow = createEmptySlideshow(this);
                if (smsBody != null) {
                    slideshow.getSlide(0).getTextPart().setText(smsBody);
                }
                messageUri = persistMessage();
            }
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", e.getMessage(), e);
            finish();
            return;
        }

        // The panel reports editing events through panelHandler and media-type changes through
        // onRangeChanged on this activity.
        attachmentPanel = new AttachmentPanel(this, panelHandler,
                (ViewGroup) findViewById(R.id.attachment_editor));
        attachmentPanel.setListener(this);

        // A slideshow with no usable content (type -1) gets a text slide and is treated as text
        // only (type 0), because updateEditorContent rejects -1.
        int mediaType = ComposeLauncher.getSlideshowMediaType(slideshow);
        if (mediaType == -1) {
            addTextSlide(slideshow);
            mediaType = 0;
        }
        attachmentPanel.setSlideshow(slideshow, mediaType);
    }

    /**
     * Only a show with exactly one slide that has text gives its text to smsBody; multi-slide
     * drafts leave smsBody unchanged.
     */
    private void captureSingleText() {
        // read in the first text field of a single slide
        if (slideshow.size() == 1) {
            Slide slide = slideshow.getSlide(0);
            if (slide.hasText()) {
                smsBody = slide.getTextPart().getText();
            }
        }
    }

    /**
     * Leaves MMS mode. With a text-only panel it first copies slide 0's text into smsBody so typed
     * text survives the switch, then clears all flags and the slideshow. For a new conversation
     * (threadId at most 0) whose messageUri points into the MMS provider, the temporary draft row
     * is deleted in the background. The subject editor is hidden and dropped so the next switch to
     * MMS builds a fresh one.
     */
    private synchronized void resetCompose() {
        if (attachmentPanel != null && slideshow != null
                && attachmentPanel.getAttachmentType() == 0 && slideshow != null) {
            Slide slide = slideshow.getSlide(0);
            if (slide != null) {
                MmsTextPart textPart = slide.getTextPart();
                if (textPart != null) {
                    smsBody = textPart.getText();
                }
            }
        }
        attachmentFlags = 0;
        slideshow = null;
        if (messageUri != null && threadId <= 0
                && messageUri.toString().startsWith(HcSysProvider.MMS_CONTENT_URI.toString())) {
            startDeleteDraft(messageUri, null, null);
            messageUri = null;
        }

        if (subjectEditor != null) {
            subjectEditor.setText("");
            subjectEditor.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            updateRecipientsVisibility();
            subjectEditor = null;
            updateEditorLines();
        }

        subject = null;
        attachmentPanel = null;
    }

    /**
     * The edit panel uses the selected background while the body or the subject editor has focus,
     * and the normal one otherwise.
     */
    final void updateComposeBackground() {
        if (!embeddedTextEditor.isFocused() && (subjectEditor == null || !subjectEditor.isFocused())) {
            composeEditPanel.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_edt_normal"));
        } else {
            composeEditPanel.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_edt_selected"));
        }
    }

    /**
     * Deletes in the background through queryHandler, with token 0 and no cookie.
     */
    private void startDeleteDraft(Uri uri, String selection, String[] selectionArgs) {
        queryHandler.startDelete(0, null, uri, selection, selectionArgs);
    }

    /**
     * True for any flag bit, including subject only or text length only, not just real media.
     */
    final boolean hasAttachments() {
        return attachmentFlags > 0;
    }

    final boolean hasBccOrExternal() {
        return recipients.hasBcc() || recipients.hasExternalEmail();
    }

    /**
     * Unlike hasAttachments, this is true only for real content: a panel attachment type above 0
     * or a file-link view.
     */
    private boolean hasAttachedMedia() {
        return (attachmentPanel != null && attachmentPanel.getAttachmentType() > 0) || hasMmsFile;
    }

    /**
     * Changes a bit without triggering a mode switch or toast; used where the UI is set up
     * separately, such as during start-up and in onRangeChanged.
     */
    private void setAttachmentFlag(int flag, boolean set) {
        if (set) {
            attachmentFlags |= flag;
        } else {
            attachmentFlags &= ~flag;
        }
    }

    /**
     * true shows the MMS fields through showSubjectField; false returns to SMS through
     * resetCompose and then hides the counter when showCounterMode is "no" or recounts and shows
     * it. Either way the send button state is rebuilt, because canSend depends on media and text.
     */
    final void updateAttachmentMode(boolean enable) {
        if (enable) {
            if (textCounter != null) {
                textCounter.setVisibility(View.GONE);
            }
            showSubjectField();
        } else {
            resetCompose();
            if (showCounterMode.equalsIgnoreCase("no")) {
                textCounter.setVisibility(View.INVISIBLE);
            } else {
                updateCounter();
                textCounter.setVisibility(View.VISIBLE);
            }
        }
        updateSendButton();
    }

    private void showConversionToast(boolean toMms) {
        Toast.makeText(this, toMms ? R.string.converting_to_picture_message : R.string.converting_to_text_message,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches mode only when the set goes from zero to non-zero or back. Examples: flags 0, set
     * bit 4 gives 4, toast and MMS mode; flags 6, clear bit 4 gives 2, no switch; flags 4, clear
     * bit 4 gives 0, toast and SMS mode; flags 0, clear bit 8 stays 0 and returns at once.
     */
    final void changeAttachmentFlag(int flag, boolean set) {
        int orgFlag = attachmentFlags;
        setAttachmentFlag(flag, set);
        boolean toMms;
        if (orgFlag == 0 && attachmentFlags != 0) {
            toMms = true;
        } else {
            if (orgFlag == 0 || attachmentFlags != 0) {
                return;
            }
            toMms = false;
        }
        showConversionToast(toMms);
        updateAttachmentMode(toMms);
    }

    /**
     * Checks run in order: the schedule must be valid, then recipients. Some invalid plus some
     * valid recipients offer to send anyway; only invalid ones give a cannot-send dialog;
     * otherwise sending continues with the network choice.
     */
    final void checkAndSend() {
        if (recipientsEditor != null) {
            // Turns text still being typed in the recipients field into a recipient before
            // validation, so it is counted.
            recipientsEditor.flushPendingRecipient();
        }
        if (!canScheduleSend()) {
            new AlertDialogBuilder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.cannot_send_message)
                    .setMessage(R.string.schedule_time_invalid_message)
                    .setPositiveButton(R.string.yes, null).show();
        } else if (recipients.hasInvalidRecipients()) {
            if (recipients.hasValidRecipients()) {
                String title = formatResString(R.string.has_invalid_recipient,
                        recipients.getInvalidAddressesString());
                new AlertDialogBuilder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(title)
                        .setMessage(R.string.invalid_recipient_message)
                        .setPositiveButton(R.string.try_to_send, new ScheduleCancelListener(this))
                        .setNegativeButton(R.string.no, new ScheduleDialogClickListener(this))
                        .show();
            } else {
                new AlertDialogBuilder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.cannot_send_message)
                        .setMessage(R.string.cannot_send_message_reason)
                        .setPositiveButton(R.string.yes, new ScheduleDialogClickListener(this)).show();
            }
        } else {
            sendWithNetworkChoice();
        }
    }

    public static ComposeScheduleMessage getInstance() {
        return instance;
    }

    /**
     * Inserts recognised speech at the cursor of the text editor.
     */
    public void insertIntoPanel(String text) {
        // Inserts at the selection start of the body editor, which replaces nothing when a range
        // is selected.
        embeddedTextEditor.getEditableText().insert(embeddedTextEditor.getSelectionStart(), text);
    }

    /**
     * Creates a one-slide show whose slide holds a plain-text part placed in the layout's text
     * region, ready to be seeded with smsBody.
     */
    private static SlideshowModel createEmptySlideshow(Context context) {
        SlideshowModel slideShow = SlideshowModel.createNew(context);
        Slide slide = new Slide(slideShow);
        slide.add(new MmsTextPart(context, "text/plain", "text_0.txt",
                slideShow.getLayout().getTextRegion()));
        slideShow.addSlide(slide);
        return slideShow;
    }

    /**
     * An empty array gives null rather than an empty array, so fillSendReq leaves the To or Bcc
     * header unset.
     */
    private static EncodedStringValue[] toEncodedValues(String[] strings) {
        final int cnt = strings.length;
        EncodedStringValue[] values;
        if (cnt > 0) {
            values = new EncodedStringValue[cnt];
            for (int i = 0; i < cnt; i++) {
                values[i] = new EncodedStringValue(strings[i]);
            }
        } else {
            values = null;
        }
        return values;
    }

    /**
     * Inflates the recipients editor from its ViewStub, which can be inflated once per layout;
     * onNewIntent calls this only while recipientsEditor is null. The drop-down vertical offset is
     * set through reflection, and any exception is ignored, so a missing method leaves the default
     * offset.
     */
    private void initRecipientsEditor() {
        recipientsEditor = (RecipientsEditor) ((ViewStub) findViewById(R.id.recipients_editor_stub)).inflate();
        recipientsEditor.setDropDownAnchor(contactLayout.getId());
        recipientsEditor.setDropDownWidth(SenderUtils.getDropDownWidth(isTabletLayout()));
        try {
            Method method = recipientsEditor.getClass().getMethod("setDropDownVerticalOffset", int.class);
            method.setAccessible(true);
            method.invoke(recipientsEditor, 2);
        } catch (Exception e) {
        }
        recipientsEditor.setAdapter(new RecipientsAdapter(this));
        recipientsEditor.setTextColor(SenderUtils.getSkinColor("activity_edittext_text_color"));
        recipientsEditor.setBackgroundDrawable(SenderUtils.getSkinDrawable("contact_edt_new"));
        recipientsEditor.setHint(getString(R.string.to_hint));
        Resources res = getResources();
        Bitmap moreChipIcon = ((BitmapDrawable) SenderUtils.getSkinDrawable("ic_head")).getBitmap();
        recipientsEditor.setChipDimensions(res.getDrawable(R.drawable.chip_background),
                res.getDrawable(R.drawable.chip_background_selected),
                res.getDrawable(R.drawable.chip_background_invalid),
                res.getDrawable(R.drawable.chip_delete), moreChipIcon,
                R.layout.chips_more_item, R.layout.chips_alternate_item,
                res.getDimension(R.dimen.chip_height), res.getDimension(R.dimen.chip_padding),
                res.getDimension(R.dimen.chip_text_size), R.layout.copy_chip_dialog_layout);
        recipientsEditor.setRecipients(recipients);
        recipientsEditor.setOnCreateContextMenuListener(contextMenuListener);
        recipientsEditor.addTextChangedListener(recipientsWatcher);
        recipientsEditor.setOnFocusChangeListener(recipientsFocusListener);
        // Returning false lets the editor handle the touch itself after this listener.
        recipientsEditor.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // let the editor handle the touch itself
                return false;
            }
        });
        recipientsSubjectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * For an existing thread with no body yet, an SMS draft is tried first (draftMode 1); failing
     * that, a single MMS draft in the thread switches to MMS mode (draftMode 2). draftMode later
     * decides whether scheduleSms or persistAndSchedule replaces the thread's task.
     */
    private void loadThreadDraft() {
        if (threadId > 0 && TextUtils.isEmpty(smsBody)) {
            smsBody = loadDraftBody(threadId);
            if (TextUtils.isEmpty(smsBody)) {
                if (loadDraftForThread(threadId)) {
                    draftMode = 2;
                    updateAttachmentMode(true);
                } else {
                    AppLogger.logError("", "no SMS or MMS drafts in thread " + threadId);
                }
            } else {
                draftMode = 1;
            }
        }
    }

    /**
     * An existing messageUri counts as found. Otherwise the thread's MMS rows are queried and a
     * draft is adopted only when exactly one row exists; its non-empty subject is decoded with the
     * stored charset and sets bit 2. The cursor is closed in the finally block on every path.
     */
    private boolean loadDraftForThread(long threadid) {
        if (messageUri != null) {
            return true;
        }
        String threadIdSelection = SmsColumns.THREAD_ID + " = " + threadid;

        Cursor c = SqliteWrapper.query(getApplicationContext(), mContentResolver, HcSysProvider.MMS_CONTENT_URI,
                THREAD_PROJECTION, threadIdSelection, null, null);

        if (c != null) {
            try {
                if (c.getCount() == 1 && c.moveToFirst()) {
                    messageUri = ContentUris.withAppendedId(HcSysProvider.MMS_CONTENT_URI, c.getLong(0));
                    subject = c.getString(1);
                    if (!TextUtils.isEmpty(subject)) {
                        subject = SmsMmsHelper.newEncodedString(c.getInt(2), subject).getString();
                        setAttachmentFlag(2, true);
                    }
                    return true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return false;
    }

    /**
     * Order matters: views found by initEditor and the resolver exist before the intent and drafts
     * are read, initMainViews runs after initFromIntent because it styles the editor by address,
     * and media from a send intent is attached only after the recipients editor is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ContentViewHelper.setContentLayout(R.layout.compose_schedule_message, this);

        setAnalyticsPage(true, "ComposeScheduleActivity");
        updateTopBarBackground(true);
        setTopBarTitleRes(R.string.compose_new_title);
        setTopBarImage1("ic_more", moreMenuClick);

        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_layout);
        initEditor();

        SharedPreferences preferences = SenderUtils.getPreferences(this);
        String defaultLanguage = Locale.getDefault().getLanguage();
        // Korean byte counter
        String koreanMode = preferences.getString("pref_korean_sms_mode", "default");
        if ("default".equalsIgnoreCase(koreanMode)) {
            if ("kr".equalsIgnoreCase(defaultLanguage) || "kr".equalsIgnoreCase(SenderUtils.getCountry(this))) {
                useByteCounter = true;
            }
        } else if ("enable".equalsIgnoreCase(koreanMode)) {
            useByteCounter = true;
        } else {
            useByteCounter = false;
        }
        if (useByteCounter && (SenderConfig.OPERATOR_CODE_A.equalsIgnoreCase(SenderUtils.getOperator(this))
                || SenderConfig.OPERATOR_CODE_B.equalsIgnoreCase(SenderUtils.getOperator(this)))) {
            maxBytes = 90;
        }
        String greekMode = preferences.getString("pref_greek_sms_mode", "default");
        if ("default".equalsIgnoreCase(greekMode)) {
            if ("el".equalsIgnoreCase(defaultLanguage) || "gr".equalsIgnoreCase(SenderUtils.getCountry(this))) {
                greekSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(greekMode)) {
            greekSmsMode = true;
        } else {
            greekSmsMode = false;
        }
        // Unlike the Korean, Greek, Czech and Slovak modes, these four default to "disable" when
        // the preference is unset, so the locale check applies only after a user picks "default".
        String portugueseMode = preferences.getString("pref_progtuguese_sms_mode", "disable");
        if ("default".equalsIgnoreCase(portugueseMode)) {
            if ("pt".equalsIgnoreCase(defaultLanguage) || "pt".equalsIgnoreCase(SenderUtils.getCountry(this))) {
                portugueseSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(portugueseMode)) {
            portugueseSmsMode = true;
        } else {
            portugueseSmsMode = false;
        }
        String frenchMode = preferences.getString("pref_frech_sms_mode_new", "disable");
        if ("default".equalsIgnoreCase(frenchMode)) {
            if ("fr".equalsIgnoreCase(defaultLanguage) || "fr".equalsIgnoreCase(SenderUtils.getCountry(this))) {
                frenchSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(frenchMode)) {
            frenchSmsMode = true;
        } else {
            frenchSmsMode = false;
        }
        String polishMode = preferences.getString("pref_polish_sms_mode", "disable");
        if ("default".equalsIgnoreCase(polishMode)) {
            if ("pl".equalsIgnoreCase(defaultLanguage) || "pl".equalsIgnoreCase(SenderUtils.getCountry(this))) {
                polishSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(polishMode)) {
            polishSmsMode = true;
        } else {
            polishSmsMode = false;
        }
        String spanishMode = preferences.getString("pref_spanish_sms_mode", "disable");
        if ("default".equalsIgnoreCase(spanishMode)) {
            if ("es".equalsIgnoreCase(defaultLanguage) || "es".equalsIgnoreCase(SenderUtils.getCountry(this))) {
                spanishSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(spanishMode)) {
            spanishSmsMode = true;
        } else {
            spanishSmsMode = false;
        }
        String czechMode = preferences.getString("pref_czech_sms_mode", "default");
        if ("default".equalsIgnoreCase(czechMode)) {
            if ("cs".equalsIgnoreCase(defaultLanguage) || "cz".equalsIgnoreCase(SenderUtils.getCountry(this))) {
                czechSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(czechMode)) {
            czechSmsMode = true;
        } else {
            czechSmsMode = false;
        }
        String slovakMode = preferences.getString("pref_slovak_sms_mode", "default");
        if ("default".equalsIgnoreCase(slovakMode)) {
            // The language and country are compared with a string produced by a1 rather than with
            // a literal.
            if (hcautz.getInstance().a1("106DFA4CD38EBD6C").equalsIgnoreCase(defaultLanguage)
                    || hcautz.getInstance().a1("106DFA4CD38EBD6C").equalsIgnoreCase(SenderUtils.getCountry(this))) {
                slovakSmsMode = true;
            }
        } else if ("enable".equalsIgnoreCase(slovakMode)) {
            slovakSmsMode = true;
        } else {
            slovakSmsMode = false;
        }
        // The Hungarian mode has no preference; a Hungarian country code alone turns it on.
        if ("hu".equalsIgnoreCase(SenderUtils.getCountry(this))) {
            hungarianSmsMode = true;
        }
        if (instance != null) {
            try {
                instance.finalize();
            } catch (Throwable e) {
            } finally {
                instance = null;
            }
        }
        instance = this;
        // The resolver and the background query handler must exist before loadThreadDraft queries
        // drafts and before resetCompose can delete one.
        mContentResolver = getApplication().getContentResolver();
        queryHandler = new ScheduleQueryHandler(this, mContentResolver);

        pduLoader = PduLoader.getInstance(getApplicationContext());
        contactLayout = (LinearLayout) findViewById(R.id.layContact);
        contactLayout.setBackgroundDrawable(getDrawable("sms_timer_top_bg"));
        contactLayout.setPadding(0, (int) (SenderUtils.getDensity() * 5.0F), 0,
                (int) (SenderUtils.getDensity() * 5.0F));

        initFromIntent(savedInstanceState, getIntent());
        AppLogger.logInfo("", "onCreate(): savedInstanceState = " + savedInstanceState);
        AppLogger.logInfo("", "onCreate(): mThreadId = " + threadId);
        AppLogger.logInfo("", "onCreate(): mMessageUri = " + messageUri);
        AppLogger.logInfo("", "onCreate(): ExternalAddress = " + address);

        initMainViews();

        // Bit 1 is set without a mode switch; the attachment-mode block below builds the MMS view
        // when any bit is set.
        recipients = RecipientList.fromString(address, this);
        setAttachmentFlag(1, hasBccOrExternal());

        // Handle send intent, in case the activity was started via a SEND intent
        if (!handleSendIntent(getIntent(), false) && !isForwarded()) {
            // A send intent or a forwarded message supplies its own content, so thread drafts are
            // loaded only otherwise; handleSendIntent with false sets the body and mode but does
            // not attach media yet.
            loadThreadDraft();
        }
        // Shows the subject row only when a subject exists; an MMS draft without one keeps the
        // divider and field hidden.
        if (messageUri != null || hasAttachments()) {
            updateAttachmentMode(true);
            if (!TextUtils.isEmpty(subject)) {
                subjectEditor.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                recipientsSubjectLayout.setVisibility(View.VISIBLE);
            } else {
                subjectEditor.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
            updateEditorLines();
        }
        initRecipientsEditor();

        int mediaType = hasAttachments() ? ComposeLauncher.getSlideshowMediaType(slideshow) : 0;

        updateSendButton();

        // Runs the send-intent handling again, this time attaching an image or video from the
        // stream, now that the attachment panel exists.
        handleIncomingIntent(getIntent());
        updateEditorContent(mediaType);
        Configuration config = getResources().getConfiguration();
        // Hardware keyboard state from the configuration decides whether the editors are
        // focusable.
        keyboardHidden = config.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES;
        setFocusableForKeyboard(keyboardHidden);
        sendKeyShortcut = preferences.getString("pkey_sendkey_shortcut", "altenter");

        landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        alwaysBackToMain = preferences.getBoolean("pref_always_backto_main", SenderConfig.ALWAYS_BACK_DEFAULT);
        autoResizePicture = preferences.getBoolean("pref_auto_resize_picture", false);
        // The keyboard-on preference applies only to new messages: keyboard mode 1 uses the
        // window's soft-input state, others post the delayed focus message handled by handler.
        if (preferences.getBoolean("pkey_composemessage_keyboardon", false) && threadId <= 0) {
            if (SenderUtils.getKeyboardMode(this) != 1) {
                handler.sendEmptyMessageDelayed(10003, 500);
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
        registerReceiver(ttsReceiver, new IntentFilter("com.velrodex.tts.NOTIFICATION"));
        updateTitle();
        if (threadId > 0) {
            // For an existing thread, deletes MMS drafts with thread id 0.
            startDeleteDraft(HcSysProvider.MMS_CONTENT_URI, SmsColumns.THREAD_ID + "=0", null);
        }
        // In split-SIM mode the first SIM flag decides whether media messages may be sent.
        if (SenderUtils.isSplitSimMode()) {
            networkSwitchAllowed = SenderUtils.loadSimFlagD(SenderConfig.SIM_FLAG_A);
        }
        // Setting bit 32 through changeAttachmentFlag also switches to MMS with a toast when no
        // other bit was set.
        if (SenderConfig.shouldShowGroupFlag(this)) {
            changeAttachmentFlag(32, true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On first focus only, the address from the intent is put into the cleared recipients
        // editor, with semicolons turned into commas so it splits like typed input.
        if (firstFocus) {
            if (!StringUtils2.isEmpty(address)) {
                recipientsEditor.setText("");
                insertRecipient(address.replace(';', ','), (EditText) recipientsEditor);
            }
            firstFocus = false;
        }
    }

    /**
     * Sets the hint, paddings scaled by screen density and skin backgrounds for the send panel and
     * the edit panel.
     */
    private void initEditor() {
        ImageView selectContact = (ImageView) findViewById(R.id.btn_select_contact);
        embeddedTextEditor = (EditText) findViewById(R.id.embedded_text_editor);
        embeddedTextEditor.setHint(R.string.send_message_via_carrier_hint);
        selectContact.setPadding(10, 0, 2, 2);
        findViewById(R.id.send_text_panel).setBackgroundDrawable(getDrawable("stab_send_smail_bg"));
        int px = (int) (6 * SenderUtils.getDensity());
        findViewById(R.id.send_text_panel).setPadding(0, px, 0, px);

        composeEditPanel = (LinearLayout) findViewById(R.id.compose_edit_panel);
        composeEditPanel.setBackgroundDrawable(getDrawable("stab_edt_normal"));
    }

    /**
     * The first test reads as (subject exists and is hidden) or no subject; when that holds and
     * the recipients editor is also missing or hidden, the whole recipients and subject row is
     * hidden. The contact button is hidden without an editor and shown when the editor is visible.
     * For an existing thread outside compose mode, the contact row is hidden when recipients are
     * not shown.
     */
    final void updateRecipientsVisibility() {
        if (subjectEditor != null && (subjectEditor.getVisibility() != View.VISIBLE) || subjectEditor == null) {
            if (recipientsEditor != null
                    && (recipientsEditor.getVisibility() != View.VISIBLE)
                    || recipientsEditor == null) {
                recipientsSubjectLayout.setVisibility(View.GONE);
            }
        }
        if (recipientsEditor == null) {
            selectContactButton.setVisibility(View.GONE);
        } else if (recipientsEditor.getVisibility() == View.VISIBLE) {
            selectContactButton.setVisibility(View.VISIBLE);
        }
        if (threadId > 0 && !composeMode) {
            if (recipientsEditor == null || recipientsEditor.getVisibility() != View.VISIBLE) {
                contactLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only camera-output or tablet devices reuse this instance for a new intent; others take
        // the default handling. Flags are reset so initFromIntent rebuilds the subject flag, and
        // the earlier flags are kept when the thread stays the same.
        // Recipients and content reload only when the thread changes.
        if (SenderUtils.hasCameraOutput() || SenderUtils.isTabletDevice()) {
            // setIntent makes getIntent return the new intent for isForwarded and the log lines
            // below.
            setIntent(intent);
            long oldThreadId = threadId;
            boolean oldHasAttachment = hasAttachments();
            int oldFlags = attachmentFlags;
            attachmentFlags = 0;
            initFromIntent(null, intent);
            if (threadId == oldThreadId) {
                attachmentFlags |= oldFlags;
            }
            AppLogger.logInfo("", "onNewIntent(): intent = " + getIntent());
            AppLogger.logInfo("", "onNewIntent(): mThreadId = " + threadId);
            AppLogger.logInfo("", "onNewIntent(): mMessageUri = " + messageUri);

            if (threadId != oldThreadId) {
                recipients = RecipientList.fromString(address, this);
                setAttachmentFlag(1, hasBccOrExternal());
                if (threadId > 0 && !composeMode) {
                    if (recipientsEditor != null) {
                        recipientsEditor.setVisibility(View.GONE);
                        selectContactButton.setVisibility(View.GONE);
                        updateRecipientsVisibility();
                    }
                } else if (recipientsEditor == null) {
                    initRecipientsEditor();
                } else {
                    recipientsEditor.setRecipients(recipients);
                    recipientsEditor.setVisibility(View.VISIBLE);
                    selectContactButton.setVisibility(View.VISIBLE);
                    recipientsSubjectLayout.setVisibility(View.VISIBLE);
                }

                // Switches mode only when MMS state differs from before, so reopening a thread
                // that is already in the same mode does not rebuild the slideshow.
                boolean hasAttachment = messageUri != null || hasAttachments();
                if (hasAttachment != oldHasAttachment) {
                    updateAttachmentMode(hasAttachment);
                }
                if (hasAttachment) {
                    if (!TextUtils.isEmpty(subject)) {
                        subjectEditor.setText(subject);
                        subjectEditor.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.VISIBLE);
                        recipientsSubjectLayout.setVisibility(View.VISIBLE);
                    } else {
                        subjectEditor.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                        updateRecipientsVisibility();
                    }
                    updateEditorLines();
                    try {
                        // A new MMS without a draft row gets a fresh slideshow persisted as a
                        // temporary message, with a toast; if that fails the screen finishes.
                        if (messageUri == null) {
                            slideshow = createEmptySlideshow(this);
                            messageUri = persistMessage();
                            Toast.makeText(this, R.string.message_saved_as_draft, Toast.LENGTH_SHORT).show();
                        }
                    } catch (MmsException e) {
                        AppLogger.logError("", "Cannot create new slideshow and temporary message.");
                        finish();
                    }
                } else if (isBodyEmpty()) {
                    smsBody = loadDraftBody(threadId);
                }

                updateEditorContent(hasAttachments() ? ComposeLauncher.getSlideshowMediaType(slideshow) : 0);
            }
            // Calls onStart directly so the title is rebuilt for the new recipients.
            onStart();
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applies the window background, sent counter, schedule summary and repeat controls,
        // which other screens may have changed while this one was paused.
        refreshCompose();
        updateFocus();
        SenderUtils.getPreferences(this).getString("pkey_theme_type", "light");
        applyWindowBackground();
        updateCounterDisplay();
        updateScheduleSummary();
        updateRepeatControls();
        // The signature suffix is rebuilt each time the screen resumes; when it is non-empty after
        // trimText it gets a leading newline so it starts on its own line, and updateCounter runs
        // last so the count includes it.
        signatureEnabled = SenderConfig.isSignatureEnabled(this, address);
        if (signatureEnabled) {
            suffix = SenderConfig.getSignature(this, address);
            suffix = SenderUtils.trimText(suffix);
            if (suffix.length() > 0) {
                suffix = "\n" + suffix;
            }
        } else {
            suffix = "";
        }
        updateRecipientsVisibility();
        updateCounter();
    }

    /**
     * If the auto-reset rule says the sent counter is due, it is reset first. Mode "disable" hides
     * the label, "lite" shows the count in brackets such as "[3]", and any other mode shows the
     * count with a worded prompt, or a zero message when the count is 0 or less.
     */
    public void updateCounterDisplay() {
        if (counterView != null) {
            SharedPreferences prefs = SenderUtils.getPreferences(getApplicationContext());
            if (SenderUtils.shouldResetCounter(getApplicationContext(),
                    System.currentTimeMillis(), prefs.getString("pref_auto_reset_counter", "-1"))) {
                SenderUtils.resetCounter(getApplicationContext());
            }
            final String counterMode = SenderConfig.getCounterMode(getApplicationContext(), address);
            if ("disable".equalsIgnoreCase(counterMode)) {
                counterView.setVisibility(View.INVISIBLE);
            } else if ("lite".equalsIgnoreCase(counterMode)) {
                counterView.setVisibility(View.VISIBLE);
                int count = SenderUtils.getMessageCounter(this);
                if (count <= 0) {
                    counterView.setText("[0]");
                } else if (count == 1) {
                    counterView.setText("[" + String.valueOf(count) + "]");
                } else {
                    counterView.setText("[" + String.valueOf(count) + "]");
                }
            } else {
                counterView.setVisibility(View.VISIBLE);
                int count = SenderUtils.getMessageCounter(this);
                if (count <= 0) {
                    counterView.setText(R.string.message_counter_zero);
                } else if (count == 1) {
                    counterView.setText(String.valueOf(count) + " " + getString(R.string.message_counter_prompt));
                } else {
                    counterView.setText(String.valueOf(count) + " "
                            + getString(R.string.message_counter_prompt_morethan_one));
                }
            }
        }
    }

    /**
     * Writes the keys that initFromIntent reads back from saved state. The address falls back to
     * the parsed recipients when none came in. clearDraftIfEmpty runs first so a subject-only
     * draft with an empty subject is saved as SMS, and then either subject and msg_uri (MMS) or
     * sms_body (SMS) is stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (threadId > 0) {
            outState.putLong("thread_id", threadId);
        }
        if (address != null) {
            outState.putString("address", address);
        } else {
            outState.putString("address", recipients.toSeparatedString());
        }
        clearDraftIfEmpty();
        if (hasAttachments()) {
            if (subjectEditor != null && subjectEditor.getVisibility() == View.VISIBLE) {
                outState.putString("subject", subjectEditor.getText().toString());
            }
            if (messageUri != null) {
                outState.putParcelable("msg_uri", messageUri);
            }
        } else {
            outState.putString("sms_body", smsBody);
        }

        if (composeMode) {
            outState.putBoolean("compose_mode", composeMode);
        }
        if (exitOnSent) {
            outState.putBoolean("exit_on_sent", exitOnSent);
        }
    }

    /**
     * In MMS mode empty means no text, no subject and no media; in SMS mode it means an empty
     * smsBody.
     */
    private boolean isDraftEmpty() {
        return hasAttachments() ? isCompletelyEmpty() : isBodyEmpty();
    }

    private boolean isBodyEmpty() {
        return TextUtils.isEmpty(smsBody);
    }

    private boolean isCompletelyEmpty() {
        return !hasText() && !hasSubject() && !hasAttachedMedia();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the attachment view pause its content while the screen is not visible.
        if (attachmentPanel != null) {
            attachmentPanel.pauseAttachmentView();
        }
    }

    /**
     * Frees cached bitmaps, releases the PDU loader, clears the static instance and unregisters
     * the receiver registered in onCreate, before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        recycleBitmaps();
        if (pduLoader != null) {
            pduLoader.release();
            pduLoader = null;
        }
        if (instance != null) {
            try {
                instance.finalize();
            } catch (Throwable e) {
            } finally {
                instance = null;
            }
        }
        unregisterReceiver(ttsReceiver);
        super.onDestroy();
    }

    private void recycleBitmaps() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (cachedBitmap2 != null && !cachedBitmap2.isRecycled()) {
            cachedBitmap2.recycle();
            cachedBitmap2 = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.logInfo("", "onConfigurationChanged: " + newConfig);
        // Orientation and keyboard state are refreshed before the views are re-applied, and the
        // full-screen editor's emotion panel follows the new orientation.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        keyboardHidden = newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES;
        setFocusableForKeyboard(keyboardHidden);

        initMainViews();
        if (fullScreenEditor != null && fullScreenEditor.dialog != null) {
            fullScreenEditor.showEmotionPanel(landscape);
        }
        if (stabHost != null) {
            stabHost.onConfigurationChanged1(newConfig);
        }
        updateEditorLines();
    }

    /**
     * With the hardware keyboard hidden, every editor becomes focusable in touch mode and focus is
     * placed by updateFocus; otherwise all of them are made non-focusable.
     */
    private void setFocusableForKeyboard(boolean focusable) {
        if (focusable) {
            if (recipientsEditor != null) {
                recipientsEditor.setFocusableInTouchMode(true);
            }
            if (subjectEditor != null) {
                subjectEditor.setFocusableInTouchMode(true);
            }
            embeddedTextEditor.setFocusableInTouchMode(true);
            updateFocus();
        } else {
            if (recipientsEditor != null) {
                recipientsEditor.setFocusable(false);
            }
            if (subjectEditor != null) {
                subjectEditor.setFocusable(false);
            }
            embeddedTextEditor.setFocusable(false);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only non-negative request codes mark startedForResult, because negative codes return no
        // result; onActivityResult clears the mark.
        if (requestCode >= 0) {
            startedForResult = true;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        return super.dispatchKeyEvent(ev);
    }

    /**
     * Back never reaches the default handling, because nReturn stays true: the tab host may
     * consume it, a keyboard layout holding one LinearLayout child refreshes the compose area, and
     * otherwise leaving goes through runOrConfirm. Menu resets the letter flags, opens the options
     * menu on the first press but not on auto-repeat, and then falls through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean nReturn = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (stabHost != null && stabHost.onKeyDown(keyCode, event)) {
                    break;
                }
                if (keyboardLayout.getChildCount() == 1 && keyboardLayout.getChildAt(0) instanceof LinearLayout) {
                    refreshCompose();
                    break;
                }
                runOrConfirm(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                break;
            case KeyEvent.KEYCODE_MENU:
                keyAPressed = false;
                keyCPressed = false;
                keyVPressed = false;
                keyXPressed = false;
                if (event.getRepeatCount() == 0) {
                    showOptionsMenu(getTopBarImage1());
                }
                // fall through to the default handling
            default:
                nReturn = super.onKeyDown(keyCode, event);
                break;
        }
        return nReturn;
    }

    /**
     * A new message asks to save when it has a valid recipient and a non-empty draft; an existing
     * thread asks when hasPendingChanges reports a difference; in every other case the command
     * runs at once.
     */
    private void runOrConfirm(Runnable command) {
        if (threadId <= 0) {
            if (hasValidRecipientInput() && !isDraftEmpty()) {
                showSaveTaskDialog();
            } else {
                command.run();
            }
        } else if (hasPendingChanges()) {
            showSaveTaskDialog();
        } else {
            command.run();
        }
    }

    /**
     * A media type above 0 sets bit 4 without a mode switch, since the panel already exists, but
     * still shows the conversion toast if the message was SMS and not in compose mode. Type 0
     * clears bit 4 through changeAttachmentFlag, which returns to SMS when no other bit remains.
     */
    @Override
    public void onRangeChanged(int mediaType, int count) {
        updateEditorContent(mediaType);
        if (mediaType > 0) {
            // Converting to mms, make sure the user knows about this.
            if (!hasAttachments() && !composeMode) {
                showConversionToast(true);
            }
            setAttachmentFlag(4, true);
        } else {
            changeAttachmentFlag(4, false);
        }
        updateSendButton();
    }

    /**
     * Preference "standard" opens the smiley dialog (action 21), "emoji" the emoji plugin (action
     * 22), and any other value the tab host's panel.
     */
    public void showEmojiMenu() {
        String emoji = SenderUtils.getPreferences(getApplicationContext()).getString("pref_emoji_default", "default");
        if ("standard".equalsIgnoreCase(emoji)) {
            handleAttachAction(21);
        } else if ("emoji".equalsIgnoreCase(emoji)) {
            handleAttachAction(22);
        } else {
            showActionMenu(6);
        }
    }

    /**
     * Entries come from the quick-text preference, or the defaults when it is unset, parsed by
     * NameValueList; each entry's toString is a list item, and the chosen one is appended to the
     * given editor rather than inserted at the cursor.
     */
    public void showQuickTextPicker(final EditText tep) {
        String value = SenderUtils.trimText(SenderUtils.getPreferences(this)
                .getString("pref_key_quicktext_list", SenderConfig.getDefaultQuickTexts(this)));
        List<NameValuePair> pl = new NameValueList(value, 1).getEntries();
        final String[] vs = new String[pl.size()];
        for (int i = 0; i < pl.size(); i++) {
            vs[i] = pl.get(i).toString();
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.quick_text_select);
        builder.setItems(vs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tep.append(vs[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Maps attachment actions to activities and request codes that onActivityResult handles: 0 to
     * 10 (picture), 1 to 11 (camera), 2 to 12 and 24 to 17 (video), 3 to 14 (ringtone), 4 to 15
     * (audio recording), 6 to 16 (slide editor), 7 and 28 to 189 (gallery), 8 and 14 to 190 (text
     * picker), 16 to 192 (file link), 13 to 10004 (location plugin), 18 to 10005, 19 to 10003, 20
     * to 10006 and 30 to 196 (doodle). Unknown actions do nothing.
     */
    final void handleAttachAction(int action) {
        switch (action) {
            case 0:
                ComposeLauncher.pickImage(this, 10);
                break;
            case 1: {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When a camera output file is configured, the camera writes there, and request 11
                // reads that file before falling back to the returned URI or thumbnail.
                if (SenderUtils.hasCameraOutput()) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, SenderUtils.getCameraOutputUri());
                }
                startActivityForResult(intent, 11);
                break;
            }
            case 2:
                ComposeLauncher.pickVideo(this, 12);
                break;
            case 3:
                ComposeLauncher.pickRingtone(this, 14);
                break;
            case 4:
                ComposeLauncher.pickAudioRecording(this, 15);
                break;
            case 5:
                showActionMenu(5);
                break;
            case 6: {
                // Remembers whether the message was SMS before bit 4 builds the slideshow, then
                // seeds slide 0 with smsBody so typed text is not lost before the slide editor
                // opens on messageUri.
                boolean initMessageUri = !hasAttachments();
                changeAttachmentFlag(4, true);
                if (initMessageUri) {
                    MmsTextPart textPart = slideshow.getSlide(0).getTextPart();
                    if (textPart != null) {
                        textPart.setText(smsBody);
                    }
                }
                Intent intent = new Intent(this, SlideViewEditor.class);
                intent.setData(messageUri);
                startActivityForResult(intent, 16);
                break;
            }
            case 7:
                ComposeLauncher.openOnlineGallery(this, 189);
                break;
            case 8: {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), HcTextOnlineActivity.class);
                launchingPicker = true;
                startActivityForResult(intent, 190);
                break;
            }
            case 9:
                showActionMenu(4);
                break;
            case 10:
                showActionMenu(3);
                break;
            case 11:
                showActionMenu(2);
                break;
            case 12:
                showEmojiMenu();
                break;
            case 13: {
                // A maps application must be installed under one of two package names; if neither
                // is found, a toast is shown and the action stops.
                PackageManager pm = getPackageManager();
                try {
                    pm.getPackageInfo("com.google.android.apps.maps", PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    try {
                        pm.getPackageInfo("brut.googlemaps", PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e1) {
                        try {
                            Toast.makeText(this, R.string.install_google_map, Toast.LENGTH_LONG).show();
                            break;
                        } catch (Exception e2) {
                        }
                    }
                }
                PackageManager pm1 = getPackageManager();
                // Without the location plugin, a toast is shown and an install page is opened,
                // using a store details URI when resolveIntentPackage returns true, and the action
                // stops even if starting that page fails.
                try {
                    pm1.getPackageInfo("com.velrodex.plugin.locate", PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    try {
                        Toast.makeText(this, R.string.install_velrodex_plugin, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (SenderUtils.resolveIntentPackage(intent, "com.velrodex.plugin.locate", null)) {
                            intent.setData(Uri.parse("market://details?id=com.velrodex.plugin.locate"));
                        }
                        startActivity(intent);
                        break;
                    } catch (Exception e1) {
                        break;
                    }
                } catch (Exception e) {
                }
                SharedPreferences prefs = SenderUtils.getPreferences(this);
                String theme = prefs.getString("pkey_theme_type", "light");
                String lang = prefs.getString("pref_app_language", "noLang");
                String skin = prefs.getString("skin_type", SenderConfig.DEFAULT_SKIN_TYPE);

                // The plugin receives the theme, language and skin preferences plus promotion
                // data; show_ad is the negation of the authorization check.
                Intent intent = new Intent();
                intent.setClassName("com.velrodex.plugin.locate", "com.velrodex.plugin.locate.AttachLocateActivity");
                intent.putExtra("theme", theme);
                intent.putExtra("lang", lang);
                intent.putExtra("skin", skin);
                intent.putExtra("promotion_info", SenderConfig.getPromotionInfo(getApplicationContext()));
                intent.putExtra("promotion_url", SenderConfig.getPromotionUrl(getApplicationContext()));
                intent.putExtra("show_ad", !hcautz.getInstance().checkAppAUTZ(this, "1"));
                startActivityForResult(intent, 10004);
                break;
            }
            case 14: {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MyTextMainActivity.class);
                intent.putExtra(MyTextMainActivity.MODE_EXTRA_KEY, MyTextMainActivity.MODE_SELECT);
                launchingPicker = true;
                startActivityForResult(intent, 190);
                break;
            }
            case 15:
                SenderUtils.launchShortcut(this, true);
                break;
            case 16: {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), HcMmsPlusMainActivity.class);
                intent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
                launchingPicker = true;
                startActivityForResult(intent, 192);
                break;
            }
            case 17:
                toggleFullScreenEditor();
                break;
            case 18:
                launchContactPicker(10005);
                break;
            case 19: {
                Intent intent = new Intent(this, ContactsListActivity.class);
                intent.putExtra("STYLE", ContactListSubContacts.MODE_PEOPLE);
                intent.putExtra("ACTION_MODE", ContactListSubContacts.FILTER_WITH_PHONE);
                launchingPicker = true;
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(intent, 10003);
                break;
            }
            case 20:
                launchContactPicker(10006);
                break;
            case 21:
                // Smileys go to the full-screen editor while its dialog and editor exist,
                // otherwise to the body editor.
                if (fullScreenEditor != null && fullScreenEditor.dialog != null && fullScreenEditor.editor != null) {
                    showSmileyDialog(fullScreenEditor.editor);
                    break;
                }
                showSmileyDialog(embeddedTextEditor);
                break;
            case 22:
                // Without the emoji plugin, an install page is offered; with it, the emoji panel
                // binds to the full-screen editor or the focused EditText and its keyboard
                // container, and nothing happens when the focus is not an EditText.
                if (PluginViewFactory.getInstance(this) == null) {
                    try {
                        Toast.makeText(this, R.string.install_velrodex_emoji_plugin, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (SenderUtils.resolveIntentPackage(intent, "com.velrodex.plugin.emoji", null)) {
                            intent.setData(Uri.parse("market://details?id=com.velrodex.plugin.emoji"));
                        }
                        startActivity(intent);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
                if (getCurrentFocus() instanceof EditText) {
                    if (fullScreenEditor != null && fullScreenEditor.dialog != null
                            && fullScreenEditor.editor != null) {
                        attachEditor(fullScreenEditor.editor, fullScreenEditor.keyboardContainer);
                        break;
                    }
                    attachEditor((EditText) getCurrentFocus(), keyboardLayout);
                }
                break;
            case 23:
                startActivity(new Intent(this, HcApplicationSettingPreference.class));
                break;
            case 24:
                ComposeLauncher.captureVideo(this, 17);
                break;
            case 26:
                showActionMenu(9);
                break;
            case 28:
                ComposeLauncher.openMyGallery(this, 189);
                break;
            case 30:
                DoodleActivity.start(this, 196, 0, (Uri) null, 2, null);
                break;
            default:
                break;
        }
    }

    /**
     * Request 10005 opens the group filter and any other code the starred filter; no-history keeps
     * the picker out of the back stack.
     */
    final void launchContactPicker(int requestCode) {
        Intent intent = new Intent(this, ContactsListActivity.class);
        intent.putExtra("STYLE", ContactListSubContacts.MODE_PEOPLE);
        if (requestCode == 10005) {
            intent.putExtra("ACTION_MODE", ContactListSubContacts.FILTER_GROUP);
        } else {
            intent.putExtra("ACTION_MODE", ContactListSubContacts.FILTER_STARRED);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        launchingPicker = true;
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the vCard manager for the given URI with type 2.
     */
    final void launchVCardManager(Uri uri) {
        Intent intent = new Intent(this, VCardManagerActivity.class);
        intent.putExtra("type", 2);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Permission comes first; without it the editor is not created and the permission request is
     * made instead.
     */
    final void toggleFullScreenEditor() {
        if (!SenderUtils.hasPermission(this)) {
            SenderUtils.requestPermission(this);
        } else {
            createFullScreenEditor();
            if (fullScreenEditor != null) {
                fullScreenEditor.startSpellCheck();
            }
        }
    }

    final void showActionMenu(int actionId) {
        stabHost.showFileAt(0);
    }

    /**
     * The dialog title and list come from AttachMenu for the given mode, and the listener gets the
     * same menu to map a clicked row to an item.
     */
    final void showAttachMenuDialog(int mode) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(AttachMenu.getTypeTitle(mode, this));
        final AttachMenu menu = new AttachMenu(this, mode);
        builder.setAdapter(menu, new ComposeScheduleMessage$AttachTypeClickListener(this, menu));
        builder.show();
    }

    /**
     * The counter is refreshed first. A result other than OK re-derives bit 4 from whether real
     * media exists, so a cancelled picker that switched to MMS (such as action 6) returns to SMS
     * when nothing was attached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        updateCounter();
        AppLogger.logInfo("", "onActivityResult: requestCode=" + requestCode + ", resultCode="
                + resultCode + ", data=" + data);

        startedForResult = false;
        if (resultCode != RESULT_OK) {
            changeAttachmentFlag(4, hasAttachedMedia());
        } else {
            switch (requestCode) {
                case 10:
                    // The MMS view is entered before attaching so the panel and messageUri exist;
                    // a URI that cannot be read gives a toast and attaches nothing.
                    if (!hasAttachments()) {
                        updateAttachmentMode(true);
                    }
                    if (data.getData() != null && !SenderUtils.isUriReadable(this, data.getData())) {
                        Toast.makeText(this, getString(R.string.picture_not_found), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    attachMedia(data.getData());
                    break;
                // Tries the configured camera file first, then the returned URI; alreadyAdded 0
                // means neither worked, and the thumbnail bitmap in the "data" extra is saved as a
                // part and then recycled. Without a bitmap a toast is shown and the method returns
                // before the final mode check.
                case 11: {
                    if (!hasAttachments()) {
                        updateAttachmentMode(true);
                    }
                    int alreadyAdded;
                    if (SenderUtils.hasCameraOutput()) {
                        File file = new File(SenderUtils.getCameraFilePath());
                        if (file.exists()) {
                            attachUri(Uri.fromFile(file), false);
                            alreadyAdded = 1;
                        } else {
                            Uri uri = data.getData();
                            if (uri != null) {
                                attachUri(uri, false);
                                alreadyAdded = 1;
                            } else {
                                alreadyAdded = 0;
                            }
                        }
                    } else {
                        alreadyAdded = 0;
                    }
                    if (alreadyAdded == 0) {
                        Bitmap bm = (Bitmap) data.getParcelableExtra("data");
                        if (bm == null) {
                            Toast.makeText(this, formatResString(R.string.failed_to_add_media,
                                    getPictureTypeName()), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        attachBitmap(bm);
                        if (bm != null && !bm.isRecycled()) {
                            bm.recycle();
                        }
                    }
                    break;
                }
                case 12:
                case 17:
                    if (!hasAttachments()) {
                        updateAttachmentMode(true);
                    }
                    // Each failure type gets its own message: storage errors a toast, an
                    // unsupported format a choose-another dialog, and a size limit an exceed-size
                    // dialog.
                    try {
                        attachmentPanel.setVideoUri(data.getData());
                        attachmentPanel.setSlideshow(slideshow, 2);
                        break;
                    } catch (MmsException e) {
                        AppLogger.logErrorThrowable("", "add video failed", e);
                        Toast.makeText(this, formatResString(R.string.failed_to_add_media,
                                getVideoTypeName()), Toast.LENGTH_SHORT).show();
                        break;
                    } catch (SmsProtocolException e) {
                        ComposeLauncher.showErrorDialog(this,
                                formatResString(R.string.unsupported_media_format, getVideoTypeName()),
                                formatResString(R.string.select_different_media, getVideoTypeName()));
                        break;
                    } catch (SmsArgumentException e) {
                        ComposeLauncher.showErrorDialog(this,
                                getResString(R.string.exceed_message_size_limitation),
                                formatResString(R.string.failed_to_add_media, getVideoTypeName()));
                        break;
                    }
                case 14:
                case 15: {
                    if (!hasAttachments()) {
                        updateAttachmentMode(true);
                    }
                    Uri uri;
                    // From the ringtone picker the default-ringtone URI counts as no choice; a
                    // null URI re-derives bit 4 and returns, skipping the final mode check.
                    if (requestCode == 14) {
                        uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        if (Settings.System.DEFAULT_RINGTONE_URI.equals(uri)) {
                            uri = null;
                        }
                    } else {
                        uri = data.getData();
                    }
                    if (uri == null) {
                        changeAttachmentFlag(4, hasAttachedMedia());
                        return;
                    }
                    try {
                        attachmentPanel.setAudioUri(uri);
                        attachmentPanel.setSlideshow(slideshow, 3);
                        break;
                    } catch (MmsException e) {
                        AppLogger.logErrorThrowable("", "add audio failed", e);
                        Toast.makeText(this, formatResString(R.string.failed_to_add_media,
                                getAudioTypeName()), Toast.LENGTH_SHORT).show();
                        break;
                    } catch (SmsProtocolException e) {
                        ComposeLauncher.showErrorDialog(this,
                                formatResString(R.string.unsupported_media_format, getAudioTypeName()),
                                formatResString(R.string.select_different_media, getAudioTypeName()));
                        break;
                    } catch (SmsArgumentException e) {
                        ComposeLauncher.showErrorDialog(this,
                                getResString(R.string.exceed_message_size_limitation),
                                formatResString(R.string.failed_to_add_media, getAudioTypeName()));
                        break;
                    }
                }
                case 16: {
                    if (!hasAttachments()) {
                        updateAttachmentMode(true);
                    }
                    try {
                        // The slide editor has changed the stored message, so the slideshow is
                        // reloaded from messageUri before the panel is updated.
                        slideshow = SlideshowModel.createFromMessageUri(this, messageUri);
                    } catch (MmsException e) {
                        AppLogger.logError("", "Failed to load slideshow from " + messageUri);
                        Toast.makeText(this, getString(R.string.cannot_load_message), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int mediaType = ComposeLauncher.getSlideshowMediaType(slideshow);
                    switch (mediaType) {
                        // An empty show gains a text slide and falls into the text-only case,
                        // which clears bit 4 and returns, skipping the final mode check so any
                        // remaining bits decide the mode.
                        case -1:
                            addTextSlide(slideshow);
                            mediaType = 0;
                            // fall through: an empty slideshow is treated as text only
                        case 0:
                            attachmentPanel.setSlideshow(slideshow, mediaType);
                            changeAttachmentFlag(4, false);
                            updateEditorContent(mediaType);
                            return;
                        default:
                            attachmentPanel.setSlideshow(slideshow, mediaType);
                            updateEditorContent(mediaType);
                            break;
                    }
                    break;
                }
                case 189:
                    if (!hasAttachments()) {
                        updateAttachmentMode(true);
                    }
                    attachUri(data.getData(), true);
                    break;
                // Inserts the chosen text with a trailing space at the cursor.
                case 190: {
                    String rs = data.getStringExtra("selected_content");
                    embeddedTextEditor.getEditableText().insert(embeddedTextEditor.getSelectionStart(), rs + " ");
                    break;
                }
                case 191:
                    if (!hasAttachments()) {
                        updateAttachmentMode(true);
                    }
                    if (data != null && data.getData() != null) {
                        attachUri(data.getData(), true);
                    }
                    break;
                case 192:
                    ensureMmsFileView();
                    // Fills the file-link view from four extras whose key names come from a1, then
                    // rebuilds the send button because the link counts as media.
                    setMmsFileDetail(data.getStringExtra(hcautz.getInstance().a1("0ED75C67F3120F7C")),
                            data.getStringExtra(hcautz.getInstance().a1("F4607850F351C312")),
                            data.getStringExtra(hcautz.getInstance().a1("DFBA96A93A0A7EA908C1654F671DAB29")),
                            data.getStringExtra(hcautz.getInstance().a1("DFBA34A93A0A7EA9ACA77A3EEE1D6BEC")));
                    updateSendButton();
                    break;
                case 196:
                    if (!hasAttachments()) {
                        updateAttachmentMode(true);
                    }
                    if (data != null && data.getParcelableExtra("data") != null) {
                        attachUri((Uri) data.getParcelableExtra("data"), true);
                    }
                    break;
                // A time of 0 or less (missing extra) is ignored; otherwise the cron spec is
                // rebuilt for the new time and the summary refreshed.
                case 7011: {
                    long time = data.getLongExtra("selected_time", 0);
                    if (time > 0) {
                        scheduleInfo.scheduledTime = time;
                        scheduleInfo.buildCronSpec();
                        updateScheduleSummary();
                    }
                    break;
                }
                case 7012: {
                    // The repeat type is stored even when the extra is missing (then -1), but the
                    // rule only when non-empty.
                    int type = data.getIntExtra("selected_repeats_type", -1);
                    scheduleInfo.repeatType = type;
                    String repeats = data.getStringExtra("selected_repeats");
                    if (!TextUtils.isEmpty(repeats)) {
                        scheduleInfo.repeatRule = repeats;
                        updateScheduleSummary();
                    }
                    break;
                }
                case 10001:
                    SenderUtils.dismissKeyboard(this);
                    if (data != null) {
                        // The returned "RES" text is added to the recipients editor and the title
                        // is rebuilt.
                        String res = (String) data.getCharSequenceExtra("RES");
                        EditText editor = (EditText) findViewById(R.id.recipients_editor);
                        if (!StringUtils2.isEmpty(res.trim())) {
                            insertRecipient(res, editor);
                            updateTitle();
                        }
                    }
                    break;
                case 10003:
                    SenderUtils.dismissKeyboard(this);
                    if (data != null) {
                        String res = (String) data.getCharSequenceExtra("RES");
                        if (!StringUtils2.isEmpty(res.trim())) {
                            embeddedTextEditor.append(res);
                        }
                    }
                    break;
                case 10004:
                    if (data != null && data.getExtras() != null && data.getExtras().getString("RES") != null) {
                        embeddedTextEditor.getEditableText().append(data.getStringExtra("RES"));
                    }
                    break;
                case 10005:
                    if (!hasAttachments()) {
                        updateAttachmentMode(true);
                    }
                    // A non-blank vCard is stored as an MMS part; its extra keys come from a1.
                    if (data != null) {
                        String vcard = (String) data.getCharSequenceExtra(hcautz.getInstance()
                                .a1("9120872DCD4A8E03B6952840D661FFBF"));
                        AppLogger.logError("", "return vcard=" + vcard);
                        String vcardName = (String) data.getCharSequenceExtra(hcautz.getInstance()
                                .a1("043C0B66AB8EB1AF"));
                        if (vcard != null && !StringUtils2.isEmpty(vcard.trim())) {
                            attachVCard(vcard, vcardName);
                        }
                    }
                    break;
                case 10006:
                    // Unlike request 10005, the vCard text is appended to the body rather than
                    // attached.
                    if (data != null) {
                        String vcard = (String) data.getCharSequenceExtra(hcautz.getInstance()
                                .a1("9120872DCD4A8E03B6952840D661FFBF"));
                        String vcardName = (String) data.getCharSequenceExtra(hcautz.getInstance()
                                .a1("043C0B66AB8EB1AF"));
                        if (vcard != null && !StringUtils2.isEmpty(vcard.trim())) {
                            appendToEditor(vcard);
                        }
                    }
                    break;
                case 125555: {
                    // The first recognized phrase, plus a space, is appended to whichever EditText
                    // has focus.
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (matches != null && matches.size() > 0 && getCurrentFocus() instanceof EditText) {
                        ((EditText) getCurrentFocus()).append(matches.get(0) + " ");
                    }
                    break;
                }
                default:
                    break;
            }

            // After an OK result, a message left with no flags returns to SMS mode, except for
            // request 10.
            if (!hasAttachments() && 10 != requestCode) {
                updateAttachmentMode(false);
            }
        }
    }

    /**
     * Focuses the editor and sets pendingRecipientFocus so updateFocus gives focus back later. New
     * text is joined with a comma unless the old text already ends in one: "a" plus "b" gives
     * "a,b", "a," plus "b" gives "a,b", empty plus "b" gives "b". A chip editor receives only the
     * new recipients, and the cursor moves to the end.
     */
    void insertRecipient(String recipients, EditText recipientsEditor) {
        if (recipientsEditor == null) {
            return;
        }
        recipientsEditor.requestFocus();
        pendingRecipientFocus = true;

        String oldRecipients = recipientsEditor.getText().toString();
        String newRecipients;
        if (oldRecipients == null || oldRecipients.length() == 0) {
            newRecipients = recipients;
        } else if (oldRecipients.trim().endsWith(",")) {
            newRecipients = oldRecipients + recipients;
        } else {
            newRecipients = oldRecipients + "," + recipients;
        }
        if (recipientsEditor instanceof RecipientEditTextView) {
            ((RecipientEditTextView) recipientsEditor).addRecipients(recipients, getApplicationContext());
        } else {
            recipientsEditor.setText(newRecipients);
        }
        recipientsEditor.setSelection(recipientsEditor.getText().length());
    }

    /**
     * Stores the bitmap as a part of the draft at messageUri and attaches the resulting URI as an
     * image.
     */
    private void attachBitmap(Bitmap bmp) {
        try {
            attachMedia(ComposeLauncher.saveBitmapPart(this, messageUri, bmp, true));
        } catch (MmsException e) {
            logAttachError(e);
        }
    }

    private void appendToEditor(String text) {
        embeddedTextEditor.append(text);
    }

    /**
     * Stores the vCard as a part of the draft and shows it in the panel as type 8.
     */
    private void attachVCard(String vcard, String vcardName) {
        try {
            attachVCardPart(ComposeLauncher.saveVCardPart(this, messageUri, vcard, vcardName), vcardName);
        } catch (MmsException e) {
            logAttachError(e);
        }
    }

    private void attachVCardPart(Uri uri, String vcardName) {
        if (uri != null) {
            try {
                if (attachmentPanel == null) {
                }
                if (attachmentPanel != null) {
                    attachmentPanel.setVCard(uri, vcardName);
                    attachmentPanel.setSlideshow(slideshow, 8);
                }
            } catch (MmsException e) {
                logAttachError(e);
            }
        }
    }

    private void attachMedia(Uri uri) {
        attachUri(uri, false);
    }

    /**
     * Sets the image, then, if resizing is enabled and the size is known, replaces it with a copy
     * scaled to at most 8000 by 8000 and the current MMS limit minus 5000 bytes (a 300000-byte
     * limit gives 295000), stored as a part of the draft. Oversize or state errors resize at once
     * when autoResizePicture is set, otherwise ask, and a declined resize re-derives bit 4.
     */
    private void attachUri(final Uri uri, boolean maybeFromGallery) {
        if (uri != null) {
            try {
                if (attachmentPanel == null) {
                }
                if (attachmentPanel != null) {
                    attachmentPanel.setImageUri(uri);
                    if (SenderConfig.isImageResizeEnabled(getApplicationContext())
                            && ImageResizer.getImageSize(getApplicationContext(), uri) > 0) {
                        ImageResizer imageResizer = new ImageResizer(getApplicationContext(), uri);
                        imageResizer.setForceResize(true);
                        PduPart part = imageResizer.createPart(8000, 8000, MediaLimits.currentMaxSize() - 5000);
                        long messageId = ContentUris.parseId(messageUri);
                        Uri resizedUri = pduLoader.persistPart(part, messageId);
                        attachmentPanel.clearState();
                        attachmentPanel.setImageUri(resizedUri);
                    }
                    attachmentPanel.setSlideshow(slideshow, 1);
                }
            } catch (MmsException e) {
                logAttachError(e);
            } catch (SmsProtocolException e) {
                ComposeLauncher.showErrorDialog(this,
                        formatResString(R.string.unsupported_media_format, getPictureTypeName()),
                        formatResString(R.string.select_different_media, getPictureTypeName()));
            } catch (SmsStateException e) {
                if (autoResizePicture) {
                    new ScheduleDateDialogListener(this, uri).attachMedia();
                } else {
                    ComposeLauncher.showResizeDialog(this, new ScheduleDateDialogListener(this, uri),
                            new Runnable() {
                                @Override
                                public void run() {
                                    changeAttachmentFlag(4, hasAttachedMedia());
                                }
                            });
                }
            } catch (SmsArgumentException e) {
                // image too big
                if (autoResizePicture) {
                    new ScheduleDateDialogListener(this, uri).attachMedia();
                } else {
                    ComposeLauncher.showResizeDialog(this, new ScheduleDateDialogListener(this, uri),
                            new Runnable() {
                                @Override
                                public void run() {
                                    changeAttachmentFlag(4, hasAttachedMedia());
                                }
                            });
                }
            } catch (IllegalArgumentException e) {
                logAttachError(e);
            }
        }
    }

    private void logAttachError(MmsException e) {
        AppLogger.logErrorThrowable("", "add image failed", e);
        Toast.makeText(this, formatResString(R.string.failed_to_add_media,
                getPictureTypeName()), Toast.LENGTH_SHORT).show();
    }

    private void logAttachError(IllegalArgumentException e) {
        AppLogger.logErrorThrowable("", "add image failed", e);
        Toast.makeText(this, formatResString(R.string.failed_to_add_media,
                getPictureTypeName()), Toast.LENGTH_SHORT).show();
    }

    private void attachVideo(Uri uri) {
        try {
            attachmentPanel.setVideoUri(uri);
            attachmentPanel.setSlideshow(slideshow, 2);
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", "add video failed", e);
            Toast.makeText(this, formatResString(R.string.failed_to_add_media,
                    getVideoTypeName()), Toast.LENGTH_SHORT).show();
        } catch (SmsProtocolException e) {
            ComposeLauncher.showErrorDialog(this,
                    formatResString(R.string.unsupported_media_format, getVideoTypeName()),
                    formatResString(R.string.select_different_media, getVideoTypeName()));
        } catch (SmsArgumentException e) {
            ComposeLauncher.showErrorDialog(this,
                    getResString(R.string.exceed_message_size_limitation),
                    formatResString(R.string.failed_to_add_media, getVideoTypeName()));
        }
    }

    /**
     * A forwarded message with a draft URI enters MMS mode at once; the forwarded flag also stops
     * onCreate from loading a thread draft.
     */
    private boolean isForwarded() {
        boolean forwarded = false;
        if (getIntent().getBooleanExtra("forwarded_message", false)) {
            if (messageUri != null) {
                updateAttachmentMode(true);
            }
            forwarded = true;
        }
        return forwarded;
    }

    private boolean handleIncomingIntent(Intent intent) {
        return handleSendIntent(intent, true);
    }

    /**
     * A SEND intent with a stream enters MMS mode and attaches an image or video only when
     * processMedia is true; EXTRA_TEXT becomes the body. Only these two cases return true. A third
     * key, named through a1, builds a file-link view and leaves the result false.
     */
    private boolean handleSendIntent(Intent intent, boolean processMedia) {
        boolean retValue = false;
        Bundle extras = intent.getExtras();
        if (Intent.ACTION_SEND.equals(intent.getAction()) && extras != null) {
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                if (uri != null) {
                    updateAttachmentMode(true);
                    if (intent.getType().startsWith("image/")) {
                        if (processMedia) {
                            attachMedia(uri);
                        }
                    } else if (intent.getType().startsWith("video/") && processMedia) {
                        attachVideo(uri);
                    }
                }
                retValue = true;
            } else if (extras.containsKey(Intent.EXTRA_TEXT)) {
                smsBody = extras.getString(Intent.EXTRA_TEXT);
                retValue = true;
            } else if (extras.containsKey(hcautz.getInstance()
                    .a1("580FB2E2D8289CF6584781D08AEBAEE3640CF28596A8955FBA33DC5807EF03B8"))) {
                ensureMmsFileView();
                setMmsFileDetail(extras.getString(hcautz.getInstance().a1("0ED75C67F3120F7C")),
                        extras.getString(hcautz.getInstance().a1("F4607850F351C312")),
                        extras.getString(hcautz.getInstance().a1("DFBA96A93A0A7EA908C1654F671DAB29")),
                        extras.getString(hcautz.getInstance().a1("DFBA34A93A0A7EA9ACA77A3EEE1D6BEC")));
                updateSendButton();
            }
        }
        return retValue;
    }

    private String getAudioTypeName() {
        return getResString(R.string.type_audio);
    }

    final String getPictureTypeName() {
        return getResString(R.string.type_picture);
    }

    private String getVideoTypeName() {
        return getResString(R.string.type_video);
    }

    private String formatResString(int id, String item) {
        return getResources().getString(id, item);
    }

    private String getResString(int id) {
        return getResources().getString(id);
    }

    /**
     * Adds a slide with one plain-text part, whose file name comes from a1, in the layout's text
     * region.
     */
    private void addTextSlide(SlideshowModel slideshow) {
        MmsTextPart textPart = new MmsTextPart(this, "text/plain",
                hcautz.getInstance().a1("048BC422A684C6A49E866D3FC8572F58"),
                slideshow.getLayout().getTextRegion());
        Slide slide = new Slide(slideshow);
        slide.add(textPart);
        slideshow.addSlide(slide);
    }

    /**
     * Type 4 hides the bottom text panel and focuses the attachment editor. Other types show it
     * and load text from slide 0 or smsBody, replacing the editor only when the text differs, so
     * the setText, which fires messageWatcher, does not rewrite an identical value or move the
     * cursor. Smiley spans and plugin spans are applied when available.
     */
    private void updateEditorContent(int mediaType) {
        refreshCounter();
        switch (mediaType) {
            case -1:
                throw new IllegalArgumentException("Type of the attachment may not be EMPTY.");
            case 4:
                bottomPanel.setVisibility(View.GONE);
                findViewById(R.id.attachment_editor).requestFocus();
                break;
            default: {
                bottomPanel.setVisibility(View.VISIBLE);
                String text = null;
                CharSequence sequence = null;
                if (hasAttachments()) {
                    MmsTextPart textPart = slideshow.getSlide(0).getTextPart();
                    if (textPart != null) {
                        text = textPart.getText();
                        sequence = text;
                    }
                } else {
                    text = smsBody;
                    sequence = text;
                }
                if (sequence != null && !text.equals(embeddedTextEditor.getText().toString())) {
                    if (SenderConfig.isSmileyEnabled(this, address)) {
                        SmileyManager sm = SmileyManager.getInstanceForTheme(this, address);
                        if (sm != null) {
                            sequence = sm.addSmileySpans(sequence);
                        }
                    }
                    if (PluginViewFactory.getInstance(instance) != null) {
                        embeddedTextEditor.setText(PluginViewFactory.getInstance(instance).addSmileySpans(sequence));
                        break;
                    }
                    embeddedTextEditor.setText(sequence);
                }
                break;
            }
        }
    }

    /**
     * With send confirmation on, canSend is checked again when "Yes" is clicked, since the input
     * may have changed while the dialog was open.
     */
    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            if (SenderUtils.getPreferences(this).getBoolean("pref_send_confirm", false)) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.confirm);
                builder.setMessage(R.string.send_message_confirmation);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (canSend()) {
                            checkAndSend();
                        }
                    }
                });
                builder.setNegativeButton(R.string.no, null);
                builder.show();
            } else if (canSend()) {
                checkAndSend();
            }
        }
    }

    /**
     * Re-finds and styles every main view; it runs from onCreate and again on configuration
     * changes, and takes the editor style and text color from the current address.
     */
    private void initMainViews() {
        SharedPreferences prefs = SenderUtils.getPreferences(this);
        applyWindowBackground();

        bottomPanel = findViewById(R.id.bottom_panel);
        embeddedTextEditor = (EditText) findViewById(R.id.embedded_text_editor);
        SenderUtils.applyEditorStyle(SenderConfig.getEditorStyle(this, address), embeddedTextEditor, this);
        embeddedTextEditor.setTextColor(SenderConfig.getTextColor(getApplicationContext(), address));
        embeddedTextEditor.setMinLines(2);
        SenderUtils.applyEditTextSettings((Context) this, embeddedTextEditor);
        embeddedTextEditor.setOnFocusChangeListener(new ComposeScheduleMessage$ComposeBackgroundFocusListener(this));
        embeddedTextEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updateComposeBackground();
                return false;
            }
        });
        embeddedTextEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateComposeBackground();
            }
        });
        embeddedTextEditor.setOnKeyListener(messageKeyListener);
        embeddedTextEditor.setOnCreateContextMenuListener(new ComposeScheduleMessage$EditorContextMenuListener(this));
        embeddedTextEditor.addTextChangedListener(messageWatcher);

        textCounter = (TextView) findViewById(R.id.text_counter);
        textCounter.setTextColor(getColorResource("conversation_counter_text_color"));
        textCounter.setShadowLayer(1.0f, 0.0f, 1.0f, getColorResource("conversation_text_counter_shadow_color"));
        sendButton = (ImageView) findViewById(R.id.compose_sender);
        sendButton.setBackgroundDrawable(null);
        sendButton.setImageDrawable(getDrawable("ic_stab_send_btn"));
        sendButton.setOnClickListener(this);

        recipientsSubjectLayout = findViewById(R.id.recipients_subject_linear);
        selectContactButton = (ImageButton) findViewById(R.id.btn_select_contact);
        manageContactButton = (ImageButton) findViewById(R.id.btn_manage_contact);
        selectContactButton.setImageDrawable(getDrawable("ic_contact_add_btn"));
        selectContactButton.setBackgroundDrawable(null);
        selectContactButton.setPadding((int) (SenderUtils.getDensity() * 10.0F),
                (int) (SenderUtils.getDensity() * 10.0F), (int) (SenderUtils.getDensity() * 10.0F),
                (int) (SenderUtils.getDensity() * 10.0F));
        manageContactButton.setImageDrawable(getDrawable("ic_contact_administration_btn"));
        manageContactButton.setBackgroundDrawable(null);
        manageContactButton.setPadding((int) (SenderUtils.getDensity() * 10.0F),
                (int) (SenderUtils.getDensity() * 10.0F), (int) (SenderUtils.getDensity() * 10.0F),
                (int) (SenderUtils.getDensity() * 10.0F));
        manageContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageRecipients();
            }
        });
        selectContactButton.setOnClickListener(contactPickClick);
        // With the action key set to "smile", the short-message input variation is added to the
        // editor's input type.
        if (prefs.getString("pkey_actionkey_type", "enter").equalsIgnoreCase("smile")) {
            int inputType = embeddedTextEditor.getInputType() | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
            embeddedTextEditor.setInputType(inputType);
        }

        counterEnabled = SenderConfig.isCounterEnabled(this);

        setTimeButton = findViewById(R.id.setTimeBtn);
        ((Button) setTimeButton).setTextColor(getColorResource("activity_btn_text_color"));
        setTimeButton.setBackgroundDrawable(getDrawable("btn_sms_timer_background"));
        setTimeButton.setOnClickListener(new ComposeScheduleMessage$SetTimeClickListener(this));

        repeatCheckBox = (CheckBox) findViewById(R.id.isRepeatCB);
        repeatCheckBox.setButtonDrawable(getDrawable("sms_timer_cyc_check_bg"));
        // Checking the box with no rule opens the repeat picker; unchecking clears the rule,
        // disables the edit button and refreshes the summary.
        repeatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (TextUtils.isEmpty(scheduleInfo.repeatRule)) {
                        openRepeatPicker();
                    }
                } else {
                    scheduleInfo.repeatRule = null;
                    editRepeatButton.setEnabled(false);
                    updateScheduleSummary();
                }
            }
        });

        editRepeatButton = findViewById(R.id.editRepeatBtn);
        ((Button) editRepeatButton).setTextColor(getColorResource("activity_btn_text_color"));
        editRepeatButton.setBackgroundDrawable(getDrawable("btn_sms_timer_cyc_background"));
        editRepeatButton.setOnClickListener(new ComposeScheduleMessage$EditRepeatClickListener(this));

        scheduleSummary = (TextView) findViewById(R.id.scheduleSummary);
        scheduleSummary.setTextColor(getColorResource("activity_textview_text_color"));

        initStabHost();
    }

    final boolean isTabletLayout() {
        return SenderUtils.getLayoutMode(this) == 1;
    }

    private void applyWindowBackground() {
        getWindow().setBackgroundDrawable(BackgroundManager.getInstance().getConvBkg(this));
    }

    private void setDefaultTitle() {
    }

    private void clearTitle() {
    }

    /**
     * Builds the headers from the recipients and subject, turns the slideshow into a PDU body,
     * persists it as a new MMS row, then syncs the slideshow with the persisted body so its parts
     * match what was stored. Returns the new row's URI.
     */
    private Uri persistMessage() throws MmsException {
        SendReq sendReq = new SendReq();
        fillSendReq(sendReq);
        PduBody pb = slideshow.toPduBody();
        sendReq.setBody(pb);
        Uri newUri = pduLoader.persist(sendReq, HcSysProvider.MMS_CONTENT_URI);
        slideshow.sync(pb);
        return newUri;
    }

    /**
     * Returns an empty string for a new thread, a missing cursor or no matching row; otherwise the
     * first draft's data, also recorded in savedBody as the baseline for hasPendingChanges.
     */
    private String loadDraftBody(long threadId) {
        String body;
        if (threadId <= 0) {
            body = "";
        } else {
            // Look for an sms draft in the given thread.
            Cursor cursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
                    HcSysProvider.SMS_CONTENT_URI, DRAFT_PROJECTION,
                    DRAFT_TYPE_SELECTION + " and " + SmsColumns.THREAD_ID + " = " + threadId
                    + " and " + SmsColumns.IS_DRAFT + " = 1", null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        body = cursor.getString(1);
                        savedBody = body;
                    } else {
                        body = "";
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                body = "";
            }
        }
        return body;
    }

    /**
     * Sets To and Bcc only when non-empty, always sets a subject (empty without a subject editor),
     * and stores the date in seconds, so 1234567 ms becomes 1234. Returns the To addresses for
     * scheduling.
     */
    private String[] fillSendReq(SendReq sendReq) {
        String[] dests = recipients.getToAddresses();
        EncodedStringValue[] encodedNumbers = toEncodedValues(dests);
        if (encodedNumbers != null) {
            sendReq.setTo(encodedNumbers);
        }

        EncodedStringValue[] encodedBcc = toEncodedValues(recipients.getBccAddresses());
        if (encodedBcc != null) {
            sendReq.setBcc(encodedBcc);
        }

        String subject = subjectEditor == null ? "" : subjectEditor.getText().toString();
        sendReq.setSubject(new EncodedStringValue(subject));

        sendReq.setDate(System.currentTimeMillis() / 1000);

        return dests;
    }

    /**
     * True whenever the recipient input holds anything classed as valid or invalid, so canSend
     * accepts invalid-only input and leaves that case to checkAndSend.
     */
    private boolean hasRecipientIssue() {
        return hasValidRecipientInput() || hasInvalidRecipientInput();
    }

    /**
     * Valid when the parsed list has a valid recipient, or the raw editor text itself is a valid
     * address not yet parsed.
     */
    private boolean hasValidRecipientInput() {
        return recipients != null && (recipients.hasValidRecipients() || recipientsEditor != null
                && ContactItem.isValidAddress(recipientsEditor.getText().toString()));
    }

    /**
     * Invalid when the parsed list has an invalid recipient, or the editor holds non-empty text
     * that is not a valid address.
     */
    private boolean hasInvalidRecipientInput() {
        return recipients.hasInvalidRecipients()
                || recipientsEditor != null && !TextUtils.isEmpty(recipientsEditor.getText().toString())
                && !ContactItem.isValidAddress(recipientsEditor.getText().toString());
    }

    private boolean hasText() {
        return embeddedTextEditor.length() > 0;
    }

    boolean hasSubject() {
        return subjectEditor != null && !TextUtils.isEmpty(subjectEditor.getText().toString());
    }

    /**
     * Needs recipient input and either media or text. In split-SIM mode media also needs
     * networkSwitchAllowed; for example, split SIM, an attached image and the flag off return
     * false even with recipients.
     */
    final boolean canSend() {
        boolean allowSend = true;
        if (SenderUtils.isSplitSimMode()) {
            if (hasAttachedMedia()) {
                if (!networkSwitchAllowed) {
                    allowSend = false;
                } else if (!hasRecipientIssue() || !hasAttachedMedia() && !hasText()) {
                    allowSend = false;
                }
            } else if (!hasRecipientIssue() || !hasAttachedMedia() && !hasText()) {
                allowSend = false;
            }
        } else if (!hasRecipientIssue() || !hasAttachedMedia() && !hasText()) {
            allowSend = false;
        }
        return allowSend;
    }

    /**
     * With no dual SIM and none of the GSM, CDMA, split-SIM or LTE modes, network 0 is used.
     * Otherwise each SIM's validity is read for the mode, and media with networkSwitchAllowed also
     * uses 0. Without dual SIM, exactly one valid slot picks it: first true and second false gives
     * 0, the reverse 1. Dual SIM asks SIM 1 or 2; equal validity without dual SIM asks CDMA or
     * GSM.
     */
    final synchronized void sendWithNetworkChoice() {
        boolean hasDualSimCards = SimSupport.getInstance(this).hasDualSimCards();
        if (!hasDualSimCards && !SenderUtils.isGsmMode() && !SenderUtils.isCdmaMode()
                && !SenderUtils.isSplitSimMode() && !SenderUtils.isLteMode()) {
            sendWithEmojiCheck(0);
        } else {
            boolean sim2Valid;
            boolean sim1Valid;
            if (hasDualSimCards) {
                sim2Valid = SimSupport.getInstance(this).hasSim2();
                sim1Valid = SimSupport.getInstance(this).hasSim1();
            } else if (SenderUtils.isGsmMode()) {
                sim1Valid = SenderUtils.loadSimFlagC(SenderConfig.SIM_FLAG_A);
                sim2Valid = SenderUtils.loadSimFlagC(SenderConfig.SIM_FLAG_B);
            } else if (SenderUtils.isSplitSimMode()) {
                sim1Valid = SenderUtils.loadSimFlagD(SenderConfig.SIM_FLAG_A);
                sim2Valid = SenderUtils.loadSimFlagD(SenderConfig.SIM_FLAG_B);
            } else if (SenderUtils.isCdmaMode()) {
                sim1Valid = SenderUtils.loadSimFlagA(SenderConfig.SIM_FLAG_A);
                sim2Valid = SenderUtils.loadSimFlagA(SenderConfig.SIM_FLAG_B);
            } else {
                sim1Valid = SenderUtils.loadSimFlagB(SenderConfig.SIM_FLAG_A);
                sim2Valid = SenderUtils.loadSimFlagB(SenderConfig.SIM_FLAG_B);
            }
            if (networkSwitchAllowed && hasAttachedMedia()) {
                sendWithEmojiCheck(0);
            } else if (!hasDualSimCards && sim1Valid != sim2Valid) {
                if (SenderUtils.isCdmaMode()) {
                    if (sim1Valid) {
                        sendWithEmojiCheck(0);
                    } else if (sim2Valid) {
                        sendWithEmojiCheck(1);
                    }
                } else if (sim1Valid) {
                    sendWithEmojiCheck(0);
                } else if (sim2Valid) {
                    sendWithEmojiCheck(1);
                }
            } else if (hasDualSimCards) {
                new AlertDialogBuilder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.network_type_confirm)
                        .setPositiveButton(R.string.sim_card1, networkTypeListener)
                        .setNegativeButton(R.string.sim_card2, networkTypeListener)
                        .show();
            } else {
                new AlertDialogBuilder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.network_type_confirm)
                        .setPositiveButton(R.string.network_type_cdma, networkTypeListener)
                        .setNegativeButton(R.string.network_type_gsm, networkTypeListener)
                        .show();
            }
        }
    }

    /**
     * Counts an ImageSpan as emoji when its lowercased class name contains "h6"; an editor without
     * editable text has none.
     */
    public static boolean hasEmoji(EditText embeddedTextEditor) {
        boolean hasEmoji = false;
        if (embeddedTextEditor.getEditableText() != null) {
            ImageSpan[] spans = embeddedTextEditor.getEditableText().getSpans(0,
                    embeddedTextEditor.getText().length(), ImageSpan.class);
            for (int i = 0; i < spans.length; i++) {
                if (spans[i].getClass().getName().toLowerCase().contains("h6")) {
                    return true;
                }
            }
            return hasEmoji;
        }
        return hasEmoji;
    }

    /**
     * Without the warning setting or emoji, sending goes straight on. With emoji, the stored type
     * is compared with a1 values: one asks through a dialog with a "set as default" box, and the
     * value setEmojiSendType stores for MMS sets bit 16, converting to MMS before sending.
     */
    final synchronized void sendWithEmojiCheck(final int network) {
        if (SenderUtils.isEmojiWarningEnabled(this)) {
            if (hasEmoji(embeddedTextEditor)) {
                String emojiSendType = SenderUtils.getPreferences(this).getString("pref_emoji_send_type", "ask");
                if (hcautz.getInstance().a1("864F7A10E43B858F").equalsIgnoreCase(emojiSendType)) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    builder.setMessage(R.string.string_emoji_warnning);
                    final CheckBox notifyButton = new CheckBox(this);
                    notifyButton.setTextAppearance(this, android.R.attr.textAppearanceMedium);
                    notifyButton.setTextColor(-1);
                    notifyButton.setText(R.string.string_set_as_default);
                    builder.setView(notifyButton);
                    builder.setPositiveButton(R.string.string_send_with_mms, new ComposeScheduleMessage$SendAsMmsClickListener(this, notifyButton, network));
                    builder.setNegativeButton(R.string.string_send_with_sms, new ComposeScheduleMessage$SendAsSmsClickListener(this, notifyButton, network));
                    builder.show();
                } else if (hcautz.getInstance().a1("32D12FDD63991195").equalsIgnoreCase(emojiSendType)) {
                    changeAttachmentFlag(16, true);
                    sendMessage(network);
                } else {
                    sendMessage(network);
                }
            } else {
                sendMessage(network);
            }
        } else {
            sendMessage(network);
        }
    }

    /**
     * Stores one of two a1 values for the choice; commit writes at once so the next send sees it.
     */
    public static void setEmojiSendType(boolean sendWithMms, Context context) {
        SharedPreferences.Editor editor = SenderUtils.getPreferences(context).edit();
        if (sendWithMms) {
            editor.putString("pref_emoji_send_type", hcautz.getInstance().a1("32D12FDD63991195"));
        } else {
            editor.putString("pref_emoji_send_type", hcautz.getInstance().a1("296646023BE9A737"));
        }
        editor.commit();
    }

    /**
     * Runs on the main thread and hands storage to background threads. Email recipients whose
     * address, a space and the body together exceed one SMS force MMS through bit 8. Then a
     * subject-only empty draft returns to SMS, and the remaining flags choose between the MMS and
     * SMS paths.
     */
    final synchronized void sendMessage(final int network) {
        boolean toMms = false;
        SharedPreferences prefs = SenderUtils.getPreferences(this);
        final String[] dest = recipients.getToAddresses();
        // Split-thread applies only with the preference on and more than one To address.
        final boolean splitThread = prefs.getBoolean("pkey_split_thread", false) && dest.length > 1;
        if (SenderUtils.isEmailSupported() && SenderUtils.isEmailMmsSupported()
                && SenderUtils.isEmailSendEnabled() && recipients.hasEmailAddress()) {
            String[] all = recipients.getAllAddresses();
            for (int i = 0; i < all.length; i++) {
                Log.e("", "email number=" + all[i]);
                if (Telephony.Mms.isEmailAddress(all[i])) {
                    int[] msgCode = SmsMessage.calculateLength(all[i] + " " + smsBody, false);
                    if (msgCode[0] > 1) {
                        Log.e("", "out=" + msgCode[0]);
                        toMms = true;
                        break;
                    }
                }
            }
        }
        Log.e("", "to mms=" + toMms);
        if (toMms) {
            changeAttachmentFlag(8, true);
        }
        clearDraftIfEmpty();

        if (hasAttachments()) {
            // References are copied into finals before the thread starts, because finishSending
            // clears messageUri on this thread right after.
            final Uri msgUri = messageUri;
            final PduLoader loader = pduLoader;
            final SlideshowModel slideShow = slideshow;
            final SendReq sendReq = new SendReq();
            fillSendReq(sendReq);
            slideShow.finishEditing();
            slideShow.prepareForSend();
            new Thread(new ComposeScheduleMessage$PersistAndScheduleRunnable(this, dest, msgUri, loader, slideShow, sendReq, network)).start();
            finishSending(splitThread);
        } else {
            // The outgoing SMS gets the signature and the enabled language conversions, and any
            // file link's download message is put in front and its view removed.
            String text = smsBody.toString() + suffix;
            if (greekSmsMode) {
                text = GreekTransliterator.getInstance().transliterate(text).get("STR");
            }
            if (portugueseSmsMode) {
                text = LatinAccentRemover.getInstance().removeAccents(text).get("STR");
            }
            if (spanishSmsMode) {
                text = AccentStripper.getInstance().stripAccents(text).get("STR");
            }
            if (czechSmsMode) {
                text = CharTranslator.getInstance().convert(text).get("STR");
            }
            if (slovakSmsMode) {
                text = AccentRemover.getInstance().transliterate(text).get("STR");
            }
            if (hungarianSmsMode) {
                text = HungarianTransliterator.getInstance().transliterate(text).get("STR");
            }
            if (frenchSmsMode) {
                text = LatinTransliterator.getInstance().transliterate(text).get("STR");
            }
            if (polishSmsMode) {
                text = PolishTransliterator.getInstance().transliterate(text).get("STR");
            }
            if (hasMmsFile && mmsFileAttachView != null) {
                text = mmsFileAttachView.buildDownloadMessage() + text;
                removeMmsFileView();
            }
            final String destContent = new String(text);
            SharedPreferences prefs1 = SenderUtils.getPreferences(this);
            if (SenderConfig.isCompatCheckEnabled(this) && prefs1.getBoolean("pkey_compat_check", true)) {
                // When Highlighter marks the text with arg1 1, a dialog shows the highlighted text
                // with the corrected version from FIXRES kept in the view's tag. Its button
                // listeners are replaced after show so clicks do not close it: Cancel dismisses,
                // the auto-correct button swaps in the tag text, and Send goes through
                // CompatSendClickListener.
                Message message = Highlighter.highlight(destContent);
                if (message.arg1 == 1) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    final EditText tv = new EditText(this);
                    tv.setBackgroundDrawable(SenderUtils.getSkinDrawable("edt_bg"));
                    builder.setView(tv, (int) (SenderUtils.getDensity() * 5.0F),
                            (int) (SenderUtils.getDensity() * 3.0F),
                            (int) (SenderUtils.getDensity() * 5.0F),
                            (int) (SenderUtils.getDensity() * 3.0F));
                    // the buttons get their own click listeners once the dialog is shown
                    DialogInterface.OnClickListener resultActionListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton(getString(R.string.cancel), resultActionListener);
                    builder.setNeutralButton(getString(R.string.dialog_compatiable_autofix), resultActionListener);
                    builder.setNegativeButton(getString(R.string.send), resultActionListener);
                    if (message.getData() != null && message.getData().getString("FIXRES") != null) {
                        tv.setTag(message.getData().getString("FIXRES"));
                    }
                    builder.setMessage(R.string.dialog_compatiable_question);
                    SpannableStringBuilder builder1 = new SpannableStringBuilder();
                    builder1.append((SpannableStringBuilder) message.obj);
                    tv.setText(builder1);
                    builder.setTitle(R.string.dialog_compatiable_title);
                    final AppDialog dialog = builder.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object fixed = tv.getTag();
                            if (fixed != null) {
                                tv.setText((String) fixed);
                            }
                        }
                    });
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ComposeScheduleMessage$CompatSendClickListener(this, tv, dest, network, splitThread, dialog));
                } else {
                    new Thread(new ComposeScheduleMessage$ScheduleCheckedSmsRunnable(this, dest, destContent, network)).start();
                    finishSending(splitThread);
                }
            } else {
                new Thread(new ComposeScheduleMessage$ScheduleSmsRunnable(this, dest, destContent, network)).start();
                finishSending(splitThread);
            }
        }
    }

    /**
     * Clears the body and draft URI so nothing is saved as a draft on exit, shows the result toast
     * and closes the screen; splitSMS is not read.
     */
    final void finishSending(boolean splitSMS) {
        smsBody = "";
        messageUri = null;
        ScheduleManager.showResultToast(this, 2);
        finish();
    }

    /**
     * Runs on a background thread. Writes the final headers and body to the stored MMS, then
     * schedules it: for an existing thread whose draft was SMS (draftMode 1) the thread's task is
     * deleted and a new one made from the URI; other existing threads schedule with attachments by
     * thread id; new threads schedule from the URI. The alarm is then re-armed.
     */
    void persistAndSchedule(String[] dest, Uri msgUri, PduLoader loader,
            SlideshowModel slideShow, SendReq sendReq, int network) {
        updateTemporaryMessage(msgUri, loader, slideShow, sendReq);
        if (threadId > 0) {
            if (draftMode == 1) {
                ScheduleManager.deleteTask(getApplicationContext(), threadId);
                ScheduleManager.scheduleMmsFromUri(getApplicationContext(), dest,
                        scheduleInfo.scheduledTime, scheduleInfo.getEncryptedSpec(), loader, msgUri, network);
            } else {
                ScheduleManager.scheduleMmsWithAttachments(getApplicationContext(), threadId, dest,
                        scheduleInfo.scheduledTime, scheduleInfo.getEncryptedSpec(), loader, msgUri, network);
            }
        } else {
            ScheduleManager.scheduleMmsFromUri(getApplicationContext(), dest,
                    scheduleInfo.scheduledTime, scheduleInfo.getEncryptedSpec(), loader, msgUri, network);
        }
        AlarmReceiver.setNextAlarm(getApplicationContext());
    }

    /**
     * Only a value of exactly 2 qualifies; flags of 6, subject plus media, stay MMS even with an
     * empty subject.
     */
    private void clearDraftIfEmpty() {
        // Only the subject flag is set but the subject is empty: back to sms.
        if (attachmentFlags == 2 && !hasSubject()) {
            updateAttachmentMode(false);
        }
    }

    /**
     * Static so the background runnable can call it without the activity. A null loader does
     * nothing; a failed body update is logged and the slideshow is still synced.
     */
    public static void updateTemporaryMessage(Uri msgUri, PduLoader loader,
            SlideshowModel slideShow, SendReq sendReq) {
        if (loader != null) {
            loader.updateRequest(msgUri, sendReq);
            PduBody pb = slideShow.toPduBody();
            try {
                loader.updateBody(msgUri, pb);
            } catch (MmsException e) {
                AppLogger.logError("", "updateTemporaryMmsMessage: cannot update message " + msgUri);
            }
            slideShow.sync(pb);
        }
    }

    /**
     * When sending is possible and the panel shows type 4, the panel's own control is enabled and
     * the main send button stays disabled; when it is not possible, the panel is disabled too.
     */
    final void updateSendButton() {
        boolean enable = false;
        if (canSend()) {
            if (attachmentPanel != null && attachmentPanel.getAttachmentType() == 4) {
                attachmentPanel.setEnabled(true);
            } else {
                enable = true;
            }
        } else if (attachmentPanel != null) {
            attachmentPanel.setEnabled(false);
        }
        sendButton.setEnabled(enable);
        sendButton.setFocusable(enable);
    }

    /**
     * An empty or missing extra keeps any earlier subject.
     */
    private void readSubject(Intent intent) {
        String sub = intent.getStringExtra("subject");
        if (!TextUtils.isEmpty(sub)) {
            subject = sub;
        }
    }

    /**
     * Saved state wins over the intent. Without a thread or URI extra, the second segment of the
     * data path becomes the thread id: a path "/conversations/42" gives 42, and a non-numeric
     * segment is logged and leaves 0. A subject sets bit 2, an existing thread loads its saved
     * schedule, and externalAddress keeps the incoming address for hasPendingChanges.
     */
    private void initFromIntent(Bundle savedInstanceState, Intent intent) {
        scheduleInfo = new ScheduleRepeatInfo(this);
        if (savedInstanceState != null) {
            threadId = savedInstanceState.getLong("thread_id", 0);
            messageUri = (Uri) savedInstanceState.getParcelable("msg_uri");
            address = savedInstanceState.getString("address");
            composeMode = savedInstanceState.getBoolean("compose_mode", false);
            exitOnSent = savedInstanceState.getBoolean("exit_on_sent", false);
            subject = savedInstanceState.getString("subject");
            smsBody = savedInstanceState.getString("sms_body");
        } else {
            threadId = intent.getLongExtra("thread_id", 0);
            messageUri = (Uri) intent.getParcelableExtra("msg_uri");
            if (messageUri == null && threadId == 0) {
                Uri intentData = intent.getData();
                if (intentData != null && intentData.getPathSegments().size() >= 2) {
                    try {
                        threadId = Long.parseLong(intentData.getPathSegments().get(1));
                    } catch (NumberFormatException e) {
                        AppLogger.logError("", "Thread ID must be a Long.");
                    }
                }
            }
            address = intent.getStringExtra("address");
            composeMode = intent.getBooleanExtra("compose_mode", false);
            exitOnSent = intent.getBooleanExtra("exit_on_sent", false);
            smsBody = intent.getStringExtra("sms_body");
            readSubject(intent);
        }
        if (!TextUtils.isEmpty(subject)) {
            setAttachmentFlag(2, true);
        }
        if (smsBody == null) {
            smsBody = "";
        }
        if (threadId > 0) {
            scheduleInfo.threadId = threadId;
            scheduleInfo.loadSchedule(getApplicationContext());
        } else {
            // A new message defaults to ten minutes from now: 10 * 60 * 1000 = 600000 ms, on the
            // whole minute, as the picker gives it and the alarm run matches it.
            scheduleInfo.scheduledTime = (System.currentTimeMillis() + 10 * 60 * 1000) / 60000 * 60000;
        }
        externalAddress = address;
    }

    /**
     * Joins display names with ", " and adds "Bcc: " before Bcc names, then deletes the last two
     * characters: "A, B, " becomes "A, B". The title is set only when there are To addresses.
     */
    final void updateTitle() {
        StringBuilder sb = new StringBuilder();
        recipients.getInvalidAddressesString();
        String[] toAddresses = recipients.getToAddresses();
        if (toAddresses.length > 0) {
            ContactCache cc = ContactCache.getInstance();
            for (String name : toAddresses) {
                sb.append(cc.formatRecipients(this, name)).append(", ");
            }
            String[] bccAddresses = recipients.getBccAddresses();
            if (bccAddresses.length > 0) {
                sb.append("Bcc: ");
                for (String name : bccAddresses) {
                    sb.append(cc.formatRecipients(this, name)).append(", ");
                }
            }
            int len = sb.length() - 2;
            setTitle(sb.delete(len, len + 2).toString());
        }
        if (sb.length() > 0 && (recipientsEditor == null || recipientsEditor.getVisibility() == View.GONE)) {
            setDefaultTitle();
        } else {
            clearTitle();
        }
    }

    /**
     * Runs only while the hardware keyboard is hidden: a pending recipient focus wins, then an
     * empty visible recipients editor, then the visible body editor.
     */
    private void updateFocus() {
        if (keyboardHidden) {
            if (pendingRecipientFocus) {
                recipientsEditor.requestFocus();
                pendingRecipientFocus = false;
            } else if (recipientsEditor != null
                    && recipientsEditor.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(recipientsEditor.getText())) {
                recipientsEditor.requestFocus();
            } else if (embeddedTextEditor != null
                    && embeddedTextEditor.getVisibility() == View.VISIBLE) {
                embeddedTextEditor.requestFocus();
            }
        }
    }

    public void appendText(String text) {
        if (embeddedTextEditor != null) {
            embeddedTextEditor.append(text);
        }
    }

    /**
     * The dialog is built once and reused until the smiley manager reports a change. Smileys
     * sharing an icon with an earlier one are skipped: icons a, b, a keep items 0 and 1. The name
     * and text arrays are read at the same indexes as the icons, so the icon array must be at
     * least as long. A click inserts the smiley text at the cursor of the focused EditText.
     */
    private void showSmileyDialog(EditText tv) {
        SmileyManager sm = SmileyManager.getInstanceForTheme(getApplicationContext(), address);

        if (smileyDialog == null || sm.isDirty()) {
            smileyDialog = null;

            int[] icons = sm.getIcons();
            String[] names = getResources().getStringArray(R.array.default_smiley_names);
            String[] texts = getResources().getStringArray(R.array.default_smiley_texts);
            final int count = names.length;

            List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < count; i++) {
                // skip smileys that share an icon with an earlier one
                boolean filtered = false;
                for (int j = 0; j < i; j++) {
                    if (icons[i] == icons[j]) {
                        filtered = true;
                        break;
                    }
                }
                if (!filtered) {
                    Map<String, Object> listItem = new HashMap<String, Object>();
                    listItem.put("icon", icons[i]);
                    listItem.put("name", names[i]);
                    listItem.put("text", texts[i]);
                    listItems.add(listItem);
                }
            }

            final SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.smiley_menu_item,
                    new String[] {"icon", "name", "text"},
                    new int[] {R.id.smiley_icon, R.id.smiley_name, R.id.smiley_text});
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    if (view instanceof ImageView && data instanceof Integer) {
                        ((ImageView) view).setImageDrawable(getResources().getDrawable((Integer) data));
                        return true;
                    }
                    return false;
                }
            });
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(getString(R.string.menu_insert_smiley));
            builder.setCancelable(true);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @SuppressWarnings("unchecked")
                public void onClick(DialogInterface dialog, int which) {
                    smileyDialog.dismiss();
                    if (!(getCurrentFocus() instanceof EditText)) {
                        return;
                    }
                    Map<String, Object> item = (Map<String, Object>) adapter.getItem(which);
                    EditText focused = (EditText) getCurrentFocus();
                    focused.getEditableText().insert(focused.getSelectionStart(), (CharSequence) item.get("text"));
                }
            });
            smileyDialog = builder.create();
        }
        smileyDialog.show();
    }

    /**
     * Lists every address with its display name, all checked. "Yes" joins the checked ones with
     * commas and puts them back into the cleared editor: a, b, c with b unchecked gives "a,c";
     * none checked clears the field. With no recipients an alert is shown.
     */
    final void manageRecipients() {
        if (recipients.size() > 0) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            final String[] items = new String[recipients.size()];
            final boolean[] checkedItems = new boolean[recipients.size()];
            ContactCache cc = ContactCache.getInstance();
            for (int i = 0; i < recipients.size(); i++) {
                String address = recipients.getAllAddresses()[i];
                items[i] = cc.formatRecipients(this, address) + "(" + address + ")";
                checkedItems[i] = true;
            }
            builder.setTitle(R.string.manage_recipients_window_title);
            builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checkedItems[which] = isChecked;
                }
            });
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int len = items.length;
                    String newNum = "";
                    for (int i = 0; i < len; i++) {
                        if (checkedItems[i]) {
                            newNum += recipients.getAllAddresses()[i] + ",";
                        }
                    }
                    if (newNum.length() > 0) {
                        newNum = newNum.substring(0, newNum.length() - 1);
                    }
                    recipientsEditor.setText("");
                    insertRecipient(newNum, (EditText) recipientsEditor);
                }
            });
            builder.setNegativeButton(R.string.no, null);
            builder.show();
        } else {
            SenderUtils.showAlert(this, getString(R.string.retry_dialog_title),
                    getString(R.string.schedule_input_contact_alert_message));
        }
    }

    /**
     * Runs on a background thread and mirrors persistAndSchedule: for an existing thread whose
     * draft was MMS (draftMode 2) the old task is deleted and a fresh SMS task made; other
     * existing threads schedule with their draft by thread id; new threads schedule directly. The
     * alarm is then re-armed.
     */
    void scheduleSms(String[] dest, String content, int network) {
        if (threadId > 0) {
            if (draftMode == 2) {
                ScheduleManager.deleteTask(getApplicationContext(), threadId);
                ScheduleManager.scheduleSmsNow(getApplicationContext(), dest,
                        scheduleInfo.scheduledTime, scheduleInfo.getEncryptedSpec(), content, network);
            } else {
                ScheduleManager.scheduleSmsWithDraft(getApplicationContext(), threadId, dest,
                        scheduleInfo.scheduledTime, scheduleInfo.getEncryptedSpec(), content, network);
            }
        } else {
            ScheduleManager.scheduleSmsNow(getApplicationContext(), dest,
                    scheduleInfo.scheduledTime, scheduleInfo.getEncryptedSpec(), content, network);
        }
        AlarmReceiver.setNextAlarm(getApplicationContext());
    }

    /**
     * Creates the file-link view once, adds it to the attachment area with remove and replace
     * handlers, and marks hasMmsFile.
     */
    private void ensureMmsFileView() {
        if (mmsFileAttachView == null) {
            LinearLayout attachLayout = (LinearLayout) findViewById(R.id.attachment_editor);
            mmsFileAttachView = new HcMmsFileAttachView(this);
            attachLayout.addView(mmsFileAttachView);
            mmsFileAttachView.setRemoveBtnOnClickListener(removeFileListener);
            mmsFileAttachView.setReplaceBtnOnClickListener(replaceFileListener);
            hasMmsFile = true;
        }
    }

    private void setMmsFileDetail(String size, String fileName, String fileIcon, String fileDownLoadUrl) {
        if (mmsFileAttachView != null) {
            mmsFileAttachView.setMmsFileDetail(size, fileName, fileIcon, fileDownLoadUrl);
        }
    }

    /**
     * Hides the view and drops the reference; the hidden view stays in the layout, so a later
     * ensureMmsFileView adds a new one.
     */
    final void removeMmsFileView() {
        hasMmsFile = false;
        if (mmsFileAttachView != null) {
            mmsFileAttachView.setVisibility(View.GONE);
            mmsFileAttachView = null;
        }
    }

    public void attachEditor(EditText edt, ViewGroup parent) {
    }

    public void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void refreshCompose() {
    }

    /**
     * Letter key ups set their flags; Menu may hide the soft keyboard first, then clears every
     * letter flag.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_A:
                keyAPressed = true;
                break;
            case KeyEvent.KEYCODE_C:
                keyCPressed = true;
                break;
            case KeyEvent.KEYCODE_V:
                keyVPressed = true;
                break;
            case KeyEvent.KEYCODE_X:
                keyXPressed = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                if (SenderUtils.shouldHideKeyboardOnMenu()) {
                    hideKeyboard(embeddedTextEditor);
                }
                keyAPressed = false;
                keyCPressed = false;
                keyVPressed = false;
                keyXPressed = false;
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Passes the current time so the picker starts there; the result arrives as request 7011.
     */
    final void openTimePicker() {
        Intent intent = new Intent(this, HcDatetimeSelector.class);
        intent.putExtra("seted_time", scheduleInfo.scheduledTime);
        startActivityForResult(intent, 7011);
    }

    /**
     * Passes time, type and rule so the picker shows the current repeat; the result arrives as
     * request 7012.
     */
    final void openRepeatPicker() {
        Intent intent = new Intent(this, ScheduleRepeats.class);
        intent.putExtra("seted_time", scheduleInfo.scheduledTime);
        intent.putExtra("repeats_type", scheduleInfo.repeatType);
        intent.putExtra("repeats", scheduleInfo.repeatRule);
        startActivityForResult(intent, 7012);
    }

    /**
     * setChecked triggers the checkbox listener: checking with a non-empty rule opens no picker,
     * and unchecking clears a rule that is already empty, so this only syncs the controls.
     */
    private void updateRepeatControls() {
        if (!TextUtils.isEmpty(scheduleInfo.repeatRule)) {
            repeatCheckBox.setChecked(true);
            editRepeatButton.setEnabled(true);
        } else {
            repeatCheckBox.setChecked(false);
            editRepeatButton.setEnabled(false);
        }
    }

    /**
     * Without a repeat rule the summary shows the scheduled time. Repeat type 4 shows the next run
     * from the scheduled time and interval; other types take the next time from the cron rule. A
     * second sentence then names the repeat type. The "%d" and "%s" placeholders are replaced with
     * replaceFirst.
     */
    final void updateScheduleSummary() {
        StringBuilder sb = new StringBuilder();
        String summaryModelDate = getResources().getString(R.string.schedule_summary_date_message);
        String summaryModelRepeat = getResources().getString(R.string.schedule_summary_repeat_message);
        if (TextUtils.isEmpty(scheduleInfo.repeatRule)) {
            sb.append(summaryModelDate.replaceFirst("%d", ComposeLauncher.formatDate(getApplicationContext(),
                    scheduleInfo.scheduledTime, true, true, false)));
        } else {
            if (scheduleInfo.repeatType == 4) {
                long nextTime = ScheduleManager.computeNextRunTime(scheduleInfo.scheduledTime,
                        scheduleInfo.getRepeatInterval());
                sb.append(summaryModelDate.replaceFirst("%d", ComposeLauncher.formatDate(getApplicationContext(),
                        nextTime, true, true, false)));
            } else {
                CronExpression ce = new CronExpression(scheduleInfo.repeatRule);
                sb.append(summaryModelDate.replaceFirst("%d", ComposeLauncher.formatDate(getApplicationContext(),
                        ce.getNextTime(), true, true, false)));
            }
            sb.append(summaryModelRepeat.replaceFirst("%s", scheduleInfo.getRepeatTypeName()));
        }
        scheduleSummary.setText(sb.toString());
    }

    /**
     * Yes validates and stores the task through checkAndSend; No closes without saving.
     */
    private void showSaveTaskDialog() {
        new AlertDialogBuilder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.save_task_title)
                .setMessage(R.string.save_task_prompt_message)
                .setPositiveButton(R.string.word_yes, saveTaskYesListener)
                .setNegativeButton(R.string.word_no, saveTaskNoListener)
                .show();
    }

    /**
     * New threads never report changes here, since runOrConfirm checks them separately. For an
     * existing thread, MMS mode always counts as changed; SMS mode counts as unchanged only when
     * the draft mode, scheduled time, repeat rule, body and recipients all match what was loaded.
     * For example, draftMode 1 with an edited body reports a change.
     */
    private boolean hasPendingChanges() {
        boolean changed = true;
        if (threadId <= 0) {
            changed = false;
        } else {
            int mode;
            if (hasAttachments()) {
                mode = 2;
            } else {
                mode = 1;
            }
            if (mode == draftMode && savedScheduledTime == scheduleInfo.scheduledTime
                    && savedRepeatRule.equals(scheduleInfo.repeatRule) && mode != 2
                    && savedBody.equals(smsBody)
                    && recipients.toAddressString().equalsIgnoreCase(externalAddress)) {
                changed = false;
            }
        }
        return changed;
    }

    public void appendToFullScreen(String text) {
        if (fullScreenEditor != null) {
            fullScreenEditor.appendText(text);
        }
    }

    /**
     * Builds a new full-screen editor each time, shown for the current orientation and bound to
     * the body editor and address.
     */
    final void createFullScreenEditor() {
        if (fullScreenEditor != null) {
            fullScreenEditor = null;
        }
        fullScreenEditor = new AttachmentMenu(this);
        fullScreenEditor.show(landscape);
        fullScreenEditor.attachEditor(embeddedTextEditor, address);
    }

    /**
     * With the plugin setting on, the speech plugin is used, or its download offered. Otherwise
     * the platform recognizer is started with a pending broadcast to RecgReceiver carrying the
     * mark in a bundle, and speechStarted stays true until ttsReceiver clears it; without a
     * recognizer a message is shown.
     */
    public void startSpeechInput(int mark) {
        if (SenderConfig.isPluginEnabled(getApplicationContext())) {
            if (!SpeechPluginManager.getInstance(getApplicationContext()).isPluginInstalled()) {
                SpeechPluginManager.showDownloadPrompt(this);
            } else {
                SpeechPluginManager.startRecognizeWithTarget(this, 15001, mark);
            }
        } else if (SenderUtils.isSpeechAvailable(this)) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.recognition_prompt_text));
            intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT,
                    PendingIntent.getBroadcast(this, 125555, new Intent(this, RecgReceiver.class), 0));
            Bundle bundle = new Bundle();
            bundle.putInt(SenderConfig.RECOGNIZER_REQUEST_KEY, mark);
            intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE, bundle);
            speechStarted = true;
            startActivity(intent);
        } else {
            SenderUtils.showMessage(getString(R.string.recognizer_not_present), this);
        }
    }

    public void triggerSend() {
        // Goes through onClick so the confirmation setting and canSend apply to keyboard sends
        // too.
        onClick(sendButton);
    }

    /**
     * Valid when a repeat rule exists, or the one-off time is strictly in the future; a one-off
     * time even 1 ms in the past fails.
     */
    private boolean canScheduleSend() {
        return !TextUtils.isEmpty(scheduleInfo.repeatRule)
                || scheduleInfo.scheduledTime > System.currentTimeMillis();
    }

    /**
     * Links the face button to the body editor in the tab host and refreshes the edit panel
     * background whenever the soft keyboard shows or hides.
     */
    private void initStabHost() {
        stabHost = (SuperTabHost) findViewById(R.id.stab_host);
        faceButton = (CheckableImageView) findViewById(R.id.ibtn_face);
        stabHost.setCheckImageViewFace(faceButton, embeddedTextEditor);
        stabHost.setPanelShowControl(true);
        stabHost.setOnChildClickListener(new ComposeScheduleMessage$SuperTabViewProvider(this));
        faceButton.setImageDrawable(getDrawable("btn_stab_left"));
        faceButton.setScaleType(ImageView.ScaleType.CENTER);
        int px = (int) (6 * SenderUtils.getDensity());
        faceButton.setPadding(px, px, px, px);

        conversationLayout = (SoftInputLinearLayout) findViewById(R.id.conversationLL);
        conversationLayout.setOnSoftInputListener(new OnToggleListener() {
            public void onToggle(boolean on) {
                updateComposeBackground();
            }
        });
    }

    /**
     * With a visible subject the body is capped at 3 lines on tablet layout and 2 otherwise,
     * shrinking if it is taller; without one, 4 and 3 lines.
     */
    final void updateEditorLines() {
        if (subjectEditor != null && subjectEditor.getVisibility() == View.VISIBLE) {
            if (isTabletLayout()) {
                embeddedTextEditor.setMaxLines(3);
                if (embeddedTextEditor.getLineCount() > 3) {
                    embeddedTextEditor.setLines(3);
                }
            } else {
                embeddedTextEditor.setMaxLines(2);
                if (embeddedTextEditor.getLineCount() > 2) {
                    embeddedTextEditor.setLines(2);
                }
            }
        } else if (isTabletLayout()) {
            embeddedTextEditor.setMaxLines(4);
        } else {
            embeddedTextEditor.setMaxLines(3);
        }
    }

    /**
     * Offers attachment, subject and quick-text groups; OptionsMenuListener handles the choice.
     */
    final void showOptionsMenu(View v) {
        ExpandableMenuWindow menu = new ExpandableMenuWindow(this, v);
        menu.addGroup(new ExpandableMenuItem(null, getString(R.string.add_attachment)));
        menu.addGroup(new ExpandableMenuItem(null, getString(R.string.add_subject)));
        menu.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_qucik_text)));
        menu.setListener(new ComposeScheduleMessage$OptionsMenuListener(this));
        menu.show();
    }

    /**
     * The top-bar back button takes the same confirm-or-finish path as the Back key.
     */
    @Override
    protected void goBack() {
        runOrConfirm(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
