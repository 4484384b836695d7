/*
 * Shows a popup for writing and sending a text message without opening the full conversation
 * screen. onCreate checks the quick-compose preference and paints the window from a blur
 * background or a tinted wallpaper. It then wires the recipient chips (initRecipients), the
 * toolbar and editor listeners (initButtons) and the send button state. Two text watchers mirror
 * the editors into messageText and recipientList and re-run updateSendButton on every edit. The
 * send button and the Enter shortcut both lead to sendMessage, which either saves an MMS draft or
 * goes through sendAndClose, sendMessageParts and sendSms; both paths finish the activity. The
 * static instance field lets getInstance reach the activity most recently created.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.AppLogger;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.NameValueList;
import com.velrodex.common.NameValuePair;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.RecipientsEditor;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.rcsp.MessageUriProvider;
import com.velrodex.sms.rcsp.TelephonySender;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.EmoticonManager;
import com.velrodex.sms.util.SmileyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class HcQuickComposeActivity extends TopBarActivity2 implements
		OnClickListener {
	/**
	 * Root layout of the popup, looked up in onCreate after the content view is set.
	 */
	LinearLayout mainLayout;
	RecipientsEditor recipientsEditor;
	/**
	 * Current recipients; replaced by recipientsWatcher with a fresh list from recipientsEditor on
	 * every recipient edit, so it is only as current as the last text change.
	 */
	RecipientList recipientList;
	EditText messageEditor;
	RecipientsAdapter recipientAdapter;
	/**
	 * Mirror of the message editor's text, kept by messageWatcher; sendAndClose and the MMS draft
	 * path read it instead of the editor.
	 */
	String messageText;
	private ImageButton sendButton;
	/**
	 * Read once in initButtons; isSendKey recognizes only "altenter" and "enter", so any other
	 * stored value turns the key shortcut off.
	 */
	private String sendKeyShortcut;
	/**
	 * Set in onCreate, so it holds the activity most recently created; getInstance and
	 * onConfigurationChanged read it.
	 */
	private static HcQuickComposeActivity instance = null;
	/**
	 * Container that holds at most one smiley or emoji panel at a time; every panel switch starts
	 * with removeAllViews.
	 */
	LinearLayout keyboardLayout = null;

	@Override
	protected void onCreate(Bundle bundle) {
		if (!SenderConfig.isQuickComposeEnabled(this)) {
			// finish() only marks the activity to close. onCreate still runs to its end, so the
			// layout below is built either way.
			Toast.makeText(this, R.string.quick_compose_not_enable,
					Toast.LENGTH_LONG).show();
			finish();
		}

		super.onCreate(bundle);
		SharedPreferences sharedPreferences = SenderUtils
				.getPreferences(this);
		// The blur default comes from SenderConfig, so an unset preference follows the app's
		// configured default rather than a fixed false.
		boolean blur = sharedPreferences.getBoolean("pref_blur_plus",
				SenderConfig.getDefaultBlurPlus(this));

		if (blur) {

			getWindow().setBackgroundDrawableResource(
					R.drawable.transparent_background);
		} else {

			Drawable wadrawable = getApplicationContext().getWallpaper();
			if (wadrawable != null) {

				// SRC_ATOP paints the popup_background colour over the wallpaper's opaque pixels
				// only, tinting it while keeping its alpha.
				wadrawable.setColorFilter(getResources().getColor(R.color.popup_background),
						PorterDuff.Mode.SRC_ATOP);
				getWindow().setBackgroundDrawable(wadrawable);
			} else {
				// Falls back to the plain transparent background when no wallpaper drawable is
				// available.
				getWindow().setBackgroundDrawableResource(
						R.drawable.transparent_background);
			}
		}
		if (sharedPreferences.getBoolean("pref_popup_autorotate", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Assigned before the views exist, so a caller of getInstance during the rest of onCreate
		// can see a half-built activity.
		instance = this;
		// Android requires window features to be requested before the content view is set, so this
		// has to stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ContentViewHelper.setContentView(R.layout.hc_quick_compose, this);
		mainLayout = (LinearLayout) findViewById(R.id.MainLayout);
		// Order matters. Recipients come first so recipientList is non-null, and updateSendButton
		// must follow initButtons because it dereferences sendButton.
		initRecipients();
		initButtons();
		applyPanelBackground();
		updateSendButton();
		// Looked up last. Its users (the smiley dialog and showToolbar) run only from listeners
		// and from onResume, which come after onCreate returns.
		keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_layout);
	}

	public void applyPanelBackground() {
		// Uses the inherited name-based getDrawable lookup, so the panel follows the current
		// theme's "pop_bg" image.
		findViewById(R.id.popup_panel).setBackgroundDrawable(
				getDrawable("pop_bg"));
	}

	/**
	 * Binds the theme images and click handlers for the editor, close, smiley, quick-text,
	 * microphone and send controls. Wiring and enable state are updated separately by
	 * updateSendButton.
	 */
	private void initButtons() {
		((ImageView) findViewById(R.id.ToolsLine)).setImageDrawable(SenderUtils
				.getThemeDrawable("pop_line"));

		sendKeyShortcut = SenderUtils
				.getPreferences(this)
				.getString("pkey_sendkey_shortcut", "altenter");
		messageEditor = (EditText) findViewById(R.id.quickcompose_text_editor);
		messageEditor.setBackgroundDrawable(SenderUtils
				.getThemeDrawable("stab_popup_edt"));
		messageEditor.setTextColor(SenderConfig.getPopupTextColor(getApplicationContext()));
		SenderUtils.setupEditText(this, messageEditor);

		// messageWatcher keeps messageText and the send button state in step. keyListener handles
		// the hardware Enter shortcut.
		messageEditor.addTextChangedListener(messageWatcher);
		messageEditor.setOnKeyListener(keyListener);
		messageEditor.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// On touch-down, any open smiley panel is removed and the toolbar row is shown
				// again. Returning false lets the EditText still place the cursor and take focus.
				if (action == MotionEvent.ACTION_DOWN) {
					showToolbar();
				}
				return false;
			}
		});

		ImageButton closebtn = (ImageButton) findViewById(R.id.CloseButton);
		closebtn.setBackgroundDrawable(SenderUtils
				.getThemeDrawable("ic_pop_close_bg"));
		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView smileybtn = (ImageView) findViewById(R.id.smileyButton);
		smileybtn.setImageDrawable(getDrawable("ic_pop_smile_bg"));

		smileybtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers three panels by position: standard smileys, emoji, and emotion smileys.
				// The chosen index picks the branch below.
				AlertDialogBuilder tsd = new AlertDialogBuilder(
						HcQuickComposeActivity.this);

				Resources res = getResources();

				String emoStandard = res.getString(R.string.string_standard_smileys);
				String emoPlug = res.getString(R.string.string_emoji);
				String emotionPlug = res .getString(R.string.string_emotion_smileys);
				String[] tabs = new String[] { emoStandard, emoPlug,emotionPlug };

				tsd.setItems(tabs, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // The soft keyboard is hidden so the chosen panel takes its place in
                        // keyboardLayout.
                        hideKeyboard(messageEditor);
                        View smileyView = null;
                        Context context = HcQuickComposeActivity.this;
                        switch (which) {
                            case 0:

                                keyboardLayout.removeAllViews();

                                // The hard keyboard state compared with 2 is passed through as the
                                // view's boolean flag.
                                smileyView = SmileyManager.getInstanceForTheme(context, null)
                                        .createEmotionView(messageEditor,
                                                null,
                                                (SenderUtils
                                                        .getHardKeyboardState(context) == 2));
                                keyboardLayout.addView(smileyView);
                                break;
                            case 1:
                                keyboardLayout.removeAllViews();
                                // The emoji panel needs the plugin view factory. When there is
                                // none, an ACTION_VIEW intent is launched instead and smileyView
                                // stays null, so nothing is added.
                                if (PluginViewFactory.getInstance(context) != null) {
                                    String keystrInit = SenderConfig.getInitialEmojiKey(
                                            context, null);
                                    // The factory builds the panel against messageEditor and then
                                    // receives the same initial key through setInputText.
                                    smileyView = PluginViewFactory
                                            .getInstance(context)
                                            .createView(messageEditor, keystrInit);
                                    PluginViewFactory.getInstance(context).setInputText(
                                            keystrInit);
                                } else {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // When preparePluginIntent returns true, the intent is instead
                                    // given the store details URI for the plugin package.
                                    if (SenderUtils.preparePluginIntent(intent,
                                            "com.velrodex.plugin.emoji", null)) {
                                        intent.setData(Uri
                                                .parse("market://details?id=com.velrodex.plugin.emoji"));
                                    }
                                    context.startActivity(intent);
                                }
                                if (smileyView != null) {
                                    keyboardLayout.addView(smileyView);
                                }
                                break;
                        case 2:

                            keyboardLayout.removeAllViews();

                            smileyView = EmoticonManager.getInstance(context).createEmotionView(messageEditor, (SenderUtils.getHardKeyboardState(context) == 2));
                            keyboardLayout.addView(smileyView);

                            break;
						}
					}

				});

				tsd.show();
				// getCurrentFocus can return null, making hideKeyboard throw on getWindowToken.
				// The exception is swallowed so the dialog still shows.
				try {
					hideKeyboard(getCurrentFocus());
				} catch (Exception e) {

				}
			}
		});
		ImageView quicklistbtn = (ImageView) findViewById(R.id.quicklistButton);
		quicklistbtn.setImageDrawable(getDrawable("ic_pop_quicklist_bg"));
		quicklistbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuickTextDialog();
			}
		});
		ImageView micbtn = (ImageView) findViewById(R.id.microPhoneButton);
		micbtn.setImageDrawable(getDrawable("ic_pop_mic_bg"));
		PackageManager pm = getPackageManager();
		// Speech recognizers are queried once at setup. The captured list decides every later mic
		// tap, even if a recognizer is installed while the popup is open.
		final List<ResolveInfo> list = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		micbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.size() > 0) {
					Method method = null;
					try {
						// startActivityForResult is looked up and invoked through reflection with
						// the voice intent and request code 103. Any failure in either step
						// silently ends the tap.
						method = Activity.class.getMethod("startActivityForResult",
                                Intent.class, int.class);

					} catch (Exception e) {
						return;
					}
					try {
						method.invoke(HcQuickComposeActivity.this, SenderUtils
                                .getVoiceIntent(), 103);
					} catch (Exception e) {
						return;
					}
				} else {
					// When no activity handles speech recognition, the tap goes to
					// SenderUtils.setMicrophoneInstall instead of starting voice input.
					SenderUtils.setMicrophoneInstall(
							HcQuickComposeActivity.this, true);
				}
			}
		});

		ImageView favbtn = (ImageView) findViewById(R.id.favButton);
		favbtn.setImageDrawable(getDrawable("btn_pop_collection"));
		favbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		favbtn.setVisibility(View.GONE);

		ImageView recentbtn = (ImageView) findViewById(R.id.recentButton);
        recentbtn.setImageDrawable(getDrawable("btn_pop_history"));
		recentbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		recentbtn.setVisibility(View.GONE);
		sendButton = (ImageButton) findViewById(R.id.quick_send_button);
		sendButton.setBackgroundDrawable(getDrawable("pop_send_bg"));
		sendButton.setImageDrawable(getDrawable("ic_pop_send"));
		// Send clicks go to this activity's onClick, which checks canSendMessage again before
		// sending.
		sendButton.setOnClickListener(this);
		final TextView namTitle = (TextView) findViewById(R.id.FromTitleView);
		namTitle.setTextColor(getColorResource("popup_contact_text_color"));
		namTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Enter counts as send only under the stored shortcut. Under "altenter", Enter counts only
	 * while altPressed is true; under "enter", any Enter counts. Other preference values never
	 * match.
	 */
	private boolean isSendKey(KeyEvent event, int keyCode) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& sendKeyShortcut.equalsIgnoreCase("altenter") && altPressed) {
			AppLogger.logError("velrodex", "altpress");
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER
				&& sendKeyShortcut.equalsIgnoreCase("enter")) {
			result = true;
		}

		return result;
	}

	/**
	 * Is true from an Alt key ACTION_DOWN until its ACTION_UP. Set only by keyListener, so it
	 * reflects Alt presses seen by the message editor alone.
	 */
	boolean altPressed = false;

	private final OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// 进行跟踪是否跟随alt
			if (keyCode == KeyEvent.KEYCODE_ALT_LEFT
					|| keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
				altPressed = event.getAction() == KeyEvent.ACTION_DOWN;
				AppLogger.logError("velrodex", "alt pressed:" + altPressed);
			}

			// Sends on key release only, so one press sends once. The event is consumed only when
			// a send happens; otherwise it falls through to the editor.
			if (event.getAction() == KeyEvent.ACTION_UP) {

				// canSend checks recipients only; the empty-text case goes to sendMessage here,
				// unlike the button path.
				if (canSend() && isSendKey(event, keyCode)) {
					sendMessage();
					return true;
				}
			}

			return false;
		}
	};

	/**
	 * Message code posted by onResume with a 500 ms delay. On arrival, the handler forces the soft
	 * keyboard to always visible.
	 */
	private static final int STATUS_KEYBOARD_ON = 100002;
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null)
				return;

			if (msg.what == STATUS_KEYBOARD_ON) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}
	};

	/**
	 * True when there is any recipient at all, resolved or not. For example, "abc" typed in the
	 * editor is not a valid address, so hasUnresolvedRecipients makes this true.
	 */
	private boolean canSend() {

		return hasValidRecipients() || hasUnresolvedRecipients();
	}

	private boolean hasValidRecipients() {

		// Counts either a valid chip in recipientList or editor text that already forms a valid
		// address but has not been turned into a chip.
		return recipientList.hasValidRecipients()
				|| (recipientsEditor != null && ContactItem
						.isValidAddress(recipientsEditor.getText()
								.toString()));
	}

	private boolean hasUnresolvedRecipients() {
		// Counts an invalid chip, or non-empty editor text that is not a valid address. An empty
		// editor with no chips makes both checks false.
		return recipientList.hasInvalidRecipients()
				|| (recipientsEditor != null
						&& !TextUtils.isEmpty(recipientsEditor.getText()
								.toString()) && !ContactItem
						.isValidAddress(recipientsEditor.getText().toString()));
	}

	private boolean hasText() {

		return messageEditor.length() > 0;
	}

	/**
	 * Send needs at least one recipient and a non-empty message. Both watchers re-evaluate this
	 * through updateSendButton.
	 */
	final boolean canSendMessage() {
		return canSend() && hasText();
	}

	final void updateSendButton() {

		boolean enable = canSendMessage();

		sendButton.setEnabled(enable);
		// Focusability follows the enabled state, so a disabled send button is also skipped by key
		// navigation.
		sendButton.setFocusable(enable);
	}

	final void showQuickTextDialog() {

		String[] items = null;
		// The stored list overrides the SenderConfig defaults and is decoded before NameValueList
		// parses it into entries.
		String textInitValue = SenderConfig.getQuickTextDefaults(this);
		String textValue = SenderUtils.getPreferences(this).getString("pref_key_quicktext_list",
                textInitValue);

		textValue = SenderUtils.decodeQuickTextList(textValue);

		final List<NameValuePair> textlist = new NameValueList(textValue, 1)
				.getEntries();
		items = new String[textlist.size()];
		for (int i = 0; i < textlist.size(); i++) {
			items[i] = textlist.get(i).toString();
		}

		AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		dialog.setTitle(R.string.quick_text_select);

		dialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Appends at the end of the text, not at the cursor. An entry with key "OK" and
				// value "thanks" adds "OK thanks".
				messageEditor.append(textlist.get(which).getKey() + " "
						+ textlist.get(which).getValue());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton && canSendMessage()) {
			sendMessage();
		}
	}

	/**
	 * Builds the title from formatted To addresses, then a "Bcc: " section, each followed by ", ".
	 * The trailing separator is then cut. To {a, b} and Bcc {c} give "a, b, Bcc: c". Bcc is shown
	 * only when To is non-empty; with no To addresses, the compose title is used.
	 */
	final void updateRecipientTitle() {
		StringBuilder recipientIds = new StringBuilder();
		String[] addresses = recipientList.getToAddresses();

		if (addresses.length > 0) {
			ContactCache contactCache = ContactCache.getInstance();
			final String last = ", ";
			for (String item : addresses)
				recipientIds.append(contactCache.formatRecipients(this, item))
						.append(last);

			String[] bccaddresses = recipientList.getBccAddresses();
			if (bccaddresses.length > 0) {

				recipientIds.append("Bcc: ");

				for (String item : bccaddresses)
					recipientIds.append(
							contactCache.formatRecipients(this, item)).append(
							last);
			}

			// index points at the final ", " so the delete removes exactly its two characters.
			int index = recipientIds.length() - last.length();
			((TextView) findViewById(R.id.FromTitleView)).setText(recipientIds
					.delete(index, (index + last.length())).toString());
		} else
			((TextView) findViewById(R.id.FromTitleView))
					.setText(getString(R.string.compose_title));

	}

	/**
	 * The emoji choice is asked only when emoji are enabled and the editor holds an image span. A
	 * stored "ask" shows the dialog; "mms" saves an MMS draft and closes; any other value sends as
	 * SMS. The number still being typed becomes a recipient first, as compose does.
	 */
	final void sendMessage() {
		recipientsEditor.flushPendingRecipient();

		if (SenderUtils.isEmojiEnabled(this)) {

			if (ComposeMessageActivity.containsImageSpan(messageEditor)) {
				// The stored choice is compared case-insensitively against "ask" and "mms". Any
				// other value, including "sms", falls through to sendAndClose.
				String sendType = SenderUtils.getPreferences(this).getString("pref_emoji_send_type", "ask");
				if ("ask".equalsIgnoreCase(sendType)) {

					AlertDialogBuilder dialog = new AlertDialogBuilder(this);
					dialog.setMessage(R.string.string_emoji_warnning);

					final CheckBox cBox = new CheckBox(this);
					cBox.setTextAppearance(this,
							android.R.attr.textAppearanceMedium);
					// The checkbox is placed in the dialog view. When checked, the button pressed
					// stores "mms" or "sms" so later sends skip this dialog.
					cBox.setTextColor(Color.WHITE);
					cBox.setText(R.string.string_set_as_default);

					dialog.setView(cBox);

					dialog.setPositiveButton(R.string.string_send_with_mms, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (cBox.isChecked()) {
                                SharedPreferences.Editor editor = SenderUtils.getPreferences(
                                        HcQuickComposeActivity.this).edit();
                                editor.putString("pref_emoji_send_type", "mms");
                                editor.commit();
                            }
                            // The MMS path builds its address string from To addresses only and
                            // finishes without sending an SMS.
                            ComposeMessageActivity.saveMmsDraft(
                                    joinAddresses(recipientList), messageText,
                                    HcQuickComposeActivity.this);

                            finish();
                        }

                    });
					dialog.setNegativeButton(R.string.string_send_with_sms,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									if (cBox.isChecked()) {
										SharedPreferences.Editor editor = SenderUtils.getPreferences(
												HcQuickComposeActivity.this).edit();
										editor.putString("pref_emoji_send_type", "sms");
										editor.commit();
									}
									sendAndClose();
								}

							});
					dialog.show();
				} else if ("mms".equalsIgnoreCase(sendType)) {
					ComposeMessageActivity
							.saveMmsDraft(joinAddresses(recipientList),
									messageText, HcQuickComposeActivity.this);

					finish();
				} else {
					sendAndClose();
				}
			} else {

				sendAndClose();
			}
		} else {
			sendAndClose();
		}
	}

	/**
	 * Joins To addresses with ";" and drops the trailing one. {"111", "222"} gives "111;222". An
	 * empty list gives "" because the delete is skipped. Bcc addresses are not included.
	 */
	final String joinAddresses(RecipientList recipients) {
		StringBuilder sb = new StringBuilder();

		String[] recipientIds = recipients.getToAddresses();

		for (int i = 0; i < recipientIds.length; i++)
			sb.append(recipientIds[i] + ";");

		if (sb.length() > 0)
			sb = sb.delete(sb.length() - 1, sb.length());

		return sb.toString();
	}

	final void sendAndClose() {
		// Only To addresses receive the message. messageText is cleared before finish so the field
		// no longer holds the sent body.
		sendMessageParts(recipientList.getToAddresses(),
				messageText.toString());
		messageText = "";
		finish();
	}

	private void sendMessageParts(final String[] dests, String body) {
		// With pref_split_160 on, SmsManager.divideMessage cuts the body into parts that each fit
		// one SMS. Each part then goes through its own sendSms call, so a long body becomes
		// several separate messages.
		if (SenderUtils.getPreferences(this).getBoolean("pref_split_160",
                false)) {

			android.telephony.gsm.SmsManager sm = android.telephony.gsm.SmsManager
					.getDefault();
			ArrayList<String> stuff = sm.divideMessage(body);

			for (int i = 0; i < stuff.size(); i++) {
				String buf = stuff.get(i);
				sendSms(dests, buf);

			}
		} else {
			sendSms(dests, body);

		}
	}

	private void sendSms(final String[] dests, String body) {

		// The thread id is looked up again on every call. For split messages, each part resolves
		// the same recipient set to the same thread.
		long mNewThreadId = getThreadId(dests);
		MessageUriProvider sender = new TelephonySender(this, dests, body,
				mNewThreadId);

		try {
			// Send failures are only logged, so sendAndClose still clears the text and closes the
			// popup.
			sender.getMessageUri(mNewThreadId, 2L);
		} catch (Exception e) {
			AppLogger.logErrorThrowable("", "Failed to send SMS message, threadId="
                    +  mNewThreadId, e);

		}
	}

	private long getThreadId(String[] dests) {
		// The set drops duplicate addresses before the lookup; {"111", "111"} becomes one
		// recipient. getOrCreateThreadId returns the existing conversation id for that set or
		// creates one.
		HashSet<String> hset = new HashSet<String>();
		Collections.addAll(hset, dests);
		return Telephony.Threads.getOrCreateThreadId(this, hset);
	}

	/**
	 * With exactly one address, a confirmation dialog is shown before calling. With zero or
	 * several, dialNumbers runs directly and shows a picker when there are several numbers.
	 */
	protected void dialRecipient() {
		if (recipientList.getAllAddresses().length == 1) {
			AlertDialogBuilder dialog = new AlertDialogBuilder(this);
			ContactCache contactCache = ContactCache.getInstance();
			// "%1$-20s" left-justifies the prompt and pads it with spaces to at least 20
			// characters.
			dialog.setMessageText(String.format("%1$-20s", getString(R.string.call_phone)
					+ " "
					+ contactCache.formatRecipients(this,
							recipientList.toSeparatedString()) + "?"));

			dialog.setPositiveButtonText("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialNumbers();

				}

			});
			dialog.setNegativeButtonText("Cancel", null);
			dialog.show();
		} else {
			dialNumbers();
		}
	}

	final void dialNumbers() {
		String numbers = recipientList.toSeparatedString();
		if (!TextUtils.isEmpty(numbers)) {
			// Numbers are split on ";" and each becomes a "tel:" URI. One number is called
			// immediately with ACTION_CALL; more than one opens a chooser.
			String[] num = numbers.split(";");
			final ArrayList<String> contacts = new ArrayList<String>();
			for (int i = 0; i < num.length; i++) {

				contacts.add("tel:" + num[i]);

			}

			if (contacts.size() != 0) {

				if (num.length == 1) {

					Uri uri = Uri.parse(contacts.get(0));
					Intent intent = new Intent(Intent.ACTION_CALL, uri);
					startActivity(intent);
				} else {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, // Use a template
									// that
									// displays
									// a text view
							android.R.layout.select_dialog_item,
							contacts) {
						// Each row shows the contact-formatted form of its tel URI. If formatting
						// throws, the row keeps the raw URI text.
						public View getView(int position, View convertView,
								ViewGroup parent) {
							View v = super.getView(position, convertView,
									parent);
							try {
								String number = contacts.get(position);
								String dis = ContactCache.getInstance()
										.formatRecipients(
												HcQuickComposeActivity.this,
												number);

								((TextView) v).setText(dis);

							} catch (Exception ex) {
							}
							return v;
						}
					};

					AlertDialogBuilder b = new AlertDialogBuilder(
							HcQuickComposeActivity.this);

					DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
						public final void onClick(
								DialogInterface dialog,
								int which) {
							// Guards against negative which values, which DialogInterface uses for
							// button presses, so only list rows start a call.
							if (which >= 0) {
								Uri uri = Uri
										.parse(contacts.get(which));
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										uri);
								startActivity(intent);
							}

						}
					};

					b.setTitle(R.string.select_link_title);
					b.setCancelable(true);
					b.setAdapter(adapter, click);
					b.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					b.show();
				}
			}
		}
	}

	private final TextWatcher messageWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {

		}

		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			// Updates messageText only when the text really changed. updateSendButton still runs
			// after every edit.
			if (!s.toString().equals(messageText)) {
				messageText = s.toString();
			}
			updateSendButton();
		}
	};

	private final TextWatcher recipientsWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Takes a fresh list from the editor on each change, so chips added, removed or typed
			// are reflected before the send button is re-evaluated.
			recipientList = recipientsEditor.getRecipientList();
			updateSendButton();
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

	private void initRecipients() {
		// Starts from an empty recipient list built from null; the popup opens with no prefilled
		// address.
		recipientList = RecipientList.fromString(null, this);
		recipientsEditor = (RecipientsEditor) findViewById(R.id.qc_recipients_editor);
		recipientsEditor
				.setBackgroundDrawable(getDrawable("contact_edt_new"));
		try {
			// setDropDownVerticalOffset is found and called through reflection with 0. Any failure
			// leaves the default offset in place.
			Method setDropDownVerticalOffset = recipientsEditor.getClass()
					.getMethod("setDropDownVerticalOffset", int.class);
			setDropDownVerticalOffset.setAccessible(true);
			setDropDownVerticalOffset.invoke(recipientsEditor, 0);
		} catch (Exception e) {

		}

		Resources res = getResources();
		// The theme's "ic_head" drawable must be a BitmapDrawable; otherwise this cast throws and
		// onCreate fails.
		Bitmap bitmap = ((BitmapDrawable) SenderUtils.getThemeDrawable("ic_head"))
				.getBitmap();
		recipientsEditor.setChipDimensions(res
				.getDrawable(R.drawable.chip_background), res
				.getDrawable(R.drawable.chip_background_selected), res
				.getDrawable(R.drawable.chip_background_invalid), res
				.getDrawable(R.drawable.chip_delete), bitmap,
				R.layout.chips_more_item, R.layout.chips_alternate_item,
				res.getDimension(R.dimen.chip_height), res
						.getDimension(R.dimen.chip_padding), res
						.getDimension(R.dimen.chip_text_size),
				R.layout.copy_chip_dialog_layout);

		recipientAdapter = new RecipientsAdapter(this);
		recipientsEditor.setAdapter(recipientAdapter);
		recipientsEditor.setTextColor(SenderUtils
				.getThemeColor("activity_edittext_text_color"));
		recipientsEditor.setRecipients(recipientList);
		// The watcher is attached after setRecipients, so the initial fill does not call
		// updateSendButton before initButtons has created sendButton.
		recipientsEditor.addTextChangedListener(recipientsWatcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (SenderUtils.getPreferences(this).getBoolean(
                "pkey_composemessage_keyboardon", false)) {
			// With the keyboard-on preference set, a keyboard state other than 1 delays forcing
			// the soft keyboard by 500 ms through the handler. State 1 sets visible with
			// adjust-pan right away.
			if (SenderUtils.getKeyboardState(this) != 1) {
				handler.sendEmptyMessageDelayed(STATUS_KEYBOARD_ON, 500);
			} else {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}
		// Each resume clears any open smiley panel and shows the toolbar row again.
		showToolbar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public static HcQuickComposeActivity getInstance() {
		// Returns the activity most recently created; it can be null before any onCreate has run.
		return instance;
	}

	public void appendText(String text) {
		// Appends at the end of the message, which fires messageWatcher and updates messageText
		// and the send button.
		messageEditor.append(text);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	public void hideKeyboard(View v) {
		// v must be non-null, because its window token identifies which window's soft input to
		// hide.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// 单击输入框时还原键盘视图
	public void showToolbar() {
		keyboardLayout.removeAllViews();
		findViewById(R.id.ToolBtnLinearLayout).setVisibility(View.VISIBLE);
	}

	/**
	 * Acts only when the plugin factory exists and keyboardLayout holds exactly one LinearLayout
	 * child, the plugin's panel. It passes 1 or 2 to applyIntValue and hides the tool row only for
	 * true.
	 */
	public void setKeyboardVisible(boolean haveHardKeyboard) {
		if (PluginViewFactory.getInstance(this) == null)
			return;
		if (keyboardLayout.getChildCount() == 1
				&& keyboardLayout.getChildAt(0) instanceof LinearLayout) {
			if (haveHardKeyboard) {
				PluginViewFactory
						.getInstance(this)
						.applyIntValue(
								keyboardLayout.getChildAt(0),
								1);
				findViewById(R.id.ToolBtnLinearLayout).setVisibility(View.GONE);

			} else {
				PluginViewFactory
						.getInstance(this)
						.applyIntValue(
								keyboardLayout.getChildAt(0),
								2);
				findViewById(R.id.ToolBtnLinearLayout).setVisibility(
						View.VISIBLE);

			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Text and selection are saved first, because the text is rebuilt after rotation and
		// setText would otherwise lose the cursor.
		String editText = messageEditor.getEditableText().toString();
		int start = messageEditor.getSelectionStart();
		int end = messageEditor.getSelectionEnd();

		SenderUtils.updateRotation(this);

		// Landscape is treated as having a hard keyboard; any other orientation as not.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setKeyboardVisible(true);
		} else {
			setKeyboardVisible(false);
		}
		messageEditor.requestFocus();
		if (PluginViewFactory.getInstance(instance) != null) {
			// Re-parses the plain text through the plugin factory so smiley spans are restored.
			// setText also fires messageWatcher, which refreshes messageText.
			messageEditor.setText(PluginViewFactory.getInstance(instance)
					.addSmileySpans(editText));
		} else {
			messageEditor.setText(editText);
		}
		// The saved start and end are reapplied. They stay in range only as long as the rebuilt
		// text keeps the original length.
		messageEditor.setSelection(start, end);

		super.onConfigurationChanged(newConfig);
	}

}
