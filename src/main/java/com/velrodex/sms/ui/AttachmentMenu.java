/*
 * Runs a full-screen editor dialog that copies the text from a compose screen's EditText and lets
 * the user edit it with a live length counter, a smiley panel, spell check and read-aloud. The
 * text is written back on OK, Send or Back. The constructor builds the dialog and copies counting
 * settings from whichever of three host activities owns the context. show() then looks up, themes
 * and wires the views, and it must run before attachEditor, because only show() assigns the editor
 * field. Every text change re-runs updateCounter, spell check moves the views through three modes
 * via applyMode, and dismissal shuts down speech objects and drops the context and both editors.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.ResizableDialog;
import com.velrodex.common.SpeechPluginManager;
import com.velrodex.emoji.EmotionView;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.HcSpellCheckEditText;
import com.velrodex.nextsms.views.SpellCheckCallback;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.SmileyManager;
import com.velrodex.sms.util.AccentRemover;
import com.velrodex.sms.util.AccentStripper;
import com.velrodex.sms.util.CharTranslator;
import com.velrodex.sms.util.GreekTransliterator;
import com.velrodex.sms.util.HungarianTransliterator;
import com.velrodex.sms.util.LatinAccentRemover;
import com.velrodex.sms.util.LatinTransliterator;
import com.velrodex.sms.util.PolishTransliterator;
import com.velrodex.sms.transaction.HcResetReceiver;
import com.velrodex.sms.ui.privacy.PrivacyConversation;
import com.velrodex.spell.SuggestionSpan;

import java.util.Locale;

public class AttachmentMenu {
	/**
	 * Mode codes passed both to applyMode and to HcSpellCheckEditText.setMode. MODE_TEXT is normal
	 * editing, MODE_SPELL_CHECK is a check in progress, and MODE_SPELL_CHECK_CANCELABLE is the
	 * state after results arrive, when the stop button is shown.
	 */
	private static final int MODE_TEXT = 0;
	private static final int MODE_SPELL_CHECK_CANCELABLE = 1;
	private static final int MODE_SPELL_CHECK = 2;
	public LinearLayout spellCheckToolbar;
	/**
	 * Host context, also cast to the host activity types for send, quick text and voice input; set
	 * to null on dismissal.
	 */
	Context mContext = null;
	public ResizableDialog dialog = null;
	public EditText editor = null;
	/**
	 * Filled by syncFromHost: when true the counter shows bytes against maxBytes instead of SMS
	 * parts.
	 */
	protected boolean useByteCounter = false;
	/**
	 * Each filterType flag enables one transliteration pass in updateCounter; all are copied from
	 * the host in syncFromHost.
	 */
	protected boolean filterTypeP = false;
	protected boolean filterTypeQ = false;
	protected boolean filterTypeR = false;
	protected boolean filterTypeS = false;
	protected boolean filterTypeT = false;
	protected boolean filterTypeU = false;
	protected boolean filterTypeV = false;
	protected boolean filterTypeW = false;
	/**
	 * Appended to the typed text before counting, so the counter measures the body with this
	 * suffix attached.
	 */
	protected String suffix = "";
	/**
	 * When true, counts past the limit replace the counter text with the multimedia message
	 * string.
	 */
	protected boolean showMultimediaNotice = true;
	TextView counterView = null;
	/**
	 * Byte limit for the byte counter; with 5 bytes typed the counter reads (85/90 bytes).
	 */
	protected int maxBytes = 90;
	/**
	 * The compose screen's editor given to attachEditor; commitText and the back key copy the
	 * edited text into it.
	 */
	EditText originalEditor = null;
	public LinearLayout keyboardContainer = null;
	public LinearLayout toolBarContainer = null;
	TextToSpeech textToSpeech = null;
	com.google.a.g speechRecognizer = null;
	/**
	 * Passed to the constructor in initSpeechRecognizer; its onInit runs recognizeSpeech whatever
	 * the status, so the first press of the speak button on that path acts once the object reports
	 * in.
	 */
	private com.google.a.h speechListener = new com.google.a.h() {
		@Override
		public void onInit(int nStatus) {
			recognizeSpeech();
		}
	};
	/**
	 * Opened on the speech plugin path before speaking and closed by cancelProgress.
	 */
	LoadingDialog progressDialog;
	ImageView stopSpellCheckButton = null;
	private RotateView progressView;
	/**
	 * Recipients string from attachEditor, used to look up font, text colour, plugin key and
	 * smiley theme.
	 */
	String ownerKey = null;
	/**
	 * Any message sent to this handler, whatever its contents, closes the progress dialog through
	 * cancelProgress.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
		}
	};

	/**
	 * Builds the dialog from the full_editor layout at a 0.9 size ratio and registers the dismiss
	 * and key listeners; the views inside are looked up later in show().
	 */
	private void initDialog() {
		dialog = new ResizableDialog(this.mContext, R.style.fulldialog);
		dialog.setLayout(R.layout.full_editor, true);
		dialog.setSizeRatio(0.9f);
		dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Both speech objects are shut down and plugin speech is stopped, so nothing keeps
				// reading after the editor closes.
				if (speechRecognizer != null) {
					speechRecognizer.shutdown();
				}
				if (textToSpeech != null) {
					textToSpeech.shutdown();
				}
				if (SenderConfig.isSpeechPluginEnabled(mContext)
						&& SpeechPluginManager.getInstance(mContext)
								.isPluginInstalled()) {
					SpeechPluginManager.getInstance(mContext).stopSpeaking();
				}
				// After this the instance holds no context or editors, so show() and the other
				// methods that use them have nothing left to work with.
				mContext = null;
				originalEditor = null;
				editor = null;
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Back with text copies it, spans included, into the original editor and
				// dismisses; with empty text the original is left as it was. Returning false lets
				// the dialog's own back handling run as well.
				if (keyCode == KeyEvent.KEYCODE_BACK && editor != null) {
					if (!TextUtils.isEmpty(editor.getText())) {

						originalEditor.setText(editor.getText());
						originalEditor.setSelection(editor.getText().length());

						dismissEditor();
					}

				}
				return false;
			}
		});
	}

	/**
	 * Builds the dialog and reads host settings; the editor field stays null until show() runs.
	 */
	public AttachmentMenu(Context context) {
		mContext = context;
		initDialog();
		syncFromHost();
	}

	/**
	 * Needs show() first, because this.editor is the dialog's view assigned there. An empty source
	 * leaves the dialog editor unchanged; font and text colour are then applied for the
	 * recipients, overriding the theme colour that show() set.
	 */
	public void attachEditor(EditText editor, String recipients) {

		if (editor != null) {
			originalEditor = editor;
			if (!TextUtils.isEmpty(editor.getText())) {
				this.editor.setText(editor.getText());
				this.editor.setSelection(editor.getText().length());
			}

		}
		SenderUtils.applyEditorFont(SenderConfig.getEditorFont(mContext, recipients), this.editor,
				mContext);
		int color = SenderConfig.getEditorTextColor(mContext, recipients);
		this.editor.setTextColor(color);

		ownerKey = recipients;

	}

	/**
	 * Does nothing before show() or after dismissal, when editor is null.
	 */
	public void appendText(String text) {
		if (editor != null) {
			editor.append(text);
		}
	}

	/**
	 * Cancels any running spell check on the editor before closing; the editor must be an
	 * HcSpellCheckEditText for the cast.
	 */
	public void dismissEditor() {
		if (editor != null) {
			((HcSpellCheckEditText) editor).cancelSpellCheck();
		}

		dialog.dismiss();
	}

	/**
	 * Shows the dialog first so findViewById can resolve its views, then themes them and wires the
	 * listeners. spellCheckEnabled is used only to choose the smiley panel mode.
	 */
	public void show(final boolean spellCheckEnabled) {
		dialog.show();

		final ImageView sounderButton = (ImageView) dialog
				.findViewById(R.id.smileyButton);

		final ImageView quickTextButton = (ImageView) dialog
				.findViewById(R.id.quicklistButton);

		final ImageView microPhoneButton = (ImageView) dialog
				.findViewById(R.id.microPhoneButton);

		final ImageView speakButton = (ImageView) dialog
				.findViewById(R.id.speakButton);

		final ImageView spellcheck = (ImageView) dialog
				.findViewById(R.id.spellcheck);

		final TextView tvStatus = (TextView) dialog.findViewById(R.id.tvStatus);

		counterView = (TextView) dialog.findViewById(R.id.tvCounter);

		progressView = (RotateView) dialog.findViewById(R.id.progressBar);

		stopSpellCheckButton = (ImageView) dialog
				.findViewById(R.id.stopspellcheck);

		// Replaces any earlier editor value; attachEditor and every listener below rely on this
		// assignment.
		editor = (EditText) dialog.findViewById(R.id.embedded_text_editor);

		// Colours and images come from theme names held in string resources, resolved through
		// getColor and getDrawable.
		editor.setTextColor(getColor(R.string.col_activity_textview_text_color));
		counterView.setTextColor(getColor(R.string.col_activity_textview_text_color));
		tvStatus.setTextColor(getColor(R.string.col_activity_textview_text_color));

		progressView.setImageDrawable(getDrawable(R.string.dr_ic_send_loading));

		stopSpellCheckButton
				.setImageDrawable(getDrawable(R.string.dr_ic_fullscreen_abc_close));
		stopSpellCheckButton
				.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_full_screen_top_btn_bg));
		stopSpellCheckButton.setScaleType(ImageView.ScaleType.CENTER);

		sounderButton
				.setImageDrawable(getDrawable(R.string.dr_xml_ic_stab_fullscreen_smile));
		sounderButton
				.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_full_screen_top_btn_bg));
		sounderButton.setScaleType(ImageView.ScaleType.CENTER);

		quickTextButton
				.setImageDrawable(getDrawable(R.string.dr_xml_ic_stab_fullscreen_quicklist));
		quickTextButton
				.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_full_screen_top_btn_bg));
		quickTextButton.setScaleType(ImageView.ScaleType.CENTER);

		microPhoneButton
				.setImageDrawable(getDrawable(R.string.dr_xml_ic_stab_fullscreen_mic));
		microPhoneButton
				.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_full_screen_top_btn_bg));
		microPhoneButton.setScaleType(ImageView.ScaleType.CENTER);

		speakButton
				.setImageDrawable(getDrawable(R.string.dr_xml_ic_stab_fullscreen_sound));
		speakButton
				.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_full_screen_top_btn_bg));
		speakButton.setScaleType(ImageView.ScaleType.CENTER);

		spellcheck
				.setImageDrawable(getDrawable(R.string.dr_xml_ic_stab_fullscreen_abc));
		spellcheck
				.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_full_screen_top_btn_bg));
		spellcheck.setScaleType(ImageView.ScaleType.CENTER);

		dialog.findViewById(R.id.btn_spe_1).setBackgroundDrawable(
				getDrawable(R.string.dr_full_editor_top_spe));
		dialog.findViewById(R.id.btn_spe_2).setBackgroundDrawable(
				getDrawable(R.string.dr_full_editor_top_spe));
		dialog.findViewById(R.id.btn_spe_3).setBackgroundDrawable(
				getDrawable(R.string.dr_full_editor_top_spe));
		dialog.findViewById(R.id.btn_spe_4).setBackgroundDrawable(
				getDrawable(R.string.dr_full_editor_top_spe));
		dialog.findViewById(R.id.btn_spe_5).setBackgroundDrawable(
				getDrawable(R.string.dr_full_editor_top_spe));

		// Every edit recalculates the counter through textWatcher.
		editor.addTextChangedListener(textWatcher);

		SenderUtils.applyEditorStyle(mContext, editor);
		final ImageButton okButton = (ImageButton) dialog
				.findViewById(R.id.btnOk);
		final ImageButton cancelButton = (ImageButton) dialog
				.findViewById(R.id.btnCancel);

		final ImageButton sendButton = (ImageButton) dialog
				.findViewById(R.id.btnSend);
		okButton.setImageDrawable(getDrawable(R.string.dr_xml_ic_fullscreen_ok));
		okButton.setBackgroundDrawable(getDrawable(R.string.dr_xml_btn_bg));

		cancelButton
				.setImageDrawable(getDrawable(R.string.dr_xml_ic_fullscreen_cancel));
		cancelButton.setBackgroundDrawable(getDrawable(R.string.dr_xml_btn_bg));

		sendButton
				.setImageDrawable(getDrawable(R.string.dr_xml_ic_fullscreen_send));
		sendButton.setBackgroundDrawable(getDrawable(R.string.dr_xml_btn_bg));

		dialog.findViewById(R.id.bottom_btn_spe_1).setBackgroundDrawable(
				getDrawable(R.string.dr_full_editor_bottom_spe));
		dialog.findViewById(R.id.bottom_btn_spe_2).setBackgroundDrawable(
				getDrawable(R.string.dr_full_editor_bottom_spe));

		toolBarContainer = (LinearLayout) dialog
				.findViewById(R.id.ToolBtnLinearLayout);
		spellCheckToolbar = (LinearLayout) dialog
				.findViewById(R.id.toolbarSpellCheck);
		tvStatus.setText(R.string.str_spell_checking);
		// With the speech plugin setting on, a missing plugin prompts a download; otherwise a
		// progress dialog opens and the plugin speaks. Without the plugin, TextToSpeech is used
		// when platform TTS exists and system TTS is enabled, and speechRecognizer is used in
		// every other case. A first press only creates the object, and speaking follows from its
		// init callback.
		speakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String metext = editor.getText().toString();
				if (SenderConfig.isSpeechPluginEnabled(mContext)) {
					if (!SpeechPluginManager.getInstance(mContext)
							.isPluginInstalled()) {
						SpeechPluginManager.showDownloadPrompt(mContext);
					} else {
						progressDialog = SenderUtils.showProgressDialog(mContext, "",
								mContext.getString(R.string.progress_waiting_title));

						SpeechPluginManager.getInstance(mContext).speak(
								metext);

					}

				} else {
					if (SenderUtils.hasPlatformTts() || SenderUtils.hasPlatformTtsEngine()) {
						if (SenderConfig.isSystemTtsEnabled(mContext)) {
							if (textToSpeech == null) {
								initTextToSpeech();
							} else {
								speakText();
							}
						} else {
							if (speechRecognizer == null) {
								initSpeechRecognizer();
							} else {
								recognizeSpeech();
							}
						}
					} else {
						if (speechRecognizer == null) {
							initSpeechRecognizer();
						} else {
							recognizeSpeech();
						}
					}

				}
			}

		});

		// Writes the text back and closes the dialog, then asks the host activity to send; for any
		// other context only the write-back happens.
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitText();
				if (mContext instanceof ComposeMessageActivity) {
					((ComposeMessageActivity) mContext).performSendClick();
				} else if (mContext instanceof ComposeScheduleMessage) {
					((ComposeScheduleMessage) mContext).triggerSend();
				} else if (mContext instanceof PrivacyConversation) {
					((PrivacyConversation) mContext).triggerSend();
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitText();
			}
		});
		// Closes without writing back, so the original editor keeps its earlier text.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissEditor();
			}
		});
		keyboardContainer = (LinearLayout) dialog
				.findViewById(R.id.llKeyBoard);

		quickTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext instanceof ComposeMessageActivity)
					((ComposeMessageActivity) mContext)
							.showQuickTextDialog(editor);
				else if (mContext instanceof ComposeScheduleMessage) {
					((ComposeScheduleMessage) mContext).showQuickTextPicker(editor);
				} else if (mContext instanceof PrivacyConversation) {
					((PrivacyConversation) mContext).showQuickTextPicker(editor);
				}
			}

		});
		// Passes a different integer to each host's voice input method; other contexts ignore the
		// press.
		microPhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext instanceof ComposeMessageActivity) {
					((ComposeMessageActivity) mContext)
							.startVoiceRecognition(3);
				} else if (mContext instanceof ComposeScheduleMessage) {
					((ComposeScheduleMessage) mContext).startSpeechInput(4);
				} else if (mContext instanceof PrivacyConversation) {
					((PrivacyConversation) mContext).startVoiceInput(5);
				}
			}
		});

		// The soft keyboard is hidden before the smiley panel is shown, so the two are not on
		// screen together.
		sounderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(editor);
				showEmotionPanel(spellCheckEnabled);
			}

		});
		spellcheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSpellCheck();
			}
		});
		// Stops the check and restores normal editing, which also clears the highlight spans.
		stopSpellCheckButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HcSpellCheckEditText) editor).cancelSpellCheck();
				applyMode(MODE_TEXT);
			}
		});

		// Focus or touch on the editor hides the smiley panel; the touch listener returns false so
		// the editor still handles the touch itself.
		editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					keyboardContainer.setVisibility(View.GONE);
				}

			}

		});
		editor.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardContainer.setVisibility(View.GONE);
				return false;
			}

		});
	}

	/**
	 * Reads a theme resource name from the string resource and asks SenderUtils for the drawable
	 * with that name.
	 */
	public Drawable getDrawable(int id) {
		return SenderUtils.getThemeDrawable(mContext.getString(id));
	}

	public int getColor(int id) {
		return SenderUtils.getThemeColor(mContext.getString(id));
	}

	/**
	 * The in-progress mode is set before starting, so the editor is disabled and the keyboard
	 * hidden while the check runs. The callback switches to the cancelable mode for any result.
	 * The ad view is shown only when the hcautz check with "1" fails, and mContext must then be an
	 * Activity.
	 */
	public void startSpellCheck() {
		HcSpellCheckEditText spellCheckEditor = (HcSpellCheckEditText) dialog
				.findViewById(R.id.embedded_text_editor);
		spellCheckEditor.setOnEndTaskerListener(new SpellCheckCallback() {

			public void onSpellCheckResult(int result) {
				applyMode(MODE_SPELL_CHECK_CANCELABLE);
			}
		});
		applyMode(MODE_SPELL_CHECK);
		spellCheckEditor.startSpellCheck();
		View view = dialog.findViewById(R.id.llAd);
		if (!hcautz.getInstance().checkAppAUTZ(mContext, "1")) {
			SenderUtils.showAdView((Activity) mContext, view);
		}
	}

	/**
	 * Every mode touches views found in show(), so show() must have run. The editor's own mode is
	 * set first, then the toolbars swap: the spell-check toolbar is visible in both check modes
	 * and the normal toolbar only in MODE_TEXT.
	 */
	final void applyMode(int mode) {
		if (editor != null) {
			((HcSpellCheckEditText) editor).setMode(mode);
		}
		switch (mode) {
		case MODE_TEXT: {
			counterView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			toolBarContainer.setVisibility(View.VISIBLE);
			spellCheckToolbar.setVisibility(View.GONE);
			// Clears highlight spans and makes the editor editable again.
			if (editor != null) {
				clearSpans();
				editor.setEnabled(true);
				editor.setFocusable(true);
				editor.setFocusableInTouchMode(true);
			}
			break;
		}
		case MODE_SPELL_CHECK_CANCELABLE: {
			counterView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			toolBarContainer.setVisibility(View.GONE);
			spellCheckToolbar.setVisibility(View.VISIBLE);
			// The editor stays disabled and its spans are kept, so results remain visible while
			// the stop button is offered.
			editor.setFocusable(false);
			editor.setEnabled(false);
			stopSpellCheckButton.setVisibility(View.VISIBLE);
			break;
		}
		case MODE_SPELL_CHECK: {
			// Old highlights are cleared before a new pass starts.
			clearSpans();
			counterView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			progressView.startRotate();
			spellCheckToolbar.setVisibility(View.VISIBLE);
			toolBarContainer.setVisibility(View.GONE);
			editor.setFocusable(false);
			editor.setEnabled(false);
			((InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(editor.getWindowToken(), 0);
			// INVISIBLE rather than GONE keeps the button's space, so the toolbar does not shift
			// when it appears later.
			stopSpellCheckButton.setVisibility(View.INVISIBLE);
			break;
		}
		}
	}

	/**
	 * Only afterTextChanged is used; it recounts after every edit.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			updateCounter();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};

	/**
	 * Copies counting settings from the host. ComposeScheduleMessage exposes them under other
	 * field names and takes the keyboard setting from SenderConfig. For any other context the
	 * defaults stay: no byte counter, no filters, an empty suffix and the notice on. Values are
	 * copied, so host changes made after a call are not seen.
	 */
	public void syncFromHost() {
		if (mContext instanceof ComposeMessageActivity) {
			useByteCounter = ((ComposeMessageActivity) mContext).koreanMode;
			filterTypeP = ((ComposeMessageActivity) mContext).applyFilterP;
			filterTypeQ = ((ComposeMessageActivity) mContext).applyFilterQ;
			filterTypeR = ((ComposeMessageActivity) mContext).applyFilterR;
			filterTypeS = ((ComposeMessageActivity) mContext).applyFilterS;
			filterTypeT = ((ComposeMessageActivity) mContext).applyFilterT;
			filterTypeU = ((ComposeMessageActivity) mContext).applyFilterU;
			filterTypeV = ((ComposeMessageActivity) mContext).applyFilterV;
			filterTypeW = ((ComposeMessageActivity) mContext).applyFilterW;
			suffix = ((ComposeMessageActivity) mContext).bodySuffix;
			showMultimediaNotice = ((ComposeMessageActivity) mContext).keyboardEnabled;
		} else if (mContext instanceof ComposeScheduleMessage) {
			useByteCounter = ((ComposeScheduleMessage) mContext).useByteCounter;
			filterTypeP = ((ComposeScheduleMessage) mContext).greekSmsMode;
			filterTypeQ = ((ComposeScheduleMessage) mContext).hungarianSmsMode;
			filterTypeR = ((ComposeScheduleMessage) mContext).czechSmsMode;
			filterTypeS = ((ComposeScheduleMessage) mContext).slovakSmsMode;
			filterTypeT = ((ComposeScheduleMessage) mContext).spanishSmsMode;
			filterTypeU = ((ComposeScheduleMessage) mContext).frenchSmsMode;
			filterTypeV = ((ComposeScheduleMessage) mContext).polishSmsMode;
			filterTypeW = ((ComposeScheduleMessage) mContext).portugueseSmsMode;
			suffix = ((ComposeScheduleMessage) mContext).suffix;
			showMultimediaNotice = SenderConfig.isKeyboardEnabled(mContext);
		} else if (mContext instanceof PrivacyConversation) {
			useByteCounter = ((PrivacyConversation) mContext).koreanMode;
			filterTypeP = ((PrivacyConversation) mContext).applyFilterP;
			filterTypeQ = ((PrivacyConversation) mContext).applyFilterQ;
			filterTypeR = ((PrivacyConversation) mContext).applyFilterR;
			filterTypeS = ((PrivacyConversation) mContext).applyFilterS;
			filterTypeT = ((PrivacyConversation) mContext).applyFilterT;
			filterTypeU = ((PrivacyConversation) mContext).applyFilterU;
			filterTypeV = ((PrivacyConversation) mContext).applyFilterV;
			filterTypeW = ((PrivacyConversation) mContext).applyFilterW;
			suffix = ((PrivacyConversation) mContext).bodySuffix;
			showMultimediaNotice = ((PrivacyConversation) mContext).keyboardEnabled;
		}
	}

	final void updateCounter() {
		// Counts a copy of the text plus suffix; the editor text itself is not changed.
		String msgBody = editor.getText().toString() + suffix;
		// Enabled filters run in this fixed order, P, W, R, S, Q, T, U, V, each one taking the
		// previous pass's output from the "STR" entry of the returned map.
		if (filterTypeP) {
			msgBody = GreekTransliterator.getInstance()
					.transliterate(msgBody).get("STR");
		}
		if (filterTypeW) {
			msgBody = LatinAccentRemover.getInstance()
					.removeAccents(msgBody).get("STR");
		}
		if (filterTypeR) {
			msgBody = CharTranslator.getInstance().convert(
					msgBody).get("STR");
		}
		if (filterTypeS) {
			msgBody = AccentRemover.getInstance()
					.transliterate(msgBody).get("STR");
		}
		if (filterTypeQ) {
			msgBody = HungarianTransliterator.getInstance()
					.transliterate(msgBody).get("STR");
		}
		if (filterTypeT) {
			msgBody = AccentStripper.getInstance()
					.stripAccents(msgBody).get("STR");
		}
		if (filterTypeU) {
			msgBody = LatinTransliterator.getInstance()
					.transliterate(msgBody).get("STR");
		}
		if (filterTypeV) {
			msgBody = PolishTransliterator.getInstance()
					.transliterate(msgBody).get("STR");
		}
		// calculateLength returns the message count at index 0, code units used at index 1 and
		// units left in the current message at index 2. For "hello" in 7-bit encoding it gives 1,
		// 5 and 155.
		int[] params = SmsMessage.calculateLength(msgBody, false);

		int remainingInCurrentMessage = params[2];
		int messageCount = params[0];
		int unitsRemaining = params[1];

		// With one message and nothing used, the remaining count is forced to 160.
		if (messageCount == 1 && unitsRemaining == 0) {
			remainingInCurrentMessage = 160;
		}

		// Shows bytes left against maxBytes. The number goes negative past the limit unless the
		// notice replaces it.
		if (useByteCounter) {
			int byteCount = SenderUtils.getByteLength(msgBody);
			counterView
					.setText("(" + String.valueOf(maxBytes - byteCount) + "/"
							+ maxBytes + " bytes)");
			if (showMultimediaNotice
					&& byteCount > maxBytes) {
				counterView.setText(R.string.multimedia_message);
			}

		} else {
			// Shows remaining/capacity followed by the count, where capacity is (remaining + used)
			// / count. For "hello" this reads (155/160)1. For 200 units over 2 parts with 106
			// left, (106+200)/2 = 153 and the counter reads (106/153)2.
			counterView.setText("("
					+ remainingInCurrentMessage
					+ "/"
					+ (remainingInCurrentMessage + unitsRemaining)
					/ messageCount + ")" + messageCount);
			// From four messages on, the notice replaces the count.
			if (showMultimediaNotice && messageCount >= 4) {
				counterView.setText(R.string.multimedia_message);
			}
		}
	}
	
	/**
	 * Builds and shows the panel if needed, then passes mode 1 for textOnly or 0 otherwise. The
	 * mode goes to the EmotionView directly when that is the panel's only child and a
	 * LinearLayout, or else through the plugin factory under the same single-child condition.
	 */
	public void showEmotionPanel(boolean textOnly) {
		prepareEmotionPanel();

		int mode = textOnly ? 1 : 0;
		if (keyboardContainer.getChildAt(0) instanceof EmotionView) {
			if (keyboardContainer.getChildCount() == 1
					&& keyboardContainer.getChildAt(0) instanceof LinearLayout) {
				((EmotionView) keyboardContainer.getChildAt(0)).setMode(mode);
			}
		} else {
			if (keyboardContainer.getChildCount() == 1
					&& keyboardContainer.getChildAt(0) instanceof LinearLayout) {
				PluginViewFactory.getInstance(mContext).applyIntValue(
						keyboardContainer.getChildAt(0), mode);
			}
		}
	}

	/**
	 * Fills the panel once with the plugin's emotion view, or else the smileys of the owner's
	 * theme, and shows it.
	 */
	private void prepareEmotionPanel() {
		// ownerKey, set by attachEditor, chooses the plugin key or smiley theme, and the dialog
		// editor is the view the panel is built for.
		if (keyboardContainer.getChildCount() == 0) {
			keyboardContainer.addView(PluginViewFactory.getInstance(mContext) != null
					? PluginViewFactory.getInstance(mContext).createView(editor, SenderConfig.getPluginKey(mContext, ownerKey))
					: SmileyManager.getInstanceForTheme(mContext, ownerKey).createEmotionView(editor, ownerKey, false));
		}
		keyboardContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates the engine only once; speaking waits for ttsInitListener, because the engine is
	 * usable only after its init callback reports success.
	 */
	final void initTextToSpeech() {
		if (textToSpeech == null) {
			textToSpeech = new TextToSpeech(mContext, ttsInitListener);
		}
	}

	/**
	 * Language and rate come from preferences, defaulting to "en" and "140". The rate is divided
	 * by 100, so 140 becomes 1.4, and a non-numeric stored value throws NumberFormatException. The
	 * language is set only when isLanguageAvailable returns a non-negative code; otherwise the
	 * engine keeps its current one. QUEUE_FLUSH drops any speech still queued.
	 */
	final void speakText() {
		HcResetReceiver.cancelReset(mContext);
		SharedPreferences sp = SenderUtils.getDefaultPreferences(mContext);
		String language = sp.getString("pkey_speech_language", "en");
		String speechRate = sp.getString("pkey_speech_rate", "140");
		Locale l = new Locale(language);

		if (textToSpeech.isLanguageAvailable(l) >= 0) {
			textToSpeech.setLanguage(l);
		}
		textToSpeech.setSpeechRate(Float.parseFloat(speechRate) / 100);
		textToSpeech
				.speak(editor.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * On init failure nothing is spoken, but textToSpeech stays non-null, so later presses call
	 * speakText directly.
	 */
	private TextToSpeech.OnInitListener ttsInitListener = new TextToSpeech.OnInitListener() {

		@Override
		public void onInit(int status) {

			if (status == TextToSpeech.SUCCESS) {
				speakText();
			}
		}
	};

	/**
	 * Created once; recognizeSpeech then runs from speechListener's onInit.
	 */
	final void initSpeechRecognizer() {
		if (speechRecognizer == null) {
			speechRecognizer = new com.google.a.g(mContext, speechListener, true);
		}
	}

	/**
	 * Reads the same preferences as speakText, but the rate is parsed as an integer, so "140" is
	 * passed as 140 and a non-numeric value throws NumberFormatException.
	 */
	final void recognizeSpeech() {
		HcResetReceiver.cancelReset(mContext);
		String voiceTypes[] = new String[] {
				com.google.a.i.VOICE_MALE.toString()
		};
		SharedPreferences sp = SenderUtils.getDefaultPreferences(mContext);
		String language = sp.getString("pkey_speech_language", "en");
		String speechRate = sp.getString("pkey_speech_rate", "140");

		speechRecognizer.setLanguage(language);
		speechRecognizer.aP(Integer.parseInt(speechRate));
		speechRecognizer.a(editor.getText().toString(), 0, voiceTypes);
	}

	/**
	 * Spans are cleared before copying because setText with the Editable carries its spans, so
	 * spell-check highlights would otherwise reach the original editor. Does nothing once editor
	 * is null.
	 */
	final void commitText() {
		if (editor != null) {
			clearSpans();
			originalEditor.setText(editor.getText());
			originalEditor.setSelection(editor.getText().length());
			dismissEditor();
		}

	}

	/**
	 * Removes every ForegroundColorSpan and SuggestionSpan over the whole text. This runs whenever
	 * normal editing resumes, a new check starts or text is written back.
	 */
	private void clearSpans() {
		ForegroundColorSpan[] spans = editor.getText()
				.getSpans(0, editor.getText().length(),
						ForegroundColorSpan.class);
		if (spans != null) {
			for (int i = spans.length - 1; i >= 0; i--) {
				editor.getText().removeSpan(spans[i]);
			}
		}
		SuggestionSpan[] sspans = editor.getText().getSpans(
				0, editor.getText().length(), SuggestionSpan.class);
		if (sspans != null) {
			for (int i = sspans.length - 1; i >= 0; i--) {
				editor.getText().removeSpan(sspans[i]);
			}
		}
	}

	/**
	 * Clearing the field makes a second call, such as one from handler, do nothing.
	 */
	public void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * The parameter shadows the field; the keyboard is hidden for the window of whichever view is
	 * passed.
	 */
	public void hideKeyboard(View editor) {
		((InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editor.getWindowToken(), 0);
	}
}
