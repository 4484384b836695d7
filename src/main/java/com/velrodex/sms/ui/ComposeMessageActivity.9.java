package com.velrodex.sms.ui;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.mms.ContentType;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.velrodex.common.AppLogger;
import com.velrodex.common.MultiSelectBase;
import com.velrodex.common.SpeechPluginManager;
import com.velrodex.im.transaction.MessageSender;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.AreaData;
import com.velrodex.sms.model.CloudFileUtil;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.rcsp.MessageUriProvider;
import com.velrodex.sms.transaction.RecgReceiver;
import com.velrodex.sms.util.AccentRemover;
import com.velrodex.sms.util.AccentStripper;
import com.velrodex.sms.util.CharTranslator;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.util.GreekTransliterator;
import com.velrodex.sms.util.HungarianTransliterator;
import com.velrodex.sms.util.LatinAccentRemover;
import com.velrodex.sms.util.LatinTransliterator;
import com.velrodex.sms.util.PolishTransliterator;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.widget.SoftInputLinearLayout;
import com.velrodex.widget.SuperTabHost;
import com.velrodex.widget.ToastHelper;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class ComposeMessageActivity extends MultiSelectBase implements 
SharedPreferences.OnSharedPreferenceChangeListener, 
View.OnClickListener, RangeListener {

	protected FullScreenEditor draftEditor = null;

	protected String bodySuffix = "";
	private int draftFlags;
	
	private long draftThreadId;

	EditText messageEditor;
	EditText embeddedEditor;

	protected boolean speechPending = false;

	protected boolean applyFilterP = false;
	
	protected boolean applyFilterQ = false;
	
	protected boolean applyFilterR = false;
	
	protected boolean applyFilterS = false;
	
	protected boolean applyFilterT = false;
	
	protected boolean applyFilterU = false;
	
	protected boolean applyFilterV = false;
	
	protected boolean applyFilterW = false;

	private boolean autoResizePicture = false;

	private boolean iconsEnabled = true;

	private int threadMode = 0;
	int sendMode = 1;
	private boolean hintLocked = false;

	boolean pendingHighlight = false;

	private Uri pendingMessageUri = null;

	ComposeFileUploadTask recipientListener;
	
	LoadingDialog confirmDialog;

	ComposeFileCheckTask imageLoadTask;

	LoadingDialog imageWaitingDialog;
	
	public String address;
	String stockAddress;

	long threadId;
	
	private long imThreadId;

	String draftText;

	boolean isGroup;

	MessageListAdapter messageAdapter;

	EditText subjectEditor;

	AttachmentPanel attachmentEditor;

	ImageView sendButton;

	SuperTabHost tabHost;
	private CheckableImageView faceButton;
	private boolean isLandscape;

	boolean menuActionFlagD = false;
	boolean menuActionFlagE = false;
	boolean menuActionFlagF = false;
	boolean menuActionFlagG = false;

	SoftInputLinearLayout conversationLayout;

	RecipientList recipientList;

	String jid;

	public void startVoiceRecognition(int target) {

		if (SenderConfig.isSpeechPluginEnabled(this.getApplicationContext())) {
			if (!SpeechPluginManager.getInstance(this.getApplicationContext()).isPluginInstalled()) {
				SpeechPluginManager.showDownloadPrompt(this);
			} else {
				// The plugin path uses request code 15001; the system recognizer path reports
				// through a broadcast to RecgReceiver instead of an activity result.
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
			Bundle mBundle = new Bundle();
			// The target travels in the PendingIntent bundle so the receiver knows which field
			// gets the recognized text.
			mBundle.putInt(SenderConfig.RECOGNIZE_TARGET_KEY, target);
			intent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE, mBundle);

			// This is set before the recognizer starts, so it is already true when the activity
			// loses focus.
			speechPending = true;
			startActivity(intent);
		} else {
			SenderUtils.showMessage(
					getString( R.string.recognizer_not_present), this);
		}
	}
	
    private void releaseThreadData() {

		long tid = draftThreadId;
		if (tid>0) {
			deleteThreadAsync(threadId);
		}
		// threadId is reset only when an adapter exists and holds no messages; with a null adapter
		// it keeps its value.
		boolean bDeleteMsg = (messageAdapter!=null&&messageAdapter.getCount()==0);
		DraftThreadCache.getInstance().updateDraft(tid, false);
		if (bDeleteMsg) {
			threadId=0;
		}
	}
	
	private long findThreadIdForAddresses(String[] addresses) {		
		// Duplicate addresses collapse in the set, and their order is not kept.
		HashSet<String> numbers = new HashSet<String>();
		numbers.addAll(Arrays.asList(addresses));
		
		return PrivacyHelper.getOrCreateThreadIdForRecipients(this, numbers);
	}

	public void refreshIfEnabled() {
		if (SenderConfig.isRefreshEnabled(this.getApplicationContext())) {
			// The work is posted to the UI thread, so callers may run on any thread. Group threads
			// skip loading newer messages.
			runOnUiThread(new Runnable() {
				public void run() {
					initMessageList();
					if (!isGroup) {
						loadNewerMessagesAsync(0, true);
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
		tv.setShadowLayer(1, 0, -1, getThemeColor("conversation_title_shadow_color"));
		SenderUtils.applyFont(SenderConfig.getConversationSummaryFont(getApplicationContext(),address), summary, this);
		summary.setTextColor(SenderConfig.getConversationSummaryColor(getApplicationContext(),address));

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The letter keys only record flags; a menu key release clears all four. Every key still
		// goes to the superclass.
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

	final void createInputHelper() {
		if (draftEditor != null) {
			draftEditor=null;
		}
		draftEditor = new FullScreenEditor(this);

		draftEditor.show(isLandscape);
		draftEditor.attachEditor(messageEditor, address);
	}

	private void showWaitingDialog() {
		confirmDialog = new LoadingDialog(this);
		confirmDialog.setMessage(getString(R.string.progress_waiting_title));
		confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

				// Cancelling interrupts the upload task and drops the dialog reference so that it
				// is not reused.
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

	private void showMmsPlusDialog(
			final DialogInterface.OnClickListener yesListener,
			final DialogInterface.OnClickListener noListener) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_wcb, null);
		final CheckBox cb = (CheckBox) textEntryView.findViewById(R.id.dialogCB);
		cb.setTextColor(getThemeColor("dialog_color_text"));
		cb.setText(R.string.dont_show_again_title);
		
		TextView message = (TextView) textEntryView.findViewById(R.id.message);
		message.setTextColor(getThemeColor("dialog_color_text"));
		message.setText(R.string.send_mms_from_hc_message);

		builder.setTitle(R.string.mmsplus_title);
		builder.setView(textEntryView);
		builder.setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is saved only when the box is ticked; otherwise the dialog is shown
				// again next time.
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
			public void onCancel(DialogInterface arg0) {
				// Cancelling the dialog counts as "no". The no-listener then receives a null
				// dialog and -999, so it must not rely on either argument.
				noListener.onClick(null, -999);

			}

		});
		builder.create().show();
	}

	final void sendImageFromPath(String localCurrentPhotoFile) {
		// recipientListener keeps the task so that cancelling the waiting dialog can cancel the
		// upload.
		setMmsMode(false);
		showWaitingDialog();
		recipientListener = new ComposeFileUploadTask(this);
		recipientListener.execute(new String[] { localCurrentPhotoFile });
	}

	private void attachMediaUri(Uri with) {

		// Once the user accepts the resize prompt, later attachments in this activity instance
		// skip it, because the flag is only a field.
		if (autoResizePicture) {
			new MediaAttachListener(this, with).attachMedia();
		} else {
			MessageUtils.confirmResizeAttachment(ComposeMessageActivity.this, new MediaAttachListener(
					this, with), new MediaAttachListener.OnOkListener() {
				@Override
				public void onOk() {
					autoResizePicture = true;
				}
			});

		}
	}

	private void handlePickedUri(final Uri uri) {
		final String localCurrentPhotoFile = SenderUtils
				.getImagePath(getApplicationContext(), uri);
		// With the prompt turned off, the upload path is taken only if the feature is on and the
		// file can be uploaded; otherwise the picture is attached normally. With the prompt on, a
		// "yes" enables the feature persistently before uploading.
		if (SenderConfig.isMmsPlusPromptDisabled(getApplicationContext())) {
			if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext()) && CloudFileUtil.canUploadFile(getApplicationContext(),localCurrentPhotoFile)) {
				sendImageFromPath(localCurrentPhotoFile);
			} else {
				attachMediaUri(uri);
			}

		} else {
			if (CloudFileUtil.canUploadFile(getApplicationContext(),localCurrentPhotoFile)) {
				if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())) {
					sendImageFromPath(localCurrentPhotoFile);
				} else {
					showMmsPlusDialog(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SenderConfig.setMmsPlusEnabled(getApplicationContext(), true);
									sendImageFromPath(localCurrentPhotoFile);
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

	private void handleVideoUri(Uri uri) {
		final String localCurrentPhotoFile = SenderUtils.getVideoPath(getApplicationContext(), uri);
		// Unlike pictures, a video that is not uploaded is never attached; every non-upload path
		// ends in the size error.
		if (SenderConfig.isMmsPlusPromptDisabled(getApplicationContext())) {
			if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())
					&& CloudFileUtil.canUploadFile(getApplicationContext(), localCurrentPhotoFile)) {
				sendImageFromPath(localCurrentPhotoFile);
			} else {
				MessageUtils.showErrorDialog(
						this,
						getStringRes(R.string.exceed_message_size_limitation),
						getFormattedString(R.string.failed_to_add_media,
								getVideoTypeName()));
			}

		} else {
			if (CloudFileUtil.canUploadFile(getApplicationContext(), localCurrentPhotoFile)) {
				if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())) {
					sendImageFromPath(localCurrentPhotoFile);
				} else {
					showMmsPlusDialog(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SenderConfig.setMmsPlusEnabled(getApplicationContext(), true);
									sendImageFromPath(localCurrentPhotoFile);
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MessageUtils.showErrorDialog(ComposeMessageActivity.this,
											getStringRes(
													R.string.exceed_message_size_limitation),
											getFormattedString(
													R.string.failed_to_add_media,
													getVideoTypeName()));
								}
							});

				}

			} else {
				MessageUtils.showErrorDialog(ComposeMessageActivity.this,
						getStringRes(R.string.exceed_message_size_limitation),
						getFormattedString(R.string.failed_to_add_media,
								getVideoTypeName()));
			}
		}
	}

	final void handleAudioUri(Uri uri) {
		final String localCurrentPhotoFile = SenderUtils.getAudioPath(getApplicationContext(), uri);
		if (SenderConfig.isMmsPlusPromptDisabled(getApplicationContext())) {
			if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())
					&& CloudFileUtil.canUploadFile(getApplicationContext(), localCurrentPhotoFile)) {
				sendImageFromPath(localCurrentPhotoFile);
			} else {
				MessageUtils.showErrorDialog(
						this,
						getStringRes(R.string.exceed_message_size_limitation),
						getFormattedString(R.string.failed_to_add_media,
								getVideoTypeName()));
			}

		} else {
			if (CloudFileUtil.canUploadFile(getApplicationContext(), localCurrentPhotoFile)) {
				if (SenderConfig.isMmsPlusEnabled(this.getApplicationContext())) {
					sendImageFromPath(localCurrentPhotoFile);
				} else {
					showMmsPlusDialog(
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SenderConfig.setMmsPlusEnabled(getApplicationContext(), true);
									sendImageFromPath(localCurrentPhotoFile);
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MessageUtils.showErrorDialog(ComposeMessageActivity.this,
											getStringRes(
													R.string.exceed_message_size_limitation),
											getFormattedString(
													R.string.failed_to_add_media,
													getVideoTypeName()));
								}
							});

				}

			} else {
				MessageUtils.showErrorDialog(ComposeMessageActivity.this,
						getStringRes(R.string.exceed_message_size_limitation),
						getFormattedString(R.string.failed_to_add_media,
								getVideoTypeName()));
			}
		}
	}

	private void showShareDialog(final int mode,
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
		areas
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Choosing an area rebuilds the category list for that area and selects
						// its stored category index.
						ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
								getApplicationContext(),
								R.layout.categories_list_item, areaData
										.getCategories(position));
						adapter
								.setDropDownViewResource(R.layout.categories_dropdown_item);
						categories.setAdapter(adapter);
						categories.setSelection(areaData
								.getCategoryIndex(position));

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		builder.setView(lay);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String categoryZoneName = areas.getSelectedItem().toString()
						+ " "
						+ categories.getSelectedItem().toString();
				Toast mToast = Toast.makeText(ComposeMessageActivity.this,
						getStringRes(R.string.waitting_share_title),
						Toast.LENGTH_LONG);
				mToast.show();
				new ShareTextTask(
						categoryZoneName.replace(" ", ""))
						.execute(new Integer[] { mode });
			}
		});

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
		Uri temp = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msgID);

		PduBody pb = null;
		try {
			pb = SlideshowModel.getPduBody(ComposeMessageActivity.this,
					temp);
		} catch (MmsException e) {
			// A failed PDU load is logged and nothing is forwarded.
			AppLogger.logErrorThrowable("", e.getMessage(), e);
			return;
		}

		// Only the first image part is used. The loop stops there even when its file path is
		// empty, so later images are not tried.
		int count = pb.getPartsNum();
		for (int i = 0; i < count; i++) {
			PduPart part = pb.getPart(i);
			String Type = new String(part.getContentType());

			if (ContentType.isImageType(Type)) {
				String filepath = SenderUtils.getPartFilePath(
						getApplicationContext(), part);
				if (!TextUtils.isEmpty(filepath)) {
					startImageLoad(filepath);
				}
				break;
			}
		}

	}

	private void startImageLoad(String localCurrentPhotoFile) {
		showImageWaitingDialog();
		imageLoadTask = new ComposeFileCheckTask(this);
		imageLoadTask.execute(new String[] { localCurrentPhotoFile });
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

	private void updateStatusIcon(boolean isRosterMember, boolean online) {

		ImageView siv = (ImageView) findViewById(R.id.status);
		if (siv != null) {
			siv.setVisibility(View.VISIBLE);
			// Roster members always get the shield icon; others get the cached status icon for
			// jid.
			if (isRosterMember) {
				siv.setImageResource(R.drawable.ic_presence_shield);
			} else {
				siv.setImageResource(RosterCache.getInstance().getStatusIcon(
						this.jid));
			}
		}

	}

	private boolean canSendAsFree() {
		// After the user has toggled the channel, the answer follows sendMode alone and the roster
		// is not consulted.
		if (hintLocked) {
			if (sendMode == 2)
				return true;
			else
				return false;
		}

		// This check also changes state. Modes 0 and 1 can be promoted to 2 here, and jid,
		// imThreadId or stockAddress set along the way. A second call, as updateSendHintForFree
		// makes through updateSendHint, takes the mode 2 branch.
		String contries = SenderUtils.getCountryIso(this.getApplicationContext());
		switch (threadMode) {
		// Promotion needs contact info for the number and a non-empty roster id for it. Otherwise
		// the result is false and the mode stays 0.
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
			// Mode 1 answers true even when no roster contact is found or the contact is a group.
			return true;
		case 2:
			return checkFreeSendTarget(contries, RosterCache
					.getInstance().getContact(jid));
		default:
			return false;
		}
	}

	private boolean checkFreeSendTarget(
			final String country, final RosterContact contact) {
		// Online contacts always allow it. An offline contact with an empty country is removed
		// from the roster and still returns true. Otherwise it returns false when the online-only
		// preference is set or the contact's country matches the device country, case ignored,
		// e.g. "US" and "us".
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
	 * The lock covers only building the message; the actual send runs on the new thread outside
	 * it.
	 */
	private synchronized void sendMessageInternal(int mode) {
		scrollToLast();

		SharedPreferences sp = SenderUtils.getPreferences(this);
		boolean splitThreadP = sp.getBoolean(
				"pkey_split_thread", false);
		String[] dest = recipientList.getToAddresses();
		// Splitting into separate threads needs both the pkey_split_thread preference and at least
		// two recipients; with zero or one recipient it is always false.
		if (!splitThreadP || dest.length <= 1) {
			splitThreadP = false;
		}

		String body = draftText.toString();

		// The suffix is added before the filters run, so it is converted along with the typed
		// text. draftText must not be null here.
		body = body + bodySuffix;

		// apply the enabled character filters to the body
		if (applyFilterP) {
			// Each converter returns a Map whose "STR" entry replaces the body, and each enabled
			// filter works on the output of the ones above it. Reordering these blocks can change
			// the sent text when more than one is on.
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
		// The send runs on its own thread, so resetOrFinish below runs before it finishes and
		// pendingMessageUri is written later from that thread. Everything the thread reads was
		// copied into the final locals above first; the local sendMode shadows the field.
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

	private String[] resolveAddresses(String[] addresses) {
		int i = 0;
		// Only the first address decides. If it is already an IM id or group id, the whole array
		// is returned unchanged; otherwise every entry is looked up in the roster. A null or empty
		// array returns null.
		if (addresses != null && addresses.length != 0) {
			// plain numbers are mapped to their IM ids
			if (!ImDataHelper.isJid(addresses[0]) && !ImDataHelper.isGroupJid(addresses[0])) {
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

	final void sendMms(String[] dest, String strSend, int dispachType,
			Uri uri, int priority, int err, String errMsg) {

		dest = resolveAddresses(dest);

		long tId = this.threadId > 0 ? this.threadId : 0L;

		long msgId = getMsgCountId();
		MessageUriProvider msgSender = new MessageSender(
				ComposeMessageActivity.this, dest, strSend, msgId);
		try {
			// With an attachment the sender gets its type, extra data and URI before sending.
			// Without one, one-to-one threads use getPartUri and group threads use sendPlain. If
			// MmsException is thrown, pendingMessageUri keeps its previous value.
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
    	
    	// Only mode 2 copies the draft thread id and stock address and rebuilds the recipient
    	// list.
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

	final void toggleSendChannel() {
		// Setting hintLocked makes canSendAsFree follow the manual choice from now on. Flipping
		// happens only in mode 2, toggling sendMode between 1 and 2.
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

	final RecipientList getCurrentConversation() {
		RecipientList recipientList = null;
		// In mode 1 a list is built only for a non-group contact whose phone has contact info;
		// otherwise the result is null. Other modes always use stockAddress.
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
		// Nothing changes when the button is missing or icons are disabled. Type 1 is the talk
		// icon, type 0 the plain one, and other values are ignored.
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
	
	private void showScreenshotDialog(DialogInterface.OnClickListener listener) {
		AlertDialogBuilder a = new AlertDialogBuilder(this);
		a.setTitle(R.string.confirm);
		a.setIcon(android.R.drawable.ic_dialog_alert);
		a.setMessage(R.string.send_screenshot_confirm);
		// All three buttons share one listener, which must tell them apart by the which argument.
		a.setPositiveButton(R.string.send_screenshot_btn_current, listener);
		a.setNegativeButton(R.string.no, listener);
		a.setNeutralButton(R.string.send_screenshot_btn_others, listener);
		a.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}
	
	@Override
	protected void confirmDeleteThread(){	
		// The confirmation dialog is built inside the runnable, so it appears only when
		// runAfterDraftCheck runs it.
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
			// 6 is scaled by screen density and truncated, e.g. 12 px at density 2.0.
			int padding = (int) (6 * SenderUtils.getDensity());
			faceButton.setPadding(padding, padding, padding, padding);

			tabHost.setOnChildClickListener(new SuperTabHost.OnChildClickListener() {
				@Override
				public void OnChildClick(int type, String text) {
					 doOnClick(type, text);
				}
			});

			conversationLayout = (SoftInputLinearLayout) findViewById(R.id.conversationLL);
			conversationLayout
					.setOnSoftInputListener(new SoftInputLinearLayout.onSoftInputListener() {
						@Override
						public void shouldHidden() {
							tabHost.shouldHidden();
							tabHost.shouldChangeDrawable(faceButton);
						}

						@Override
						public void shouldShown() {
							if (isHideMenu()) {
								onChildClick(false,
										CheckableImageView.SHOWLEFT);
							}
						}
					});
	 }
	 
	 final void updateInputLines() {
	
		 // With the subject shown, the editor gets one line less: 3 with sim mode or 2 without,
		 // and it is shrunk if it already has more. Without a subject only the maximum changes, to
		 // 4 or 3.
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
}
