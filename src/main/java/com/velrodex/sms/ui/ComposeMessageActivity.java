/*
 * Runs the compose and conversation screen. It shows the merged SMS, MMS and IM history of one
 * thread, edits either a plain text draft or a multimedia draft, and sends it through the carrier
 * or, when isVelrodexChannel() is true, through MessageSender. The draftFlags bit set decides
 * between SMS and MMS. updateMmsFlag switches modes only when that set turns from empty to
 * non-empty or back, and setMmsMode then builds or discards the slideshow, the draft row and the
 * subject row. readArguments fills threadId, draftThreadId, address, draftText and draftUri from a
 * bundle or an intent; onSaveInstanceState writes the same keys back, and onStop stores drafts
 * through saveDraft2. A send goes from the send button through checkAndSend, startSendFlow,
 * chooseSimAndSend and sendWithEmojiCheck to sendMessage, which hands the provider work to
 * background threads and then calls resetOrFinish, while loadMessages rebuilds the
 * MergedMessageCursor under cursorLock whenever the list must change.
 */
package com.velrodex.sms.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduPersister;
import com.velrodex.common.AppLogger;
import com.velrodex.common.MultiSelectBase;
import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.nextsms.views.RecordPopup;
import com.velrodex.nextsms.views.attachment.HcMmsFileAttachView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.util.AccentRemover;
import com.velrodex.sms.util.AccentStripper;
import com.velrodex.sms.util.CharTranslator;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.GreekTransliterator;
import com.velrodex.sms.util.HungarianTransliterator;
import com.velrodex.sms.util.LatinAccentRemover;
import com.velrodex.sms.util.LatinTransliterator;
import com.velrodex.sms.util.PolishTransliterator;
import com.velrodex.widget.SoftInputLinearLayout;
import com.velrodex.widget.OnToggleListener;
import com.velrodex.widget.SuperTabHost;
import java.util.ArrayList;
import java.util.Locale;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.ViewStub;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import com.google.android.mms.ContentType;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.util.PhoneNumberCompare;
import com.velrodex.sms.ui.msgitem.MsgItemCallbacks;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.velrodex.im.event.SpeedXMPPConMsgArgs;
import com.velrodex.sender.HcPreferenceActivity;
import com.velrodex.sender.KeyguardUtil;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.util.StringUtils2;
import java.lang.reflect.Field;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.common.NameValueList;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.SpeechPluginManager;
import com.velrodex.im.record.RecordManager;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.sender.HcApplicationSettingPreference;
import com.velrodex.sms.ui.im.GroupChatRoomActivity;
import com.velrodex.sms.ui.im.SlideViewEditor;
import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;
import com.velrodex.sms.ui.myhc.HcTextOnlineActivity;
import com.velrodex.sms.ui.myhc.MyTextMainActivity;
import java.util.List;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import com.velrodex.nextsms.views.RecipientEditTextView;
import com.velrodex.sms.SmsArgumentException;
import com.velrodex.sms.SmsProtocolException;
import com.velrodex.sms.SmsStateException;
import com.velrodex.sms.model.MediaLimits;
import com.velrodex.sms.ui.myhc.ImageFilterActivity;
import com.velrodex.sms.util.SmileyManager;
import android.graphics.Color;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Threads;
import android.text.InputType;
import android.text.style.ImageSpan;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.sms.util.BackgroundManager;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.widget.Button;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.sms.observer.ConversationEntry;
import com.velrodex.sms.util.Highlighter;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.Recycler;
import com.velrodex.sms.rcsp.MessageUriProvider;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.jivesoftware.smack.util.StringUtils;
import android.widget.SimpleAdapter;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.sms.rcsp.MmsSendTask;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import android.app.PendingIntent;
import android.graphics.Typeface;
import android.widget.Spinner;
import com.velrodex.im.transaction.MessageSender;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.sms.model.AreaData;
import com.velrodex.sms.model.CloudFileUtil;
import com.velrodex.sms.transaction.RecgReceiver;
import com.velrodex.widget.ToastHelper;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.velrodex.sms.telephony.MmsHelper;
import com.velrodex.mms.pdu.PduLoader;
import com.velrodex.nextsms.a.MenuItem2;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.a.OnItemClickListener;
import com.velrodex.sms.ui.msgitem.BaseMsgItem;
import com.velrodex.sms.util.ContactInfo;
import java.lang.ref.WeakReference;

