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
import com.velrodex.nextsms.views.MessageListView;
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
import com.velrodex.widget.SuperTabHost;
import java.util.ArrayList;
import java.util.Locale;

public class ComposeMessageActivity extends MultiSelectBase
		implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, ComposeCallbacks {

	static ComposeMessageActivity activeInstance;
	public static int launchModeMessage = 1;
	public static int launchModeThread = 2;

	private static final String[] subjectProjection = new String[] { "_id", "sub", "sub_cs" };
	private static final String[] bodyProjection = new String[] { "_id", "body" };
	GestureDetector gestureDetector;
	long threadId;
	private Drawable cachedDrawable;
	EditText messageEditor;
	protected long conversationId;
	private long imThreadId;

	private String subject;
	Uri draftUri;

	SlideshowModel slideshow;
	MediaAttachment currentMedia;
	Cursor messageCursor;

	ComposeQueryHandler queryHandler;
	private LinearLayout infoLayout;
	private TextView infoText;
	MessageListView messageListView;
	MessageListAdapter messageAdapter;
	RecipientList recipientList;
	RecipientsEditor recipientEditor;
	private boolean keyboardHidden;
	boolean inputEnabled;
	private int draftFlags;
	private ArrayList<NameValuePair> attachedItems;

	private int remainingChars;
	private int segmentCount;
	View subjectContainer;
	EditText subjectEditor;
	AttachmentPanel attachmentEditor;
	PduPersister pduPersister;

	private boolean composeMode;
	public String address;
	private boolean exitOnSent;
	private boolean pendingResume;
	View composePanel;
	private View attachmentPanelView;

	private TextView charCounter;
	ImageView sendButton;
	String draftText;
	private LinearLayout attachmentContainer;
	LinearLayout progressLayout;
	ProgressBar delayProgress;
	ProgressThread sendDelayTask;
	EditText embeddedEditor;
	SuperTabHost tabHost;
	SoftInputLinearLayout softInputLayout;
	private CheckableImageView faceButton;

	private AppDialog progressDialog;
	private ImageButton attachButton;
	private ImageButton emojiButton;
	private String sendKeyMode;
	String pendingText;
	private boolean activityResultPending;

	LoadingDialog alertDialog;
	LoadingDialog confirmDialog;
	ComposeFileUploadTask recipientListener;
	LoadingDialog waitDialog;
	ComposeFileCheckTask imageLoadTask;
	boolean messagesLoaded;

	private long draftThreadId;

	String stockAddress;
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
	int loadLimit = 50;
	int initialCount = 50;
	final Object cursorLock = new Object();
	boolean batchModeOn = false;
	private long lastSaveTime = 0L;
	private boolean saveInProgress = false;

	private long pendingScrollId = -1L;
	private String pendingScrollAddress = "";

	protected AttachmentMenu draftEditor = null;
	private LinearLayout editPanel = null;

	private com.google.a.g backgroundExecutor = null;
	private static final int TTS_REQUEST_CODE = 90;
	protected String bodySuffix = "";
	private boolean appendSuffix = false;
	private Bitmap cachedBitmap = null;
	private Bitmap defaultBitmap = null;
	private boolean firstResume = true;
	private boolean focusRequested = false;
	boolean altEnterSends = false;
	protected boolean keyboardEnabled = true;
	TextToSpeech textToSpeech = null;
	protected boolean speechPending = false;
	protected boolean koreanMode = false;

	protected boolean applyFilterP = false;
	protected boolean applyFilterQ = false;
	protected boolean applyFilterR = false;
	protected boolean applyFilterS = false;
	protected boolean applyFilterT = false;
	protected boolean applyFilterU = false;
	protected boolean applyFilterV = false;
	protected boolean applyFilterW = false;
	private int editMinHeight = 80;

	private long lastLoadTime = 0L;
	boolean launchingExternal = false;
	private boolean alwaysBackToMain = true;
	private boolean autoResizePicture = false;
	private boolean exitAfterSave = false;
	private String emojiSendType = "disable";
	private boolean fullScreenEnabled = true;
	Drawable sendStopDrawable = null;
	private String counterMode = "disable";
	private boolean forceSend = false;
	private boolean autoSaveDraft = false;
	private boolean autoSendOnEnter = false;
	private String smileyMode = "no";
	ArrayList<Uri> selectedUris = new ArrayList<Uri>();
	private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {

		@Override
		public void onInit(int status) {
		}
	};

	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
	final Handler attachHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
	private final Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
	private final View.OnKeyListener subjectKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};
	private final View.OnKeyListener editorKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};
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
	private final ContextMenuCallback menuItemCallback = new ContextMenuCallback() {

		public boolean onMenuItemClick(ListItemContextInfo item) {
			return false;
		}
	};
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
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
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
	Handler sendHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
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
	private int scrollState = 0;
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
	private Uri pendingAttachmentUri = null;
	private View selectedView = null;
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * The data check starts only when no engine exists yet. Its result comes back under request
	 * code 90.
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
	 * Requires textToSpeech to be set before it is called.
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
		// The language is switched only when the engine reports it available. Otherwise speech
		// keeps the engine's current language.
		if (res >= TextToSpeech.LANG_AVAILABLE) {
			textToSpeech.setLanguage(loc);
		}
		// Speed is stored as a percentage string, so "150" gives a rate of 1.5. A non-numeric
		// value makes parseFloat throw NumberFormatException.
		float idx = Float.parseFloat(speed) / 100;
		textToSpeech.setSpeechRate(idx);
		// QUEUE_FLUSH drops anything still queued, so only the latest text is spoken.
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	private void initSpeechRecognizer() {
		// Created on first use and reused afterwards.
		if (backgroundExecutor == null) {
			backgroundExecutor = new com.google.a.g(this, speechListener, true);
		}
	}

	private com.google.a.h speechListener = new com.google.a.h() {

		public void onVolumeChanged(float f) {
		}

		public void onTextRecognized(String s, boolean finalResult) {
			String existingMsg = messageEditor.getText().toString();
			// Recognised text is appended with one separating space: "hi" plus "there" gives "hi
			// there". An empty editor gets no leading space. The cursor is then moved to the end.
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
	 * Enter sends in "enter" mode. In "altenter" mode it sends only while altEnterSends is set.
	 * Mode names compare case-insensitively.
	 */
	private boolean isSendKey(KeyEvent event, int keyCode) {

		return (keyCode == KeyEvent.KEYCODE_ENTER && sendKeyMode.equalsIgnoreCase("altenter") && altEnterSends)
				|| (keyCode == KeyEvent.KEYCODE_ENTER && sendKeyMode.equalsIgnoreCase("enter"));
	}

	private MessageRecord getMessageItem(String type, long msgId) {
		MessageRecord item = messageAdapter.getCachedMessageItem(type, msgId, messageCursor);
		return item;
	}

	private void refreshCounter() {
		updateCharCounter();
	}

	/**
	 * Recomputes the counter and the SMS/MMS switch from the editor text plus bodySuffix. The
	 * enabled character filters run first, in this fixed order, so the length counted is that of
	 * the filtered text. Each filter returns a map whose "STR" entry holds the converted text.
	 */
	final void updateCharCounter() {
		String body = messageEditor.getText().toString() + bodySuffix;

		if (applyFilterP) {
			body = (String) GreekTransliterator.getInstance().transliterate(body)
					.get("STR");
		}
		if (applyFilterW) {
			body = (String) LatinAccentRemover.getInstance().removeAccents(body)
					.get("STR");
		}
		if (applyFilterR) {
			body = (String) CharTranslator.getInstance().convert(body).get("STR");
		}
		if (applyFilterS) {
			body = (String) AccentRemover.getInstance().transliterate(body)
					.get("STR");
		}
		if (applyFilterQ) {
			body = (String) HungarianTransliterator.getInstance().transliterate(body)
					.get("STR");
		}
		if (applyFilterT) {
			body = (String) AccentStripper.getInstance().stripAccents(body)
					.get("STR");
		}
		if (applyFilterU) {
			body = (String) LatinTransliterator.getInstance().transliterate(body)
					.get("STR");
		}
		if (applyFilterV) {
			body = (String) PolishTransliterator.getInstance().transliterate(body)
					.get("STR");
		}

		// Index 0 of the result is the segment count, and the counter shows index 2 over it, for
		// example "140/2". For a single segment whose index 1 is 0, the shown value is forced to
		// 160.
		int[] params = SmsMessage.calculateLength(body, false);
		segmentCount = params[0];
		remainingChars = params[1];
		int msgLen = params[2];
		if (segmentCount == 1 && remainingChars == 0) {
			msgLen = 160;
		}

		// In this mode the limit is a byte count against editMinHeight (80), not segments. A body
		// of 30 bytes shows "50/80", and 81 bytes or more sets flag 8, which switches the draft to
		// MMS.
		if (koreanMode) {
			int avgBytes = SenderUtils.getByteLength(body);
			if (messageEditor.getLineCount() <= 1) {
				charCounter.setVisibility(View.GONE);
			} else {
				charCounter.setVisibility(View.VISIBLE);
				charCounter.setText(String.valueOf(editMinHeight - avgBytes) + "/" + editMinHeight);

			}
			// With the keyboard disabled the counter is still refreshed, but flag 8 is left
			// untouched, so typing cannot change the mode here.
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
			// Up to three segments the draft stays SMS. A fourth segment sets flag 8 and turns it
			// into MMS, and dropping back below four clears the flag again.
			if (segmentCount < 4) {
				updateMmsFlag(8, false);
			} else {
				updateMmsFlag(8, true);
			}
		}
		// Any bit in draftFlags means the draft is MMS, where a segment count does not apply, so
		// the counter is hidden whatever was set above.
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
			subjectContainer.setBackgroundDrawable(getDrawable("divider_add_subject"));
			subjectEditor = (EditText) findViewById(R.id.subject);
			subjectEditor.setHint(getString(R.string.subject_hint));
			subjectEditor.setTextColor(SenderConfig.getTextColor(getApplicationContext(), address));
			subjectEditor.setOnKeyListener(subjectKeyListener);
			// Subject input is capped at 40 characters.
			subjectEditor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
			if (!TextUtils.isEmpty(subject)) {
				subjectEditor.setText(subject);
			}
			View.OnFocusChangeListener editLoseFocusB = new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The subject row is hidden only when focus leaves it while it is empty, so a
					// typed subject stays visible.
					if (!hasFocus && TextUtils.isEmpty(subjectEditor.getText())) {
						updateSubjectVisibility();
					}

				}
			};

			subjectEditor.setOnFocusChangeListener(editLoseFocusB);

			try {
				if (draftUri != null) {
					// The existing message is moved into the MMS draft box before the slideshow is
					// read from it, and draftUri then holds the moved location.
					draftUri = pduPersister.move(draftUri, Telephony.Mms.Draft.CONTENT_URI);
					slideshow = SlideshowModel.createFromMessageUri(this, draftUri);
					loadDraftText();
				} else {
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

			int attachType = ComposeLauncher.getSlideshowMediaType(slideshow);
			// A slideshow with no recognised media gets a text slide and is treated as type 0,
			// text only.
			if (attachType == -1) {
				addTextSlide(slideshow);
				attachType = 0;
			}
			attachmentEditor.setSlideshow(slideshow, attachType);
		}
	}

	/**
	 * Only a single-slide slideshow gives its text back to draftText. With more slides, draftText
	 * keeps its previous value.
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
	 * Leaves MMS mode. For a text-only draft the text of slide 0 is kept in draftText first, so it
	 * carries over to the SMS editor.
	 */
	private synchronized void discardDraft() {
		if (isVelrodexChannel()) {
			if (attachmentEditor != null) {
				attachmentEditor.setAttachment((MediaAttachment) null, 0);
				attachmentEditor = null;
			}

		} else {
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
			// Only URIs inside the MMS draft box are deleted, so a draftUri pointing anywhere else
			// is left in place. The delete runs asynchronously through queryHandler.
			if (draftUri != null && draftUri.toString().startsWith(Telephony.Mms.Draft.CONTENT_URI.toString())) {
				deleteDraftUri(draftUri, null, null);
				draftUri = null;
			}

			// The subject is cleared and hidden before the editor reference is dropped, so the
			// next MMS switch starts with an empty subject.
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

	private void deleteDraftUri(Uri uri, String selection, String[] selectionArgs) {
		queryHandler.startDelete(0, null, uri, selection, selectionArgs);
	}

	final boolean hasAttachmentCount() {

		return draftFlags > 0;
	}

	final boolean hasPendingRecipients() {

		return recipientList.hasBcc() || recipientList.hasExternalEmail();
	}

	final boolean hasAttachments() {

		// This reads as (panel present and type above 0) or attachPending, so a pending attachment
		// counts even before the panel exists.
		return attachmentEditor != null && attachmentEditor.getAttachmentType() > 0 || attachPending;
	}

	/**
	 * Each MMS reason is one bit of draftFlags, so reasons are set and cleared independently:
	 * clearing 8 from 24 leaves 16.
	 */
	private void updateFlags(int value, boolean enabled) {
		if (enabled) {
			draftFlags |= value;
		} else {
			draftFlags &= ~value;
		}
	}

	/**
	 * The counter is hidden before the MMS compose area is built, and leaving MMS discards the
	 * draft instead. The send button is refreshed in both cases.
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

		// Starting from draftFlags 0, setting 8 gives 8 and switches to MMS. Setting 16 next gives
		// 24 and changes nothing. Clearing both brings it back to 0 and switches to SMS.
		if (oldFlags == 0 && draftFlags != 0) {
			isNewModeMms = true;
		} else {
			if (!(oldFlags != 0 && draftFlags == 0)) {
				return;
			}
			isNewModeMms = false;
		}

		// Flag 32 changes the mode without a toast. Every other flag shows one, unless sendMode is
		// 2.
		if (mask != 32) {
			showModeToast(isNewModeMms);
		}
		setMmsMode(isNewModeMms);
	}

	/**
	 * Turns a list of id strings into an IN clause: ["3", "7"] gives "_id in (3,7)". A null or
	 * empty list gives null, meaning no selection. Items must be Strings.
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
	 * The background thread starts only when the draft has MMS flags and a draft URI. draftText is
	 * cleared after releaseThreadData.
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

	/**
	 * The recipient still being typed is committed first, so it is validated with the rest. If
	 * some recipients are valid the user may still choose to send. If none are, sending is
	 * refused.
	 */
	final void checkAndSend() {
		if (recipientEditor != null) {
			recipientEditor.flushPendingRecipient();
		}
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
	 * Builds an intent to add the address to a contact. It uses the ContactsContract form when
	 * that is available and the legacy form otherwise. A phone number goes into the phone extras;
	 * anything else goes in as email.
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
			// With refreshCache set, the cached entry for this address is removed, so later
			// lookups cannot hit the old entry.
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

	public static Intent buildInsertIntent(String address, boolean refreshCache) {
		Uri mContactUri = Uri
				.parse(hcautz
						.getInstance()
						.a1(
								"BCD37D4F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5ED1D8B91799854902DF862DB9793F9527F4ED0038CB3E2AF"));
		Intent intent = new Intent(Intent.ACTION_INSERT, mContactUri);
		// The mobile phone type is set even when the address is passed as an email.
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

}