public class ComposeMessageActivity extends MultiSelectBase
		implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, ComposeCallbacks, RangeListener {

	/**
	 * The most recent instance, set in onCreate and cleared in onDestroy. getActiveInstance
	 * returns it, and updateAttachmentView passes it to PluginViewFactory. When a new instance is
	 * created, the old one has finalize called on it and is then dropped, so only one instance is
	 * ever tracked here.
	 */
	static ComposeMessageActivity activeInstance;
	/**
	 * Values compared with the "launch_mode" intent extra in onCreate. launchModeMessage reopens a
	 * single SMS as the draft text and deletes that SMS row. launchModeThread reopens the MMS row
	 * named by the intent data as the draft.
	 */
	public static int launchModeMessage = 1;
	public static int launchModeThread = 2;

    /**
     * Column order matters: readMmsDraft and loadDraft read index 0 as the draft row id, index 1
     * as the subject and index 2 as the subject's charset.
     */
    private static final String[]      subjectProjection               = new String[] { Telephony.Mms._ID,
            Telephony.Mms.SUBJECT, Telephony.Mms.SUBJECT_CHARSET                       };
    /**
     * Index 1 is the body, which readDraftBody, loadDraftBody and saveBody use; index 0 is only
     * the row id.
     */
    private static final String[] bodyProjection = { Sms._ID, Sms.BODY };
	GestureDetector gestureDetector;
	/**
	 * The carrier thread shown on screen; 0 or less means a new message that has no thread yet.
	 * setThreadId keeps it equal to draftThreadId after each send.
	 */
	long threadId;
	private Drawable cachedDrawable;
	EditText messageEditor;
	protected long conversationId;
	/**
	 * Thread id in the IM message table. getMsgCountUri builds the IM message uri from it, and
	 * getMsgCountId and canSendAsFree fill it in once a roster jid is found for the address.
	 */
	private long imThreadId;
    /**
     * Subject read from a bundle, an intent or an MMS draft. A non-empty value sets draftFlags bit
     * 2, and setupComposeArea copies it into subjectEditor.
     */
    private String subject = null;
	/**
	 * Row of the MMS draft while MMS mode is on. Its presence alone makes onCreate switch to MMS
	 * mode, and discardDraft deletes it when the mode ends and it lives under the draft box uri.
	 */
	Uri draftUri;

	/**
	 * Model of the MMS being edited. setupComposeArea, initDraft and the slideshow editor result
	 * create or reload it, and saveDraft or updateMmsHeaders write it back. It is null in SMS
	 * mode.
	 */
	SlideshowModel slideshow;
	/**
	 * Last MediaAttachment built on the isVelrodexChannel() path, where media is attached without
	 * a slideshow.
	 */
	MediaAttachment currentMedia;
	/**
	 * The MergedMessageCursor behind the message list. loadMessages replaces it under cursorLock;
	 * onStart requeries it, and refreshMessages and onDestroy close it.
	 */
	Cursor messageCursor;

	ComposeQueryHandler queryHandler;
	private LinearLayout infoLayout;
	private TextView infoText;
	MessageListView messageList;
	MessageListAdapter messageAdapter;
	RecipientList recipientList;
	RecipientsEditor recipientsEditor;
	/**
	 * Holds true when Configuration.keyboardHidden equals KEYBOARDHIDDEN_NO, which means the
	 * hardware keyboard is exposed. setInputFocusable and requestInputFocus read it to make the
	 * editors focusable in touch mode and to move focus.
	 */
	private boolean keyboardHidden;
	/**
	 * One-shot flag read by runDeferredInit: the next key, trackball or touch event that arrives
	 * while the window has focus runs refreshAfterThreadLoad and clears it.
	 */
	boolean inputEnabled;
	/**
	 * Bit set of reasons the draft must go as MMS: 1 Bcc or external email recipients, 2 subject,
	 * 4 attachment, 8 too long for SMS, 16 emoji sent as MMS, 32 group messaging. Zero means plain
	 * SMS; hasAttachmentCount tests for any bit.
	 */
	private int draftFlags;
	private ArrayList<NameValuePair> attachedItems;

	/**
	 * Filled from index 1 of SmsMessage.calculateLength, which is the number of code units already
	 * used, not the number left.
	 */
	private int remainingChars;
	/**
	 * Number of SMS parts the current body needs, from index 0 of SmsMessage.calculateLength.
	 */
	private int segmentCount;
	View subjectContainer;
	EditText subjectEditor;
	AttachmentPanel attachmentEditor;
	PduPersister pduPersister;

	private boolean composeMode;
	public String address;
	/**
	 * When set, resetOrFinish closes the screen after a send instead of clearing the composer.
	 * forwardMessages sets the matching extra on the compose intent it builds.
	 */
	private boolean exitOnSent;
	private boolean pendingResume;
	View composePanel;
	private View attachmentPanelView;

	private TextView charCounter;
	ImageView sendButton;
	/**
	 * The SMS body. counterWatcher copies the editor text into it on every change; sendMessage
	 * sends it in SMS mode and saveDraft2 stores it as the SMS draft. readArguments turns null
	 * into an empty string, so callers can call toString on it.
	 */
	String draftText;
	private LinearLayout attachmentContainer;
	LinearLayout progressLayout;
	ProgressBar delayProgress;
	/**
	 * Countdown started by startSendFlow when a send delay is set. While it exists and is not
	 * cancelled, saveDraft2 stores no draft and onClick skips the confirmation dialog.
	 */
	ProgressThread sendDelayTask;
	EditText embeddedEditor;
	SuperTabHost tabHost;
	SoftInputLinearLayout softInputLayout;
	private CheckableImageView faceButton;

	private AppDialog progressDialog;
	private ImageButton attachButton;
	private ImageButton emojiButton;
	/**
	 * Value of "pkey_sendkey_shortcut", "altenter" by default; isSendKey compares it ignoring
	 * case.
	 */
	private String sendKeyMode;
	String pendingText;
	/**
	 * Set by startActivityForResult for any request code of 0 or more and cleared at the top of
	 * onActivityResult. While it is set, saveDraft2 keeps an MMS draft even when the compose area
	 * looks empty.
	 */
	private boolean activityResultPending;

	LoadingDialog alertDialog;
	LoadingDialog confirmDialog;
	ComposeFileUploadTask recipientListener;
	LoadingDialog waitDialog;
	ComposeFileCheckTask imageLoadTask;
	boolean messagesLoaded;

	/**
	 * Carrier thread id used for drafts, reading and history. It can differ from threadId when the
	 * screen opens on an IM thread (threadMode 1 or 2). readArguments sets it to threadId when
	 * neither "stockThreadId" nor "imThreadId" was passed.
	 */
	private long draftThreadId;

	/**
	 * The carrier address of the conversation. syncThreadFromState copies it into address when
	 * threadMode is 2, and canSendAsFree looks up its roster contact.
	 */
	String stockAddress;
	/**
	 * IM address of the conversation, read from the arguments or found by canSendAsFree through
	 * the roster.
	 */
	String jid;
	RecordPopup progressDialog2;
	ImageFilterTask imageFilterTask;
	ComposeBroadcastReceiver draftManager;
	private View footerView;
	LoadingDialog pendingDialog;
	private HcMmsFileAttachView attachView;
	ContentResolver mContentResolver;

	private long lastMessageId = -1L;
	private int lastPosition = -1;
	/**
	 * Row limit for later loads; reloadWithMoreItems adds 50 each time. Values above 50 tell
	 * loadMessages to keep the rows that were shown before in view.
	 */
	int loadLimit = 50;
	/**
	 * Row limit for the first load. onCreate sets it to 0, which means no limit, when partial
	 * loading is off or a search target must be scrolled to.
	 */
	int initialCount = 50;
	/**
	 * Guards the swap of messageCursor and the adapter's cursor between loadMessages, onStart and
	 * refreshMessages.
	 */
	final Object cursorLock = new Object();
	/**
	 * Read by markThreadRead: when set, the selected messages are left out of the read update.
	 */
	boolean batchModeOn = false;
	private long lastSaveTime = 0L;
	private boolean saveInProgress = false;

	/**
	 * Id of a search hit to scroll to, with its kind ("sms" or "mms") in pendingScrollAddress.
	 * onStart uses both once after the first load and then resets them.
	 */
	private long pendingScrollId = -1L;
	private String pendingScrollAddress = "";

	/**
	 * Popup editor made by createInputHelper. While it is open, its text takes priority over the
	 * main editor in saveDraft2, and the smiley and emoji options write into it.
	 */
	protected AttachmentMenu draftEditor = null;
	private LinearLayout editPanel = null;

	private com.google.a.g backgroundExecutor = null;
	private static final int TTS_REQUEST_CODE = 90;
	/**
	 * Signature appended to every sent body and counted by updateCharCounter. onResume rebuilds it
	 * with a leading newline, or clears it when signatures are off for this address.
	 */
	protected String bodySuffix = "";
	private boolean appendSuffix = false;
	private Bitmap cachedBitmap = null;
	private Bitmap defaultBitmap = null;
	/**
	 * Keeps onResume from redrawing the list on the first resume after onCreate.
	 */
	private boolean firstResume = true;
	/**
	 * Set by insertRecipient so that the next requestInputFocus puts focus back on the recipients
	 * editor exactly once.
	 */
	private boolean focusRequested = false;
	boolean altEnterSends = false;
	/**
	 * From SenderConfig.isKeyboardEnabled. When false, updateCharCounter only updates the counter
	 * display and leaves the length bit 8 unchanged.
	 */
	protected boolean keyboardEnabled = true;
	TextToSpeech textToSpeech = null;
	protected boolean speechPending = false;
	/**
	 * Counts the body in bytes against editMinHeight instead of in SMS parts. onCreate sets it
	 * from "pref_korean_sms_mode", the device language and the country code.
	 */
	protected boolean koreanMode = false;

	/**
	 * Character filters applied to the body before counting and before sending, each set in
	 * onCreate from its own preference: P Greek, Q Hungarian (country code only), R CharTranslator
	 * ("pref_czech_sms_mode"), S AccentRemover ("pref_slovak_sms_mode"), T AccentStripper
	 * ("pref_spanish_sms_mode"), U LatinTransliterator, V Polish, W LatinAccentRemover.
	 */
	protected boolean applyFilterP = false;
	protected boolean applyFilterQ = false;
	protected boolean applyFilterR = false;
	protected boolean applyFilterS = false;
	protected boolean applyFilterT = false;
	protected boolean applyFilterU = false;
	protected boolean applyFilterV = false;
	protected boolean applyFilterW = false;
	/**
	 * Byte limit for a single message in koreanMode: 80 by default and 90 for the two carriers
	 * checked in onCreate. Above it updateCharCounter sets draftFlags bit 8.
	 */
	private int editMinHeight = 80;

	/**
	 * Time of the last send. loadMessages scrolls to the newest message when it runs within 1000
	 * ms of this time.
	 */
	private long lastLoadTime = 0L;
	/**
	 * Set before starting pickers and helper screens. The next onStop then skips saveDraft2 once
	 * and clears the flag, and saveDraft2 counts it as a reason to save even without recipients.
	 */
	boolean launchingExternal = false;
	private boolean alwaysBackToMain = true;
	/**
	 * Read from "pref_auto_resize_picture". When true, attachMediaUri resizes without asking;
	 * agreeing in the resize dialog sets it for the rest of this instance.
	 */
	private boolean autoResizePicture = false;
	private boolean exitAfterSave = false;
	private String emojiSendType = "disable";
	private boolean fullScreenEnabled = true;
	Drawable sendStopDrawable = null;
	private String counterMode = "disable";
	/**
	 * On dual-SIM type four devices, canSend allows attachments only when this is set, and
	 * chooseSimAndSend then sends on slot 0 without asking.
	 */
	private boolean forceSend = false;
	private boolean autoSaveDraft = false;
	/**
	 * Set in onCreate from SimSupport.hasDualSimCards. chooseSimAndSend uses it to read slot
	 * readiness from SimSupport and to ask with SIM 1 and SIM 2 buttons.
	 */
	private boolean autoSendOnEnter = false;
	private String smileyMode = "no";
	/**
	 * Message uris of the current selection; getMessageIdsByType sorts them into SMS, MMS and IM
	 * id lists.
	 */
	ArrayList<Uri> selectedUris = new ArrayList<Uri>();

    /**
     * Speaks the whole editor text in the default locale once the engine created in
     * onActivityResult reports back; the status value is not checked.
     */
    private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {
        public void onInit(int status) {
            textToSpeech.setLanguage(Locale.getDefault());
            textToSpeech.speak(messageEditor.getText().toString(),
                    TextToSpeech.QUEUE_ADD, null);

        }
    };

    /**
     * Main state handler. onCreate posts what 10003 after 500 ms for the quick-type keyboard, and
     * onConfigurationChanged posts 10001 after 200 ms.
     */
    final Handler                      handler = new ComposeMessageActivity$ComposeStateHandler(this);
	final Handler attachHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Handed to the adapter with setMsgItemHandler2 in initHistoryList.
	 */
	final Handler refreshHandler = new ComposeMessageActivity$MessageChangeHandler(this);
	private final View.OnKeyListener subjectKeyListener = new ComposeMessageActivity$SubjectKeyListener(this);
	private final View.OnKeyListener editorKeyListener = new ComposeMessageActivity$EditorKeyListener(this);
	private final View.OnFocusChangeListener editorFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};
	private final TextWatcher recipientsWatcher = new TextWatcher() {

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
	private final View.OnCreateContextMenuListener messageContextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		}
	};
	boolean menuShowing = false;
	/**
	 * Context menu callback for list rows, installed through setupListView in initHistoryList.
	 */
	private final ContextMenuCallback menuItemCallback = new ComposeMessageActivity$MessageMenuCallback(this);
	private View.OnClickListener attachClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	final Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};
	private final TextWatcher textEditorWatcher = new TextWatcher() {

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
	private View.OnTouchListener touchListener = new ComposeMessageActivity$IdleTouchListener(this);
	private View.OnClickListener sendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	private long pendingMessageId = -1L;
	private View.OnClickListener faceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	private View.OnClickListener emojiClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	private View.OnClickListener smileyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
    /**
     * startSendFlow sends what 2 here when the send button carries the tag "1".
     */
    Handler sendHandler = new ComposeMessageActivity$DelaySendHandler(this);
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	private View.OnClickListener attachmentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	private final DataSetChangedListener dataSetChangedListener = new DataSetChangedListener() {

		public void onDataSetChanged(MessageListAdapter adapter) {
		}
	};
	private final View.OnClickListener recipientsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	private boolean attachPending = false;
	private View.OnClickListener panelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	private View.OnClickListener panelCloseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	public boolean pickingContact = false;
	boolean shouldScrollToBottom = false;
	boolean recipientsChanged = false;
	boolean textChanged = false;
	boolean attachmentChanged = false;
	private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	/**
	 * Last list scroll state stored by saveScrollState.
	 */
	int scrollState = 0;
	/**
	 * 1 sends through the carrier, 2 through the IM channel (isVelrodexChannel). updateSendButton
	 * sets it from canSendAsFree unless toggleSendChannel has locked the choice with hintLocked.
	 */
	int sendMode = 1;
	private boolean viewModeChanged = false;
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	private View.OnTouchListener editorTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
	Handler loadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
	Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
	boolean loading = false;
	Uri pendingAttachmentUri = null;
	private View selectedView = null;
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * While textToSpeech is still null, starts the intent built here for a result under
	 * TTS_REQUEST_CODE. onActivityResult then creates the engine when the result code is above 0,
	 * or opens the TTS data installer otherwise.
	 */
	final void startTtsDataCheck() {
		if (textToSpeech == null) {
			Intent checkIntent = new Intent();
			checkIntent.setAction(hcautz
					.getInstance()
					.a1(
							"C112FF87ABE99E9BD13C3BD82036E788B60EF5568A7C6D696782B0C12805C9D5F4939B3B94FC0060"));
			startActivityForResult(checkIntent, TTS_REQUEST_CODE);
		}
	}

	/**
	 * Reads a locale name and a speed from preferences, sets the language only when
	 * isLanguageAvailable reports at least LANG_AVAILABLE, and speaks with QUEUE_FLUSH so earlier
	 * speech is dropped. textToSpeech must already exist.
	 */
	final void speakText(String text) {
		SharedPreferences prefs = SenderUtils.getPreferences(this);
		String value = prefs.getString(
				hcautz.getInstance().a1(
						"13D5EA4B863F86DEBBA1DAB2CD7E368573AB241F298EED83"),
				hcautz.getInstance().a1("3E4F107370BD4AD0"));
		String speed = prefs.getString(
				hcautz.getInstance().a1(
						"13D5524B863F86DE11F385C6FA8E5179"),
				hcautz.getInstance().a1("AD0F4B328E870B8B"));
		Locale loc = new Locale(value);
		int res = textToSpeech.isLanguageAvailable(loc);
		if (res >= TextToSpeech.LANG_AVAILABLE) {
			textToSpeech.setLanguage(loc);
		}
		// The speed preference is a percentage: a stored "150" gives a rate of 1.5 and "100" the
		// normal rate. A value that is not a number throws NumberFormatException.
		float idx = Float.parseFloat(speed) / 100;
		textToSpeech.setSpeechRate(idx);
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	private void initSpeechRecognizer() {
		// The helper is created only when none exists, with speechListener receiving its results.
		if (backgroundExecutor == null) {
			backgroundExecutor = new com.google.a.g(this, speechListener, true);
		}
	}

	private com.google.a.h speechListener = new com.google.a.h() {

		public void onVolumeChanged(float f) {
		}

		// Appends each result to the editor text, adding a space first when the text is non-empty
		// and does not already end with one, then moves the cursor to the end. Example: "see you"
		// plus "soon" gives "see you soon".
		public void onTextRecognized(String s, boolean finalResult) {
			String existingMsg = messageEditor.getText().toString();
			if (existingMsg.length() > 0 && !existingMsg.endsWith(" ")) {
				existingMsg += " ";
			}
			existingMsg += s;
			messageEditor.setText(existingMsg);
			messageEditor.setSelection(existingMsg.length());
		}

		public void onRecordingStop() {
		}

		public void onRecordingBegin() {
		}

		public void onError(String s) {
		}

		public void onBufferReceived(boolean finished) {
		}

		public void onSoundRecognized(String s, boolean finalResult) {
		}
	};

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Enter sends when the mode is "enter", or when the mode is "altenter" and altEnterSends is
	 * set; any other key code answers false.
	 */
	boolean isSendKey(KeyEvent event, int keyCode) {

		return (keyCode == KeyEvent.KEYCODE_ENTER && sendKeyMode.equalsIgnoreCase("altenter") && altEnterSends)
				|| (keyCode == KeyEvent.KEYCODE_ENTER && sendKeyMode.equalsIgnoreCase("enter"));
	}

	MessageItem getMessageItem(String type, long msgId) {
		MessageItem item = messageAdapter.getItem(type, msgId, messageCursor);
		return item;
	}

	private void refreshCounter() {
		updateCharCounter();
	}

	/**
	 * Recomputes the counter and the length reason for MMS from the body plus signature after the
	 * enabled character filters, so the count covers the text as it will be converted.
	 */
	final void updateCharCounter() {
		String body = messageEditor.getText().toString() + bodySuffix;

		// Each filter returns a map whose "STR" entry is the converted text; they run one after
		// another, each on the previous result.
		if (applyFilterP) {
			body = GreekTransliterator.getInstance().transliterate(body)
					.get("STR");
		}
		if (applyFilterW) {
			body = LatinAccentRemover.getInstance().removeAccents(body)
					.get("STR");
		}
		if (applyFilterR) {
			body = CharTranslator.getInstance().convert(body).get("STR");
		}
		if (applyFilterS) {
			body = AccentRemover.getInstance().transliterate(body)
					.get("STR");
		}
		if (applyFilterQ) {
			body = HungarianTransliterator.getInstance().transliterate(body)
					.get("STR");
		}
		if (applyFilterT) {
			body = AccentStripper.getInstance().stripAccents(body)
					.get("STR");
		}
		if (applyFilterU) {
			body = LatinTransliterator.getInstance().transliterate(body)
					.get("STR");
		}
		if (applyFilterV) {
			body = PolishTransliterator.getInstance().transliterate(body)
					.get("STR");
		}

		// SmsMessage.calculateLength returns the part count, the code units used, the code units
		// left before another part is needed, and the unit size. Example: "hello" gives 1 part, 5
		// used and 155 left, so the counter shows "155/1".
		int[] params = SmsMessage.calculateLength(body, false);
		segmentCount = params[0];
		remainingChars = params[1];
		int msgLen = params[2];
		// An empty body reports one part with nothing used; the left count is then shown as a
		// fixed 160.
		if (segmentCount == 1 && remainingChars == 0) {
			msgLen = 160;
		}

		// In koreanMode the limit is in bytes: with editMinHeight 80 and an 85-byte body the
		// counter reads "-5/80" and bit 8 turns on.
		if (koreanMode) {
			int avgBytes = SenderUtils.getByteLength(body);
			// The counter appears only once the editor wraps past one line.
			if (messageEditor.getLineCount() <= 1) {
				charCounter.setVisibility(View.GONE);
			} else {
				charCounter.setVisibility(View.VISIBLE);
				charCounter.setText(String.valueOf(editMinHeight - avgBytes) + "/" + editMinHeight);

			}
			// With keyboardEnabled false only the display changes; draftFlags bit 8 stays as it
			// was.
			if (!keyboardEnabled) {
				return;
			}

			if (avgBytes > editMinHeight) {
				updateMmsFlag(8, true);

			} else {
				updateMmsFlag(8, false);
			}

		} else {
			if (messageEditor.getLineCount() <= 1) {// no need for count
				charCounter.setVisibility(View.GONE);
			} else {
				charCounter.setVisibility(View.VISIBLE);
				charCounter.setText(msgLen + "/" + segmentCount);

			}
			if (!keyboardEnabled) {
				return;
			}
			// Four or more SMS parts move the message to MMS through bit 8. Fewer parts clear that
			// bit, which returns to SMS only when no other bit is set.
			if (segmentCount < 4) {
				updateMmsFlag(8, false);
			} else {
				updateMmsFlag(8, true);
			}
		}
		// In MMS mode the SMS counter does not apply, so it is hidden whatever was decided above.
		if (hasAttachmentCount()) {
			charCounter.setVisibility(View.GONE);

		}

	}

	/**
	 * Builds the MMS compose area. On the Velrodex channel only the attachment panel is created.
	 * Otherwise the subject row is set up and a slideshow is loaded from the existing draft, or
	 * built as a text message carrying draftText.
	 */
	private void setupComposeArea() {
		if (isVelrodexChannel()) {
			attachmentEditor = new AttachmentPanel(this, attachHandler, (ViewGroup) findViewById(R.id.attachment_editor));
			attachmentEditor.setListener(this);
		} else {
			subjectContainer = findViewById(R.id.view_line);
			// Carrier path: the subject row is limited to 40 characters and collapses again when
			// it loses focus while empty.
			subjectContainer.setBackgroundDrawable(getDrawable("divider_add_subject"));
			subjectEditor = (EditText) findViewById(R.id.subject);
			subjectEditor.setHint(getString(R.string.subject_hint));
			subjectEditor.setTextColor(SenderConfig.getTextColor(getApplicationContext(), address));
			subjectEditor.setOnKeyListener(subjectKeyListener);
			subjectEditor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
			if (!TextUtils.isEmpty(subject)) {
				subjectEditor.setText(subject);
			}
			View.OnFocusChangeListener editLoseFocusB = new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus && TextUtils.isEmpty(subjectEditor.getText())) {
						updateSubjectVisibility();
					}

				}
			};

			subjectEditor.setOnFocusChangeListener(editLoseFocusB);

			try {
				// An existing draft is moved into the draft box before loading, so a draft opened
				// from another box is edited in place; loadDraftText then copies a single text
				// slide into draftText.
				if (draftUri != null) {
					draftUri = pduPersister.move(draftUri, Telephony.Mms.Draft.CONTENT_URI);
					slideshow = SlideshowModel.createFromMessageUri(this, draftUri);
					loadDraftText();
				} else {
					// Without a draft, a one-slide text message is built, filled with draftText
					// and persisted at once, so draftUri exists before any attachment is added.
					slideshow = buildTextMessage(this);
					if (draftText != null) {
						slideshow.getSlide(0).getTextPart().setText(draftText);
					}
					draftUri = createDraftMessage();
				}
			} catch (MmsException e) {
				AppLogger.logErrorThrowable("", e.getMessage(), e);
				finish();
				return;
			}

			attachmentEditor = new AttachmentPanel(this, attachHandler, (ViewGroup) findViewById(R.id.attachment_editor));
			attachmentEditor.setListener(this);

			// getSlideshowMediaType returns -1 for an empty slideshow; a text slide is then added
			// and the type treated as 0, text only.
			int attachType = ComposeLauncher.getSlideshowMediaType(slideshow);
			if (attachType == -1) {
				addTextSlide(slideshow);
				attachType = 0;
			}
			attachmentEditor.setSlideshow(slideshow, attachType);
		}
	}

	/**
	 * Copies the text of a single-slide draft into draftText; drafts with several slides or
	 * without text leave it unchanged.
	 */
	private void loadDraftText() {
		if (slideshow.size() == 1) {
			Slide slide = slideshow.getSlide(0);
			if (slide.hasText()) {
				MmsTextPart text = slide.getTextPart();
				draftText = text.getText();
			}
		}
	}

	/**
	 * Leaves MMS mode. On the carrier path it keeps the text of a text-only slideshow in
	 * draftText, clears draftFlags, deletes the draft row when it lives under the draft box and
	 * removes the subject row. attachmentEditor ends null on both paths.
	 */
	private synchronized void discardDraft() {
		if (isVelrodexChannel()) {
			if (attachmentEditor != null) {
				attachmentEditor.setAttachment((MediaAttachment) null, 0);
				attachmentEditor = null;
			}

		} else {
			// Only a text-only draft (attachment type 0) hands its slide text back to draftText,
			// so that text survives the switch to SMS.
			if (attachmentEditor != null && slideshow != null && attachmentEditor.getAttachmentType() == 0) {
				if (slideshow != null) {
					Slide slide = slideshow.getSlide(0);
					if (slide != null) {
						MmsTextPart text = slide.getTextPart();
						if (text != null) {
							draftText = text.getText();
						}
					}
				}
			}
			draftFlags = 0;

			slideshow = null;
			// The delete is limited to uris under the draft box and runs asynchronously through
			// queryHandler.
			if (draftUri != null && draftUri.toString().startsWith(Telephony.Mms.Draft.CONTENT_URI.toString())) {
				deleteDraftUri(draftUri, null, null);
				draftUri = null;
			}

			if (subjectEditor != null) {
				subjectEditor.setText("");
				subjectEditor.setVisibility(View.GONE);
				subjectContainer.setVisibility(View.GONE);
				updateSubjectVisibility();
				subjectEditor = null;
			}

			updateInputLines();
			subject = null;
			attachmentEditor = null;
		}
	}

	/**
	 * Asynchronous delete through queryHandler with token 0 and no cookie; the caller does not
	 * wait for the provider.
	 */
	private void deleteDraftUri(Uri uri, String selection, String[] selectionArgs) {
		queryHandler.startDelete(0, null, uri, selection, selectionArgs);
	}

	/**
	 * True when any MMS reason bit is set in draftFlags; this is how the class asks whether it is
	 * in MMS mode.
	 */
	final boolean hasAttachmentCount() {

		return draftFlags > 0;
	}

	/**
	 * Recipients that plain SMS cannot carry, Bcc or external email; callers store the answer in
	 * draftFlags bit 1.
	 */
	final boolean hasPendingRecipients() {

		return recipientList.hasBcc() || recipientList.hasExternalEmail();
	}

	/**
	 * True when the attachment editor holds media (type above 0), or when a cloud file entry from
	 * showAttachmentEditor is pending.
	 */
	final boolean hasAttachments() {

		return attachmentEditor != null && attachmentEditor.getAttachmentType() > 0 || attachPending;
	}

	/**
	 * Sets or clears bits without any mode change; updateMmsFlag wraps it when the mode must
	 * follow. Example: flags 6 with updateFlags(4, false) gives 2.
	 */
	private void updateFlags(int value, boolean enabled) {
		if (enabled) {
			draftFlags |= value;
		} else {
			draftFlags &= ~value;
		}
	}

	/**
	 * Builds the MMS area for true and discards it for false, then refreshes the send button.
	 * draftFlags is not changed here; callers decide the bits.
	 */
	final void setMmsMode(boolean mmsMode) {
		if (mmsMode) {
			if (charCounter != null) {
				charCounter.setVisibility(View.GONE);

			}
			setupComposeArea();
		} else {
			discardDraft();
		}
		updateSendButton();
	}

	private void showModeToast(boolean mmsMode) {
		// No toast while sending through the IM channel (sendMode 2).
		if (sendMode != 2) {
			Toast.makeText(this, mmsMode ? R.string.converting_to_picture_message : R.string.converting_to_text_message,
					Toast.LENGTH_SHORT).show();
		}
	}

	// Switches between SMS and MMS only when the flag set turns from empty to non-empty or back.
	final void updateMmsFlag(int mask, boolean flag) {
		int oldFlags = draftFlags;
		updateFlags(mask, flag);

		boolean isNewModeMms = false;

		// Example: flags 0, then updateMmsFlag(8, true) gives 8 and switches to MMS with a toast;
		// a later updateMmsFlag(2, true) gives 10 and changes nothing; only clearing both bits
		// returns to SMS.
		if (oldFlags == 0 && draftFlags != 0) {
			isNewModeMms = true;
		} else {
			if (!(oldFlags != 0 && draftFlags == 0)) {
				return;
			}
			isNewModeMms = false;
		}

		// The group bit 32 switches mode without a toast.
		if (mask != 32) {
			showModeToast(isNewModeMms);
		}
		setMmsMode(isNewModeMms);
	}

	/**
	 * Joins the ids into an _id filter: ["3", "7"] gives "_id in (3,7)". A null or empty list
	 * gives null, meaning no filter; every element must be a String or the cast fails.
	 */
	public String buildIdSelection(ArrayList ids) {
		String selection = null;
		if (ids == null) {
			ids = null;
		}
		if (ids != null) {
			selection = "";
			for (int i = 0; i < ids.size(); i++) {
				selection += ((String) ids.get(i)).toString() + ",";
			}
			if (selection.length() > 0) {
				selection = String.format("_id in (%s)", selection.substring(0, selection.length() - 1));
			}
			if (selection.length() <= 0) {
				selection = null;
			}
		}
		return selection;
	}

	/**
	 * Drops the draft for an empty compose area: releaseThreadData removes the thread's SMS draft
	 * and its draft marker, and draftText becomes empty.
	 */
	final void clearDraftState() {
		if (hasAttachmentCount() && draftUri != null) {
			new Thread(new Runnable() {
				public void run() {
				}
			}).start();
		}
		releaseThreadData();
		draftText = "";
	}

	final void checkAndSend() {
		// Any half-typed recipient is moved into the list first, so the validity checks below see
		// it.
		if (recipientsEditor != null) {
			recipientsEditor.flushPendingRecipient();
		}
		// Some invalid recipients with at least one valid one: the user may still choose to send.
		// With no valid recipient the send is refused with an explanation.
		if (recipientList.hasInvalidRecipients()) {
			if (recipientList.hasValidRecipients()) {
				String invalidText = getFormattedString(R.string.has_invalid_recipient, recipientList.getInvalidAddressesString());
				new AlertDialogBuilder(this).setIconResource(android.R.drawable.ic_dialog_alert)
						.setMessage(invalidText + "." + getString(R.string.invalid_recipient_message))
						.setPositiveButton(R.string.try_to_send, new MessageActionClickListener(this))
						.setNegativeButton(R.string.no, new ComposeFocusListener(this)).show();
			} else {
				new AlertDialogBuilder(this).setIconResource(android.R.drawable.ic_dialog_alert)
						.setTitleResource(R.string.cannot_send_message)
						.setMessageResource(R.string.cannot_send_message_reason)
						.setPositiveButton(R.string.yes, new ComposeFocusListener(this)).show();
			}
		} else {
			startSendFlow();
		}
	}

	public static Intent createContactIntent(String address) {
		return buildContactIntent(address, true);
	}

	/**
	 * Builds an insert-or-edit contact intent for a phone number or an email address. The first
	 * branch runs when SenderUtils.hasContactsContract() is true; the second uses the legacy
	 * person type with the "phone", "phone_type" and "email" extras.
	 */
	public static Intent buildContactIntent(String address, boolean refreshCache) {
		Intent intent;

		if (SenderUtils.hasContactsContract()) {
			intent = new Intent(
					hcautz.getInstance().a1(
							"C112AD87ABE99E9B913E9604649AA7333202ACEE1B0DF5506BC5E399DCFC615B"));
			intent.setDataAndType(
					Contacts.People.CONTENT_URI,
					hcautz.getInstance().a1(
							"DAB955D83B32912B78561CCD1D55E84CDF6D55365AA941C6FF6AB2FEFAAFEAD0"));
			// SenderUtils.isPhoneNumber picks which pair of extras carries the address; anything
			// else is treated as an email address.
			if (SenderUtils.isPhoneNumber(address)) {
				intent.putExtra(
						hcautz
								.getInstance()
								.a1(
										"C112A987ABE99E9B92AEC83CF35EA1C18617211036D6D8C2B21E351ED17FED62AEF4584934FCC542"),
						address);
				intent.putExtra(
						hcautz.getInstance().a1(
								"A9DB7F774AB42895"), address);
			} else {
				intent.putExtra(
						hcautz
								.getInstance()
								.a1(
										"C112DB87ABE99E9B92AEC83CF35EA1C1606566D21B862D04BE1E506394FC4BAD"),
						address);
				intent.putExtra(
						hcautz.getInstance().a1(
								"5F1FBEBDCC3125B9"), address);
			}
			// With refreshCache the cached contact for this address is dropped, so a name saved in
			// the contact editor is looked up afresh.
			if (refreshCache) {
				ContactCache.getInstance().removeCachedContact(address);
			}

		} else {
			intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			if (SenderUtils.useAlternatePersonType()) {
				intent.setType(hcautz
						.getInstance()
						.a1(
								"DAB97CD83B32912B78561CCD1D55E84CCA7FDCCB25A1D411F0F5756475AFECDD"));
			} else {
				intent.setType("vnd.android.cursor.item/person");
			}
			if (SenderUtils.isPhoneNumber(address)) {
				intent.putExtra("phone", address);
				intent.putExtra("phone_type", Contacts.PhonesColumns.TYPE_MOBILE);
			} else {
				intent.putExtra("email", address);
			}
			if (refreshCache) {
				ContactCache.getInstance().removeCachedContact(address);
			}
		}

		return intent;
	}

	public static Intent createInsertIntent(String address) {
		return buildInsertIntent(address, true);
	}

	/**
	 * Always sends ACTION_INSERT with the mobile phone type, then the address as "phone" or
	 * "email" depending on SenderUtils.isPhoneNumber, optionally dropping the cached contact.
	 */
	public static Intent buildInsertIntent(String address, boolean refreshCache) {
		Uri mContactUri = Uri
				.parse(hcautz
						.getInstance()
						.a1(
								"BCD37D4F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5ED1D8B91799854902DF862DB9793F9527F4ED0038CB3E2AF"));
		Intent intent = new Intent(Intent.ACTION_INSERT, mContactUri);
		intent.putExtra("phone_type", Contacts.PhonesColumns.TYPE_MOBILE);
		if (SenderUtils.isPhoneNumber(address)) {
			intent.putExtra("phone", address);
		} else {
			intent.putExtra("email", address);
		}

		if (refreshCache) {
			ContactCache.getInstance().removeCachedContact(address);
		}

		return intent;
	}

	public static Intent createEditContactIntent(String address) {
		return buildEditContactIntent(address, true);
	}

	/**
	 * Puts the mobile phone type and the address as "phone" or "email", and optionally drops the
	 * cached contact so later lookups see the edit.
	 */
	public static Intent buildEditContactIntent(String address, boolean refreshCache) {
		Intent intent = new Intent(
				hcautz.getInstance().a1(
						"48C0044C2E6FD5D83798889B7FDA96D06A200D43C20ED1E0E36EFFFD33ACDC9F256B53DF9297152095E88302893473032CBA2A53FBA321E55E95B5F970743FD9"));

		intent.putExtra("phone_type", Contacts.PhonesColumns.TYPE_MOBILE);
		if (SenderUtils.isPhoneNumber(address)) {
			intent.putExtra("phone", address);
		} else {
			intent.putExtra("email", address);
		}

		if (refreshCache) {
			ContactCache.getInstance().removeCachedContact(address);
		}

		return intent;
	}
    private LinearLayout bottomBar;
    View composeBar;

    private final View.OnFocusChangeListener focusListener = new ComposeMessageActivity$RecipientsFocusListener(this);

    private final TextWatcher textWatcher = new ComposeMessageActivity$RecipientsWatcher(this);

    private final View.OnCreateContextMenuListener contextMenuListener = new ComposeMessageActivity$RecipientContextMenuListener(this);

    /**
     * 0 is a carrier thread, 1 an IM-only thread, 2 a carrier thread linked to an IM contact.
     * canSendAsFree moves 0 and 1 to 2 when it finds the other side, and getMsgCountUri,
     * getCurrentThreadId and syncThreadFromState branch on it.
     */
    private int threadMode = 0;

    void addUriMenuItem(MenuModel menu, View v,
                                ListItemContextInfo menuInfo) {
        addUriMenuItem(menu, v, menuInfo.getPosition());
    }

    /**
     * Returns a link only when the body text of the row at that child index has a selection
     * covering exactly one URLSpan; a missing row, no selection, no span or several spans give
     * null.
     */
    private Uri findUrlAt(ListView list, int position) {
        MsgItemCallbacks msgView = (MsgItemCallbacks) list.getChildAt(position);
        if (msgView == null) {
            return null;
        }
        int start = -1;
        int end = -1;
        CharSequence cs = null;

        TextView tv = msgView.getBodyView();
        if (tv != null) {
            cs = tv.getText();
            start = tv.getSelectionStart();
            end = tv.getSelectionEnd();
        }
        // start equals end both when nothing is selected and when the row has no body view, where
        // both stay -1.
        if (start != end) {
            int s = Math.min(start, end);
            int e = Math.max(start, end);
            Spanned buffer = (Spanned) cs;
            URLSpan[] links = buffer.getSpans(s, e, URLSpan.class);
            if (links.length == 1) {
                return Uri.parse(links[0].getURL());
            }
        }
        return null;
    }

    private void addUriMenuItem(MenuModel menu, View v, int position) {
        Uri uri = findUrlAt((ListView) v, position);
        if (uri != null) {
            Intent intent = new Intent(null, uri);
            intent.addCategory(Intent.CATEGORY_SELECTED_ALTERNATIVE);
        }
    }

    /**
     * Finds links in the message text with Linkify.ALL and adds items per link: mailto gives
     * send-email (23), tel gives call (22) and, for a number other than this conversation's,
     * message (41); either kind may also get add-to-contacts (27).
     */
    final void addLinkMenuItems(MenuModel menu,
                                        ComposeMenuHandler contextMenuhandler, MessageItem msgItem) {
        StringBuilder bufferAdd = new StringBuilder();
        // Incoming messages are prefixed with bodyText and ": " before the link search, so links
        // in that prefix also get items.
        if (msgItem.boxFolder == Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX) {
            bufferAdd.append(msgItem.bodyText + ": ");
        }
        bufferAdd.append(msgItem.previewText);
        SpannableString buffer = new SpannableString(bufferAdd.toString());
        Linkify.addLinks(buffer, Linkify.ALL);

        for (String url : ComposeLauncher.getUrls(buffer.getSpans(0,
                buffer.length(), URLSpan.class))) {
            // Each URL is split at its first colon: "tel:5551234" gives prefix "tel" and address
            // "5551234". A URL without a colon has a null prefix and gets no item.
            int idx = url.indexOf(":");
            String prefix = null;
            if (idx >= 0) {
                prefix = url.substring(0, idx);
                url = url.substring(idx + 1);
            }
            boolean addToContacts = false;
            if ("mailto".equalsIgnoreCase(prefix)) {
                String title = getString(R.string.menu_send_email).replace(
                        "%s", url);
                menu.add(0, 23, 0, title).setIntent(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("mailto:" + url)));
                // An email address is offered for adding only when no contact with a non-empty
                // name already has it.
                addToContacts = !isContactEmail(url);
            } else if ("tel".equalsIgnoreCase(prefix)) {
                String title = getString(R.string.menu_call_back).replace("%s",
                        url);
                menu.add(0, 22, 0, title).setIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + url)));
                // PhoneNumberCompare matches the link against stockAddress, so the conversation's
                // own number gets no message-back item.
                if (!PhoneNumberCompare.compare(stockAddress, url)) {
                    title = getString(R.string.menu_messaging_back).replace("%s",
                            url);
                    menu.add(0, 41, 0, title).setIntent(ComposeLauncher.createComposeIntent(this, false,
                            url));
                }
                // isNumberNotNormalized is true when formatRecipients returns something other than
                // the number itself, such as a contact name; only numbers that come back unchanged
                // are offered for adding.
                addToContacts = !isNumberNotNormalized(url);
            }

            if (addToContacts) {
                String title = getString(R.string.menu_add_address_to_contacts)
                        .replace("%s", url);

                contextMenuhandler.setData(url);
                menu.add(0, 27, 0, title).setListener(contextMenuhandler);
            }
        }
    }

    /**
     * Queries the legacy email contact methods for the address quoted by sqlEscapeString and stops
     * at the first row whose name is non-empty.
     */
    private boolean isContactEmail(String reqAddress) {
        boolean hasMatchContact = false;
        Cursor c = SqliteWrapper
                .query(getApplicationContext(), mContentResolver,
                        Contacts.ContactMethods.CONTENT_EMAIL_URI,
                        new String[]{"name"},
                        "data = "
                                + DatabaseUtils.sqlEscapeString(reqAddress), null,
                        null);

        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (!TextUtils.isEmpty(c.getString(0))) {
                        hasMatchContact = true;
                        break;
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return hasMatchContact;
    }

    /**
     * Case-insensitive compare of the number with its display form: "5551234" shown as "Ann" gives
     * true, an unknown number gives false.
     */
    private boolean isNumberNotNormalized(String reqAddress) {
        return !reqAddress.equalsIgnoreCase(ContactCache
                .getInstance().formatRecipients(this, reqAddress));
    }

    public static ComposeMessageActivity getActiveInstance() {
        return activeInstance;
    }

    /**
     * Turns an existing message into the current draft: "sms" rows become draftText, anything else
     * is reopened as an MMS draft.
     */
    void loadDraft(MessageItem msgItem) {
        if ("sms".equals(msgItem.messageKind)) {
            loadSmsDraft(msgItem);
        } else {
            loadMmsDraft(msgItem);
        }
    }

    /**
     * The SMS row is deleted before its text is taken, so the text lives only in the editor until
     * a draft is saved again.
     */
    private void loadSmsDraft(MessageItem msgItem) {
        Uri draftSms = ContentUris.withAppendedId(
                Telephony.Sms.CONTENT_URI, msgItem.messageId);
        SqliteWrapper.delete(getApplicationContext(), mContentResolver, draftSms, null, null);
        draftText = msgItem.previewText;
    }

    /**
     * Type "hc" deletes from the IM message table and "sms" from the SMS table, both by messageId;
     * any other type deletes the item's own contentUri when it has one.
     */
    void deleteMessageRow(MessageItem msgItem, String type) {
        if (type.equals("hc")) {
            Uri draftSms = ContentUris.withAppendedId(
                    MsgTable.CONTENT_URI, msgItem.messageId);
            SqliteWrapper.delete(getApplicationContext(), mContentResolver,
                    draftSms, null, null);
        } else if (type.equals("sms")) {
            Uri draftSms = ContentUris.withAppendedId(
                    Telephony.Sms.CONTENT_URI, msgItem.messageId);
            SqliteWrapper.delete(getApplicationContext(), mContentResolver,
                    draftSms, null, null);
        } else if (msgItem.contentUri != null) {//mms
            SqliteWrapper.delete(getApplicationContext(), mContentResolver,
                    msgItem.contentUri, null, null);
        }
    }

    /**
     * Discards the current MMS draft, adopts the message as the draft, moves it into the draft box
     * and restores its subject and reason bits before switching to MMS mode.
     */
    private void loadMmsDraft(MessageItem msgItem) {
        if (draftUri != null) {
            SqliteWrapper.delete(this, mContentResolver, draftUri, null, null);
        }
        draftUri = msgItem.contentUri;
        ContentValues values = new ContentValues(1);
        // msg_box 3 is the MMS draft box, the same box loadMessages leaves out of the history.
        values.put("msg_box", Integer.valueOf(3));
        SqliteWrapper.update(getApplicationContext(), mContentResolver, draftUri, values, null,
                null);
        // Bits are recomputed from the message: 1 for Bcc or email recipients, 2 for a subject, 4
        // when hcType is above 0.
        updateFlags(1, hasPendingRecipients());

        if (!TextUtils.isEmpty(msgItem.subjectText)) {
            subject = msgItem.subjectText;
            updateFlags(2, true);
        }
        if (msgItem.hcType > 0) {
            updateFlags(4, true);
        }
        setMmsMode(true);
        if (!TextUtils.isEmpty(subject)) {
            subjectEditor.setVisibility(View.VISIBLE);
            subjectContainer.setVisibility(View.VISIBLE);
            composeBar.setVisibility(View.VISIBLE);
        } else {
            subjectEditor.setVisibility(View.GONE);
            subjectContainer.setVisibility(View.GONE);
            updateSubjectVisibility();
        }
        updateInputLines();
    }

    final void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    /**
     * 测试对象是否是Mms并有媒体.
     */
    final boolean hasMediaParts(long mmsId) {
        try {
            PduBody body = SlideshowModel.getPduBody(this,
                    ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mmsId));
            int partsNum = body.getPartsNum();
            String type;

            // Any image, video or audio part answers true; text, SMIL or vCard parts alone give
            // false. A load failure is logged and also gives false.
            for (int i = 0; i < partsNum; i++) {
                PduPart part = body.getPart(i);
                type = new String(part.getContentType());
                if (ContentType.isImageType(type) || ContentType.isVideoType(type)
                        || ContentType.isAudioType(type)) {
                    return true;
                }
            }
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", e.getMessage(), e);
        }
        return false;
    }

    /**
     * Writes locked 1 or 0 on a background thread so the UI does not wait for the provider. The
     * uri is chosen by messageKind, anything but "sms" being treated as MMS.
     */
    public void setMessageLocked(final MessageItem msg, final boolean locked) {
        Uri uri = null;
        if ("sms".equals(msg.messageKind)) {
            uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI,
                    msg.messageId);
        } else {
            uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI,
                    msg.messageId);
        }
        final ContentValues cv = new ContentValues(1);
        cv.put("locked", Integer.valueOf(locked ? 1 : 0));
        final Uri finalUri = uri;
        new Thread(new Runnable() {

            public void run() {
                final ContentResolver resolver = getContentResolver();
                resolver.update(finalUri, cv, null, null);
            }
        }).start();
    }

    /**
     * Save the MMS attachment to storage card. Only image, video and audio
     * parts are saved.
     *
     * @param mmsId The message ID of this MMS
     * @return 1 if the single media part was saved, -1 on failure, 0 if the
     *         parts are handed to the save screen
     */
    // 保存图片，音频，视频类型的多媒体.
    final int saveMmsAttachments(long mmsId) {
        int len = 0;
        try {
            // 取得Mms的所有part对象.通过ContentProvider查询part
            PduBody body = SlideshowModel.getPduBody(this,
                    ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mmsId));

            int partsNum = body.getPartsNum();
            // A first pass only counts the media parts; the second pass copies them only when
            // there is exactly one.
            int saveNum = 0;
            // 计算要保存的part数量
            for (int i = 0; i < partsNum; i++) {
                PduPart part = body.getPart(i);
                String type = new String(part.getContentType());
                if (ContentType.isImageType(type) || ContentType.isVideoType(type)
                        || ContentType.isAudioType(type)) {
                    saveNum++;
                }
            }
            // Zero media parts also go to the save screen, and the method then returns 0.
            if (saveNum != 1) {
                openSaveMmsForMessage(mmsId);
            } else {
                // download the file individually.
                boolean saveState = true;
                for (int i = 0; i < partsNum; i++) {
                    PduPart part = body.getPart(i);
                    String type = new String(part.getContentType());
                    if (ContentType.isImageType(type) || ContentType.isVideoType(type)
                            || ContentType.isAudioType(type)) {
                        // saveState ends false when any copy fails, which gives -1.
                        saveState &= copyPartToStorage(part);
                    }
                }
                len = saveState ? 1 : -1;
            }
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", e.getMessage(), e);
            len = -1;
        }
        return len;
    }

    //保存彩息到mobile SD
    private boolean copyPartToStorage(PduPart part) {
        InputStream input = null;
        FileOutputStream fout = null;
        Uri dataUri = part.getDataUri();
        try {
            input = mContentResolver.openInputStream(dataUri);
            if (input instanceof FileInputStream) {
                FileInputStream fin = (FileInputStream) input;
                byte[] fileName = part.getFilename();
                // The file name falls back from the part's filename to its content location and
                // then to its name.
                if (fileName == null) {
                    fileName = part.getContentLocation();
                }
                if (fileName == null) {
                    fileName = part.getName();
                }
                String fileNameStr = new String(fileName);
                // Everything up to the last '/' or '\' is dropped: "a/b/pic.jpg" becomes
                // "pic.jpg".
                fileNameStr = fileNameStr.substring(Math.max(fileNameStr.lastIndexOf('/'),
                        fileNameStr.lastIndexOf('\\')) + 1);
                String dir = SenderConfig.getMmsSavePath(this);
                String ext;
                String name;
                // The split is at the first dot: "clip.final.mp4" gives name "clip" and extension
                // "final.mp4". Without a dot the extension comes from the MIME type through
                // MimeTypeMap.
                int index = fileNameStr.indexOf(".");
                if (index == -1) {
                    String type = new String(part.getContentType());
                    ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    name = fileNameStr;
                } else {
                    ext = fileNameStr.substring(index + 1, fileNameStr.length());
                    name = fileNameStr.substring(0, index);
                }
                // uniqueFile never returns an existing file; a taken name gets a numbered suffix.
                File file = uniqueFile(dir + name, ext);
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        AppLogger.logError("", "[MMS] copyPart: mkdirs for "
                                + parent.getPath() + " failed!");
                        return false;
                    }
                }
                fout = new FileOutputStream(file);
                byte[] buffer = new byte[8000];
                int size;
                // 读取信息bytes..
                // 写到外部存储..
                while ((size = fin.read(buffer)) != -1) {
                    fout.write(buffer, 0, size);
                }
                // scan for file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
            }
        } catch (IOException e) {
            AppLogger.logErrorThrowable("",
                    "IOException caught while opening or reading stream", e);
            return false;
        } finally {
            // A close failure returns false from finally, which replaces the true below even after
            // a complete copy.
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    AppLogger.logErrorThrowable("",
                            "IOException caught while closing stream", e);
                    return false;
                }
            }
            if (null != fout) {
                try {
                    fout.close();
                } catch (IOException e) {
                    AppLogger.logErrorThrowable("",
                            "IOException caught while closing stream", e);
                    return false;
                }
            }
        }
        return true;
    }

    // Appends "_2", "_3", ... until the file name is not taken yet.
    private File uniqueFile(String fileName, String ext) {
        File file = new File(fileName + "." + ext);
        int i = 2;
        // Example: with pic.jpg and pic_2.jpg present, base "/sd/pic" and extension "jpg" give
        // /sd/pic_3.jpg.
        while (file.exists()) {
            file = new File(fileName + "_" + i + "." + ext);
            i++;
        }
        return file;
    }

    // 多个part存储
    private void openSaveMmsForMessage(long mmsId) {
        Intent intent = new Intent(this, SaveMmsActivity.class);
        // The "savemms_id_type" extra is "message" here and "thread" in openSaveMmsForThread, each
        // paired with its own id extra.
        intent.putExtra("savemms_id_type", "message");
        intent.putExtra("savemms_message_id", mmsId);
        startActivity(intent);
    }

    final void openSaveMmsForThread(long threadId) {
        Intent intent = new Intent(this, SaveMmsActivity.class);
        intent.putExtra("savemms_id_type", "thread");
        intent.putExtra("savemms_thread_id", threadId);
        startActivity(intent);
    }

    public static void openDeliveryReport(Context context, long messageId,
                                          String type) {
        Intent intent = new Intent(context, DeliveryReportActivity.class);
        intent.putExtra("message_id", messageId);
        intent.putExtra("message_type", type);
        context.startActivity(intent);
    }

    /**
     * Builds a one-slide slideshow whose only part is an empty plain-text part named text_0.txt in
     * the layout's text region; nothing is persisted here.
     */
    private static SlideshowModel buildTextMessage(Context context) {
        SlideshowModel slideShow = SlideshowModel.createNew(context);
        Slide slide = new Slide(slideShow);

        MmsTextPart textPart = new MmsTextPart(
                context, "text/plain", "text_0.txt",
                slideShow.getLayout().getTextRegion());
        slide.add(textPart);
        slideShow.addSlide(slide);
        return slideShow;
    }

    /**
     * Returns null for an empty array, so callers skip setTo or setBcc instead of writing an empty
     * header.
     */
    private static EncodedStringValue[] toEncodedStrings(String[] strings) {
        int count = strings.length;
        if (count > 0) {
            EncodedStringValue[] encodedStrings = new EncodedStringValue[count];
            for (int i = 0; i < count; i++) {
                encodedStrings[i] = new EncodedStringValue(strings[i]);
            }
            return encodedStrings;
        }
        return null;
    }

    /**
     * Inflates the recipients stub, sets the chip drawables, layouts and sizes, connects the list,
     * watchers and listeners, and finally shows the compose bar.
     */
    private void initRecipientsEditor() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.compose_new_title));
        recipientsEditor = (RecipientsEditor) ((ViewStub) findViewById(R.id.recipients_editor_stub)).inflate();
        recipientsEditor.setDropDownAnchor(bottomBar.getId());
        recipientsEditor.setDropDownWidth(SenderUtils.getDropDownWidth(isLandscape));
        // setDropDownVerticalOffset is called by reflection; failures are ignored.
        try {
            Method method = recipientsEditor.getClass().getMethod("setDropDownVerticalOffset", int.class);
            method.setAccessible(true);
            method.invoke(recipientsEditor, 2);
        } catch (Exception e) {
        }
        recipientsEditor.setAdapter(new RecipientsAdapter(this));
        recipientsEditor.setTextColor(SenderUtils.getThemeColor("activity_edittext_text_color"));
        recipientsEditor.setBackgroundDrawable(SenderUtils.getThemeDrawable("contact_edt_new"));
        recipientsEditor.setHint(getString(R.string.to_hint));
        Resources resources = getResources();
        Bitmap headBitmap = ((BitmapDrawable) SenderUtils.getThemeDrawable("ic_head")).getBitmap();
        recipientsEditor.setChipDimensions(resources.getDrawable(R.drawable.chip_background),
                resources.getDrawable(R.drawable.chip_background_selected),
                resources.getDrawable(R.drawable.chip_background_invalid),
                resources.getDrawable(R.drawable.chip_delete), headBitmap, R.layout.chips_more_item,
                R.layout.chips_alternate_item, resources.getDimension(R.dimen.chip_height),
                resources.getDimension(R.dimen.chip_padding), resources.getDimension(R.dimen.chip_text_size),
                R.layout.copy_chip_dialog_layout);
        // The editor starts from recipientList, which onCreate built from address before calling
        // this.
        recipientsEditor.setRecipients(recipientList);
        recipientsEditor.setOnCreateContextMenuListener(contextMenuListener);
        recipientsEditor.addTextChangedListener(textWatcher);
        recipientsEditor.setOnFocusChangeListener(focusListener);
        recipientsEditor.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        composeBar.setVisibility(View.VISIBLE);
    }

    private boolean isUndeliveredIntent() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra("undelivered_flag", false);
    }

    /**
     * Restores a draft for an existing thread while draftText is still empty. Thread mode 1 never
     * loads one; mode 0 needs a draft marked in DraftThreadCache for threadId, which then becomes
     * draftThreadId; mode 2 needs one marked for draftThreadId.
     */
    private void loadDraftForThread() {
        if (threadId > 0L && TextUtils.isEmpty(draftText) && threadMode != 1
                && (threadMode != 2 || DraftThreadCache.getInstance().hasDraft(this.draftThreadId))) {
            if (threadMode == 0) {
                if (!DraftThreadCache.getInstance().hasDraft(threadId)) {
                    return;
                }
                this.draftThreadId = threadId;
            }
            long draftThreadId = this.draftThreadId;
            // The SMS draft body is tried first; only when it is empty is an MMS draft looked for,
            // and finding one switches to MMS mode.
            draftText = loadDraftBody(draftThreadId);
            if (TextUtils.isEmpty(draftText)) {
                if (loadDraft(draftThreadId)) {
                    setMmsMode(true);
                } else {
                    AppLogger.logError("", "no SMS or MMS drafts in thread " + threadId);
                }
            }
        }
    }

    /**
     * Reads the body of the first row at uri, or "" when there is none. When a row was found and
     * the list is still empty, the first messages are loaded as well.
     */
    private String readDraftBody(Uri uri) {
        Cursor c = SqliteWrapper.query(getApplicationContext(), mContentResolver, uri, bodyProjection,
                null, null, null);
        String body = "";
        boolean found = false;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    body = c.getString(1);
                    found = true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        if (found && messageAdapter != null && messageAdapter.getCount() == 0) {
            loadMessages(initialCount);
        }
        return body;
    }

    /**
     * Accepts the result only when the query returns exactly one row; it then becomes draftUri
     * under the draft box, and a non-empty subject is decoded with its charset and sets bit 2.
     */
    private boolean readMmsDraft(Uri uri) {
        Cursor c = SqliteWrapper.query(getApplicationContext(), mContentResolver, uri, subjectProjection,
                null, null, null);
        if (c != null) {
            try {
                if (c.getCount() == 1 && c.moveToFirst()) {
                    draftUri = ContentUris.withAppendedId(Telephony.Mms.Draft.CONTENT_URI, c.getLong(0));
                    subject = c.getString(1);
                    if (!TextUtils.isEmpty(subject)) {
                        // Decode the subject with the charset stored in "sub_cs".
                        subject = SmsMmsHelper.newEncodedString(c.getInt(2), subject).getString();
                        updateFlags(2, true);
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
    private TextView                   counterView;
    private boolean                    isLandscape;
    boolean                            isGroup;

    private View                       rootView;
    private String                     sendDelayPref    = "disable";
    /**
     * When false, setSendButtonIcon leaves the send icon alone.
     */
    private boolean                    iconsEnabled = true;

    /**
     * Set by smsReceiver when a notification arrives for this address; onResume redraws the list
     * once and clears it.
     */
    public boolean needsRefresh = false;

    /**
     * Only the action it is registered for, and only for the current address compared ignoring
     * case, sets needsRefresh; the redraw waits for onResume.
     */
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

    private BroadcastReceiver          mmsReceiver      = new BroadcastReceiver() {

                                                            @Override
                                                            public void onReceive(Context context, Intent intent) {
                                                                // Presence or connection changed: redraw the message list.
                                                                if (messageList != null) {
                                                                    messageList.invalidateViews();
                                                                }
                                                            }

                                                        };


    /**
     * Finds the MMS draft of a thread; an existing draftUri answers true at once. Exactly one
     * draft row is required, otherwise false.
     */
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

    /**
     * Builds the screen in a fixed order: arguments, send panel, filters and views first, then the
     * launch-specific draft, the MMS area, the history list or recipients editor, and finally
     * preferences, receivers and the title. The list itself is loaded in onStart.
     */
    @Override
    protected void onCreate(Bundle icicle) {

        // draftManager is registered before super.onCreate with its two actions and unregistered
        // in onDestroy.
        draftManager = new ComposeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrodex.im.MsgItem.DownLoad");
        filter.addAction("com.velrodex.ui.SENDMSG");
        registerReceiver(draftManager, filter);
        // The show-when-locked flag is read by reflection and added only while the keyguard
        // restricts input; any failure leaves the window as it is.
        if (SenderUtils.isShowWhenLockedSupported() && SenderConfig.isShowWhenLockedEnabled(this)) {
            if (KeyguardUtil.inKeyguardRestrictedInputMode()) {
                try {
                    Class layoutParamsClass = WindowManager.LayoutParams.class;
                    Field flagField = layoutParamsClass.getDeclaredField("FLAG_SHOW_WHEN_LOCKED");
                    int flag = flagField.getInt(null);
                    getWindow().addFlags(flag);
                } catch (Exception e) {

                }
            }
        }
        // requestWindowFeature must run before any content is set, which is why it precedes
        // super.onCreate and setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);

        rootView = LayoutInflater.from(this).inflate(R.layout.compose_message_activity, null);
        setContentLayout(rootView);
        this.attachmentContainer = (LinearLayout) findViewById(R.id.keyboard_layout);
        this.progressLayout = (LinearLayout) findViewById(R.id.llProgBar);
        this.delayProgress = (ProgressBar) findViewById(R.id.pbDelaySending);
        this.iconsEnabled = true;
        this.sendStopDrawable = ComposeMessageActivity.this.getDrawable("ic_stab_send_stop_btn");
        // Only one instance is tracked: an older one is finalized and replaced by this one.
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
        // readArguments runs before the views are set up, because initViews and the steps after it
        // read address, threadId and draftText.
        readArguments(icicle, getIntent());
        initSendPanel();
        SharedPreferences prefs = SenderUtils.getPreferences(this);
        String lang = Locale.getDefault().getLanguage();
        // Each language filter follows the same rule: "default" turns it on when the device
        // language or the country code matches, "enable" forces it on, any other value turns it
        // off. The stored defaults differ: Korean, Greek, Czech and Slovak start as "default", the
        // others as "disable".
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
        // Two carriers raise the Korean single-message byte limit from 80 to 90.
        if (this.koreanMode
                && (SenderConfig.KOREAN_CARRIER_PRIMARY.equalsIgnoreCase(SenderUtils.getCarrierCode(this)) || SenderConfig.KOREAN_CARRIER_SECONDARY
                .equalsIgnoreCase(SenderUtils.getCarrierCode(this)))) {
            this.editMinHeight = 90;
        }
        mode = prefs.getString("pref_greek_sms_mode", "default");
        if ("default".equalsIgnoreCase(mode)) {
            if ("el".equalsIgnoreCase(lang) || "gr".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.applyFilterP = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.applyFilterP = true;
        } else {
            this.applyFilterP = false;
        }

        mode = prefs.getString("pref_progtuguese_sms_mode", "disable");
        if ("default".equalsIgnoreCase(mode)) {
            if ("pt".equalsIgnoreCase(lang) || "pt".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.applyFilterW = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.applyFilterW = true;
        } else {
            this.applyFilterW = false;
        }

        mode = prefs.getString("pref_frech_sms_mode_new", "disable");
        if ("default".equalsIgnoreCase(mode)) {
            if ("fr".equalsIgnoreCase(lang) || "fr".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.applyFilterU = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.applyFilterU = true;
        } else {
            this.applyFilterU = false;
        }

        mode = prefs.getString("pref_polish_sms_mode", "disable");
        if ("default".equalsIgnoreCase(mode)) {
            if ("pl".equalsIgnoreCase(lang) || "pl".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.applyFilterV = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.applyFilterV = true;
        } else {
            this.applyFilterV = false;
        }
        mode = prefs.getString("pref_spanish_sms_mode", "disable");
        if ("default".equalsIgnoreCase(mode)) {
            if ("es".equalsIgnoreCase(lang) || "es".equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.applyFilterT = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.applyFilterT = true;
        } else {
            this.applyFilterT = false;
        }

        mode = prefs.getString("pref_czech_sms_mode", "default");
        if ("default".equalsIgnoreCase(mode)) {
            if (hcautz.getInstance().a1("91C7C327E0C6F073").equalsIgnoreCase(lang)
                    || hcautz.getInstance().a1("C808637EAA512146").equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.applyFilterR = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.applyFilterR = true;
        } else {
            this.applyFilterR = false;
        }

        mode = prefs.getString("pref_slovak_sms_mode", "default");
        if ("default".equalsIgnoreCase(mode)) {
            if (hcautz.getInstance().a1("106DFA4CD38EBD6C").equalsIgnoreCase(lang)
                    || hcautz.getInstance().a1("106DFA4CD38EBD6C").equalsIgnoreCase(SenderUtils.getCountryCode(this))) {
                this.applyFilterS = true;
            }
        } else if ("enable".equalsIgnoreCase(mode)) {
            this.applyFilterS = true;
        } else {
            this.applyFilterS = false;
        }

        // The Hungarian filter has no preference: a "hu" country code alone turns it on, and
        // nothing here turns it off.
        String countryName = SenderUtils.getCountryCode(this);
        if ("hu".equalsIgnoreCase(countryName)) {
            this.applyFilterQ = true;
        }

        initViews();
        // The recipient list is built after initViews, and its Bcc or email content sets bit 1
        // before any draft is loaded.
        this.recipientList = RecipientList.fromString(this.address, this);
        updateFlags(1, hasPendingRecipients());
        if (isUndeliveredIntent()) {
            showUndeliveredToast(getMessageDate(draftUri));
        }

        Intent intent = getIntent();
        long originalThreadId = intent.getLongExtra("thread_id", 0L);
        int launchMode = intent.getIntExtra("launch_mode", -1);

        // launchModeMessage: the row at the intent data becomes the draft text, the SMS row named
        // by "message_id" is deleted, and without a thread id the screen opens in compose mode.
        if (launchMode == launchModeMessage) {
            long msgId = intent.getLongExtra("message_id", -1);
            this.draftText = readDraftBody(intent.getData());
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

            // launchModeThread: the intent data must name exactly one MMS row, which is reopened
            // as the MMS draft.
            if (readMmsDraft(intent.getData())) {
                setMmsMode(true);
                if (originalThreadId > 0L) {
                    this.threadId = originalThreadId;
                } else {
                    this.threadId = 0L;
                    this.composeMode = true;
                }
            }
        } else if (!handleIncomingIntent(intent, false) && !isForwardedMessage()) {
            // Other launches first check the intent for shared content or a forward, and only then
            // fall back to a stored draft of the thread.
            loadDraftForThread();
        }

        // A draft uri or any MMS bit means the MMS area must exist; the subject row is shown only
        // when a subject is known.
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


        // A new message or compose mode gets the recipients editor; an existing thread instead
        // marks its messages read. Both create the history adapter without loading it.
        if (this.threadId <= 0L || this.composeMode) {
            initHistoryList(false);
            initRecipientsEditor();
        } else {
            initHistoryList(false);
            refreshAfterThreadLoad();
        }


        // The media type is taken before handleSendIntent runs and is what updateAttachmentView
        // receives below.
        int slideSize = hasAttachmentCount() ? ComposeLauncher.getSlideshowMediaType(this.slideshow) : 0;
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
        // handleSendIntent now attaches the shared media; the earlier handleIncomingIntent call
        // with false only detected it and prepared MMS mode.
        handleSendIntent(intent);

        updateAttachmentView(slideSize);
        // Quick typing opens the keyboard for new messages only: through a delayed handler message
        // when the keyboard mode is not 1, otherwise through the soft-input mode.
        if ((isQuickTypeEnable) && (this.threadId <= 0L)) {
            if (SenderUtils.getKeyboardMode(this) != 1) {
                this.handler.sendEmptyMessageDelayed(10003, 500L);
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
        // initialCount 0 means loadMessages adds no row limit.
        if (!SenderConfig.isPartialLoadEnabled(this)) {
            this.initialCount = 0;
        } else {
            this.initialCount = 50;
        }
        // A pending search target forces a full load so findMessagePosition can find it.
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

        // More than one recipient with group messaging on sets bit 32 and switches to MMS without
        // a toast; otherwise the bit is cleared.
        if (recipientList.size() > 1 && SenderConfig.isGroupMessagingEnabled(this))
        {
            updateMmsFlag(32, true);
            messageEditor.setHint(R.string.pkey_group_messaging_title);

        } else {
            updateMmsFlag(32, false);

        }

        // Title mode 1 builds the title now; any other mode only clears the summary line.
        boolean isHCphone = SenderUtils.getTitleMode(this) == 1 ? true : false;

        resetSelection(this);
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

    /**
     * The edit panel looks selected while the message editor or the subject editor has focus.
     */
    final void updateEditPanelBackground() {
        if (messageEditor.isFocused() ||
                (subjectEditor != null && subjectEditor.isFocused())) {
            editPanel.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_edt_selected"));
        } else {
            editPanel.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_edt_normal"));
        }
    }

     /**
      * Hides the compose bar once neither the subject row nor the recipients editor is visible,
      * shows the contact button together with the recipients editor, and shows the bottom bar for
      * new messages, compose mode or a visible recipients editor.
      */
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




    /**
     * Reuses this screen for a new intent when reuse is enabled or forced; otherwise the default
     * handling applies. The old thread's draft is saved before the new arguments take over the
     * fields.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        SenderUtils.newIntentCount++;
        SenderUtils.checkNewIntentCount();
        if (SenderUtils.isReuseComposeEnabled() || SenderUtils.isReuseComposeForced()) {
            setIntent(intent);
            long originalThreadId = this.threadId;
            // Mode, bits, thread and text are captured before readArguments overwrites them.
            boolean originalMmsMode = hasAttachmentCount();
            int originalFlags = this.draftFlags;
            this.draftFlags = 0;
            String originalTextContents = this.draftText;

            readArguments(null, intent);
            // Reason bits survive only when the new intent is for the same thread.
            if (this.threadId == originalThreadId) {
                this.draftFlags |= originalFlags;
            }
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
                    // recipientList still holds the old recipients here, so a new message without
                    // a thread gets its thread id from them before the SMS draft is saved.
                    if (originalThreadId <= 0L) {
                        originalThreadId = getThreadIdFor(this.recipientList.getToAddresses());
                    }
                    saveBody(originalThreadId, originalTextContents);
                }


                this.recipientList = RecipientList.fromString(this.address, this);
                updateFlags(1, hasPendingRecipients());

                // A new message shows the recipients editor with the new list; an existing thread
                // hides it and rebuilds the history adapter.
                if (this.threadId <= 0L || this.composeMode) {
                    // The stub inflates once; a later compose intent shows the existing editor.
                    if (this.recipientsEditor == null) {
                        initRecipientsEditor();
                    } else {
                        this.recipientsEditor.setRecipients(this.recipientList);
                        this.recipientsEditor.setVisibility(View.VISIBLE);
                        this.attachButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (this.recipientsEditor != null) {
                        this.recipientsEditor.setVisibility(View.GONE);
                        this.attachButton.setVisibility(View.GONE);
                        updateSubjectVisibility();
                    }
                    initHistoryList(false);
                }
                boolean hasMmsAttachment = (this.draftUri != null) || hasAttachmentCount();
                // The MMS area is rebuilt only when the mode actually changed.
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
                        // A missing slideshow or draft row is recreated so MMS editing can
                        // continue, and the user is told a draft was saved.
                        if ((this.slideshow == null) || (this.draftUri == null)) {
                            this.slideshow = buildTextMessage(this);

                            this.draftUri = createDraftMessage();
                            Toast.makeText(this, R.string.message_saved_as_draft, Toast.LENGTH_SHORT).show();
                        }
                    } catch (MmsException e) {
                        AppLogger.logError("", "Cannot create new slideshow and temporary message.");
                        finish();
                    }
                } else {
                    // In SMS mode an empty body is filled from the new thread's stored SMS draft.
                    if (isSmsBodyEmpty()) {
                        this.draftText = loadDraftBody(this.threadId);
                    }
                }
                int nextSlideSize = hasAttachmentCount() ? ComposeLauncher.getSlideshowMediaType(this.slideshow) : 0;
                updateAttachmentView(nextSlideSize);


                handleSendIntent(intent);
                // The cursor is closed and cleared so that onStart, called at the end, loads the
                // new thread's messages.
                if (this.messageCursor != null) {
                    this.messageCursor.close();
                    this.messageCursor = null;
                }

            }
            if (this.threadId > 0L && !this.composeMode) {
                refreshAfterThreadLoad();
            }
            // onStart is called directly to reload the list and title for the new intent.
            onStart();
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Loads the list once when no cursor exists, otherwise requeries it. A pending search target
     * is resolved right after that first load and then cleared.
     */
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
                    this.messageCursor.requery();
                }
            }
        }
    }

    /**
     * Refreshes focus, background, counter and signature each time the screen returns; the send
     * delay is read again because it is stored per address.
     */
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
            // A non-empty signature is separated from the body by a newline: "Ann" becomes
            // "\nAnn".
            if (this.bodySuffix.length() > 0) {
                this.bodySuffix = "\n" + this.bodySuffix;
            }
        } else {
            this.bodySuffix = "";
        }

        updateSubjectVisibility();
        ConversationIntents.cancelNotification(getApplicationContext(), 777);

        // The list is redrawn only on later resumes, and only when a notification arrived for this
        // address and the TTS mode is not "none".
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

    /**
     * Shows how many messages were sent: "disable" hides the view, "lite" shows "[n]", and any
     * other mode shows a sentence. The counter is reset first when the rule in
     * "pref_auto_reset_counter" says so.
     */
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
                // Counts of zero or below show "[0]"; higher counts show the number in brackets,
                // e.g. "[3]".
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



    /**
     * Writes the keys readArguments reads from a bundle. In MMS mode the subject and draft uri are
     * saved, in SMS mode the body; refreshSendState may leave MMS mode first when an empty subject
     * was the only reason.
     */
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
            // Without an address the recipients as typed are saved instead.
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

        // "search_message_id" is not written; on restore readArguments gets 0 for it, which
        // onCreate treats as a pending scroll and therefore loads without a limit.
        outState.putLong("stockThreadId", this.draftThreadId);
        outState.putLong("imThreadId", this.imThreadId);
        outState.putString("stockAddress", this.stockAddress);
        outState.putString("jid", this.jid);
    }

    /**
     * In MMS mode empty means no text, subject or attachment; in SMS mode only draftText counts.
     */
    private boolean isComposeEmpty() {
        return hasAttachmentCount() ? isTextInputEmpty() : isSmsBodyEmpty();
    }

    private boolean isSmsBodyEmpty() {
        return TextUtils.isEmpty(this.draftText);
    }

    /**
     * True when there is no popup editor or its text is empty.
     */
    private boolean isSlideTextEmpty() {
        return (this.draftEditor == null) || (this.draftEditor.editor == null)
                || (TextUtils.isEmpty(this.draftEditor.editor.getText()));
    }

    private boolean isTextInputEmpty() {
        return !hasText() && !hasSubjectText() && !hasAttachments();
    }

    private View attachmentEditor2;

    boolean ignoreNextTap = false;

    boolean menuActionFlagD = false;

    boolean menuActionFlagE = false;

    boolean menuActionFlagF = false;

    boolean menuActionFlagG = false;

    /**
     * Stops everything that records or plays sound: the recording, the speech recognizer helper,
     * TTS and the speech plugin.
     */
    @Override
    protected void onPause() {
        super.onPause();

        RecordManager.getInstance().stopRecording();

        if (backgroundExecutor != null) {
            backgroundExecutor.shutdown();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }

        if (SenderConfig.isSpeechEnabled(getApplicationContext()) && SpeechPluginManager.getInstance(getApplicationContext()).isPluginInstalled()) {
            SpeechPluginManager.getInstance(getApplicationContext()).stopSpeaking();
        }
    }

    /**
     * Saves the draft unless an external screen was just launched; that skip is used once and the
     * flag cleared. Any exception from saving is ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();


        try {
            if (!launchingExternal) {
                saveDraft2();
            } else {
                launchingExternal = false;
            }
        } catch (Exception ae) {
        }

        // Playback in the attachment view is paused, and the recording popup is dismissed and
        // dropped.
        if (attachmentEditor != null) {
            attachmentEditor.pauseAttachmentView();
        }

        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }

    }

    /**
     * Closes the cursor, releases the thread's draft on a background thread, clears the static
     * instance, frees a custom background and unregisters the three receivers registered in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        if (messageCursor != null) {
            ((MergedMessageCursor) messageCursor).close();
            messageCursor = null;
        }

        new Thread(new ComposeMessageActivity$ReleaseAndClearDraftRunnable(this)).start();

        if (activeInstance != null) {
            try {
                activeInstance.finalize();
            } catch (Throwable t) {
            } finally {
                activeInstance = null;
            }
        }

        // Shared default backgrounds are left alone; only a custom one is recycled.
        if (!isBackgroundDefault()) {
            recycleBackground();
        }

        unregisterReceiver(smsReceiver);
        unregisterReceiver(mmsReceiver);
        unregisterReceiver(draftManager);

        super.onDestroy();
    }

    /**
     * Saves the MMS draft: headers are rebuilt from the recipients, the thread is resolved when
     * unknown, and headers and parts are written into draftUri. The thread's SMS draft is deleted
     * afterwards so only the MMS draft remains.
     */
    private void sendMessage(String addresses[], long draftThread) {

        PduPersister persister = PduPersister.getPduPersister(getApplicationContext());
        SendReq sendReq = new SendReq();

        fillMessageHeaders(sendReq);
        if (draftThread <= 0) {
            draftThread = getThreadIdFor(addresses);

        }

        setThreadId(draftThread);

        // The draft marker is set so loadDraftForThread finds this draft next time.
        DraftThreadCache.getInstance().updateDraft(draftThread, true);

        updateMmsHeaders(draftUri, persister, slideshow, sendReq);

        if (persister != null)
            persister.release();

        deleteDraft(threadId);

    }

    /**
     * Deletes the SMS draft rows of the thread through the conversations uri; thread ids of 0 or
     * less are skipped.
     */
    private void deleteDraft(long threadId) {
        if (threadId > 0) {
            String where = Telephony.Sms.TYPE + "=" + Telephony.Sms.MESSAGE_TYPE_DRAFT;
            deleteDraftUri(ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI, threadId), where, null);
        }
    }

    /**
     * Runs the SMS draft save on a new thread so onStop does not wait for the provider.
     */
    private void saveDraftInBackground(final String addresses[], final long draftThread, final String draftTxt) {
        new Thread(new ComposeMessageActivity$SaveDraftRunnable(this, draftThread, addresses, draftTxt)).start();
    }

    /**
     * Decides, when the screen stops, whether to store, delete or drop the draft.
     */
    private void saveDraft2() {
        long draftThread = this.draftThreadId;
        // While a delayed send is counting down, the draft marker is cleared and nothing is
        // stored.
        if (sendDelayTask != null && !sendDelayTask.isCancelled()) {
            DraftThreadCache.getInstance().updateDraft(draftThread, false);
        } else {
            RecipientList recipients;
            // A new message is saved only while the recipients editor is visible; an existing
            // thread rebuilds its recipients from stockAddress.
            if (draftThread <= 0) {
                if (!isRecipientsVisible()) {
                    return;
                }
                recipients = this.recipientList;
            } else {
                recipients = RecipientList.fromString(stockAddress, getApplicationContext());
            }

            refreshSendState();

            // Text in the popup editor wins over draftText.
            if (!isSlideTextEmpty()) {
                draftText = draftEditor.editor.getText().toString();
            }

            // MMS mode needs a draft row or a pending result; without either nothing is saved or
            // deleted.
            if (!hasAttachmentCount() || draftUri != null || activityResultPending) {
                // An empty compose area clears any stored draft, unless a picker result is still
                // to come.
                if (isComposeEmpty() && !activityResultPending) {
                    clearDraftState();
                    DraftThreadCache.getInstance().updateDraft(draftThread, false);
                } else if (hasMmsContent() || launchingExternal) {
                    boolean saved;
                    if (hasAttachmentCount()) {
                        // Channel sends keep no MMS draft.
                        if (sendMode == 2) {
                            return;
                        }
                        // MMS with nothing typed or attached deletes the draft row; otherwise
                        // sendMessage writes headers and parts into it.
                        if (isTextInputEmpty() && !activityResultPending) {
                            deleteDraftUri(draftUri, null, null);
                            saved = false;
                        } else {
                            sendMessage(recipients.getToAddresses(), draftThread);
                            saved = true;
                        }
                    } else if (isSmsBodyEmpty()) {
                        deleteDraft(draftThread);
                        saved = false;
                    } else {
                        saveDraftInBackground(recipients.getToAddresses(), draftThread, draftText.toString());
                        saved = true;
                    }

                    // The cache marker follows the outcome, and a toast confirms a saved draft.
                    DraftThreadCache.getInstance().updateDraft(draftThread, saved);
                    if (saved) {
                        Toast.makeText(this, R.string.message_saved_as_draft, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the views for the new orientation or keyboard state, reopens the emotion panel,
     * resizes the tab host and reapplies background and skin; the title is built only in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppLogger.logInfo("", "onConfigurationChanged: " + newConfig);

        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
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
        if (!portrait) {
            setSummaryText("");
        } else {
            updateTitle();
        }

        updateBackground();
        handler.sendEmptyMessageDelayed(10001, 200);

        setViewSkin();
    }

    /**
     * true makes the editors focusable in touch mode, requests focus and scrolls to the last
     * message; false removes focusability from every editor that exists.
     */
    private void setInputFocusable(boolean focusable) {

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

    /**
     * Selects the last row of the cursor; without a cursor nothing happens.
     */
    final void scrollToLast() {
        if (messageCursor != null) {
            messageList.setSelection(messageCursor.getCount() - 1);
        }
    }

    /**
     * Negative request codes start a screen without expecting a result and leave
     * activityResultPending untouched.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Remember that we started an activity.
        if (requestCode >= 0) {
            activityResultPending = true;
        }

        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the deferred init, feeds the gesture detector only with touches above the bottom panel
     * and outside the compose bar, and on finger-up there closes the tab panel and keyboard unless
     * ignoreNextTap consumes that tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        runDeferredInit();

        if (isTouchAboveView(ev, attachmentEditor2) && isTouchOutsideView(ev, composeBar)) {
            gestureDetector.onTouchEvent(ev);
        }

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
            // Delete on a focused list offers to delete the selected row. Column 1 is the id and
            // column 0 the kind, and a missing "locked" column is passed as -1.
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
                        DeleteConfirmListener listener = new DeleteConfirmListener(this, cursor.getLong(1), cursor.getString(0));

                        showDeleteDialog(listener, false, cursor.getColumnIndex("locked") >= 0 ? cursor.getInt(cursor.getColumnIndex("locked")) : -1);

                        return true;
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU: {

                // The four flags that onKeyUp sets for letter keys are reset when the menu key
                // goes down.
                menuActionFlagD = false;
                menuActionFlagE = false;
                menuActionFlagF = false;
                menuActionFlagG = false;

                // A repeat count of zero keeps a held key from reopening the menu, which opens over the
                // compose panel.
                if (event.getRepeatCount() == 0 && !isSelectMode()) {
                    showAttachMenu(findViewById(R.id.bottom_panel));
                }
                break;
            }
            // Back first leaves selection mode, then lets the tab panel close. A compose area
            // holding only its single empty layout goes idle; anything else passes the draft check
            // before the conversation list opens.
            case KeyEvent.KEYCODE_BACK: {
                if (isSelectMode()) {
                    resetSelection(this);
                    return true;
                } else if (tabHost != null && tabHost.onKeyDown(keyCode, event)) {
                    return true;
                }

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

                return true;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs onSuccess at once unless a visible recipients editor has no usable recipient while
     * something is typed; then the discard dialog decides. A threadId of -1 skips everything,
     * onSuccess included.
     */
    private void runAfterDraftCheck(Runnable onSuccess) {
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

    /**
     * Finishes this screen and opens the conversation list with its security check turned off.
     */
    private void openConversationList() {
        finish();
        Intent intent = new Intent(this, ConversationExList.class);
        intent.putExtra(ConversationExList.needCheckSecurityKey, false);
        startActivity(intent);
    }

    private boolean isRecipientsVisible() {
        return (recipientsEditor != null && recipientsEditor.getVisibility() == View.VISIBLE);
    }

    /**
     * Called by the attachment editor with the new attachment type. A type above 0 sets bit 4
     * through updateFlags, which changes no mode; type 0 clears it through updateMmsFlag, which
     * may return to SMS.
     */
    @Override
    public void onRangeChanged(int newStart, int newEnd) {
        updateAttachmentView(newStart);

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

    /**
     * Checks the face button, which initViews2 ties to messageEditor through the tab host.
     */
    public void checkSendButton() {
        faceButton.setChecked(true);
    }

    /**
     * Lists the quick texts stored in "pref_key_quicktext_list" and inserts the chosen one at the
     * cursor or over the selection, then places the cursor after it.
     */
    public void showQuickTextDialog(final EditText target) {
        SharedPreferences ps = SenderUtils.getPreferences(this);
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

                // A backward selection (begin after end) inserts at end without replacing;
                // otherwise the selection is replaced, so with no selection the text goes in at
                // the cursor.
                if (begin > end) {
                    edit.insert(end, daItem[which]);
                    target.setSelection(end + daItem[which].length());
                } else {
                    edit.replace(begin, end, daItem[which]);
                    target.setSelection(begin + daItem[which].length());
                }
            }

            String[] daItem;

            // setStuff hands the array to the anonymous listener, which has no constructor to
            // receive it.
            DialogInterface.OnClickListener setStuff(String[] item) {
                daItem = item;
                return this;
            }

        }.setStuff(daItem);
        dialog.setItems(daItem, listener);
        dialog.show();
    }

    /**
     * Closes the current cursor and loads a fresh one with initialCount under cursorLock.
     */
    final void refreshMessages() {

        if (messageCursor != null) {
            messageCursor.close();
            messageCursor = null;

        }

        synchronized (cursorLock) {
            if (messageCursor == null)
                loadMessages(initialCount);
            else
                messageCursor.requery();
        }

    }

    /**
     * Maps an attachment menu choice to a picker or panel; the request codes used here are matched
     * in onActivityResult.
     */
    final void handleAttachmentOption(int type) {
        switch (type) {

            case 0:
                ComposeLauncher.pickImage(this, 10);
                break;
            case 1: {
                // The camera writes to the shared output uri when external storage exists; case 11
                // in onActivityResult looks there first.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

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
                // The slideshow editor sets bit 4 first. Coming from SMS, draftText is put into
                // slide 0 of the new slideshow before the editor opens on draftUri.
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
                // launchingExternal keeps onStop from saving the draft while the picker is on top.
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

                // Without either maps package a toast is shown and the break leaves the whole
                // switch.
                try {
                    manager.getPackageInfo("com.google.android.apps.maps", PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e1) {
                    try {
                        manager.getPackageInfo("brut.googlemaps", PackageManager.GET_META_DATA);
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

                // Without the locate plugin the user is sent to its store page and the option ends
                // there.
                try {
                    pmanager.getPackageInfo("com.velrodex.plugin.locate", PackageManager.GET_META_DATA);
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
                        break;
                    }
                } catch (Exception e) {
                }

                SharedPreferences ps = SenderUtils.getPreferences(this);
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
                intent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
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
                // Smileys go into the popup editor when it is open, otherwise into messageEditor.
                showSmileyDialog(draftEditor != null && draftEditor.dialog != null && draftEditor.editor != null ? draftEditor.editor : messageEditor);
                break;
            }
            case 22: {

                // Without the emoji plugin the user is sent to its store page; with it, the panel
                // opens for the focused editor or the popup editor.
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

    /**
     * Opens the contact list with no history entry. Code 10005 filters by group and its result is
     * attached as a vCard; any other code shows starred contacts, and 10006 results are appended
     * as text.
     */
    final void openContactPicker(int type) {
        Intent contactIntent = new Intent(this, ContactsListActivity.class);
        contactIntent.putExtra("STYLE", ContactListSubContacts.MODE_PEOPLE);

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

    /**
     * Asks for storage permission first; with it granted, opens the popup editor and starts its
     * spell check.
     */
    final void checkAndAttachMedia() {
        if (!SenderUtils.hasStoragePermission(this)) {
            SenderUtils.requestStoragePermission(this);
        } else {
            createInputHelper();
            if (draftEditor != null)
                draftEditor.startSpellCheck();
        }

    }

    /**
     * Three groups always appear; an existing thread adds five more, the last labeled by whether
     * the file panel is hidden.
     */
    final void showAttachMenu(View menuView) {

        ExpandableMenuWindow menuWindow = new ExpandableMenuWindow(this, menuView);

        menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.add_attachment)));
        menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.add_subject)));
        menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_qucik_text)));

        if (threadId > 0) {
            menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.personalization_title)));
            menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_batch_mode)));
            menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.attach_screenshot)));
            menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.menu_savemms)));
            if (SenderConfig.isFilePanelHidden(this)) {
                menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.hidfilepanel)));
            } else {
                menuWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.showfilepanel)));
            }
        }

        menuWindow.setListener(new ComposeMessageActivity$AttachMenuListener(this));

        menuWindow.show();
    }

    /**
     * Three entries: notification, bubble and send settings.
     */
    final void showPersonalizationDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.personalization_title);

        List<IconListItem> items = new ArrayList<IconListItem>(2);
        items.add(new IconListItem(getString(R.string.personalization_notif_title), null));
        items.add(new IconListItem(getString(R.string.personalization_bubble_title), null));
        items.add(new IconListItem(getString(R.string.pref_send_message_settings_title), null));

        builder.setAdapter(new IconListAdapter2(this, items), new ComposeMessageActivity$PersonalSettingsClickListener(this));
        builder.show();
    }

    final void showChoiceDialog(int type) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(AttachMenu.getTypeTitle(type, this));
        AttachMenu adapter = new AttachMenu(this, type);

        builder.setAdapter(adapter, new ComposeMessageActivity$AttachOptionClickListener(this, adapter));
        builder.show();
    }

    /**
     * type is not used; the file panel always opens at index 0.
     */
    final void showTabPanel(int type) {
        tabHost.setPanelShowControl(true);
        tabHost.showFileAt(0);
    }

    /**
     * Handles every picker result. The counter is refreshed and the pending flag cleared first, so
     * saveDraft2 no longer keeps an empty MMS draft on account of this request.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        updateCharCounter();
        activityResultPending = false;

        // 51 and 52 only refresh the theme or the list and return.
        if (requestCode == 51) {
            initViews();
            messageAdapter.setThemePackage(address);
            if (messageList != null) {
                messageList.invalidateViews();
            }
            return;
        }
        if (requestCode == 52) {
            if (messageList != null) {
                messageList.invalidateViews();
            }
            return;
        }
        // A result code above 0 creates the engine; the method then continues to the result check
        // below, and since RESULT_OK is -1 a positive code returns there after updating bit 4.
        if (requestCode == TTS_REQUEST_CODE) {
            if (resultCode > 0) {
                textToSpeech = new TextToSpeech(this, ttsInitListener);
            } else {
                Intent installIntent = new Intent();
                installIntent
                        .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }

        // A cancelled or failed pick keeps bit 4 only when an attachment already exists, so an
        // aborted first attachment returns to SMS if no other bit is set.
        if (resultCode != RESULT_OK) {
            updateMmsFlag(4, hasAttachments());
            return;
        }

        switch (requestCode) {
            // The media cases switch to MMS first, since attaching needs the slideshow and the
            // draft row.
            case 189:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                attachMedia(data.getData(), true);
                break;
            // 15001 is the speech plugin result; its text is inserted at the cursor with a
            // trailing space.
            case 15001:
                String speek = data.getStringExtra("recognize_result");
                messageEditor.getEditableText().insert(
                        messageEditor.getSelectionStart(), speek + " ");
                break;
            case 12:
            case 17:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                try {
                    // Channel sends carry a MediaAttachment without a slideshow; carrier sends put
                    // the video into the slideshow.
                    if (isVelrodexChannel()) {
                        Uri uri = data.getData();
                        MediaAttachment mMediaAttachment = new MediaAttachment(
                                getApplicationContext(), "video/*", "hcvideo",
                                uri);
                        currentMedia = mMediaAttachment;
                        attachmentEditor.setAttachment(mMediaAttachment, 2);

                    } else {
                        attachmentEditor.setVideoUri(data.getData());
                        attachmentEditor.setSlideshow(slideshow, 2);
                    }
                } catch (MmsException e) {
                    AppLogger.logErrorThrowable("", "add video failed", e);
                    Toast.makeText(
                            this,
                            getFormattedString(R.string.failed_to_add_media,
                                    getVideoTypeName()), Toast.LENGTH_SHORT)
                            .show();
                } catch (SmsProtocolException e) {
                    ComposeLauncher.showErrorDialog(
                            this,
                            getFormattedString(R.string.unsupported_media_format,
                                    getVideoTypeName()),
                            getFormattedString(R.string.select_different_media,
                                    getVideoTypeName()));
                } catch (SmsArgumentException e) {
                    // A video that breaks the size limit goes to handleVideoUri, which may upload
                    // it instead.
                    handleVideoUri(data.getData());
                }
                break;

            case 10: {
                String type = data.getData() == null ? null : getContentResolver().getType(
                        data.getData());
                // A uri that no longer resolves gives a toast. Otherwise images go through the
                // filter screen when filtering is enabled, except GIFs, which are attached
                // directly.
                if (data.getData() != null
                        && !SenderUtils.uriExists(this,
                        data.getData())) {
                    Toast.makeText(this,
                            getString(R.string.picture_not_found),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (SenderConfig.isImageFilterEnabled(getApplicationContext())
                            && !"image/gif".equalsIgnoreCase(type)) {
                        ImageFilterActivity.startForResult(this, data.getData(),
                                20001);
                    } else {
                        if (!hasAttachmentCount()) {
                            setMmsMode(true);
                        }
                        attachImage(data.getData());
                        break;
                    }
                }
                break;
            }
            case 20001:
                Uri uri = data.getData();
                if (uri != null) {
                    // The filter result carries a style and a rotation; ImageFilterTask applies
                    // them while a cancellable progress dialog is up.
                    int style = data.getIntExtra("style", 0);
                    float rotateDegree = data.getFloatExtra("rotateDegree", 0);
                    pendingDialog = SenderUtils.showProgressDialog(this,
                            "", getApplicationContext().getString(
                                    R.string.progress_waiting_title));
                    pendingDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    if (imageFilterTask != null
                                            && imageFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        imageFilterTask.cancel(true);
                                    }
                                }
                            });

                    imageFilterTask = new ImageFilterTask(
                            ComposeMessageActivity.this);
                    imageFilterTask.execute(new ImageTaskParams(
                            ComposeMessageActivity.this, uri, style,
                            rotateDegree));
                } else {
                    // Without a uri the filtered image is taken from the "data" extra instead.
                    if (!hasAttachmentCount()) {
                        setMmsMode(true);
                    }
                    attachImage((Uri) data.getParcelableExtra("data"));
                    break;
                }
                break;
            case 11:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }

                boolean done = false;
                // The camera result comes from the output file when it exists, then from the
                // returned uri, and last from the thumbnail bitmap in "data".
                if (SenderUtils.usesCameraOutputFile()) {
                    File f = new File(SenderUtils.getCameraOutputPath());
                    if (f.exists()) {
                        attachMedia(Uri.fromFile(f), false);
                        done = true;
                    } else {
                        Uri uri2 = data.getData();
                        if (uri2 != null) {
                            attachMedia(uri2, false);
                            done = true;
                        }
                    }
                }
                if (!done) {
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                    if (bitmap == null) {
                        Toast.makeText(
                                this,
                                getFormattedString(R.string.failed_to_add_media,
                                        getPictureTypeName()),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The bitmap is saved into a part first and recycled after that.
                    attachBitmap(bitmap);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

                break;
            case 14:
            case 15:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }

                Uri uri3;
                if (requestCode == 14) {
                    uri3 = (Uri) data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // Picking the default ringtone counts as picking nothing.
                    if (Settings.System.DEFAULT_RINGTONE_URI.equals(uri3)) {
                        uri3 = null;
                    }
                } else {
                    uri3 = data.getData();
                }
                if (uri3 == null) {
                    // Nothing was picked or recorded.
                    updateMmsFlag(4, hasAttachments());
                    return;
                }
                try {
                    if (isVelrodexChannel()) {
                        MediaAttachment mMediaAttachment = new MediaAttachment(
                                getApplicationContext(), "audio/*", "hcaudio",
                                uri3);
                        currentMedia = mMediaAttachment;
                        attachmentEditor.setAttachment(mMediaAttachment, 3);

                    } else {
                        attachmentEditor.setAudioUri(uri3);
                        attachmentEditor.setSlideshow(slideshow, 3);
                    }
                } catch (MmsException e) {
                    AppLogger.logErrorThrowable("", "add audio failed", e);
                    Toast.makeText(
                            this,
                            getFormattedString(R.string.failed_to_add_media,
                                    getAudioTypeName()), Toast.LENGTH_SHORT)
                            .show();
                } catch (SmsProtocolException e) {
                    ComposeLauncher.showErrorDialog(
                            this,
                            getFormattedString(R.string.unsupported_media_format,
                                    getAudioTypeName()),
                            getFormattedString(R.string.select_different_media,
                                    getAudioTypeName()));
                } catch (SmsArgumentException e) {
                    handleAudioUri(uri3);
                }
                break;

            case 16:
                if (!hasAttachmentCount()){
                    setMmsMode(true);
                }

                try {
                    // The slideshow editor worked on draftUri directly, so the model is reloaded
                    // from it.
                    slideshow = SlideshowModel.createFromMessageUri(this, draftUri);
                } catch (MmsException e) {
                    AppLogger.logError("",
                            "Failed to load slideshow from " + draftUri);
                    Toast.makeText(this,
                            getString(R.string.cannot_load_message),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                int type = ComposeLauncher.getSlideshowMediaType(slideshow);

                switch (type) {
                    case -1:
                        // An empty slideshow gets a text slide and is handled as text only.
                        addTextSlide(slideshow);
                        type = 0;
                    // Text only: bit 4 is cleared, which may return to SMS, and "send_slide" sends
                    // at once when canSend allows.
                    case 0:
                        attachmentEditor.setSlideshow(slideshow, type);
                        updateMmsFlag(4, false);
                        updateAttachmentView(type);

                        if (data != null && data.getBooleanExtra("send_slide", false)
                                && canSend()) {
                            checkAndSend();
                        }
                        return;
                }


                attachmentEditor.setSlideshow(slideshow, type);
                updateAttachmentView(type);
                if (data != null && data.getBooleanExtra("send_slide", false)
                        && canSend()) {
                    checkAndSend();
                }
                break;

            case 191:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                if (data != null) {
                    final Uri uriImage = data.getData();
                    if (uriImage != null) {
                        attachMedia(uriImage, true);
                    }
                }

                break;

            case 192: {
                // 192 fills the cloud file entry with four extras returned by the picker.
                showAttachmentEditor();
                setMmsFileDetail(
                        data.getStringExtra(hcautz.getInstance()
                                .a1("0ED75C67F3120F7C")),
                        data.getStringExtra(hcautz.getInstance()
                                .a1("F4607850F351C312")),
                        data.getStringExtra(hcautz.getInstance()
                                .a1("DFBA96A93A0A7EA908C1654F671DAB29")),
                        data.getStringExtra(hcautz.getInstance()
                                .a1("DFBA34A93A0A7EA9ACA77A3EEE1D6BEC")));
                updateSendButton();
                break;
            }

            case 190: {
                String selected = data.getStringExtra("selected_content");
                messageEditor.getEditableText().insert(
                        messageEditor.getSelectionStart(), selected + " ");
                break;
            }

            case 10001:
                SenderUtils.onPickerResult(this);
                if (data != null) {
                    String num = (String) data.getCharSequenceExtra("RES");
                    EditText to = (EditText) findViewById(R.id.recipients_editor);
                    // A picked number is added to the recipients and threadId reset to 0, since
                    // the recipient set changed.
                    if (!StringUtils2.isEmpty(num.trim())) {
                        insertRecipient(num, to);
                        threadId = 0;
                        updateTitle();
                    }
                }
                break;
            case 10003:
                SenderUtils.onPickerResult(this);
                if (data != null) {
                    String text = (String) data.getCharSequenceExtra("RES");
                    if (!StringUtils2.isEmpty(text.trim())) {
                        messageEditor.append(text);
                    }
                }
                break;
            case 125555:
                ArrayList<String> contents = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // 125555 is the request code of the pending intent built in startVoiceRecognition;
                // the first result goes to the focused editor.
                if (contents != null && contents.size() > 0
                        && getCurrentFocus() instanceof EditText) {
                    EditText et_content = (EditText) getCurrentFocus();
                    et_content.append(contents.get(0) + " ");
                }
                break;


            case 10004:
                if (data != null && data.getExtras() != null
                        && data.getExtras().getString("RES") != null) {
                    messageEditor.getEditableText().append(data.getStringExtra("RES"));
                }

                break;
            case 10005:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                if (data != null) {
                    String vcard = (String) data
                            .getCharSequenceExtra(hcautz.getInstance()
                                    .a1("9120872DCD4A8E03B6952840D661FFBF"));
                    AppLogger.logError("", "return vcard=" + vcard);
                    String pathName = (String) data
                            .getCharSequenceExtra(hcautz.getInstance()
                                    .a1("043C0B66AB8EB1AF"));

                    // 10005 attaches the vCard into the MMS; 10006 appends the same kind of text
                    // to the message instead.
                    if (vcard != null && !StringUtils2.isEmpty(vcard.trim())) {
                        attachVCard(vcard, pathName);
                    }
                }
                break;
            case 10006:
                if (data != null) {
                    String vcard = (String) data
                            .getCharSequenceExtra(hcautz.getInstance()
                                    .a1("9120872DCD4A8E03B6952840D661FFBF"));
                    String pathName = (String) data
                            .getCharSequenceExtra(hcautz.getInstance()
                                    .a1("043C0B66AB8EB1AF"));

                    if (vcard != null && !StringUtils2.isEmpty(vcard.trim())) {
                        appendText(vcard);
                    }
                }
                break;
            case 196:
                if (!hasAttachmentCount()) {
                    setMmsMode(true);
                }
                if (data != null && data.getParcelableExtra("data") != null) {
                    attachMedia((Uri) data.getParcelableExtra("data"), true);
                }
                break;
            default:
                break;

        }
        // After any result that left no MMS bit, the MMS area is discarded; code 10, the one that
        // can hand the image to the filter screen, is excluded.
        if (!hasAttachmentCount()) {
            if (10 != requestCode) {
                setMmsMode(false);
            }
        }
    }

    /**
     * Adds a recipient to the editor and flags focusRequested for the next focus pass. Chip
     * editors use appendRecipient; plain editors join with a comma, so "555" then "777" gives
     * "555,777", and "555," gives the same.
     */
    void insertRecipient(String recipient, EditText to) {
        if (to != null) {
            to.requestFocus();
            focusRequested = true;
            String oldText = to.getText().toString();
            String newText = recipient;
            if (to instanceof RecipientEditTextView) {
                ((RecipientEditTextView) to).appendRecipient(recipient,
                        getApplicationContext());

            } else {

                if (oldText != null && oldText.length() != 0) {
                    if (oldText.trim().endsWith(",")) {
                        newText = oldText + newText;
                    } else {
                        newText = oldText + "," + newText;
                    }
                }

                to.setText(newText);
            }
            to.setSelection(to.getText().length());
        }
    }


    /**
     * Channel sends save the bitmap as a timestamped PNG under the external root; carrier sends
     * store it as a part of draftUri. Either way the result is attached as an image.
     */
    final void attachBitmap(Bitmap bitmap) {
        try {
            if (isVelrodexChannel()) {
                attachImage(SenderUtils.saveBitmapToFile(bitmap,
                        SenderUtils.getExternalRoot() + "/velrodex/"
                                + "xmms/." + System.currentTimeMillis()
                                + ".png"));
            } else {
                attachImage(ComposeLauncher.saveBitmapPart(this, draftUri, bitmap,
                        true));
            }

        } catch (MmsException e) {
            reportImageError(e);
        }
    }


    private void appendText(String vcard) {

        messageEditor.append(vcard);

    }

    private void attachVCard(String vcard, String path) {
        try {
            Uri vcardUri = ComposeLauncher.saveVCardPart(this, draftUri, vcard, path);
            attachVCardUri(vcardUri, path);
        } catch (MmsException e) {
            reportImageError(e);
        }
    }

    /**
     * Type 8 tells the attachment editor that the slideshow now carries a vCard.
     */
    private void attachVCardUri(Uri vcardUri, String path) {
        if (vcardUri != null) {
            try {

                if (attachmentEditor == null) {
                }
                if (attachmentEditor != null) {
                    attachmentEditor.setVCard(vcardUri, path);
                    attachmentEditor.setSlideshow(slideshow, 8);
                }
            }catch (MmsException e) {
                reportImageError(e);
            }
        }
    }

    final void attachImage(Uri uri) {
        attachMedia(uri, false);
    }

    private void attachMedia(Uri uri2, boolean musicTag) {
        final Uri uri = uri2;
        if (uri != null) {
            try {

                if (attachmentEditor == null) {
                }
                if (attachmentEditor != null) {
                    if (isVelrodexChannel()) {
                        MediaAttachment mMediaAttachment = new MediaAttachment(
                                getApplicationContext(), "image/*", "hcimage",
                                uri);
                        currentMedia = mMediaAttachment;
                        attachmentEditor.setAttachment(mMediaAttachment, 1);

                    } else {
                        attachmentEditor.setImageUri(uri);
                        // Auto-resize re-encodes the image within 8000x8000 pixels and the MMS
                        // size limit minus 5000 bytes, e.g. 295000 bytes for a 300000 limit,
                        // stores it as a part of draftUri and shows that part instead.
                        if (SenderConfig.isAutoResizeEnabled(getApplicationContext())) {
                            if (ImageResizer.getImageSize(getApplicationContext(),
                                    uri) > 0) {
                                ImageResizer ir = new ImageResizer(
                                        getApplicationContext(), uri);
                                PduPart part = ir.createPart(8000, 8000,
                                        MediaLimits.currentMaxSize() - 5000);
                                long id = ContentUris.parseId(draftUri);
                                Uri pathUri = SmsMmsHelper.persistPartReflect(
                                        pduPersister, part, id);

                                attachmentEditor.clearState();
                                attachmentEditor.setImageUri(pathUri);
                            }
                        }
                        attachmentEditor.setSlideshow(slideshow, 1);
                    }
                }
            } catch (MmsException e) {
                reportImageError(e);
            } catch (SmsProtocolException e) {
                ComposeLauncher.showErrorDialog(
                        this,
                        getFormattedString(R.string.unsupported_media_format,
                                getPictureTypeName()),
                        getFormattedString(R.string.select_different_media,
                                getPictureTypeName()));
            } catch (SmsStateException e) {
                // Size or state errors go to handlePickedUri, which offers an upload or a resized
                // attachment.
                handlePickedUri(uri);
            } catch (SmsArgumentException e) {
                handlePickedUri(uri);
            } catch (IllegalArgumentException e) {
                reportImageError(e);
            }
        }
    }

    private void reportImageError(MmsException e) {
        AppLogger.logErrorThrowable("", "add image failed", e);
        Toast.makeText(
                this,
                getFormattedString(R.string.failed_to_add_media,
                        getPictureTypeName()), Toast.LENGTH_SHORT).show();
    }


    private void reportImageError(IllegalArgumentException e) {
        AppLogger.logErrorThrowable("", "add image failed", e);
        Toast.makeText(
                this,
                getFormattedString(R.string.failed_to_add_media,
                        getPictureTypeName()), Toast.LENGTH_SHORT).show();

    }

    private void attachVideo(Uri uri) {
        try {
            attachmentEditor.setVideoUri(uri);
            attachmentEditor.setSlideshow(slideshow, 2);
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", "add video failed", e);
            Toast.makeText(
                    this,
                    getFormattedString(R.string.failed_to_add_media,
                            getVideoTypeName()), Toast.LENGTH_SHORT).show();
        } catch (SmsProtocolException e) {
            ComposeLauncher.showErrorDialog(
                    this,
                    getFormattedString(R.string.unsupported_media_format,
                            getVideoTypeName()),
                    getFormattedString(R.string.select_different_media,
                            getVideoTypeName()));
        } catch (SmsArgumentException e) {
            ComposeLauncher.showErrorDialog(
                    this,
                    getStringRes(R.string.exceed_message_size_limitation),
                    getFormattedString(R.string.failed_to_add_media,
                            getVideoTypeName()));
        }
    }

    /**
     * True for a forwarded message; a forward that brought a draft uri also switches to MMS mode.
     */
    private boolean isForwardedMessage() {
        boolean isFwd = getIntent().getBooleanExtra("forwarded_message", false);
        if (isFwd && draftUri != null) {
            setMmsMode(true);
        }
        return isFwd;

    }

    private boolean handleSendIntent(Intent intent) {
        return handleIncomingIntent(intent, true);
    }

    /**
     * Takes content shared by SEND, SEND_MULTIPLE or the custom send action. With handle false it
     * only reports and prepares MMS mode; with handle true it also attaches the media. Returns
     * true when the intent carried something for this screen.
     */
    private boolean handleIncomingIntent(Intent intent, boolean handle) {


        boolean isSMSIntent = false;

        final Bundle extras = intent.getExtras();
        if (("android.intent.action.SEND_MULTIPLE".equals(intent.getAction()) ||
                "android.intent.action.SEND".equals(intent.getAction()) ||
                "android.intent.action.SEND_VIA_HANDCENTSMS".equals(intent.getAction())) &&
                extras != null) {
            if (extras.containsKey(Intent.EXTRA_STREAM)) {

                // Shared media always go through the carrier, as MMS.
                sendMode = 1;
                findViewById(R.id.status).setVisibility(View.GONE);

                isSMSIntent = true;
                setMmsMode(true);
                ArrayList<Parcelable> uris = new ArrayList<Parcelable>();
                SlideshowEditor slideshowEditor = null;

                boolean isMutlipart = false;
                if ("android.intent.action.SEND_MULTIPLE".equals(intent.getAction())) {
                    isMutlipart = true;
                    uris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                    // SEND_MULTIPLE builds slides in the slideshow loaded from draftUri; failing
                    // to load it ends with a toast.
                    try {
                        slideshow = SlideshowModel.createFromMessageUri(this, draftUri);
                        slideshowEditor = new SlideshowEditor(this, slideshow);
                    } catch (Exception e) {
                        AppLogger.logErrorThrowable("", "Failed to load slideshow from " + draftUri, e);
                        Toast.makeText(this, getString(R.string.cannot_load_message), Toast.LENGTH_SHORT).show();
                        return isSMSIntent;
                    }
                } else {
                    Parcelable uri = extras.getParcelable(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        uris.add(uri);
                    }
                }


                for (int i = 0; i < uris.size(); i++) {
                    Uri uri = (Uri) uris.get(i);
                    if (uri == null) {
                        continue;
                    }
                    // The intent's single MIME type decides how every uri is handled, as images or
                    // as videos.
                    if (intent.getType().startsWith("image/")) {
                        if (handle) {


                            if (isMutlipart) {
                                try {
                                    // Each image after the first gets a new slide, and every image
                                    // gets a share of the size limit: three images with a
                                    // 300000-byte limit get (300000-5000)/3 = 98333 bytes each.
                                    if (i > 0)
                                        slideshowEditor.addSlide();
                                    ImageResizer ir = new ImageResizer(this, uri);
                                    PduPart part = ir.createPart(8000,
                                            8000,
                                            (MediaLimits
                                                    .currentMaxSize() - 5000)
                                                    / uris.size());
                                    long id = ContentUris.parseId(draftUri);
                                    Uri pathUri = SmsMmsHelper.persistPartReflect(
                                            pduPersister, part, id);
                                    slideshowEditor.setImageAt(i, pathUri);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                attachImage(uri);
                            }
                        }
                    } else if (intent.getType().startsWith("video/")) {
                        if (handle) {
                            if (isMutlipart) {
                                try {
                                    if (i > 0)
                                        slideshowEditor.addSlide();
                                    slideshowEditor.setVideoAt(i, uri);
                                } catch (Exception e) {
                                }
                            } else {
                                attachVideo(uri);
                            }

                        }
                    }
                }
                // The built slideshow is written back into the draft and shown in the attachment
                // editor.
                if (handle && isMutlipart) {
                    slideshow = slideshowEditor.getSlideshow();
                    saveMessageBody(slideshow);
                    int type = ComposeLauncher
                            .getSlideshowMediaType(slideshow);
                    attachmentEditor.setSlideshow(slideshow, type);
                    updateAttachmentView(type);
                }
            } else if (extras.containsKey(Intent.EXTRA_TEXT)) {
                isSMSIntent = true;
                // Plain shared text becomes the SMS body.
                draftText = extras.getString(Intent.EXTRA_TEXT);
            } else if (extras.containsKey(hcautz.getInstance()
                    .a1("580FB2E2D8289CF6584781D08AEBAEE3640CF28596A8955FBA33DC5807EF03B8"))) {
                isSMSIntent = true;
                showAttachmentEditor();
                setMmsFileDetail(extras.getString(hcautz.getInstance()
                                .a1("0ED75C67F3120F7C")),
                        extras.getString(hcautz.getInstance()
                                .a1("F4607850F351C312")),
                        extras.getString(hcautz.getInstance()
                                .a1("DFBA96A93A0A7EA908C1654F671DAB29")),
                        extras.getString(hcautz.getInstance()
                                .a1("DFBA34A93A0A7EA9ACA77A3EEE1D6BEC")));
                updateSendButton();
            }

        }
        return isSMSIntent;
    }

    final String getAudioTypeName() {
        return getStringRes(R.string.type_audio);
    }

    final String getPictureTypeName() {
        return getStringRes(R.string.type_picture);
    }

    final String getVideoTypeName() {
        return getStringRes(R.string.type_video);
    }

    final String getFormattedString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    final String getStringRes(int resId) {
        return getResources().getString(resId);
    }


    private void addTextSlide(SlideshowModel slideshowModel) {
        MmsTextPart textPart = new MmsTextPart(this, "text/plain",
                hcautz.getInstance().a1("048BC422A684C6A49E866D3FC8572F58"),
                slideshowModel.getLayout().getTextRegion());
        Slide slide = new Slide(slideshowModel);
        slide.add(textPart);
        slideshowModel.addSlide(slide);
    }

    /**
     * Rejects -1, hides the bottom panel for type 4, and for any other type shows it and brings
     * the editor text in line with the draft.
     */
    final void updateAttachmentView(int attachmentType) {
        prepareAttachmentView();

        switch (attachmentType) {

            case -1:
                throw new IllegalArgumentException(
                        "Type of the attachment may not be EMPTY.");

            case 4:
                attachmentEditor2.setVisibility(View.GONE);
                findViewById(R.id.attachment_editor).requestFocus();
                break;
            default:
                attachmentEditor2.setVisibility(View.VISIBLE);

                // The text comes from slide 0 when something is attached and isVelrodexChannel()
                // is false. With nothing attached it comes from draftText. Otherwise it stays null
                // and the editor is left alone.
                CharSequence text = null;
                if (hasAttachmentCount()) {
                    if (!isVelrodexChannel()) {
                        MmsTextPart textPart = slideshow.getSlide(0).getTextPart();
                        if (textPart != null) {
                            text = textPart.getText();
                        }
                    }
                } else {
                    text = draftText;
                }
                // The editor is written only when the text differs, since setText would move the
                // cursor and replace the spans.
                if (text != null && !text.equals(messageEditor.getText().toString())) {
                    if (SenderConfig.isSmileyEnabled(
                            this, address)) {
                        SmileyManager mSmileyManager = SmileyManager.getInstanceForTheme(this, address);
                        if (mSmileyManager != null) {
                            text = mSmileyManager.addSmileySpans(text);
                        }
                    }

                    if (PluginViewFactory.getInstance(ComposeMessageActivity.activeInstance) != null) {
                        messageEditor.setText(PluginViewFactory.getInstance(ComposeMessageActivity.activeInstance).addSmileySpans(text));
                    } else {
                        messageEditor.setText(text);
                    }
                }
                break;
        }
    }

    public void performSendClick() {
        onClick(sendButton);
    }
    private Drawable backgroundDrawable;

    /**
     * Keeps draftText equal to the editor text and refreshes the send button after every edit;
     * resetComposer detaches it while clearing.
     */
    private final TextWatcher counterWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            draftText = s.toString();
            updateSendButton();
        }
    };

    private View.OnClickListener selectContactListener = new ComposeMessageActivity$SelectContactClickListener(this);

    private DialogInterface.OnClickListener simChoiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // The positive button (SIM 1 or CDMA) maps to slot 0, the negative (SIM 2 or GSM)
                // to slot 1.
                case DialogInterface.BUTTON_NEGATIVE:
                    sendWithEmojiCheck(1);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    sendWithEmojiCheck(0);
                    break;
            }
        }
    };

    private final MessageActionListener dataListener = new ComposeMessageActivity$MessageSelectionListener(this);

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    Handler listHandler = new ComposeMessageActivity$StopAudioAnimationHandler(this);

    /**
     * Only the send button is handled. The confirmation dialog appears when "pref_send_confirm" is
     * on and no delayed send is running; both paths check canSend again.
     */
    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            SharedPreferences sp = SenderUtils.getDefaultPreferences(this);
            if (((sendDelayTask == null || sendDelayTask.isCancelled()) && sp.getBoolean("pref_send_confirm", false))) {
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
                dialogBuilder.setTitle(R.string.confirm);
                dialogBuilder.setMessage(R.string.send_message_confirmation);

                dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Finds and styles the list, editor, counter and buttons; called from onCreate and again on
     * every configuration change, so listeners are installed anew each time.
     */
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
        // Two minimum lines when the two-line editor setting is on, otherwise one.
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
        charCounter.setTextColor(SenderUtils.getThemeColor("conversation_counter_text_color"));
        charCounter.setShadowLayer(1, 0, 1, SenderUtils.getThemeColor("conversation_text_counter_shadow_color"));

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
        // With the "smile" action key the editor gets the short-message input variation.
        if (SenderUtils.getDefaultPreferences(getApplicationContext()).getString(
                "pkey_actionkey_type", "enter").equalsIgnoreCase("smile")) {
            int inputType = messageEditor.getInputType()
                    | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
            messageEditor.setInputType(inputType);
        }

        keyboardEnabled = SenderConfig.isKeyboardEnabled(this);

        initViews2();
    }

    /**
     * True when SenderUtils.getSimMode returns 1; updateInputLines then allows one more line.
     */
    final boolean isSimModeOn() {
        int Mode = SenderUtils.getSimMode(this);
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

        return (backgroundDrawable == oldDrawablePortrait ||
                backgroundDrawable == oldDrawableLandscape ||
                backgroundDrawable == oldConvPortrait ||
                backgroundDrawable == oldConvLandscape);
    }

    // Recycle backgroundDrawable
    private void recycleBackground() {
        if (backgroundDrawable != null) {
            if (backgroundDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) backgroundDrawable)
                        .getBitmap();
                // The field is cleared only after a recycle, so a drawable whose bitmap is already
                // recycled stays referenced.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    backgroundDrawable = null;
                }
            }
        }
    }

    /**
     * Applies the title fonts and colors, recycles the old background unless it is a shared
     * default, then installs the compose background for this address.
     */
    private void updateBackground() {
        applyTitleTheme();

        if (!isBackgroundDefault())
            recycleBackground();
        backgroundDrawable = BackgroundManager.getInstance()
                .getComposeDrawableFor(this, address);
        getWindow().setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * count is the row's locked value: 1 or more picks the locked texts, 0 or -1 the normal ones.
     * A thread delete always uses the thread message.
     */
    void showDeleteDialog(
            DialogInterface.OnClickListener dialogOnClickListener, boolean isDeleteThread,
            int count) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.confirm_dialog_title);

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

    /**
     * Yes and No both go to the same listener, which tells them apart by which.
     */
    void showForwardDialog(
            DialogInterface.OnClickListener dialogOnClickListener) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.confirm);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        String text = getString(R.string.prompt_fwd);
        text = text.replace("%s", getString(R.string.forward_prefix));
        dialogBuilder.setMessageText(text);
        dialogBuilder.setPositiveButton(R.string.word_yes, dialogOnClickListener);
        dialogBuilder.setNegativeButton(R.string.word_no, dialogOnClickListener);
        dialogBuilder.show();
    }

    /**
     * A date of 0 or more is shown in the message; -1, which getMessageDate returns when nothing
     * was found, gives the generic text.
     */
    void showUndeliveredToast(long date) {
        String text;
        LinearLayout layout = (LinearLayout) ContentViewHelper.inflate(this,
                R.layout.retry_sending_dialog, null);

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

    /**
     * Takes the part after the scheme: "smsto:5551234" gives "5551234"; an intent without data
     * gives null.
     */
    private String getNumberFromIntent(Intent intent) {
        Uri intentData = intent.getData();
        return intentData == null ? null : intentData.getSchemeSpecificPart();
    }

    // A message that is still being composed has no thread uri yet
    final Uri getThreadUri() {
        return (threadMode == 1) ? null
                : ContentUris.withAppendedId(Threads.CONTENT_URI, threadId);
    }

    /**
     * One recipient gets a confirmation dialog before the call; several go straight to the
     * chooser.
     */
    protected void callRecipient(final RecipientList recipients) {

        if (recipients != null) {
            if (recipients.getAllAddresses().length == 1) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(this);
                ContactCache cc = ContactCache.getInstance();

                String info = getString(R.string.call_phone) + " "
                        + cc.formatRecipients(this, recipients.toSeparatedString()) + "?";

                // "%1$-20s" pads the text on the right to at least 20 characters.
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

    /**
     * Keeps only addresses that SenderUtils.getCallableNumber maps to a number, as tel: uris. With
     * one recipient it calls directly; with several it lists them and calls the chosen one.
     */
    private void showCallChooser(RecipientList recipients) {
        if (recipients == null)
            return;

        String addressesNumbers[] = recipients.getAllAddresses();
        final ArrayList<String> options = new ArrayList<String>();
        for (int i = 0; i < addressesNumbers.length; i++) {
            String sipAddress = SenderUtils.getCallableNumber(this,
                    addressesNumbers[i]);
            if (sipAddress != null) {
                options.add("tel:" + Uri.encode(sipAddress));
            }
        }

        if (options.size() == 0) {
            return;
        }

        // The test counts recipients, not usable numbers; with one recipient, options holds
        // exactly that entry, since an empty list returned above.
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

    void reloadIfNeeded() {
        if (isSelectMode()) {
            updateSelectionUi();
        }
    }

    private void doNothing() {

    }

    // Initialize the list of messages in the history.
    private void initHistoryList(boolean hasDraft) {

        // Builds a fresh adapter each time; split mode is 1 only for SMS to more than one
        // recipient. Messages are loaded here only when hasDraft is true.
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
        setupListView(messageList, menuItemCallback);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        if (queryHandler == null) {
            queryHandler = new ComposeQueryHandler(this,
                    mContentResolver);
        }
        if (hasDraft) {
            loadMessages(initialCount);
        }
    }

    /**
     * Persists the current slideshow as a new MMS in the draft box, with headers from the
     * recipients and subject, then syncs the model with the body that was written. Throws when the
     * persister fails.
     */
    private Uri createDraftMessage() throws MmsException {
        SendReq sendReq = new SendReq();

        fillMessageHeaders(sendReq);

        PduBody pb = slideshow.toPduBody();
        sendReq.setBody(pb);

        Uri res = SmsMmsHelper.persistPduReflect(pduPersister, sendReq,
                Mms.Draft.CONTENT_URI);

        slideshow.sync(pb);
        return res;
    }

    /**
     * Creates the draft row or rewrites the headers and parts of the existing one, then deletes
     * the thread's SMS draft so only the MMS draft remains.
     */
    private synchronized void saveDraft() throws MmsException {
        if (draftUri == null) {
            draftUri = createDraftMessage();
        } else {
            SendReq sendReq = new SendReq();
            fillMessageHeaders(sendReq);

            pduPersister.updateHeaders(draftUri, sendReq);

            PduBody pb = slideshow.toPduBody();
            SmsMmsHelper.updatePartsReflect(pduPersister, draftUri, pb);

            slideshow.sync(pb);
        }

        deleteThreadAsync(threadId);
    }

    // Selection for the SMS draft of a thread
    private String buildThreadSelection(long threadId) {
        // Example: thread 42 gives "thread_id=42 AND type=3", 3 being the SMS draft type.
        return "thread_id=" + threadId + " AND type=" + Sms.MESSAGE_TYPE_DRAFT;
    }

    /**
     * Returns the first SMS draft body of the thread, or "" when there is none or the thread id is
     * 0 or less.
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
     * Stores the SMS draft of a thread. An empty body deletes it, an existing draft row is updated
     * in place, and a new row is inserted, after which the thread's MMS drafts are deleted.
     */
    synchronized void saveBody(long threadId, String body) {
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
     * Deletes the SMS draft rows of the thread on a new thread, so the caller does not wait.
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
     * Copies To and Bcc from recipientList, the subject (empty without a subject editor) and the
     * current time in seconds into the request, and returns the To addresses.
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
     * Checks recipients only: a valid one in the list, or typed text that ContactItem accepts as
     * an MMS address.
     */
    final boolean hasMmsContent() {
        return recipientList != null
                && (recipientList.hasValidRecipients()
                || (recipientsEditor != null && ContactItem
                .isMmsAddress(recipientsEditor.getText().toString())));
    }

    /**
     * True for invalid recipients in the list, or typed text that is not an MMS address.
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

    private boolean hasSubjectText() {
        return subjectEditor != null
                && !TextUtils.isEmpty(subjectEditor.getText().toString());
    }

    /**
     * A send needs a usable recipient and either text or an attachment. Dual-SIM type four devices
     * also refuse attachments unless forceSend is set.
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
     * Tag "1" on the send button hands the tap to sendHandler as what 2. Otherwise "disable" sends
     * now and any other value is a delay handed to a new ProgressThread; a value that is not a
     * number throws NumberFormatException.
     */
    final void startSendFlow() {
        if (sendButton.getTag() != null
                && "1".equalsIgnoreCase(sendButton.getTag().toString())) {
            sendHandler.sendEmptyMessage(2);

        } else {
            if ("disable".equalsIgnoreCase(sendDelayPref)) {
                chooseSimAndSend();
            } else {
                long sd = Long.parseLong(sendDelayPref);

                sendDelayTask = new ProgressThread(this);
                sendDelayTask.setDelay(sd);
                sendDelayTask.start();
            }
        }
    }

    /**
     * Channel sends skip the SIM choice. On dual-SIM devices the readiness of each slot is read
     * the way the device type needs; exactly one ready slot is used directly, otherwise a dialog
     * asks.
     */
    final synchronized void chooseSimAndSend() {
        if (sendMode == 2) {
            sendMessageInternal(0);
            return;
        }
        if (autoSendOnEnter || SenderUtils.isDualSimTypeOne()
                || SenderUtils.isDualSimTypeTwo() || SenderUtils.isDualSimTypeFour()
                || SenderUtils.isDualSimTypeThree()) {
            boolean sim1Send = false;
            boolean sim2Send = false;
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
            // forceSend with attachments always uses slot 0 without asking.
            if (forceSend && hasAttachments()) {
                sendWithEmojiCheck(0);
            } else if ((!autoSendOnEnter) && (sim1Send != sim2Send)) {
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
                // Both or no slots ready: autoSendOnEnter devices ask SIM 1 or SIM 2, others CDMA
                // or GSM; simChoiceListener maps the answer to a slot.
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
     * Scans the editor's ImageSpans and answers true for the first whose class name, lowercased,
     * contains "h6"; other spans are ignored.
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
     * When the emoji check is on and the editor holds such spans, "pref_emoji_send_type" (default
     * "ask") decides: one stored value asks in a dialog, another sends as MMS by setting bit 16,
     * anything else sends as SMS. The dialog's checkbox stores the answer through
     * saveEmojiSendType.
     */
    final synchronized void sendWithEmojiCheck(final int Sim) {
        if (SenderUtils.isEmojiCheckEnabled(this)) {
            if (containsImageSpan(messageEditor)) {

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
                                    if (setAsdefault.isChecked()) {
                                        saveEmojiSendType(true, ComposeMessageActivity.this);
                                    }
                                    // Bit 16 turns the message into MMS before sendMessage reads
                                    // the mode.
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
     * true stores the same value sendWithEmojiCheck tests to send as MMS without asking; false
     * stores a different value. The change is written with commit, so it is on disk before
     * returning.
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

    private View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the title shows or hides the recipients editor.
            if (recipientsEditor.getVisibility() == View.GONE) {
                recipientsEditor.setVisibility(View.VISIBLE);
            } else {
                recipientsEditor.setVisibility(View.GONE);
            }
        }

    };
    /**
     * Set by toggleSendChannel. While true, updateSendButton stops changing the icon, hint and
     * sendMode, and canSendAsFree answers from the current sendMode. readArguments clears it.
     */
    private boolean hintLocked = false;
    /**
     * Together with pendingMessageUri, marks the message just sent; clearPendingFor answers true
     * once for its id.
     */
    boolean pendingHighlight = false;
    private Uri pendingMessageUri = null;

    /**
     * Carrier send of the current draft. SMS text is filtered and sent on a background thread; an
     * MMS is written into its draft row and sent on a background thread. Either way resetOrFinish
     * runs at once, without waiting for the send.
     */
    final synchronized void sendMessage(int velrodexSend) {
        boolean splitThread = false;
        scrollToLast();

        // In threadMode 2 the carrier thread, address and recipients are restored first.
        syncThreadFromState();

        SharedPreferences sp = SenderUtils.getPreferences(ComposeMessageActivity.this);
        String recips[] = recipientList.getToAddresses();
        // Split-thread sending applies only with more than one recipient.
        if (sp.getBoolean("pkey_split_thread", false) && recips.length > 1) {
            splitThread = true;
        }

        boolean neededEmailWarning = false;

        if (SenderUtils.isEmailWarningSupported() &&
                SenderUtils.isEmailWarningAllowed()
                && SenderUtils.isEmailWarningEnabled()) {
            if (recipientList.hasEmailAddress()) {
                String addresses[] = recipientList.getAllAddresses();
                for (int i = 0; i < addresses.length; i++) {
                    if (Telephony.Mms.isEmailAddress(addresses[i])) {
                        // An email recipient turns the message into MMS when the address, a space
                        // and the text need more than one SMS: a 20-character address with a
                        // 150-character text is 171 characters, two parts.
                        if (SmsMessage.calculateLength(
                                addresses[i] + " " + draftText, false)[0] > 1) {
                            neededEmailWarning = true;
                            break;
                        }
                    }
                }
            }
        }

        if (neededEmailWarning) {
            updateMmsFlag(8, true);
        }

        // Leaves MMS when an empty subject was the only reason.
        refreshSendState();
        if (!hasAttachmentCount()) {
            // draftText, not the editor text, is sent, with the signature appended.
            String body = draftText.toString() + bodySuffix;

            if (applyFilterP) {
                body = GreekTransliterator.getInstance().transliterate(body).get("STR");
            }
            if (applyFilterW) {
                body = LatinAccentRemover.getInstance().removeAccents(body).get("STR");
            }
            if (applyFilterT) {
                body = AccentStripper.getInstance().stripAccents(body).get("STR");
            }
            if (applyFilterR) {
                body = CharTranslator.getInstance().convert(body).get("STR");
            }
            if (applyFilterS) {
                body = AccentRemover.getInstance().transliterate(body).get("STR");
            }
            if (applyFilterQ) {
                body = HungarianTransliterator.getInstance().transliterate(body).get("STR");
            }
            if (applyFilterU) {
                body = LatinTransliterator.getInstance().transliterate(body).get("STR");
            }
            if (applyFilterV) {
                body = PolishTransliterator.getInstance().transliterate(body).get("STR");
            }

            // A pending cloud file is sent as its download text in front of the body, and the
            // entry is removed.
            if (attachPending && attachView != null) {
                String downstring = attachView.buildDownloadMessage();
                body = downstring + body;
                hideAttachmentEditor();
            }

            String filtedBody = new String(body);

            SharedPreferences sharedPreferences = SenderUtils.getPreferences(this);
            if (SenderConfig.isCompatCheckAvailable(this)
                    && sharedPreferences.getBoolean("pkey_compat_check", true)) {
                // When the compatibility check finds problems (arg1 equals 1) a dialog shows the
                // highlighted text with Cancel, Auto-fix and Send; otherwise the body is sent
                // directly.
                Message message = Highlighter.highlight(filtedBody);
                if (message.arg1 == 1) {
                    // need ask.
                    AlertDialogBuilder aBuilder = new AlertDialogBuilder(this);
                    EditText edt = new EditText(this);
                    edt.setBackgroundDrawable(SenderUtils.getSkinDrawable("edt_bg"));

                    aBuilder.setView(edt, (int) (5 * SenderUtils.getDensity()), (int) (3 * SenderUtils.getDensity()), (int) (5 * SenderUtils.getDensity()), (int) (3 * SenderUtils.getDensity()));
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog's buttons get their own click handlers below.
                        }
                    };
                    aBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    aBuilder.setPositiveButton(getString(R.string.cancel), clickListener);
                    aBuilder.setNeutralButton(getString(R.string.dialog_compatiable_autofix),
                            clickListener);
                    aBuilder.setNegativeButton(getString(R.string.send), clickListener);

                    if (message.getData() != null
                            && message.getData().getString("FIXRES") != null) {
                        edt.setTag(message.getData().getString("FIXRES"));
                    }
                    aBuilder.setMessage(R.string.dialog_compatiable_question);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder
                            .append((SpannableStringBuilder) message.obj);
                    edt.setText(spannableStringBuilder);
                    aBuilder.setTitle(R.string.dialog_compatiable_title);
                    final AppDialog s = aBuilder.show();
                    Button btn = s.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            s.dismiss();

                        }
                    });
                    btn = s.getButton(DialogInterface.BUTTON_NEUTRAL);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Auto-fix puts the fixed text, kept in the edit box tag, into the
                            // message editor and draftText; the dialog stays open.
                            String fixedString = (String) (edt.getTag());
                            messageEditor.setText(fixedString);
                            Selection.setSelection(messageEditor.getText(),
                                    messageEditor.length());
                            draftText = fixedString;

                        }
                    });
                    btn = s.getButton(DialogInterface.BUTTON_NEGATIVE);
                    final String[] recipientsTemp = recips;
                    final boolean splitThreadTemp = splitThread;
                    final int hcSend = velrodexSend;
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Send uses the text as edited in the dialog and passes the split
                            // flag, which the other SMS paths pass as false.
                            final String editedBody = edt.getText().toString();
                            new Thread(new Runnable() {
                                public void run() {
                                    sendSms(recipientsTemp, editedBody, hcSend, splitThreadTemp);
                                }
                            }).start();

                            pendingHighlight = true;
                            resetOrFinish(splitThreadTemp);
                            s.dismiss();
                        }
                    });
                } else {
                    final String[] recipientsTemp = recips;
                    final String bodyTemp = filtedBody;
                    final int hcSend = velrodexSend;

                    new Thread(new Runnable() {
                        public void run() {
                            sendSms(recipientsTemp, bodyTemp, hcSend, false);
                        }
                    }).start();
                    pendingHighlight = true;
                    resetOrFinish(splitThread);

                }

            } else {

                final String[] recipientsTemp = recips;
                final String bodyTemp = filtedBody;
                final int hcSend = velrodexSend;

                new Thread(new Runnable() {
                    public void run() {
                        sendSms(recipientsTemp, bodyTemp, hcSend, false);
                    }
                }).start();
                pendingHighlight = true;
                resetOrFinish(splitThread);

            }

        } else {
            Cursor cursor = null;
            try {
                // The draft row must still exist; when the query finds nothing, a new one is
                // created from the slideshow.
                cursor = SqliteWrapper.query(this, mContentResolver, draftUri, null, null, null, null);
                if (cursor == null || cursor.getCount() < 1) {
                    draftUri = createDraftMessage();
                }
            } catch (Exception e) {
                // The current draft uri is kept when the query fails.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            final Uri draftUriCopy = draftUri;
            final PduPersister persisterCopy = pduPersister;
            // With MMS signatures on, the signature is appended to slide 0's text, or becomes that
            // text when it is empty.
            if (appendSuffix && SenderConfig.isMmsSignatureEnabled(getApplicationContext(), address)
                    && slideshow != null && slideshow.getSlide(0) != null) {
                MmsTextPart textPart = slideshow.getSlide(0).getTextPart();
                if (textPart != null) {
                    if (!StringUtils2.isEmpty(textPart.getText())) {
                        textPart.setText(textPart.getText() + bodySuffix);
                    } else {
                        textPart.setText(bodySuffix);
                    }
                }
            }
            final com.velrodex.sms.model.SlideshowModel slideshowCopy = slideshow;
            final SendReq sendReq = new SendReq();
            fillMessageHeaders(sendReq);
            // The slideshow, request and uri are held in finals because resetOrFinish below clears
            // the fields before the background thread runs.
            slideshowCopy.prepareForSend();
            slideshowCopy.finishEditing();
            // The thread is resolved and the headers and parts written on the calling thread; only
            // the transfer runs in the background.
            long newThreadId = getThreadIdFor(recips);
            updateMmsHeaders(draftUriCopy, persisterCopy, slideshowCopy, sendReq);
            setThreadId(newThreadId);
            final String[] recipients = recips;
            final int simId = velrodexSend;
            new Thread(new Runnable() {
                public void run() {
                    sendMms(recipients, draftUriCopy, persisterCopy, slideshowCopy,
                            sendReq, simId);
                }
            }).start();
            pendingHighlight = true;
            resetOrFinish(splitThread);
        }
    }

    /**
     * After a send, closes the screen when exitOnSent or split-thread sending is set; otherwise
     * clears the composer for the next message.
     */
    final void resetOrFinish(boolean isSplitThread) {
        if (exitOnSent || isSplitThread) {
            draftText = "";
            draftUri = null;
            finish();
        } else {
            resetComposer();
        }
    }

    /**
     * Clears the composer after a send while keeping bit 1. counterWatcher is detached while the
     * text is cleared, so the reset does not rewrite draftText or the send button halfway.
     */
    private void resetComposer() {
        if (attachmentEditor != null)
            attachmentEditor.hideAttachmentView();
        messageEditor.requestFocus();
        messageEditor.removeTextChangedListener(counterWatcher);
        // Only the recipient bit survives: flags 13 (8+4+1) become 1.
        final int oldDraftFlag = draftFlags & 1;
        draftFlags = oldDraftFlag;
        // A group gets bit 32 again, which may switch to MMS by itself.
        if (recipientList.size() > 1 && SenderConfig.isGroupMmsEnabled(getApplicationContext())) {
            updateMmsFlag(32, true);
        }
        messageEditor.setText("");
        TextKeyListener.clear(messageEditor.getText());
        slideshow = null;
        draftUri = null;
        draftText = "";
        // With no bits left the MMS area is discarded; with some, initDraft starts a new empty MMS
        // draft.
        if (!hasAttachmentCount()) {
            setMmsMode(false);
        } else {
            initDraft();
        }
        updateAttachmentView(0);
        updateSendButton();
        if (recipientsEditor != null) {
            recipientsEditor.setVisibility(View.GONE);
            updateSubjectVisibility();
        }

        messageEditor.setText("");
        messageEditor.addTextChangedListener(counterWatcher);
        // The "hide keyboard after sending" preference closes both the panel and the keyboard.
        if (SenderConfig.prefs(getApplicationContext()).getBoolean("pkey_hidden_keyboard_after_sending", false) && tabHost != null) {
            tabHost.handleBackPressed();
            hideKeyboard(messageEditor);
        }
        updateTitle();
    }

    /**
     * Same one-slide text model as buildTextMessage.
     */
    private static SlideshowModel createTextDocument(Context context) {
        SlideshowModel slideshow = SlideshowModel.createNew(context);
        Slide slide = new Slide(slideshow);
        MmsTextPart text = new MmsTextPart(context, "text/plain", "text_0.txt",
                slideshow.getLayout().getTextRegion());
        slide.add(text);
        slideshow.addSlide(slide);
        return slideshow;
    }

    /**
     * Starts a new MMS draft with draftFlags set to exactly 1, dropping any other bits, an empty
     * hidden subject and a text slide filled from draftText; a persist failure finishes the
     * screen.
     */
    private void initDraft() {
        draftFlags = 1;
        if (subjectEditor != null) {
            subjectEditor.setText("");
            subjectEditor.setVisibility(View.GONE);
            subjectContainer.setVisibility(View.GONE);
        }
        updateInputLines();
        subject = null;
        try {
            slideshow = createTextDocument(this);
            if (draftText != null)
                slideshow.getSlide(0).getTextPart().setText(draftText);
            draftUri = createDraftMessage();
        } catch (MmsException e) {
            AppLogger.logErrorThrowable("", e.getMessage(), e);
            finish();
            return;
        }
        int slideShowType = ComposeLauncher.getSlideshowMediaType(slideshow);
        int attachmentType = slideShowType == -1 ? 0 : slideShowType;
        if (slideShowType == -1) {
            addTextSlide(slideshow);
        }
        attachmentEditor.setSlideshow(slideshow, attachmentType);
    }

    /**
     * Runs on a sending thread. Picks the privacy or the normal sender, resolves the thread,
     * sends, then updates thread and address; failures are only logged.
     */
    private void sendSms(String recips[], String filtedBody, int simId, boolean splitThread) {
        int requestThreadId = 1;
        boolean isSendPrivacy = false;

        Context context = getApplicationContext();
        // Privacy sending needs privacy on, exactly one recipient, the auto-move preference and
        // that address in the privacy list; the & evaluates both sides.
        if (SenderConfig.isPrivacyEnabled(context) && recips != null && recips.length == 1) {
            isSendPrivacy = SenderConfig.privacyPrefs(context).getBoolean(SenderConfig.KEY_AUTO_MOVE, SenderConfig.DEFAULT_AUTO_MOVE)
                    & PrivacyHelper.containsAddress(context, recips[0]);
        }

        long threadId = -1;
        long privacyThreadId = -1;

        if (this.threadId > 0) {
            if (!isSendPrivacy) {
                threadId = this.threadId;
            } else {
                privacyThreadId = findThreadIdForAddresses(recips);
            }
        } else {
            if (!isSendPrivacy) {
                threadId = getThreadIdFor(recips);
            } else {
                privacyThreadId = findThreadIdForAddresses(recips);
            }
        }


        if (isSendPrivacy) {
            com.velrodex.sms.rcsp.MessageUriProvider task = new com.velrodex.sms.rcsp.PrivacyMessageSender(
                    this, recips, filtedBody, privacyThreadId);
            if (simId == 1)
                ((com.velrodex.sms.rcsp.PrivacyMessageSender) task).secondSlot = true;
            try {
                task.getPartUri(privacyThreadId);
                onPrivacyMessageSent();
            } catch (Exception e2) {
                AppLogger.logErrorThrowable("",
                        "Failed to send privacy SMS message, threadId="
                                + privacyThreadId, e2);
            }
        } else {
            com.velrodex.sms.rcsp.MessageUriProvider task = new com.velrodex.sms.rcsp.TelephonySender(
                    this, recips, filtedBody, threadId);
            if (simId == 1) {
                ((com.velrodex.sms.rcsp.TelephonySender) task).secondSlot = true;
            }

            // requestThreadId becomes 2 for several recipients, and pendingMessageUri is kept only
            // for a single-recipient send that stays on this screen.
            if (recips != null && recips.length > 1) {
                requestThreadId++;
            }

            try {
                if (!exitOnSent && !splitThread && requestThreadId == 1) {
                    pendingMessageUri = task.getPartUri(threadId);
                } else {
                    task.getPartUri(threadId);
                }
                // This runs on the sending thread, so threadId and address change off the UI
                // thread.
                setThreadId(threadId);

                if (address == null) {
                    address = ComposeLauncher.getThreadRecipients(this,
                            this.threadId);
                    stockAddress = address;
                }

                // The SMS recycler runs for this thread after each send.
                Recycler
                        .getSmsRecycler().deleteOldMessages(getApplication(),
                        threadId, address);

            } catch (Exception e2) {
                AppLogger.logErrorThrowable("",
                        "Failed to send SMS message, threadId=" + threadId, e2);
            }
        }
    }

    /**
     * Keeps threadId and draftThreadId equal after a send.
     */
    final void setThreadId(long id) {
        threadId = id;
        draftThreadId = id;
    }

    /**
     * Runs on a sending thread: MmsSendTask sends draftUriCopy on the chosen SIM slot, the list
     * reloads on the UI thread and the MMS recycler runs. lastLoadTime is set even on failure, so
     * a load within the next second scrolls to the bottom.
     */
    final void sendMms(String recips[], Uri draftUriCopy,
                       PduPersister persisterCopy, com.velrodex.sms.model.SlideshowModel slideshowCopy,
                       SendReq sendReq, int simId) {
        long threadId = getThreadIdFor(recips);

        MessageUriProvider task;

        task = new com.velrodex.sms.rcsp.MmsSendTask(this, draftUriCopy);
        ((com.velrodex.sms.rcsp.MmsSendTask) task).setSimSlot(simId);

        try {
            pendingMessageUri = task.getPartUri(
                    threadId);
            setThreadId(threadId);

            if (address == null) {
                address = ComposeLauncher.getThreadRecipients(this,
                        this.threadId);
                stockAddress = address;
            }
            refreshListOnUiThread();
            Recycler
                    .getMmsRecycler().deleteOldMessages(getApplication(),
                    threadId, address);

        } catch (Exception e2) {
            AppLogger.logErrorThrowable("", "Failed to send message: "
                    + draftUriCopy + ", threadId=" + threadId, e2);

        }

        lastLoadTime = System.currentTimeMillis();

    }

    /**
     * When the subject was the only MMS reason (flags exactly 2) and is empty, MMS mode is left;
     * bit 2 itself stays set.
     */
    private void refreshSendState() {
        if (hasSubjectText() || draftFlags != 2) {
            return;
        }
        setMmsMode(false);
    }

    /**
     * Writes headers and parts of an existing draft row and syncs the model; a parts failure is
     * logged while the headers stay written. A null persister does nothing.
     */
    public static void updateMmsHeaders(Uri draftUri, PduPersister pduPersister,
                                        com.velrodex.sms.model.SlideshowModel slideshow, SendReq sendReq) {
        if (pduPersister != null) {
            pduPersister.updateHeaders(draftUri, sendReq);
            PduBody pb = slideshow.toPduBody();
            try {
                SmsMmsHelper.updatePartsReflect(pduPersister, draftUri, pb);
            } catch (MmsException e) {
                AppLogger.logError("",
                        "updateTemporaryMmsMessage: " + "cannot update message " + draftUri);
            }
            slideshow.sync(pb);
        }
    }

    /**
     * Duplicates collapse in the set: ["a", "a", "b"] asks for the thread of {a, b}.
     */
    final long getThreadIdFor(String recips[]) {
        final HashSet<String> recipientHashSet = new HashSet<String>();
        recipientHashSet.addAll(Arrays.asList(recips));
        return SmsMmsHelper.getThreadId(this, recipientHashSet);
    }

    /**
     * Attachment type 4 disables sending but keeps the attachment editor usable; otherwise the
     * editor follows canSend.
     */
    final void updateSendButton() {
        boolean enable = canSend();
        if (enable && attachmentEditor != null
                && attachmentEditor.getAttachmentType() == 4) {
            enable = false;
            attachmentEditor.setEnabled(true);
        } else if (!enable && attachmentEditor != null) {
            attachmentEditor.setEnabled(false);
        }
        sendButton.setEnabled(enable);
        sendButton.setFocusable(enable);
        if (hintLocked)
            return;

        // canSendAsFree may change threadMode, jid and stockAddress; its answer picks the channel
        // icon, hint and sendMode 2, or the carrier ones and 1.
        if (canSendAsFree()) {
            sendButton.setImageDrawable(getDrawable("ic_stab_talk_send_btn"));
            messageEditor.setHint(R.string.send_message_via_velrodex_hint);
            sendMode = 2;
        } else {
            sendButton.setImageDrawable(getDrawable("ic_stab_send_btn"));
            messageEditor.setHint(R.string.send_message_via_carrier_hint);
            sendMode = 1;
        }
    }

    /**
     * Reads "date" of a single row and turns seconds into milliseconds; -1 when the uri is null or
     * there is not exactly one row.
     */
    private long getMessageDate(Uri uri) {
        if (uri != null) {
            Cursor cursor = SqliteWrapper.query(getApplicationContext(),
                    mContentResolver, uri, new String[]{
                            "date"}, null, null,
                    null);
            if (cursor != null) {
                try {
                    if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                        return cursor.getLong(0) * 1000L;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return -1;
    }

    private void readSubjectFromIntent(Intent intent) {
        String extra = intent.getStringExtra("subject");
        if (!TextUtils.isEmpty(extra))
            subject = extra;
    }

    /**
     * Fills the conversation fields from a saved bundle or, on a fresh start, from the intent,
     * then derives address and thread id from each other when one is missing.
     */
    private void readArguments(Bundle bundle, Intent intent) {
        hintLocked = false;
        if (bundle != null) {
            threadId = bundle.getLong("thread_id", 0);
            draftUri = (Uri) bundle.getParcelable("msg_uri");
            address = bundle.getString("address");
            composeMode = bundle.getBoolean("compose_mode", false);
            exitOnSent = bundle.getBoolean("exit_on_sent", false);
            subject = bundle.getString("subject");
            draftText = bundle.getString("sms_body");
            pendingScrollId = bundle.getLong("search_message_id");
            pendingScrollAddress = bundle.getString("search_message_type");
            threadMode = bundle.getInt("thread_type");
            isGroup = bundle.getBoolean("isgroup", false);
            draftThreadId = bundle.getLong("stockThreadId");
            imThreadId = bundle.getLong("imThreadId");
            stockAddress = bundle.getString("stockAddress");
            jid = bundle.getString("jid");

        } else {
            draftThreadId = intent.getLongExtra("stockThreadId", 0);
            imThreadId = intent.getLongExtra("imThreadId", 0);
            stockAddress = intent.getStringExtra("stockAddress");
            jid = intent.getStringExtra("jid");
            threadMode = intent.getIntExtra("thread_type", 0);
            threadId = intent.getLongExtra("thread_id", 0);
            // Without separate carrier or IM thread ids, draftThreadId follows threadId.
            if (draftThreadId == 0 && imThreadId == 0)
                draftThreadId = threadId;
            getIntent().getIntExtra("launch_mode", -1);
            getIntent().getLongExtra("message_id", -1);
            pendingScrollId = intent.getLongExtra("search_message_id", -1);
            pendingScrollAddress = intent.getStringExtra("search_message_type");
            draftUri = (Uri) intent.getParcelableExtra("msg_uri");
            // The thread id may also come from the data uri's second path segment:
            // ".../conversations/42" gives 42; a segment that is not a number is logged and
            // ignored.
            if (draftUri == null && threadId == 0) {
                Uri data = intent.getData();

                if (data != null && data.getPathSegments().size() >= 2) {
                    try {
                        threadId = Long.parseLong(data.getPathSegments()
                                .get(1));
                        draftThreadId = threadId;
                    } catch (NumberFormatException ex) {
                        AppLogger.logError("",
                                "Thread ID must be a Long.");
                    }
                }
            }
            address = intent.getStringExtra("address");
            composeMode = intent.getBooleanExtra("compose_mode", false);
            exitOnSent = intent.getBooleanExtra("exit_on_sent", false);
            draftText = intent.getStringExtra("sms_body");
            isGroup = intent.getBooleanExtra("isgroup", false);

            readSubjectFromIntent(intent);
        }
        // Any subject sets bit 2, and a missing body becomes an empty string.
        if (!TextUtils.isEmpty(subject)) {
            updateFlags(2, true);
        }
        if (draftText == null)
            draftText = "";
        if (address == null) {
            // A known thread gives the address from its recipients, and the thread id is then
            // taken again from those recipients split on ';'.
            if (threadId > 0) {
                address = ComposeLauncher.getThreadRecipients(this, threadId);
                if (!TextUtils.isEmpty(address)) {
                    threadId = Telephony.Threads.getOrCreateThreadId(this, new HashSet<
                            String>(Arrays.asList(address.split(";"))));
                } else {
                    // A thread without recipients keeps an empty address.
                    address = "";
                    draftThreadId = threadId;
                    stockAddress = address;
                }
            } else {
                // A new message takes the number from the intent data and its thread from
                // ConversationEntry.
                address = getNumberFromIntent(intent);
                if (!TextUtils.isEmpty(address)) {
                    Uri uri = intent.getData();
                    threadId = ConversationEntry.get(this, uri, true).getThreadId();
                    draftThreadId = threadId;
                    stockAddress = address;
                }
            }
        }
    }

    private int getSplitMode() {
        boolean hasData = draftUri != null || hasAttachmentCount();
        // 1 only for SMS to more than one recipient; any MMS draft or single recipient gives 0.
        return hasData || recipientList == null || recipientList.size() <= 1 ? 0
                : 1;
    }

    /**
     * IM addresses show the roster name and signature or room description. Phone recipients show
     * their contact names, and the summary lists the numbers only when the setting is on and at
     * least one name differs from its number.
     */
    final void updateTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        StringBuilder text = new StringBuilder();
        StringBuilder sBuilder = new StringBuilder();
        final String recipientsValue[] = recipientList.getToAddresses();
        if (recipientsValue.length > 0) {
            RosterCache roster = RosterCache.getInstance();
            ContactCache cache = ContactCache.getInstance();
            boolean isHcAddress = false;
            if (recipientsValue[0].endsWith("im.example")) {
                RosterContact entry = roster.getContact(recipientsValue[0]);
                String displayName = entry != null ? entry.getDisplayName()
                        : StringUtils.parseName(recipientsValue[0]);
                text.append(displayName);
                tvTitle.setText(text.toString());
                if (isGroup) {

                    setSummaryText(roster.getContact(recipientsValue[0])
                            .getRoomDescription());
                } else {
                    String signature = entry != null ? entry.getSignature() : "";
                    if ("null".equals(signature) || "".equals(signature)) {
                        signature = stockAddress;
                        if (TextUtils.isEmpty(signature))
                            signature = getString(R.string.key_no_signature);
                    }

                    setSummaryText(signature);
                }
            } else {
                // Names are joined with ", " and the last two characters dropped: "Ann" and "777"
                // give "Ann, 777".
                for (String recipient : recipientsValue) {
                    final String formatted = cache.formatRecipients(this, recipient);
                    text.append(formatted).append(", ");
                    sBuilder.append(recipient).append(", ");
                    if (formatted != null
                            && !formatted.equalsIgnoreCase(recipient)) {
                        isHcAddress = true;
                    }
                }
                String[] bccs = recipientList.getBccAddresses();
                if (bccs.length > 0) {
                    text.append("Bcc: ");
                }
                for (String recipient : bccs) {
                    final String formatted = cache.formatRecipients(this, recipient);
                    text.append(formatted).append(", ");
                    sBuilder.append(recipient).append(", ");
                    if (formatted != null
                            && !formatted.equalsIgnoreCase(recipient)) {
                        isHcAddress = true;
                    }
                }
                int start = text.length() - 2;
                int sSart = sBuilder.length() - 2;
                tvTitle.setText(text.delete(start, start + 2)
                        .toString());
                if (SenderConfig.isShowNumbers(getApplicationContext(),
                        ComposeMessageActivity.this.address)) {
                    if (isHcAddress) {
                        setSummaryText(sBuilder.delete(sSart, sSart + 2)
                                .toString());
                    } else {
                        setSummaryText("");
                    }
                } else {
                    setSummaryText("");
                }
            }
        } else {
            if (threadId > 0) {
                tvTitle.setText(getString(R.string.unknown_sender));
                setSummaryText("");
            } else {
                tvTitle.setText(getString(R.string.compose_title));
                setSummaryText("");
            }
        }
        // The contact header, the title click and the head icon appear only when there is a title
        // and the recipients editor is hidden.
        if (text.length() > 0
                && (recipientsEditor == null || recipientsEditor.getVisibility() == View.GONE)) {
            showContactHeader();
            tvTitle.setOnClickListener(titleClickListener);
            updateHeadIcon(true);
        } else {
            tvTitle.setOnClickListener(null);
            hideContactHeader();
            updateHeadIcon(false);
        }
    }
    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            showDeleteConfirm(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideAttachmentEditor();
                }
            }, false);
        }
    };
    private View.OnClickListener replaceClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            showChoiceDialog(12);
        }
    };

    /**
     * Same title logic as updateTitle for another IM domain and show-numbers setting, without
     * touching the header or the head icon; the selection UI calls it.
     */
    private void updateTitle2() {

        TextView mtitleTv = (TextView) findViewById(R.id.tv_title);
        StringBuilder newTitle = new StringBuilder();
        StringBuilder address = new StringBuilder();
        String[] text = recipientList.getToAddresses();
        if (text.length > 0) {
            RosterCache aCache = RosterCache.getInstance();
            ContactCache acache=ContactCache.getInstance();
            if (text[0].endsWith("chat.example")) {
                RosterContact rosterContact = aCache.getContact(text[0]);

                newTitle.append("", 0, 0).append(
                        rosterContact != null ? rosterContact.getDisplayName()
                                : StringUtils.parseName(text[0]));

                mtitleTv.setText(newTitle.toString());
                if (isGroup) {
                    setSummaryText(aCache.getContact(text[0])
                            .getRoomDescription());
                } else {
                    String abs="";
                    if (rosterContact!=null) {
                        abs=rosterContact.getSignature();
                    }
                    if ("null".equals(abs)||"".equals(abs)) {
                        String name = stockAddress;
                        if (TextUtils.isEmpty(name)) {
                            abs=getString(R.string.key_no_signature);
                        }else {
                            abs=name;
                        }
                    }
                    setSummaryText(abs);
                }
            } else {
                boolean nore=false;
                for (String to : text) {
                    String toName=acache.formatRecipients(this, to);
                    newTitle.append(toName).append(", ");
                    address.append(to).append(", ");
                    if (toName!=null) {
                        if (!toName.equalsIgnoreCase(to)) {
                            nore=true;
                        }

                    }



                }
                // Include bcc addresses in the title.
                String[] bccAddr = recipientList.getBccAddresses();
                if (bccAddr.length > 0) {
                    newTitle.append("Bcc: ");
                    for (String bcc : bccAddr) {
                        String toName=acache.formatRecipients(this, bcc);
                        newTitle.append(toName).append(", ");
                        address.append(bcc).append(", ");
                        if (toName!=null) {
                            if (!toName.equalsIgnoreCase(bcc)) {
                                nore=true;
                            }

                        }
                    }
                }
                int start = newTitle.length()-2;
                int ent = address.length()-2;
                newTitle.delete(start,start+2);
                mtitleTv.setText(newTitle.toString());
                if (SenderConfig.isShowRecipientNumber(getApplicationContext(),
                        this.address)) {
                    if (nore) {
                        address.delete(ent, ent + 2);
                        setSummaryText(address.toString());
                    } else {
                        setSummaryText("");
                    }
                } else {
                    setSummaryText("");
                }


            }
        } else if (threadId > 0) {
            mtitleTv.setText(getString(R.string.unknown_sender));

            setSummaryText("");
        } else {
            mtitleTv.setText(getString(R.string.compose_title));
            setSummaryText("");
        }
    }

    /**
     * 根据输入软键盘的状态请求编辑焦点。
     *
     **/
    private void requestInputFocus() {
        if (keyboardHidden) {
            // Acts only with the hardware keyboard exposed: a request from insertRecipient wins,
            // then an empty visible recipients editor, then the message editor.
            if (focusRequested) {
                recipientsEditor.requestFocus();
                focusRequested = false;
            } else if (recipientsEditor != null
                    && recipientsEditor.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(recipientsEditor.getText())) {
                recipientsEditor.requestFocus();
            } else if (messageEditor != null
                    && messageEditor.getVisibility() == View.VISIBLE) {
                messageEditor.requestFocus();
            }
        }
    }

    private void runDeferredInit() {
        // Runs once, on the first input event that arrives with window focus after inputEnabled
        // was set.
        if (inputEnabled && hasWindowFocus()) {
            refreshAfterThreadLoad();
            inputEnabled = false;
        }
    }

    public void appendText2(String text) {
        if (this.messageEditor != null) {
            messageEditor.append(text);
        }
    }

    public void setDraftText(String text) {
        if (draftEditor != null) {
            draftEditor.appendText(text);
        }
    }

    /**
     * Marks the thread's messages read, and seen where the column exists. In batch mode with
     * selections, the selected SMS and MMS ids are left as they are.
     */
    private void markThreadRead(long tid) {
        if (tid > 0) {
            String excepSmsId = "";
            String excepMmsMd = "";
            if (batchModeOn) {
                Hashtable<String, String> excepIds = getMessageIdsByType();

                excepSmsId = excepIds.get("sms");
                excepMmsMd = excepIds.get("mms");
            }
            if (!batchModeOn
                    || (StringUtils2.isEmpty(excepSmsId) && StringUtils2
                    .isEmpty(excepMmsMd))) {
                Uri uri = ContentUris.withAppendedId(
                        Telephony.Threads.CONTENT_URI, tid);
                ContentValues values;
                StringBuilder selStr;
                if (SenderUtils.hasSeenColumn()) {
                    values = new ContentValues(2);
                    values.put("read", 1);
                    values.put("seen", 1);
                    selStr = new StringBuilder();
                    // With a seen column the filter is "(read=0 OR seen=0)", so only rows that
                    // still need a change are touched.
                    selStr.append("(").append("read").append("=0");
                    selStr.append(" OR ");
                    selStr.append("seen").append("=0)");
                } else {
                    values = new ContentValues(1);
                    values.put("read", 1);
                    selStr = new StringBuilder();
                    selStr.append("read");
                    selStr.append(" = 0");
                }
                queryHandler.startUpdate(9900, null, uri,
                        values, selStr.toString(), null);
            } else {
                // Some messages are selected: mark the others read, one table at a time.
                Uri uri = Telephony.Sms.CONTENT_URI;

                ContentValues values;
                StringBuilder selStr;
                if (SenderUtils.hasSeenColumn()) {
                    values = new ContentValues(2);
                    values.put(Sms.READ, 1);
                    values.put(Sms.SEEN, 1);
                    selStr = new StringBuilder();
                    selStr.append(Sms.THREAD_ID).append("=").append(tid);
                    selStr.append(" and ");
                    selStr.append("(").append(Sms.READ).append("=0");
                    selStr.append(" OR ");
                    selStr.append(Sms.SEEN).append("=0)");
                } else {
                    values = new ContentValues(1);
                    values.put(Sms.READ, 1);
                    selStr = new StringBuilder();
                    selStr.append(Sms.THREAD_ID).append("=").append(tid);
                    selStr.append(" and ");
                    selStr.append(Sms.READ).append(" = 0");
                }
                // Selected ids are left out with "_id not in (...)".
                if (!StringUtils2.isEmpty(excepSmsId)) {
                    selStr.append(" and _id not in (");
                    selStr.append(excepSmsId).append(")");
                }
                this.getContentResolver().update(uri, values, selStr.toString(),
                        null);
                Uri muri = Telephony.Mms.CONTENT_URI;
                ContentValues mvalues;
                StringBuilder mselStr;
                if (SenderUtils.hasSeenColumn()) {
                    mvalues = new ContentValues(2);
                    mvalues.put(Mms.READ, 1);
                    mvalues.put(Mms.SEEN, 1);
                    mselStr = new StringBuilder();
                    mselStr.append(Mms.THREAD_ID).append("=").append(tid);
                    mselStr.append(" and ");
                    mselStr.append("(").append(Mms.READ).append("=0");
                    mselStr.append(" OR ");
                    mselStr.append(Mms.SEEN).append("=0)");
                } else {
                    mvalues = new ContentValues(1);
                    mvalues.put(Mms.READ, 1);
                    mselStr = new StringBuilder();
                    mselStr.append(Mms.THREAD_ID).append("=").append(tid);
                    mselStr.append(" and ");
                    mselStr.append(Mms.READ).append(" = 0");
                }
                if (!StringUtils2.isEmpty(excepMmsMd)) {
                    mselStr.append(" and _id not in (");
                    mselStr.append(excepMmsMd).append(")");
                }
                this.getContentResolver().update(muri, mvalues,
                        mselStr.toString(), null);
                // The MMS update is also queued through queryHandler with token 9900.
                queryHandler.startUpdate(9900, null, muri,
                        mvalues, mselStr.toString(), null);
            }
        }
    }

    /**
     * Builds the smiley list once and keeps it in progressDialog until the manager reports a
     * change; picking an entry appends its text to the message editor.
     */
    private void showSmileyDialog(EditText txtMessage) {
        final SmileyManager manager = SmileyManager.getInstanceForTheme(getApplicationContext(),
                address);
        if (progressDialog==null || manager.isDirty()) {
            progressDialog=null;
            int[] icons = manager.getIcons();
            String[] names = getResources().getStringArray(
                    R.array.default_smiley_names);
            String[] texts = getResources().getStringArray(
                    R.array.default_smiley_texts);
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            int l = names.length;
            for (int i = 0; i < l; i++) {
                // Skip smileys whose icon was already listed.
                boolean has=false;
                // Compares with every earlier icon, so the first name for an icon is kept: icons
                // [5, 7, 5] keep entries 0 and 1.
                for (int j=0;j<i;j++) {
                    if (icons[i]==icons[j]) {
                        has=true;
                        break;
                    }
                }
                if(!has){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("icon", icons[i]);
                    map.put("name", names[i]);
                    map.put("text", texts[i]);
                    data.add(map);
                }

            }
            final SimpleAdapter smileyMenuAdapter = new SimpleAdapter(this, data,
                    R.layout.smiley_menu_item, new String[]{"icon", "name",
                    "text"}, new int[]{R.id.smiley_icon, R.id.smiley_name,
                    R.id.smiley_text});
            smileyMenuAdapter
                    .setViewBinder(new SimpleAdapter.ViewBinder() {

                        @Override
                        public boolean setViewValue(View view, Object data,
                                                    String textRepresentation) {
                            boolean ret = false;
                            if (view instanceof TextView) {
                                TextView tv = (TextView) view;
                                tv.setText(textRepresentation);
                                ret = true;
                            } else if (view instanceof ImageView) {
                                ImageView iv = (ImageView) view;
                                // An image is set only when a text form exists; the view counts as
                                // bound either way.
                                if (textRepresentation != null) {
                                    iv.setImageResource((Integer) data);
                                }
                                ret = true;
                            }
                            return ret;
                        }
                    }
            );
            AlertDialogBuilder
                    builder = new AlertDialogBuilder(this);
            builder.setTitle(getString(R.string.menu_insert_smiley));
            builder.setCancelable(true);
            builder.setAdapter(smileyMenuAdapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> item = (Map<String, Object>) smileyMenuAdapter
                                    .getItem(which);
                            String smileyText = (String) item.get("text");
                            appendText2(smileyText);
                            dialog.dismiss();
                        }
                    }
            );
            progressDialog = builder.create();
        }
        progressDialog.show();
    }


    /**
     * 显示讨论组窗口
     */
    final void showGroupMembers() {
        // Only for several recipients on the carrier channel. All members start checked, and the
        // new-group button needs more than one checked member.
        if (recipientList != null && recipientList.size() > 1 && sendMode != 2) {
            AlertDialogBuilder
                    builder = new AlertDialogBuilder(this);
            String[] addrVal = new String[recipientList.size()];
            final String[] addrStr = new String[recipientList.size()];
            final boolean[] selected = new boolean[recipientList.size()];
            ContactCache acache=ContactCache.getInstance();
            for (int i = 0; i < recipientList.size(); i++) {
                String ad = recipientList.getAllAddresses()[i];
                addrStr[i] = ad;
                addrVal[i] = acache.formatRecipients(this, ad)
                        + "(" + ad + ")";
                selected[i] = true;
            }
            builder.setTitle(R.string.menu_view_groupmember);
            builder.setMultiChoiceItems(addrVal, selected,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which, boolean isChecked) {
                            selected[which] = isChecked;
                        }
                    });
            builder.setPositiveButton(R.string.yes,
                    null);
            builder.setNegativeButton(
                    R.string.str_new_group,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ArrayList<String> members = new ArrayList<String>();
                            for (int i = 0; i < addrStr.length; i++) {
                                if (selected[i]) {
                                    members.add(addrStr[i]);
                                }
                            }
                            if (members.size() > 1) {
                                Intent intent = new Intent(ComposeMessageActivity.this,
                                        GroupChatRoomActivity.class);
                                intent.putStringArrayListExtra("participants", members);
                                startActivity(intent);
                            } else {
                                SenderUtils.showAlertDialog(ComposeMessageActivity.this, getString(R.string.chatto_alert_title), getString(R.string.chatto_alert_message));
                            }
                        }
                    });

            // The new-group button starts disabled once the dialog is shown.
            builder.show().getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        }
    }

    /**
     * 管理收件人窗口
     */
    final void showRecipientsManager() {
        // Only for new messages with recipients; each toggle goes straight to the editor, and Yes
        // applies them with setDeleteAllItem and update.
        if (recipientsEditor != null) {
            recipientsEditor.flushPendingRecipient();
        }
        if (threadId <= 0 && recipientList.size() > 0) {
            AlertDialogBuilder
                    builder = new AlertDialogBuilder(this);

            String[] addrVal = new String[recipientList.size()];
            boolean[] selected = new boolean[recipientList.size()];
            ContactCache aCache=ContactCache.getInstance();
            for (int i = 0; i < recipientList.size(); i++) {
                String ad = recipientList.getAllAddresses()[i];
                addrVal[i] = aCache.formatRecipients(this, ad) + "(" + ad + ")";
                selected[i] = true;
            }
            builder.setTitle(R.string.manage_recipients_window_title);
            builder.setMultiChoiceItems(addrVal, selected,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which, boolean isChecked) {
                            recipientsEditor.setChecked(which, isChecked);
                        }
                    });
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            recipientsEditor
                                    .setDeleteAllItem(R.string.menu_delete_recipient);
                            recipientsEditor.update();
                        }
                    });

            builder.setNegativeButton(R.string.no, null);
            builder.show();
        } else if (threadId <= 0 && recipientList.size() <= 0) {
            SenderUtils.showAlertDialog(this,
                    getString(R.string.retry_dialog_title),
                    getString(R.string.schedule_input_contact_alert_message));

        }
    }


    private void increaseLoadLimit() {
        loadLimit += 50;
    }

    /**
     * Adds 50 rows to the limit and reloads; loadMessages then keeps the earlier rows in view:
     * with loadLimit 100 and 100 rows it selects row 49.
     */
    final void reloadWithMoreItems() {
        increaseLoadLimit();
        loadMessages(loadLimit);
    }




    private void showDeleteConfirm(android.content.DialogInterface.OnClickListener listener, boolean locked) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.confirm_dialog_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes, listener);
        builder.setNegativeButton(R.string.no, null);
        builder.setMessage(R.string.confirm_delete_select);
        builder.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs,
                                          String key) {

    }






    /**
     * Sends the text in pieces of the per-address split length, 100 ms apart; recipients that are
     * all email, or a split length of 0 or less, send it whole.
     */
    void sendToRecipients(String[] address, String text, int sendPref) {
        String addr = null;
        if (this.address == null) {
            if (address != null && address.length == 1) {
                addr = address[0];
            }
        } else {
            addr = this.address;
        }
        int emailCount = 0;
        if (SenderUtils.isEmailSendSupported()) {
            for (int i = 0; i < address.length; i++) {
                if (Mms.isEmailAddress(address[i])) {
                    emailCount++;
                }
            }
        }
        int segSize = SenderConfig.getSplitLength(this, addr);
        if ((emailCount > 0 && emailCount == address.length) || segSize <= 0) {
            sendSms(address, text, sendPref, false);
        } else {
            {
                // Example: 250 characters with a split length of 100 give three sends, each
                // flagged as a split part, which keeps pendingMessageUri unset.
                ArrayList<String> result = SenderUtils.splitMessage(text, segSize);
                for (int i = 0; i < result.size(); i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {

                    }
                    boolean segMsg = result.size() > 1;

                    sendSms(address,
                            result.get(i), sendPref, segMsg);
                }

            }
        }
        lastLoadTime = System.currentTimeMillis();
    }




    /**
     * The IM message uri for this conversation: from imThreadId in threadMode 1 or 2, or from the
     * roster jid of a known contact in mode 0. null when there is none, and loadMessages then
     * skips IM messages.
     */
    final Uri getMsgCountUri() {
        Uri msgCountUri = null;
        if (threadMode == 1 || threadMode == 2) {
            msgCountUri = Uri.parse("content://com.velrodex.im.provider/msgcount/" + imThreadId + "/msg");
        } else {
            if (ContactCache.getInstance().hasContactInfo(address)) {
                String jid = RosterCache.getInstance().findContactJid(address);
                if (!TextUtils.isEmpty(jid)) {
                    msgCountUri = Uri.parse("content://com.velrodex.im.provider/msgcount/" + ImDataHelper.getThreadId(getApplicationContext(), jid) + "/msg");
                }
            }
        }
        return msgCountUri;
    }

    /**
     * Mode 0 also stores the thread id found for the jid in imThreadId; 0 means no IM thread.
     */
    final long getMsgCountId() {
        long msgCountId = 0;
        if (threadMode == 1) {
            msgCountId = imThreadId;
        } else if (threadMode == 0) {
            String jid = RosterCache.getInstance().findContactJid(address);
            if (TextUtils.isEmpty(jid)) {
                msgCountId = 0;
            } else {
                imThreadId = ImDataHelper.getThreadId(getApplicationContext(), jid);
                msgCountId = imThreadId;
            }
        } else {
            msgCountId = imThreadId;
        }
        return msgCountId;

    }

    /**
     * IM-only threads have no carrier thread, so 0 is returned and loadMessages queries no SMS or
     * MMS.
     */
    final long getCurrentThreadId() {
        if (threadMode == 1) {
            return 0l;
        } else {
            return draftThreadId;
        }
    }

    /**
     * Rebuilds the merged cursor from the SMS, MMS and IM rows of the conversation, each newest
     * first and limited to limit rows when limit is above 0, and hands it to the adapter under
     * cursorLock.
     */
    public void loadMessages(int limit) {
        Cursor imCusor = null;
        if (messageAdapter != null) {
            messageAdapter.clearCache();
        }
        if (messageCursor != null) {
            ((MergedMessageCursor) messageCursor).close();
            messageCursor = null;
        }
        StringBuilder finalSort = new StringBuilder();
        finalSort.append(Mms._ID).append(" desc");
        if (limit > 0) {
            finalSort.append(" limit ").append(limit);
        }
        long currentId = getCurrentThreadId();

        // Drafts are left out of both tables.
        StringBuilder mmsSelectionBuilder = new StringBuilder();
        mmsSelectionBuilder.append(Mms.THREAD_ID).append(" = ").append(currentId);
        // MMS rows keep only send requests (128), notifications (130) and retrieved messages (132)
        // outside box 3; SMS rows skip type 3.
        mmsSelectionBuilder.append(" and ")
                .append("(msg_box != 3 AND (m_type = 128 OR m_type = 132 OR m_type = 130))");
        StringBuilder smsSelectionBuilder = new StringBuilder();
        smsSelectionBuilder.append(Mms.THREAD_ID).append(" = ").append(currentId);
        smsSelectionBuilder.append(" and ").append(Sms.TYPE)
                .append(" != ").append(3);
        StringBuilder finalSort2 = new StringBuilder();
        // Date order uses sort_index where the provider has it; otherwise rows sort by id.
        if (SenderConfig.isSortByDate(getApplicationContext())) {
            if (SenderUtils.hasSortIndex()) {
                finalSort2.append("sort_index desc");
            } else {
                finalSort2.append("date desc");
            }
        } else {
            finalSort2.append(Mms._ID).append(" desc");
        }
        if (limit > 0) {
            finalSort2.append(" limit ").append(limit);
        }
        Cursor mmsCursor = null;
        Cursor smsCursor = null;
        if (currentId != 0) {
            mmsCursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
                    Mms.CONTENT_URI, null, mmsSelectionBuilder.toString(),
                    null, finalSort2.toString());
            smsCursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
                    Sms.CONTENT_URI, null, smsSelectionBuilder.toString(),
                    null, finalSort2.toString());
        }

        Uri msgCountUri = getMsgCountUri();
        if (msgCountUri != null) {
            StringBuilder finalSort3 = new StringBuilder();
            finalSort3.append("_id").append(" desc");
            if (limit > 0) {
                finalSort3.append(" limit ").append(limit);
            }
            imCusor = SqliteWrapper.query(getApplicationContext(), mContentResolver, msgCountUri,
                    MergedMessageCursor.imColumns, "msgtype != 3", null, finalSort3.toString());
        }


        MergedMessageCursor mmc = new MergedMessageCursor(smsCursor, mmsCursor, imCusor, getApplicationContext(), getThreadUri(), getMsgCountUri());


        mmc.setLimit(limit);
        synchronized (cursorLock) {
            if (mmc != null) {

                messageCursor = mmc;
                messageAdapter.setBatchMode(isSelectMode());
                messageAdapter.changeCursor(mmc);
                messageAdapter.setMultiReceipts(recipientList.size() > 1);
                messageAdapter.setThreadId(threadId);
                messageAdapter.setContactId(draftThreadId);
                messageAdapter.setGroupId(imThreadId);
                // After loading more, the earlier rows stay in view: with loadLimit 150 and 150
                // rows it selects row 49.
                if (loadLimit > 50) {
                    messageList.setSelection(messageAdapter.getCount() - (loadLimit - 50) - 1);
                }
                if (isSelectMode()) {
                    if (isSelectAll()) {
                        updateSelectionUi();
                    }
                }
                // A load within a second of a send scrolls to the newest message.
                if ((System.currentTimeMillis() - lastLoadTime) < 1000) {
                    scrollToLast();
                }

            } else {
                if (messageCursor != null) {
                    messageCursor.close();
                    messageCursor = null;
                }
                AppLogger.logError("", "Cannot init the cursor for the message list.");
                finish();
            }
        }

    }


    private void refreshListOnUiThread() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadMessages(loadLimit);
            }
        });
    }

    /**
     * The checkbox decides whether locked messages are deleted too; it starts off.
     */
    public void showDeleteThreadDialog(final DeleteConfirmListener listener) {
        View contents = View.inflate(ComposeMessageActivity.this,
                R.layout.delete_thread_dialog_view, null);

        ContentViewHelper.applySkin(R.layout.delete_thread_dialog_view, contents);
        ((TextView) contents.findViewById(R.id.message))
                .setText("");

        final CheckBox checkbox = (CheckBox) contents
                .findViewById(R.id.delete_locked);
        listener.setAllowLocked(false);
        checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.setAllowLocked(checkbox.isChecked());
            }
        });
        new AlertDialogBuilder(this).setTitle(
                R.string.confirm_dialog_title)
                .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                .setPositiveButton(R.string.menu_delete, listener)
                .setNegativeButton(R.string.no, null).setView(contents).show();
    }


    /**
     * Walks the cursor from the first row and turns the first match of id and kind into a list
     * position as count minus rows visited: with 10 rows and a match on the third, 7. Returns -1
     * when nothing matches.
     */
    public int findMessagePosition(long smsId, String type) {
        int startPos = 0;
        if (messageCursor != null && messageCursor.moveToFirst()) {
            do {
                startPos++;
                long sId = messageCursor.getLong(1);

                if (sId == smsId) {
                    String pretype = "sms";
                    if (((MergedMessageCursor) messageCursor).isCurrentMms()) {
                        pretype = "mms";
                    }
                    if (pretype.equalsIgnoreCase(type)) {
                        int selPos = messageCursor.getCount() - startPos;
                        if (selPos >= 0) {
                            return selPos;
                        }
                        break;
                    }
                }
            } while (messageCursor.moveToNext());
        }
        return -1;
    }

    final void showQuickTextAdded() {
        Toast
                .makeText(this, R.string.quick_text_added, Toast.LENGTH_LONG)
                .show();
    }
    /**
     * OK opens the storage settings; Cancel closes this screen.
     */
    final void showNoAuthDialog() {
        final AlertDialogBuilder
                dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setIcon(R.drawable.ic_sms_error);
        dialogBuilder.setTitle(R.string.no_auth_dialog_title);
        dialogBuilder.setMessage(R.string.no_auth_dialog_message);
        dialogBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(
                                Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                        startActivity(intent);
                    }
                });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.show();
    }

    final void showMaxNumberReachedDialog() {
        final AlertDialogBuilder
                dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setIcon(R.drawable.ic_sms_error);
        dialogBuilder.setTitle(R.string.retry_dialog_title);
        dialogBuilder.setMessage(R.string.max_number_reached_message);
        dialogBuilder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        dialogBuilder.show();
    }

    /**
     * Adds the cloud file view only once; attachPending then makes hasAttachments true until
     * hideAttachmentEditor.
     */
    final void showAttachmentEditor() {
        if (attachView == null) {
            LinearLayout attachViewEditor = (LinearLayout) findViewById(R.id.attachment_editor);
            attachView = new HcMmsFileAttachView(this);
            attachViewEditor.addView(attachView);
            attachView.setRemoveBtnOnClickListener(removeClickListener);
            attachView.setReplaceBtnOnClickListener(replaceClickListener);
            attachPending = true;
        }
    }

    final void setMmsFileDetail(String attType, String filePath, String md5,
                                String mime) {
        if (attachView != null) {
            attachView.setMmsFileDetail(attType, filePath, md5, mime);
        }
    }

    final void hideAttachmentEditor() {
        attachPending = false;
        if (attachView != null) {
            attachView.setVisibility(View.GONE);
            attachView = null;
        }
    }

    final void showBoxMessageAdded() {
        Toast.makeText(this, R.string.box_message_added, Toast.LENGTH_LONG)
                .show();
    }

    final void showBoxMessageAddError() {
        Toast.makeText(this, R.string.box_message_add_error, Toast.LENGTH_LONG)
                .show();
    }

    public void attachEditorView(EditText payloadTextEditor, ViewGroup parent) {

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View cou) {

        // Uses the window token of the given view, which must be attached to a window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(cou.getWindowToken(), 0);

    }

    public void onComposeIdle() {

    }
    /**
     * Builds a one-slide MMS whose text is the subject argument, persists it in the draft box for
     * the numbers in number, resolves their thread from the ';'-separated list and hands uri and
     * thread to MmsSendTask.getPartUri. Any exception gives false.
     */
    public static boolean saveMmsDraft(String number, String subject,Context context){
        boolean res=false;
        try {
            SlideshowModel mSlideshow=buildTextMessage(context);
            mSlideshow.getSlide(0).getTextPart().setText(subject);
            SendReq req = new SendReq();
            RecipientList mrecipientList;
            mrecipientList= RecipientList.fromString(number,context);
            EncodedStringValue[] encodedNumbers = toEncodedStrings(mrecipientList.getToAddresses());
            if (encodedNumbers != null) {
                req.setTo(encodedNumbers);
            }
            EncodedStringValue[] bccNumbers = toEncodedStrings(mrecipientList.getBccAddresses());
            if (bccNumbers != null) {
                req.setBcc(bccNumbers);
            }


            req.setSubject(new EncodedStringValue(""));
            req.setDate(System.currentTimeMillis() / 1000);
            PduBody pduBody = mSlideshow.toPduBody();
            req.setBody(pduBody);
            PduPersister persister = PduPersister.getPduPersister(context.getApplicationContext());
            Uri uri = SmsMmsHelper.persistPduReflect(persister, req, Mms.Draft.CONTENT_URI);

            mSlideshow.sync(pduBody);
            HashSet<String> recipients = new HashSet<String>();

            String[] rt = number.split(";");
            recipients.addAll(Arrays.asList(rt));
            long tid=SmsMmsHelper.getThreadId(context, recipients);
            MmsSendTask amsd=new MmsSendTask(context, uri);
            amsd.getPartUri(tid);
            res=true;
        }catch (Exception e){

        }

        return res;

    }

	LoadingDialog imageWaitingDialog;

	/**
	 * Uses the speech plugin when it is enabled (result 15001), else the system recognizer with
	 * results sent to RecgReceiver, else tells the user no recognizer exists.
	 */
	public void startVoiceRecognition(int target) {

		if (SenderConfig.isSpeechPluginEnabled(this.getApplicationContext())) {
			if (!SpeechPluginManager.getInstance(this.getApplicationContext()).isPluginInstalled()) {
				SpeechPluginManager.showDownloadPrompt(this);
			} else {
				SpeechPluginManager.startRecognizeWithTarget(this,
						15001, target);
			}

		} else if (SenderUtils.isRecognizerPresent(this)) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(
					R.string.recognition_prompt_text));
			// the recognition result is delivered to RecgReceiver
			intent.putExtra(
					RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT,
					PendingIntent.getBroadcast(this, 125555,
							new Intent(this, RecgReceiver.class), 0));
			// The target is put into the bundle delivered together with the results.
			Bundle mBundle = new Bundle();
			mBundle.putInt(SenderConfig.RECOGNIZE_TARGET_KEY, target);
			intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE, mBundle);

			speechPending = true;
			startActivity(intent);
		} else {
			SenderUtils.showMessage(
					getString( R.string.recognizer_not_present), this);
		}
	}
	
    /**
     * Deletes the SMS draft of threadId when draftThreadId is positive, clears the draft marker,
     * and resets threadId to 0 when the list holds no messages.
     */
    private void releaseThreadData() {

		long tid = draftThreadId;
		if (tid>0) {
			deleteThreadAsync(threadId);
		}
		boolean bDeleteMsg = (messageAdapter!=null&&messageAdapter.getCount()==0);
		DraftThreadCache.getInstance().updateDraft(tid, false);
		if (bDeleteMsg) {
			threadId=0;
		}
	}
	
	private long findThreadIdForAddresses(String[] addresses) {		
		HashSet<String> numbers = new HashSet<String>();
		numbers.addAll(Arrays.asList(addresses));
		
		return PrivacyHelper.getOrCreateThreadIdForRecipients(this, numbers);
	}

	/**
	 * Posts the reload to the UI thread when refreshing is enabled; non-group conversations also
	 * refresh their IM thread.
	 */
	public void refreshIfEnabled() {
		if (SenderConfig.isRefreshEnabled(this.getApplicationContext())) {
			runOnUiThread(new Runnable() {
				public void run() {
					refreshMessages();
					if (!isGroup) {
						refreshThreadAsync(imThreadId);
					}
				}
			});
		}
	}

	final void showPrivacyMoveToast() {
		Toast.makeText(this, R.string.privacy_auto_move_toast,
				Toast.LENGTH_LONG).show();
	}

	private void applyTitleTheme() {
		TextView tv = (TextView) findViewById(R.id.tv_title);
		TextView summary = (TextView) findViewById(R.id.topbar_summary);

		float size=tv.getTextSize();
		Typeface font=tv.getTypeface();
		SenderUtils.applyFont(SenderConfig.getConversationTitleFont(getApplicationContext(),address), tv, this);
		tv.setTextColor(SenderConfig.getConversationTitleColor(getApplicationContext(),address));
		tv.setShadowLayer(1, 0, -1, SenderUtils.getThemeColor("conversation_title_shadow_color"));
		SenderUtils.applyFont(SenderConfig.getConversationSummaryFont(getApplicationContext(),address), summary, this);
		summary.setTextColor(SenderConfig.getConversationSummaryColor(getApplicationContext(),address));

	}

	/**
	 * A, C, V and X key-ups set menuActionFlagD to menuActionFlagG; a menu key-up clears them and
	 * may hide the keyboard.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_A:
			menuActionFlagD = true;
			break;
		case KeyEvent.KEYCODE_C:
			menuActionFlagE = true;
			break;
		case KeyEvent.KEYCODE_V:
			menuActionFlagF = true;
			break;

		case KeyEvent.KEYCODE_X:
			menuActionFlagG = true;
			break;

		case KeyEvent.KEYCODE_MENU:
			if (SenderUtils.isHideKeyboardOnMenu()) {
				hideKeyboard(messageEditor);
			}

			menuActionFlagD = false;
			menuActionFlagE = false;
			menuActionFlagF = false;
			menuActionFlagG = false;
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Replaces any popup editor with a new one bound to messageEditor and the settings of this
	 * address.
	 */
	final void createInputHelper() {
		if (draftEditor != null) {
			draftEditor=null;
		}
		draftEditor = new AttachmentMenu(this);

		draftEditor.show(isLandscape);
		draftEditor.attachEditor(messageEditor, address);
	}

	/**
	 * Cancelling the dialog also cancels the upload task.
	 */
	private void showWaitingDialog() {
		confirmDialog = new LoadingDialog(this);
		confirmDialog.setMessage(getString(R.string.progress_waiting_title));
		confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

				if (recipientListener != null) {
					recipientListener.cancel(true);
				}

				if (confirmDialog != null) {
					confirmDialog.cancel();
					confirmDialog = null;
				}

			}
		});
		confirmDialog.show();
	}

	/**
	 * The checkbox stores the answer so the question is skipped next time; dismissing the dialog
	 * counts as No, with a null dialog and which -999.
	 */
	private void showMmsPlusDialog(
			final DialogInterface.OnClickListener yesListener,
			final DialogInterface.OnClickListener noListener) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_wcb, null);
		final CheckBox cb = (CheckBox) textEntryView.findViewById(R.id.dialogCB);
		cb.setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
		cb.setText(R.string.dont_show_again_title);
		
		TextView message = (TextView) textEntryView.findViewById(R.id.message);
		message.setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
		message.setText(R.string.send_mms_from_hc_message);

		builder.setTitle(R.string.mmsplus_title);
		builder.setView(textEntryView);
		builder.setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (cb.isChecked()) {
					SenderConfig.saveMmsPlusChoice(getApplicationContext(), true);
				}
				yesListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

			}

		});
		builder.setNegativeButton(R.string.word_no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (cb.isChecked()) {
					SenderConfig.saveMmsPlusChoice(getApplicationContext(), false);
				}
				noListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

			}

		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				noListener.onClick(null, -999);

			}

		});
		builder.create().show();
	}

	/**
	 * Leaves MMS mode and starts ComposeFileUploadTask on the path with a cancellable wait dialog.
	 */
	final void sendImageFromPath(String path) {
		setMmsMode(false);
		showWaitingDialog();
		recipientListener = new ComposeFileUploadTask(this);
		recipientListener.execute(new String[] { path });
	}

	/**
	 * Resizes without asking when autoResizePicture is set; otherwise the resize dialog asks
	 * first.
	 */
	void attachMediaUri(Uri with) {

		if (autoResizePicture) {
			new MediaAttachListener(this, with).attachMedia();
		} else {
			final MediaAttachListener attachListener = new MediaAttachListener(this, with);
			ComposeLauncher.showResizeDialog(ComposeMessageActivity.this, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					autoResizePicture = true;
					attachListener.onClick(dialog, which);
				}
			}, null);

		}
	}

	/**
	 * Chooses between uploading the file and attaching a resized copy. With the prompt off, an
	 * enabled upload and an allowed size upload; otherwise it resizes. With the prompt on, an
	 * allowed size uploads when enabled or asks, and a disallowed size resizes.
	 */
	void handlePickedUri(final Uri uri) {
		final String imagePath = SenderUtils
				.getImagePath(getApplicationContext(), uri);
		if (SenderConfig.isMmsPlusPromptDisabled(getApplicationContext())) {
			if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext()) && CloudFileUtil.isFileSizeAllowed(getApplicationContext(),imagePath)) {
				sendImageFromPath(imagePath);
			} else {
				attachMediaUri(uri);
			}

		} else {
			if (CloudFileUtil.isFileSizeAllowed(getApplicationContext(),imagePath)) {
				if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())) {
					sendImageFromPath(imagePath);
				} else {
					showMmsPlusDialog(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SenderConfig.setMmsPlusEnabled(getApplicationContext(), true);
									sendImageFromPath(imagePath);
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									attachMediaUri(uri);
								}
							});
				}
			} else {
				attachMediaUri(uri);
			}
		}
	}

	/**
	 * Like handlePickedUri but without a resize fallback: every case that does not upload shows
	 * the size-limit error.
	 */
	private void handleVideoUri(Uri uri) {
		final String videoPath = SenderUtils.getVideoPath(getApplicationContext(), uri);
		if (SenderConfig.isMmsPlusPromptDisabled(getApplicationContext())) {
			if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())
					&& CloudFileUtil.isFileSizeAllowed(getApplicationContext(), videoPath)) {
				sendImageFromPath(videoPath);
			} else {
				ComposeLauncher.showErrorDialog(
						this,
						getStringRes(R.string.exceed_message_size_limitation),
						getFormattedString(R.string.failed_to_add_media,
								getVideoTypeName()));
			}

		} else {
			if (CloudFileUtil.isFileSizeAllowed(getApplicationContext(), videoPath)) {
				if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())) {
					sendImageFromPath(videoPath);
				} else {
					showMmsPlusDialog(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SenderConfig.setMmsPlusEnabled(getApplicationContext(), true);
									sendImageFromPath(videoPath);
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ComposeLauncher.showErrorDialog(ComposeMessageActivity.this,
											getStringRes(
													R.string.exceed_message_size_limitation),
											getFormattedString(
													R.string.failed_to_add_media,
													getVideoTypeName()));
								}
							});

				}

			} else {
				ComposeLauncher.showErrorDialog(ComposeMessageActivity.this,
						getStringRes(R.string.exceed_message_size_limitation),
						getFormattedString(R.string.failed_to_add_media,
								getVideoTypeName()));
			}
		}
	}

	/**
	 * Same choices as handleVideoUri for an audio file: upload when allowed, otherwise the
	 * size-limit error.
	 */
	final void handleAudioUri(Uri uri) {
		final String audioPath = SenderUtils.getAudioPath(getApplicationContext(), uri);
		if (SenderConfig.isMmsPlusPromptDisabled(getApplicationContext())) {
			if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())
					&& CloudFileUtil.isFileSizeAllowed(getApplicationContext(), audioPath)) {
				sendImageFromPath(audioPath);
			} else {
				ComposeLauncher.showErrorDialog(
						this,
						getStringRes(R.string.exceed_message_size_limitation),
						getFormattedString(R.string.failed_to_add_media,
								getVideoTypeName()));
			}

		} else {
			if (CloudFileUtil.isFileSizeAllowed(getApplicationContext(), audioPath)) {
				if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())) {
					sendImageFromPath(audioPath);
				} else {
					showMmsPlusDialog(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SenderConfig.setMmsPlusEnabled(getApplicationContext(), true);
									sendImageFromPath(audioPath);
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ComposeLauncher.showErrorDialog(ComposeMessageActivity.this,
											getStringRes(
													R.string.exceed_message_size_limitation),
											getFormattedString(
													R.string.failed_to_add_media,
													getVideoTypeName()));
								}
							});

				}

			} else {
				ComposeLauncher.showErrorDialog(ComposeMessageActivity.this,
						getStringRes(R.string.exceed_message_size_limitation),
						getFormattedString(R.string.failed_to_add_media,
								getVideoTypeName()));
			}
		}
	}

	void showShareDialog(final int mode,
			final AreaData areaData) {
		AlertDialogBuilder builder = new AlertDialogBuilder(ComposeMessageActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.share_btn_title);
		LayoutInflater inflater = (LayoutInflater) ComposeMessageActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View lay = inflater.inflate(R.layout.sharetext_dialog, null);
		final Spinner areas = (Spinner) lay.findViewById(R.id.areas);
		final Spinner categories = (Spinner) lay.findViewById(R.id.categorys);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				ComposeMessageActivity.this, R.layout.categories_list_item,
				areaData.getZoneNames());
		adapter.setDropDownViewResource(R.layout.categories_dropdown_item);
		areas.setAdapter(adapter);
		areas.setSelection(areaData.getAreaIndex());
		areas.setOnItemSelectedListener(new ComposeMessageActivity$CategorySelectedListener(this, areaData, categories));

		builder.setView(lay);

		builder.setPositiveButton(android.R.string.ok, new ComposeMessageActivity$ShareToAreaClickListener(this, areaData, areas, categories, mode));

		builder.setNegativeButton(android.R.string.no, null);
		builder.show();

	}

	final void showShareSuccessToast() {
		Toast.makeText(ComposeMessageActivity.this,
				R.string.share_success_title, Toast.LENGTH_LONG).show();
	}

	final void showShareFailureToast() {
		Toast.makeText(ComposeMessageActivity.this,
				R.string.share_failure_title, Toast.LENGTH_LONG).show();
	}

	// forwards the first image part of the given MMS
	final void forwardImageFromMms(long msgID) {
		// Only the first image part is used; without a file path for it nothing is loaded.
		Uri temp = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msgID);

		PduBody pb = null;
		try {
			pb = SlideshowModel.getPduBody(ComposeMessageActivity.this,
					temp);
		} catch (MmsException e) {
			AppLogger.logErrorThrowable("", e.getMessage(), e);
			return;
		}

		int count = pb.getPartsNum();
		for (int i = 0; i < count; i++) {
			PduPart part = pb.getPart(i);
			String Type = new String(part.getContentType());

			if (ContentType.isImageType(Type)) {
				String filepath = SenderUtils.getPartFilePath(
						getApplicationContext(), part.getDataUri());
				if (!TextUtils.isEmpty(filepath)) {
					startImageLoad(filepath);
				}
				break;
			}
		}

	}

	private void startImageLoad(String path) {
		showImageWaitingDialog();
		imageLoadTask = new ComposeFileCheckTask(this);
		imageLoadTask.execute(new String[] { path });
	}

	private void showImageWaitingDialog() {
		imageWaitingDialog = new LoadingDialog(this);
		imageWaitingDialog
				.setMessage(getString(R.string.progress_waiting_title));

		imageWaitingDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {

						if (imageLoadTask != null) {
							imageLoadTask.cancel(true);
						}

						if (imageWaitingDialog != null) {
							imageWaitingDialog.cancel();
							imageWaitingDialog = null;
						}

					}
				});

		imageWaitingDialog.show();
	}

	final void showAddToGalleryToast() {
		Toast.makeText(ComposeMessageActivity.this,
				R.string.add_to_my_gallery_toast_message, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Roster members get the shield icon; others get the roster status icon for jid.
	 */
	private void updateStatusIcon(boolean isRosterMember, boolean online) {

		ImageView siv = (ImageView) findViewById(R.id.status);
		if (siv != null) {
			siv.setVisibility(View.VISIBLE);
			if (isRosterMember) {
				siv.setImageResource(R.drawable.ic_presence_shield);
			} else {
				siv.setImageResource(RosterCache.getInstance().getStatusIcon(
						this.jid));
			}
		}

	}

	/**
	 * Answers whether this conversation can go through the IM channel and links it to the other
	 * side along the way: threadMode 0 and 1 become 2 when the matching contact is found.
	 */
	private boolean canSendAsFree() {
		// After a manual toggle the current sendMode is the answer.
		if (hintLocked) {
			if (sendMode == 2)
				return true;
			else
				return false;
		}

		String contries = SenderUtils.getCountryIso(this.getApplicationContext());
		switch (threadMode) {
		case 0:
			if (ContactCache.getInstance()
					.hasContactInfo(stockAddress)) {
				final String jid = RosterCache
						.getInstance().findContactJid(stockAddress);
				if (!TextUtils.isEmpty(jid)) {
					threadMode = 2;
					this.jid = jid;
					imThreadId = ImDataHelper
							.getThreadId(this.getApplicationContext(),
									this.jid);

					return checkFreeSendTarget(contries,
							RosterCache.getInstance()
									.getContact(this.jid));

				}

			}
			return false;
		case 1:
			final RosterContact contact = RosterCache
					.getInstance().getContact(jid);

			// An IM contact whose phone is a known contact becomes a linked conversation;
			// otherwise only the status icon is updated, and mode 1 answers true even without a
			// contact.
			if (contact != null && !contact.isGroup()) {
				if (contact.hasPhone()
						&& ContactCache.getInstance()
								.hasContactInfo(contact.getPhoneWithPlus())) {
					threadMode = 2;
					stockAddress = contact.getPhoneWithPlus();
					return checkFreeSendTarget(contries, contact);

				}
				updateStatusIcon(contact.isRosterMember(), contact.isOnline());
			}
			return true;
		case 2:
			return checkFreeSendTarget(contries, RosterCache
					.getInstance().getContact(jid));
		default:
			return false;
		}
	}

	/**
	 * Online contacts can always be reached. Offline: a contact without a country is removed from
	 * the roster and still counted reachable; the online-only setting or the same country as this
	 * device gives false; a different country gives true.
	 */
	private boolean checkFreeSendTarget(
			final String country, final RosterContact contact) {
		if (contact == null) {
			return false;
		}
		if (contact.isOnline()) {
			updateStatusIcon(contact.isRosterMember(), true);

			return true;
		} else {
			updateStatusIcon(contact.isRosterMember(), false);
			if (TextUtils.isEmpty(contact.country)) {
				ImServiceActions
						.removeContact(this.getApplicationContext(), contact.jid);
			} else if (SenderConfig.isFreeSendOnlineOnly(this.getApplicationContext())
					|| contact.country.equalsIgnoreCase(country)) {
				return false;
			}

		}

		return true;
	}

	/**
	 * IM channel send: filters the body, collects the attachment's uri, type and extra data, and
	 * sends on a background thread before resetting.
	 */
	private synchronized void sendMessageInternal(int mode) {
		scrollToLast();

		SharedPreferences sp = SenderUtils.getPreferences(this);
		boolean splitThreadP = sp.getBoolean(
				"pkey_split_thread", false);
		String[] dest = recipientList.getToAddresses();
		if (!splitThreadP || dest.length <= 1) {
			splitThreadP = false;
		}

		String body = draftText.toString();

		body = body + bodySuffix;

		// apply the enabled character filters to the body
		if (applyFilterP) {
			Map mp = GreekTransliterator.getInstance()
					.transliterate(body);
			body = (String) mp.get("STR");
		}

		if (applyFilterW) {
			Map mp = LatinAccentRemover.getInstance()
					.removeAccents(body);
			body = (String) mp.get("STR");
		}

		if (applyFilterT) {
			Map mp = AccentStripper.getInstance().stripAccents(
					body);
			body = (String) mp.get("STR");
		}

		if (applyFilterR) {
			Map mp = CharTranslator.getInstance().convert(body);
			body = (String) mp.get("STR");
		}
		if (applyFilterS) {
			Map mp = AccentRemover.getInstance().transliterate(
					body);
			body = (String) mp.get("STR");
		}

		if (applyFilterQ) {
			Map mp = HungarianTransliterator.getInstance()
					.transliterate(body);
			body = (String) mp.get("STR");
		}

		if (applyFilterU) {
			Map mp = LatinTransliterator.getInstance()
					.transliterate(body);
			body = (String) mp.get("STR");
		}
		if (applyFilterV) {
			Map mp = PolishTransliterator.getInstance()
					.transliterate(body);
			body = (String) mp.get("STR");
		}

		final String strSend = new String(body);
		final Uri uri = hasAttachments() ? attachmentEditor
				.getAttachmentUri() : null;
		int priority = hasAttachments() ? attachmentEditor
				.getAttachmentType() : 0;
		int err = hasAttachments() ? attachmentEditor.getExtraType() : 0;
		final String errMsg = hasAttachments() ? attachmentEditor
				.getExtraData() : null;

		final String[] recipients = dest;
		final int sendMode = mode;
		final int errorCode = err;
		final int priorityValue = priority;
		new Thread(new Runnable() {

			@Override
			public void run() {
				sendMms(recipients, strSend, sendMode, uri, priorityValue,
						errorCode, errMsg);
			}
		}).start();
		pendingHighlight = true;
		resetOrFinish(splitThreadP);

	}

	/**
	 * Plain addresses, judged by the first one, are each replaced by their roster jid; an address
	 * without a jid becomes null. Null or empty input gives null.
	 */
	private String[] resolveAddresses(String[] addresses) {
		int i = 0;
		if (addresses != null && addresses.length != 0) {
			// plain numbers are mapped to their IM ids
			if (!ImDataHelper.isMyDomainJid(addresses[0]) && !ImDataHelper.isGroupJid(addresses[0])) {
				String[] jids = new String[addresses.length];
				for (; i < addresses.length; i++) {
					jids[i] = RosterCache.getInstance().findContactJid(addresses[i]);
				}
				addresses = jids;
			}
		} else {
			addresses = null;
		}
		return addresses;
	}

	/**
	 * An attachment goes through sendWithOptions with its type and extra data; plain text uses
	 * getPartUri for single chats and sendPlain for groups. The returned uri marks the message for
	 * highlighting.
	 */
	final void sendMms(String[] dest, String strSend, int dispachType,
			Uri uri, int priority, int err, String errMsg) {

		dest = resolveAddresses(dest);

		long tId = this.threadId > 0 ? this.threadId : 0L;

		long msgId = getMsgCountId();
		MessageUriProvider msgSender = new MessageSender(
				ComposeMessageActivity.this, dest, strSend, msgId);
		try {
			if (uri != null) {
				((MessageSender) msgSender).setPriority(priority);
				((MessageSender) msgSender).setUri(uri);
				((MessageSender) msgSender).setError(err, errMsg);
				pendingMessageUri = ((MessageSender) msgSender)
						.sendWithOptions(msgId);
			} else if (!isGroup) {
				pendingMessageUri = msgSender.getPartUri(msgId);
			} else {
				pendingMessageUri = ((MessageSender) msgSender)
						.sendPlain(msgId);
			}

		} catch (MmsException e) {
			e.printStackTrace();
		}

	}
	
    private void syncThreadFromState() {
    	
    	// Only linked conversations return to their carrier thread, address and recipients.
    	if (threadMode == 2) {
    		threadId   = draftThreadId;
    		address    = stockAddress;    		
			recipientList = RecipientList.fromString(address, this);
    	}
    	
    }
    
    private void refreshThreadAsync(final long aThreadId){
    	if (aThreadId>0) {
    	    new Thread(new Runnable() {
    			@Override
    			public void run() {
    			}
    		}).start();
		}

    }

	/**
	 * Flips between carrier and IM only in linked conversations (threadMode 2), and locks the
	 * choice against updateSendButton through hintLocked.
	 */
	final void toggleSendChannel() {
		hintLocked = true;
		if (threadMode == 2) {
			if (sendMode == 1) {
				ToastHelper
						.showCueToast(this, 0,
								getString(R.string.switch_to_hctalk_hint),
								R.drawable.ic_talk_info,false);
				messageEditor.setHint(R.string.send_message_via_velrodex_hint);
				setSendButtonIcon(sendButton, 1);
				sendMode = 2;
			} else if (sendMode == 2) {
				ToastHelper.showCueToast(this, 0,
						getString(R.string.switch_to_carrier_hint),
						R.drawable.ic_talk_info,false);
				messageEditor.setHint(R.string.send_message_via_carrier_hint);
				setSendButtonIcon(sendButton, 0);
				sendMode = 1;

			}
		}
	}

	final boolean isVelrodexChannel() {
		return sendMode == 2;
	}

	/**
	 * A cue toast announces when the IM channel is available; the hint is refreshed either way.
	 */
	final void updateSendHintForFree() {
		if (canSendAsFree()) {
			ToastHelper.showCueToast(this, 0,
					getString(R.string.can_send_message_free_toast),
					R.drawable.ic_talk_info,false);
			updateSendHint();
		} else {
			updateSendHint();
		}

	}

	final void updateSendHint() {
		// bit 0x20 marks a group conversation
		if (32 == (draftFlags & 0x20)) {
			messageEditor.setHint(R.string.pkey_group_messaging_title);
		} else {
			if (canSendAsFree()) {

				messageEditor.setHint(R.string.send_message_via_velrodex_hint);
			} else {

				messageEditor.setHint(R.string.send_message_via_carrier_hint);
			}
		}

	}

	private void refreshAfterThreadLoad() {
		markThreadRead(draftThreadId);
		refreshThreadAsync(imThreadId);

	}

	/**
	 * IM single chats map to the contact's phone when it is a known contact; carrier conversations
	 * use stockAddress; anything else gives null.
	 */
	final RecipientList getCurrentConversation() {
		RecipientList recipientList = null;
		if (threadMode == 1) {
			RosterCache cache = RosterCache.getInstance();
			if (!isGroup) {
				RosterContact contact = cache.getContact(jid);
				if (contact != null) {
					final String phone = contact.getPhoneWithPlus();
					if (!TextUtils.isEmpty(phone)
							&& ContactCache.getInstance().hasContactInfo(
									phone))
						recipientList = RecipientList.fromString(phone,
								getApplicationContext());
				}

			}
		} else {
			recipientList = RecipientList.fromString(stockAddress,
					getApplicationContext());
		}

		return recipientList;
	}

	private void setSendButtonIcon(ImageView sendButton, int type) {
		if (sendButton != null && iconsEnabled) {
			if (type == 0) {
				sendButton
						.setImageDrawable(getDrawable("ic_stab_send_btn"));
			} else if (type == 1) {
				sendButton
						.setImageDrawable(getDrawable("ic_stab_talk_send_btn"));
			}
		}

	}
	
	void showScreenshotDialog(DialogInterface.OnClickListener listener) {
		AlertDialogBuilder a = new AlertDialogBuilder(this);
		a.setTitle(R.string.confirm);
		a.setIcon(android.R.drawable.ic_dialog_alert);
		a.setMessage(R.string.send_screenshot_confirm);
		a.setPositiveButton(R.string.send_screenshot_btn_current, listener);
		a.setNegativeButton(R.string.no, listener);
		a.setNeutralButton(R.string.send_screenshot_btn_others, listener);
		a.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}
	
	/**
	 * The draft check runs first; the delete dialog opens only when it passes.
	 */
	protected void confirmDeleteThread(){	
		runAfterDraftCheck(new Runnable(){
			public void run() {			
				AlertDialogBuilder dialog = new AlertDialogBuilder(ComposeMessageActivity.this);
				dialog.setTitle(R.string.menu_delete_thread);
				dialog.setMessage(R.string.confirm_delete_conversation);
				dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int whichButton) {
						beginDelete();
					}
				});
				dialog.setNegativeButton(android.R.string.cancel, null);
				dialog.show();
			}
			
		});
	}
	
	 private void initViews2(){
			tabHost = (SuperTabHost) findViewById(R.id.stab_host);
			faceButton = (CheckableImageView) findViewById(R.id.ibtn_face);
			embeddedEditor = (EditText) findViewById(R.id.embedded_text_editor);
			tabHost.setCheckImageViewFace(faceButton, messageEditor);

			faceButton.setImageDrawable(getDrawable("btn_stab_left"));
			faceButton.setScaleType(ImageView.ScaleType.CENTER);
			int padding = (int) (6 * SenderUtils.getDensity());
			faceButton.setPadding(padding, padding, padding, padding);

			tabHost.setOnChildClickListener(new ComposeMessageActivity$TabViewProvider(this));

			softInputLayout = (SoftInputLinearLayout) findViewById(R.id.conversationLL);
			// The panels and the keyboard never show together.
			softInputLayout.setOnSoftInputListener(new OnToggleListener() {
				public void onToggle(boolean on) {
					tabHost.onImeVisibilityChanged(on);
				}
			});
	 }
	 
	 /**
	  * With the subject row visible the editor gets 2 lines (3 in SIM mode) and is shrunk when it
	  * had more; without the row it gets 3 (4 in SIM mode).
	  */
	 final void updateInputLines() {
	
		 if ((subjectEditor!=null) && (subjectEditor.getVisibility() == View.VISIBLE)) {
			 if (isSimModeOn()) {
				 embeddedEditor.setMaxLines(3);
				 if (embeddedEditor.getLineCount() > 3) {
					 embeddedEditor.setLines(3);
				 }
			 }
			 else {
				 embeddedEditor.setMaxLines(2);
				 if (embeddedEditor.getLineCount() > 2) {
					 embeddedEditor.setLines(2);
				 }
			 }
			
		 }	
		 else {
			 if (isSimModeOn()) {
				 embeddedEditor.setMaxLines(4);
			 }
			 else {
				 embeddedEditor.setMaxLines(3);	
			 }
		 }	
	 }

	/**
	 * Compares the last segment of pendingMessageUri, e.g. 123 in ".../sms/123", with messageId; a
	 * match clears the marker and answers true only once.
	 */
	public boolean clearPendingFor(long messageId) {
		if (pendingMessageUri != null) {
			long id = Long.parseLong(pendingMessageUri.getLastPathSegment());
			if (pendingHighlight && messageId == id) {
				pendingHighlight = false;
				pendingMessageUri = null;
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills location with the editor's window position and InAndOut with its width and height.
	 */
	public void getEditorLocation(int[] location, int[] InAndOut) {
		findViewById(R.id.embedded_text_editor).getLocationInWindow(location);
		InAndOut[0] = findViewById(R.id.embedded_text_editor).getWidth();
		InAndOut[1] = findViewById(R.id.embedded_text_editor).getHeight();

	}

	/**
	 * The last visible row is child (last - first visible) of the list; only BaseMsgItem rows
	 * report a body location.
	 */
	private void locateLastItem(int[] location) {
		if (messageList != null) {
			int startIndex = messageList.getFirstVisiblePosition();
			int endIndex = messageList.getLastVisiblePosition();
			View item = messageList.getChildAt(endIndex - startIndex);
			if (item != null && item instanceof BaseMsgItem) {
				((BaseMsgItem) item).getBodyLocation(location);
			}

		}

	}

	private void showBodyOfCurrentItem() {
		if (messageList != null && currentItemView != null
				&& currentItemView instanceof BaseMsgItem) {
			((BaseMsgItem) currentItemView).setBodyVisible();
		}

	}

	private Bitmap captureLastItemBitmap() {
		if (messageList != null) {
			int startIndex = messageList.getFirstVisiblePosition();
			int endIndex = messageList.getLastVisiblePosition();
			View item = messageList.getChildAt(endIndex - startIndex);
			if (item != null && item instanceof BaseMsgItem) {
				return ((BaseMsgItem) item).getBodyBitmap();
			}

		}
		return null;
	}

	private View currentItemView = null;

	public void setCurrentItemView(View item) {
		currentItemView = item;
	}

	/**
	 * Slides a copy of the last message's bubble from the editor's position to where the bubble
	 * is, then shows the real body again.
	 */
	public void animateComposeIn() {
		int[] location = new int[2];
		locateLastItem(location);
		// Adjust x,y according to status bar.
		int x = location[0];
		int y = location[1];
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// The bubble's window y is made relative to the area below the status bar.
		y = y - statusBarHeight;
		View animationView = findViewById(R.id.animationContent);
		findViewById(R.id.animationLL).setVisibility(View.VISIBLE);

		int[] inOurto = new int[2];
		getEditorLocation(inOurto, new int[2]);
		// The start offset is editor minus bubble: an editor at y 900 and a bubble at y 400 start
		// the copy 500 pixels lower.
		int toX = inOurto[0] - location[0];
		int toY = inOurto[1] - location[1];
		Animation animation = createSlideAnimation(toX, toY);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		animationView.setLayoutParams(lp);

		Bitmap animationBitmap = captureLastItemBitmap();
		if (animationBitmap != null && !animationBitmap.isRecycled()) {
			// The view draws a copy, so the row's own bitmap is not shared with the animation.
			WeakReference<Bitmap> copyRef = new WeakReference<Bitmap>(
					Bitmap.createBitmap(animationBitmap, 0, 0,
							animationBitmap.getWidth(),
							animationBitmap.getHeight(), null, true));
			((ImageView) animationView).setImageBitmap(copyRef.get());
			animationView.startAnimation(animation);
		} else {
			hideAnimationPanel();
		}

	}

	public void hideAnimationPanel() {
		findViewById(R.id.animationLL).setVisibility(View.GONE);
		showBodyOfCurrentItem();
		messageEditor.requestFocus();
	}

	/**
	 * Moves from the offset (x, y) back to the view's own place in 500 ms, plays once and hides
	 * the panel at the end.
	 */
	private Animation createSlideAnimation(int x, int y) {
		Animation animation = new TranslateAnimation(x, 0, y, 0);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				hideAnimationPanel();

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				findViewById(R.id.animationLL).setVisibility(View.VISIBLE);

			}
		});

		animation.setRepeatCount(0);
		return animation;

	}

	/**
	 * Finishes with the back animation and then may open the conversation list through
	 * saveDraftIfNeeded.
	 */
	final void exitCompose() {
		finish();
		SenderUtils.doBackAnim(this);
		saveDraftIfNeeded();
	}

	/**
	 * Compares the touch y with the top of target on screen.
	 */
	private boolean isTouchAboveView(MotionEvent event, View target) {
		final int x = (int) event.getY();
		int[] loc = new int[2];
		target.getLocationOnScreen(loc);
		if (x < loc[1]) {
			return true;
		}

		return false;

	}

	/**
	 * True when y is above target's top or below its bottom.
	 */
	private boolean isTouchOutsideView(MotionEvent event, View target) {
		final int x = (int) event.getY();
		int[] loc = new int[2];
		target.getLocationOnScreen(loc);
		if (x < loc[1] || x > loc[1] + target.getHeight()) {
			return true;
		}

		return false;

	}

	/**
	 * Shown only for a single non-group recipient when the head view is enabled: a roster bitmap
	 * for IM addresses, else the contact photo, falling back to the default head.
	 */
	private void updateHeadIcon(boolean isTouch) {
		ImageView view = (ImageView) findViewById(R.id.topbar_head_icon);
		if (!isTouch) {
			view.setVisibility(View.GONE);
			return;
		}
		if (isGroup) {
			view.setVisibility(View.GONE);
			return;
		}

		if (recipientList == null) {
			view.setVisibility(View.GONE);
			return;
		}
		if (!SenderConfig.supportHeadview(getApplicationContext(), address)) {
			view.setVisibility(View.GONE);
			return;

		}

		String[] adds = recipientList.getToAddresses();
		if (adds == null || adds.length == 0) {
			view.setVisibility(View.GONE);
			return;
		}
		if (adds.length > 1) {
			view.setVisibility(View.GONE);
			return;
		}
		if (TextUtils.isEmpty(adds[0])) {
			view.setVisibility(View.GONE);
			return;
		}
		String add = adds[0];
		if (add.endsWith("my.im-service.example")) {
			Bitmap noteBitMap = RosterCache.getInstance().getContactBitmap(
					add);

			if (noteBitMap != null) {
				view.setImageBitmap(noteBitMap);
				view.setVisibility(View.VISIBLE);
			} else {
				view.setImageDrawable(getDrawable("ic_head"));
				view.setVisibility(View.VISIBLE);
			}

			return;
		}
		ContactInfo cinfo = ContactCache.getInstance().findContactInfo(
				getApplicationContext(), add);
		if (cinfo == null || cinfo.getBitmap() == null) {
			view.setImageDrawable(getDrawable("ic_head"));
			view.setVisibility(View.VISIBLE);

		} else {
			view.setImageBitmap(cinfo.getBitmap());
			view.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * For update selected attache item.
	 */
	public ArrayList<NameValuePair> getSelectedItems() {
		if (attachedItems == null)
			attachedItems = new ArrayList<NameValuePair>();

		return attachedItems;
	}

	/**
	 * Writes the slideshow's body into draftUri with the helper matching its store type (1, 2 or
	 * the persister), syncs the model and releases the helper; failures are ignored.
	 */
	private void saveMessageBody(SlideshowModel slideModel) {
		try {
			PduBody pb = slideModel.toPduBody();

			int mmsType = SenderUtils.getMessageStoreType(draftUri);
			PduPersister pduPersister = null;
			MmsHelper mmsHelper = null;
			PduLoader pduLoader = null;
			if (mmsType == 1) {
				mmsHelper = MmsHelper.getInstance(this);
				mmsHelper.updateParts(draftUri, pb);

			} else if (mmsType == 2) {
				pduLoader = PduLoader.getInstance(this);
				pduLoader.updateBody(draftUri, pb);

			} else {
				pduPersister = PduPersister.getPduPersister(this);
				SmsMmsHelper.updatePartsReflect(pduPersister, draftUri, pb);
			}
			slideModel.sync(pb);

			if (pduPersister != null) {
				pduPersister.release();
			}
			if (mmsHelper != null) {
				mmsHelper.release();
			}
			if (pduLoader != null) {
				pduLoader.release();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Writes 0 into the read (and seen) columns of an MMS, or into "readstate" of other messages,
	 * whose notification is then updated.
	 */
	public void markMessageRead(Uri msgUri, boolean isSms) {

		if (!isSms) {
			if (SenderUtils.supportsSeenFlag()) {
				ContentValues values = new ContentValues(2);
				values.put(Telephony.Mms.READ, 0);
				values.put(Telephony.Mms.SEEN, 0);
				getContentResolver().update(msgUri, values, null, null);
			} else {
				ContentValues values = new ContentValues(1);
				values.put(Telephony.Mms.READ, 0);
				getContentResolver().update(msgUri, values, null, null);
			}

		} else {
			ContentValues values = new ContentValues(1);
			values.put("readstate", 0);
			getContentResolver().update(msgUri, values, null, null);
			ConversationIntents.updateNotification(getApplicationContext());
		}

	}

	/**
	 * Sorts selectedUris by uri prefix into comma-separated id lists, e.g. "3,7" under "sms";
	 * anything that is neither SMS nor MMS goes under "im".
	 */
	public Hashtable<String, String> getMessageIdsByType() {
		String hg = "";
		String em = "";
		String im = "";
		for (int i = 0; i < selectedUris.size(); i++) {
			Uri u = selectedUris.get(i);
			if (u.toString().startsWith(Telephony.Sms.CONTENT_URI.toString())) {
				hg += String.valueOf(SmsMmsHelper.parseMessageId(u)) + ",";
			} else if (u.toString().startsWith(Telephony.Mms.CONTENT_URI.toString())) {
				em += String.valueOf(SmsMmsHelper.parseMessageId(u)) + ",";
			} else {
				im += String.valueOf(SmsMmsHelper.parseMessageId(u)) + ",";
			}
		}

		if (hg.length() > 0)
			hg = hg.substring(0, hg.length() - 1);
		if (em.length() > 0)
			em = em.substring(0, em.length() - 1);
		if (im.length() > 0)
			im = im.substring(0, im.length() - 1);

		Hashtable<String, String> hash = new Hashtable<String, String>();
		hash.put("sms", hg);
		hash.put("mms", em);
		hash.put("im", im);

		return hash;
	}

	public boolean getBatchMode() {

		return batchModeOn;
	}

	/**
	 * Leaves selection mode: the scroll button gets back the visibility stored in its tag (VISIBLE
	 * without one), the bottom panel returns and the title is rebuilt.
	 */
	@Override
	public void resetSelection(Context context) {
		super.resetSelection(context);
		View scrollBottom = findViewById(R.id.scroll_bottom);
		Object tag = scrollBottom.getTag();
		if (tag != null) {
			scrollBottom.setVisibility(Integer.valueOf(tag.toString()));
		} else {
			scrollBottom.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.bottom_panel).setVisibility(View.VISIBLE);

		updateTitle2();
		messageAdapter.setBatchMode(isBatchMode());
		messageAdapter.notifyDataSetChanged();

	}

	@Override
	public void enterSelection(Context context) {
		super.enterSelection(context);
		findViewById(R.id.bottom_panel).setVisibility(View.GONE);
		updateSelectionUi();
		setSummaryText("");
	}

	@Override
	public List<View> buildViews(Context context, View footBar) {
		List<View> views = new ArrayList<View>();
		MenuViewBuilder mViewBuilder = new MenuViewBuilder(context,
				(ViewGroup) footBar);
		Drawable dr = getSkinDrawable(R.string.dr_foot_btn_line);
		// Ids 0 (delete) and 1 (forward) are the indices that updateDeleteButton and
		// updateSendButtonState use on batchViews. Keep this order.
		views.add(mViewBuilder.createView(new MenuItem2(0,
				R.string.dr_xml_foot_baritem_del, getString(R.string.menu_delete_batch))));
		mViewBuilder.createDivider(0, dr);
		views.add(mViewBuilder.createView(new MenuItem2(1,
				R.string.dr_xml_foot_baritem_forward, getString(R.string.menu_forward))));
		mViewBuilder.setClickListener(new OnItemClickListener() {

			public void onItemClick(int itemKey) {

				switch (itemKey) {

				case 0:
					deleteSelectedMessages();
					break;
				case 1:
					forwardMessages();
					break;

				}

			}
		});
		return views;
	}

	/**
	 * Splits the selection by kind, counts locked SMS and MMS among it and asks before deleting;
	 * the selection ends right after the dialog opens, before any answer.
	 */
	final void deleteSelectedMessages() {
		ArrayList<String> sms = new ArrayList<String>();
		ArrayList<String> mms = new ArrayList<String>();
		ArrayList<String> mim = new ArrayList<String>();
		String reString = "";
		String reStringmms = "";
		String reStringmim = "";
		SparseArray<Integer> ids = getSelectedMessageIds();

		// Each key ends with a digit telling the message kind: 3 = IM, 2 = SMS, else MMS.
		for (int j = 0; j < ids.size(); j++) {
			// Example: key 1232 is SMS id 123; key 45 is MMS id 4.
			String ttype = String.valueOf(ids.keyAt(j));
			String type = ttype.substring(ttype.length() - 1);
			String info = ttype.substring(0, ttype.length() - 1);
			if (type.equalsIgnoreCase("3")) {
				reStringmim += "'" + info + "',";
				mim.add(info);

			} else if (type.equalsIgnoreCase("2")) {
				reString += "'" + info + "',";
				sms.add(info);
			} else {
				reStringmms += "'" + info + "',";
				mms.add(info);
			}

		}
		if (reStringmim.length() > 0)
			reStringmim = reStringmim.substring(0, reStringmim.length() - 1);
		if (reString.length() > 0)
			reString = reString.substring(0, reString.length() - 1);
		if (reStringmms.length() > 0)
			reStringmms = reStringmms.substring(0, reStringmms.length() - 1);

		if (SenderUtils.supportsLockedMessages()) {
			int locks = 0;
			if (reString.length() > 0) {
				Cursor cursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
						Telephony.Sms.CONTENT_URI, new String[] { "count(*)" }, String.format(
								"_id in (%s) and locked=1", reString), null, null);
				try {
					if (cursor.moveToFirst()) {
						locks = cursor.getInt(0);
					}

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			int locksmms = 0;
			if (reStringmms.length() > 0) {
				Cursor cursor = SqliteWrapper.query(getApplicationContext(), mContentResolver,
						Telephony.Mms.CONTENT_URI, new String[] { "count(*)" }, String.format(
								"_id in (%s) and locked=1", reStringmms), null, null);

				try {
					if (cursor.moveToFirst()) {
						locksmms = cursor.getInt(0);
					}

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			// Any locked message gives the generic confirmation dialog; otherwise the
			// delete-selected dialog.
			if ((locks + locksmms) > 0) {
				showConfirmDialog(new DeleteConfirmListener(this, Telephony.Sms.CONTENT_URI, sms,
						Telephony.Mms.CONTENT_URI, mms, MsgTable.CONTENT_URI, mim));
			} else {
				showDeleteConfirm(new DeleteConfirmListener(this, Telephony.Sms.CONTENT_URI, sms,
						Telephony.Mms.CONTENT_URI, mms, MsgTable.CONTENT_URI, mim), true);
			}
		} else {
			showDeleteConfirm(new DeleteConfirmListener(this, Telephony.Sms.CONTENT_URI, sms,
					Telephony.Mms.CONTENT_URI, mms, MsgTable.CONTENT_URI, mim), true);

		}
		resetSelection(this);
	}

	/**
	 * Collects the previews of the selected rows. Several messages including an MMS are refused; a
	 * single MMS is copied into a new draft with the forward prefix; text goes to a new compose
	 * screen, joined by blank lines, after a confirmation.
	 */
	final void forwardMessages() {
		String re = "";
		MessageItem rec = null;
		int size = 0;
		boolean isMms = false;
		if (messageAdapter != null) {
			Cursor cursor = messageAdapter.getCursor();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Collecting stops once an MMS is among more than one selected message.
					if (isMms && size > 1) {
						break;
					}
					int id = messageAdapter.getCursorItemId(cursor);

					if (isSelectAll()) {
						if (getExcludedSet().get(id) == null) {

							rec = messageAdapter.getItem(messageAdapter.getMsgKind(cursor),
									(int) cursor.getLong(1), cursor);
							re += "\n\n" + rec.previewText;
							if (!isMms) {
								isMms = messageAdapter.isMmsCursor(cursor);
							}
							size++;
						}

					} else {
						if (getSelectedSet().get(id) != null) {
							rec = messageAdapter.getItem(messageAdapter.getMsgKind(cursor),
									(int) cursor.getLong(1), cursor);
							re += "\n\n" + rec.previewText;
							if (!isMms) {
								isMms = messageAdapter.isMmsCursor(cursor);
							}
							size++;
						}

					}

				} while (cursor.moveToNext());

			}

		}

		if (isMms && size > 1) {
			Toast.makeText(this, "test", Toast.LENGTH_SHORT).show();
			new AlertDialogBuilder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.much_forward_msg)
					.setPositiveButton(R.string.yes, null).show();
		} else if (isMms && size == 1) {
			Intent msg = new Intent(this, ComposeMessageActivity.class);
			msg.putExtra("compose_mode", true);

			SendReq req = new SendReq();

			String subject = getString(R.string.forward_prefix);
			if (rec.subjectText != null) {
				subject += rec.subjectText;
			}
			req.setSubject(new EncodedStringValue(subject));

			req.setBody(rec.loadModel(false).toPduBody());
			Uri uri;

			try {
				uri = SmsMmsHelper.persistPduReflect(pduPersister, req, Telephony.Mms.Draft.CONTENT_URI);
			} catch (MmsException e) {
				AppLogger.logErrorThrowable("", "Failed to copy message: " + rec.contentUri, e);

				Toast.makeText(this, R.string.cannot_save_message, Toast.LENGTH_SHORT).show();
				return;
			}

			resetSelection(this);
			msg.putExtra("msg_uri", uri);
			msg.putExtra("subject", subject);

			startActivity(msg);
		} else {

			if (!StringUtils2.isEmpty(re)) {
				// The leading "\n\n" of the first entry is cut: "\n\nhi\n\nyo" gives "hi\n\nyo".
				if (re.length() > 2) {
					re = re.substring(2);
				}
				Intent sms = new Intent(this, ComposeMessageActivity.class);
				sms.putExtra("compose_mode", true);
				sms.putExtra("exit_on_sent", true);
				sms.putExtra("sms_body", re);
				showConfirmDialog(new ForwardConfirmListener(this, sms));

				resetSelection(this);
			}

		}

	}

	/**
	 * Opens the conversation list when none is running and "back to main" is set; no draft is
	 * written here.
	 */
	final void saveDraftIfNeeded() {
		int numHostInstance = SenderUtils.getActivityInstanceCount(ConversationExList.class.getName());

		if (numHostInstance <= 0 && alwaysBackToMain) {

			openConversationList();
		}

	}

	public void setSummaryText(String text) {
		TextView summary = (TextView) findViewById(R.id.topbar_summary);
		summary.setLines(1);

		if (summary != null) {
			if (TextUtils.isEmpty(text)) {
				if (summary.getVisibility() == View.VISIBLE) {
					summary.setVisibility(View.GONE);
				}
			} else {
				if (summary.getVisibility() == View.GONE) {
					summary.setVisibility(View.VISIBLE);
				}
				summary.setText(text);

			}

		}

	}

	@Override
	public void refresh2() {
	}

	@Override
	public List<View> createBatchList(ViewGroup group, final Context context) {
		List<View> viewList = new ArrayList<View>();
		MenuViewBuilder mViewBuilder = new MenuViewBuilder(context, group);
		viewList.add(mViewBuilder.createView(new MenuItem2(0, getString(R.string.key_checkall))));
		mViewBuilder.setClickListener(new OnItemClickListener() {
			public void onItemClick(int itemKey) {

				if (itemKey == 0) {
					if (selectAll) {
						unselectAllItem();
					} else {
						selectAllItem();
					}

				}

			}
		});
		return viewList;
	}

	@Override
	protected void updateSelectionUi() {
		super.updateSelectionUi();
		if (isBatchMode()) {
			updateDeleteButton();
			updateSendButtonState();
		}

		if (!isBatchMode()) {
			updateTitle2();
		}

	}

	/**
	 * Forward is enabled for 1 to 5 selected messages. Select-all with 8 rows and 4 excluded
	 * leaves 4, enabled; 2 excluded leaves 6, disabled.
	 */
	protected void updateSendButtonState() {
		boolean enabled = false;
		if (selectAll) {
			if (getTotalCount() > 5) {
				if ((getTotalCount() - getExcludedSet().size()) <= 5)
					enabled = true;
			} else {
				if (getTotalCount() <= 0) {
					enabled = false;
				} else if (getExcludedSet().size() < getTotalCount())
					enabled = true;
			}

		} else {

			if (getSelectedSet().size() > 5 || getSelectedSet().size() == 0) {
				enabled = false;

			} else {
				enabled = true;
			}

		}
		batchViews.get(1).setEnabled(enabled);

	}

	/**
	 * Delete is enabled while at least one message remains selected.
	 */
	private void updateDeleteButton() {

		if (isSelectAll()) {
			if (getExcludedSet().size() > 0 && getExcludedSet().size() >= getTotalCount()) {
				batchViews.get(0).setEnabled(false);
			} else {
				batchViews.get(0).setEnabled(true);
			}

		} else {
			if (getSelectedSet().size() > 0) {
				batchViews.get(0).setEnabled(true);
			} else {
				batchViews.get(0).setEnabled(false);
			}
		}

	}

	public List<View> buildBatchSideMenu(ViewGroup group, Context context) {
		return null;
	}

	public List<View> buildSideMenu(ViewGroup group, Context context) {
		return null;
	}

	/**
	 * Existing threads get settings and, unless a group, call; new messages get only the settings
	 * item, which does nothing without a thread. Every click closes the menu.
	 */
	public List<View> buildTopMenu(final ViewGroup group, Context context) {
		List<View> viewList = new ArrayList<View>();
		MenuViewBuilder mViewBuilder = new MenuViewBuilder(context, group);
		if (threadId > 0) {

			if (isGroup) {
				viewList.add(mViewBuilder.createView(new MenuItem2(0, R.string.dr_ic_talk_group)));
			} else {
				viewList.add(mViewBuilder.createView(new MenuItem2(0, R.string.dr_ic_more)));
				viewList.add(mViewBuilder.createView(new MenuItem2(1, R.string.dr_ic_call)));

			}
		} else {
			viewList.add(mViewBuilder.createView(new MenuItem2(0, R.string.dr_ic_more)));

		}
		mViewBuilder.setClickListener(new OnItemClickListener() {
			public void onItemClick(int itemKey) {
				switch (itemKey) {
				case 0:
					// The conversation's own settings (notifications, bubbles, sending).
					if (threadId > 0) {
						showPersonalizationDialog();
					}

					break;
				case 1:
					callRecipient(recipientList);

					break;
				}

				clearAndHideMenuView((ViewGroup) findViewById(R.id.toolsLayout), (ViewGroup) group
						.findViewById(R.id.topmenuLayout));
			}
		});

		return viewList;
	}

	/**
	 * Falls back to rootView, the layout inflated in onCreate, when the window does not find the
	 * id.
	 */
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view == null) {

			return rootView.findViewById(id);
		}
		return view;
	}

	@Override
	public int getTotalCount() {
		if (messageAdapter != null) {
			return messageAdapter.getCount();
		}
		return 0;
	}

	@Override
	public int getSelectAllButtonId() {
		return 0;
	}

	/**
	 * In select-all mode every cursor row not excluded is returned, keyed and valued by its item
	 * id; otherwise the selected set itself is returned.
	 */
	public SparseArray<Integer> getSelectedMessageIds() {
		SparseArray<Integer> re = new SparseArray<Integer>();
		if (isSelectAll()) {
			Cursor cursor = null;
			if (messageAdapter != null) {
				cursor = messageAdapter.getCursor();
			}
			if (messageAdapter.getCursor() != null && messageAdapter.getCursor().moveToFirst()) {
				do {

					int id = messageAdapter.getCursorItemId(cursor);
					if (getExcludedSet().get(id) == null) {
						re.put(id, id);
					}
				} while (cursor.moveToNext());

			}

		} else {
			re = getSelectedSet();
		}

		return re;
	}

	@Override
	public void toggleItem(int position) {
		super.toggleItem(position);
		updateSendButtonState();
	}

	MediaPlayer mediaPlayer;

	public boolean isBatchMode() {
		return isSelectMode();
	}

	@Override
	public List<View> buildGroupViews(ViewGroup rootView, Context context) {
		return null;
	}

	@Override
	public List<View> buildFooterViews(ViewGroup rootView, Context context) {
		return null;
	}

	@Override
	public void clear2() {
	}

	/**
	 * True when the MMS holds at least one image, video or audio part, the parts that
	 * saveMmsAttachments copies.
	 */
	final boolean hasCopyableAttachments(long mmsId) {
		try {
			PduBody body = SlideshowModel.getPduBody(this,
					ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mmsId));
			for (int i = 0; i < body.getPartsNum(); i++) {
				String type = new String(body.getPart(i).getContentType());
				if (ContentType.isImageType(type) || ContentType.isVideoType(type)
						|| ContentType.isAudioType(type)) {
					return true;
				}
			}
		} catch (MmsException e) {
			AppLogger.logErrorThrowable("", e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Drops the given recipients from the list and writes the remaining ones back to the
	 * recipients editor.
	 */
	final void removeRecipient(RecipientList removed) {
		List<String> gone = Arrays.asList(removed.getToAddresses());
		String kept = "";
		// Example: a, b, c minus b gives "a,c,", which is parsed back into the list and written
		// into the editor.
		for (String number : recipientList.getToAddresses()) {
			if (!gone.contains(number)) {
				kept += number + ",";
			}
		}
		recipientList = RecipientList.fromString(kept, this);
		if (recipientsEditor != null) {
			recipientsEditor.setText(kept);
		}
		updateTitle();
	}

	final void saveScrollState(int state) {
		scrollState = state;
	}

	final void processAddress(String address) {
		startActivity(createContactIntent(address));
	}

	final void handleActionClick() {
		if (canSend()) {
			startSendFlow();
		}
	}

	/**
	 * Runs on the sending thread, so the toast is posted to the UI thread.
	 */
	final void onPrivacyMessageSent() {
		runOnUiThread(new Runnable() {
			public void run() {
				showPrivacyMoveToast();
			}
		});
	}

	/**
	 * While the recipients editor is hidden the title bar is the contact header, and its summary
	 * line shows the recipients' numbers.
	 */
	final void showContactHeader() {
		setSummaryText(recipientList == null ? "" : recipientList.toSeparatedString());
	}

	final void hideContactHeader() {
		setSummaryText("");
	}

	final void prepareAttachmentView() {
		if (attachmentEditor2 == null) {
			attachmentEditor2 = findViewById(R.id.bottom_panel);
		}
	}

	final void selectAllItem() {
		selectAllItems();
		messageAdapter.notifyDataSetChanged();
	}

	final void unselectAllItem() {
		normalizeSelection();
		messageAdapter.notifyDataSetChanged();
	}

	final void showConfirmDialog(DialogInterface.OnClickListener listener) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.confirm_dialog_title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, listener);
		builder.setNegativeButton(R.string.no, null);
		builder.show();
	}

	final void clearAndHideMenuView(ViewGroup toolsLayout, ViewGroup menuLayout) {
		if (menuLayout != null) {
			menuLayout.removeAllViews();
		}
		if (toolsLayout != null) {
			toolsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes the whole conversation once the user confirmed it, then closes the screen.
	 */
	final void beginDelete() {
		if (threadId > 0L) {
			SqliteWrapper.delete(getApplicationContext(), mContentResolver,
					ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId), null, null);
		}
		finish();
	}
}
