/*
 * Handles the context-menu actions for one message in the private conversation screen, acting on
 * whatever row the conversation's message cursor is positioned at. onMenuItemSelected reads the
 * message type and id from that row and builds a MessageItem through the conversation. It then
 * dispatches on the item id to drafting, viewing, deleting, forwarding, copying, saving, contact,
 * speech and quick-text actions, most of which call back into PrivacyConversation or open dialogs
 * whose buttons do so. setData must be called before the contact action, which reads the stored
 * string.
 */
package com.velrodex.sms.ui.privacy;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.common.AppLogger;
import com.velrodex.common.SpeechPluginManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.FlatSlideShowActivity;
import com.velrodex.sms.ui.MessageItem;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.StringUtils2;

final class MessageMenuListener implements MenuItemListener {
	MessageMenuListener(PrivacyConversation conversation) {
		this.conversation = conversation;
	}

	public String getData() {
		return data;
	}

	/**
	 * Holds the text used by the add-to-contacts action. If it is null there, that action does
	 * nothing but is still reported as handled.
	 */
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public boolean onMenuItemSelected(MenuItemData itemData) {
		// Every recognised id sets this to true, even when its action is skipped or fails. Unknown
		// ids and a null message item leave it false.
		boolean addRet = false;
		// Column 0 of the current cursor row flags MMS when positive, and column 1 holds the
		// message id. The cursor must therefore already sit on the message the menu was opened
		// for.
		String type = conversation.messageCursor.getInt(0) > 0 ? "mms" : "sms";
		long lid = conversation.messageCursor.getLong(1);
		MessageItem msgItem = conversation.createConversationItem(type, lid);
		// The row position is kept so the delete request can pass it on as its cookie.
		int messagePos = conversation.messageCursor.getPosition();

		if (msgItem != null) {
			switch (itemData.getItemId()) {
			case 14:
				conversation.loadDraft(msgItem);
				// Loads the message back into the composer. The attachment view gets media type 0
				// unless check2Attachment reports true, in which case the type comes from the
				// conversation's slideshow.
				int mediaType = 0;
				if (conversation.check2Attachment())
					mediaType = ComposeLauncher
							.getSlideshowMediaType(conversation.slideshow);
				conversation.updateAttachmentView(mediaType);

				addRet = true;
				break;
			// Both ids open the message as a slideshow from the private MMS provider, with no
			// preloaded model or persister.
			case 15:
			case 16:
				ComposeLauncher.openSlideshow(conversation, ContentUris
						.withAppendedId(PrivacyMmsProvider.CONTENT_URI, lid),
						(SlideshowModel) null, (PduPersister) null);
				addRet = true;
				break;
			case 17:
				// Shows the built detail text, which takes the item's retry count, in a dialog
				// with only an OK button.
				String details = PrivacyHelper.buildMessageDetails(conversation,
						conversation.messageCursor, msgItem.retryCount);
				new AlertDialogBuilder(conversation)
						.setTitle(
								R.string.message_details_title)
						.setMessage(details)
						.setPositiveButton(android.R.string.ok,
								null).show();
				addRet = true;
				break;
			case 18:
				// Deletion goes through a confirmation. The listener keeps the cursor position,
				// and forceDelete false selects the ordinary delete token.
				DeleteClickListener listener = new DeleteClickListener(
						conversation, msgItem.contentUri, messagePos, false);
				conversation.showDeleteConfirm(listener, false,
						msgItem.pendingSeq);
				addRet = true;
				break;
			case 20:
				PrivacyConversation.openDeliveryReport(conversation, lid, type);
				addRet = true;
				break;
			case 21:
				// Forwarding opens the compose screen in compose mode, set to close once the
				// message is sent.
				Intent intent = new Intent(conversation,
						ComposeMessageActivity.class);
				intent.putExtra("compose_mode", true);
				intent.putExtra("exit_on_sent", true);

				// SMS forwards carry only the preview text as body, and the confirm dialog decides
				// whether the forward prefix is added in front.
				if (type.equals("sms")) {
					Uri uri = ContentUris.withAppendedId(
							PrivacyProvider.CONTENT_URI, lid);
					intent.putExtra("sms_body",
							msgItem.previewText);

					ForwardClickListener forwardlistener = new ForwardClickListener(
							conversation, intent);
					conversation.showForwardConfirm(forwardlistener);
					addRet = true;

				} else {
					// MMS forwards are copied into a new SendReq whose subject is the forward
					// prefix followed by any original subject. The copy is stored in the system
					// MMS draft box so the composer can open it by URI.
					SendReq sendReq = new SendReq();
					String subject = conversation
							.getString(R.string.forward_prefix);
					if (msgItem.subjectText != null) {
						subject = (new StringBuilder()).append(subject)
								.append(msgItem.subjectText).toString();
					}
					sendReq.setSubject(new EncodedStringValue(subject));
					sendReq.setBody(msgItem.messageModel.toPduBody());

					Uri res = null;
					try {
						res = SmsMmsHelper.persistPduReflect(
								PduPersister.getPduPersister(conversation
										.getApplicationContext()), sendReq,
								Telephony.Mms.Draft.CONTENT_URI);
					} catch (MmsException e) {
						// If storing fails, a toast is shown and the switch is left without
						// opening the composer.
						AppLogger.logErrorThrowable("", "Failed to copy message: "
								+ msgItem.contentUri, e);
						Toast.makeText(conversation, R.string.cannot_save_message,
								Toast.LENGTH_SHORT).show();
						addRet = true;
						break;
					}
					intent.putExtra("msg_uri", res);
					intent.putExtra("subject", subject);
					// Request code -1 asks for no result.
					conversation.startActivityIfNeeded(intent, -1);
					addRet = true;
				}
				break;
			case 24:
				conversation.copyToClipboard(msgItem.previewText);
				addRet = true;
				break;
			case 25:
				// saveMmsAttachments returns 1 for success and -1 for failure; any other value,
				// such as 0, shows no toast.
				int successSdCard = conversation
						.saveMmsAttachments(lid);
				int success = 0;

				if (successSdCard == 1) {
					success = R.string.copy_to_sdcard_success;
				}
				if (successSdCard == -1) {
					success = R.string.copy_to_sdcard_fail;
				}

				if (success > 0) {
					Toast.makeText(conversation, success, Toast.LENGTH_SHORT)
							.show();
				}

				addRet = true;
				break;
			case 27:
				final String data = getData();
				if (data != null) {

					// Without a ContactsContract API the data goes straight to an insert intent.
					// Otherwise a dialog offers a new contact on the positive button or adding to
					// an existing one on the negative. data is final so both callbacks capture it.
					if (!SenderUtils.hasContactsContract()) {
						Intent newIntent = PrivacyConversation
								.createInsertContactIntent(data);
						conversation.startActivity(newIntent);
					} else {

						AlertDialogBuilder builder = new AlertDialogBuilder(
								conversation);
						builder.setCancelable(true);
						builder.setPositiveButton(R.string.add_to_new_contacts,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent newIntent = PrivacyConversation
												.createInsertRawContactIntent(data);
										conversation.startActivity(newIntent);
									}
								});
						builder.setNegativeButton(R.string.update_to_exist_contact,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent newIntent = PrivacyConversation
												.createAddToContactIntent(data);
										conversation.startActivity(newIntent);
									}
								});
						builder.show();
					}
				}

				addRet = true;
				break;
			case 28:
				// The speech plugin path reads the text from pendingText, so it is stored before
				// anything else.
				conversation.pendingText = msgItem.previewText;
				// With the plugin enabled, a missing plugin triggers a download prompt. Otherwise
				// a waiting dialog is kept in ttsProgressDialog while the plugin speaks.
				if (SenderConfig.isSpeechPluginEnabled(conversation.getApplicationContext())) {
					if (!SpeechPluginManager.getInstance(
							conversation.getApplicationContext())
							.isPluginInstalled()) {
						SpeechPluginManager.showDownloadPrompt(conversation);
					} else {
						conversation.ttsProgressDialog = SenderUtils
								.showProgressDialog((Context) conversation,
										(CharSequence) "",
										(CharSequence) conversation
												.getString(R.string.progress_waiting_title));
						SpeechPluginManager.getInstance(
								conversation.getApplicationContext()).speak(
								conversation.pendingText);
					}
				} else {
					// Without the plugin, system TTS is used only if it is present and enabled in
					// settings. A null tts engine starts the data check instead of speaking, and
					// every other case falls back to speakWithoutTts.
					if (SenderUtils.hasSystemTts() || SenderUtils.hasTtsService()) {
						if (SenderConfig.isTtsEnabled(conversation)) {
							if (conversation.tts == null) {
								conversation.checkTtsData();
							} else {
								conversation.speakText(msgItem.previewText);
							}
						} else {
							conversation.speakWithoutTts(msgItem.previewText);
						}
					} else {
						conversation.speakWithoutTts(msgItem.previewText);
					}
				}

				addRet = true;
				break;
			case 30:
				// Reuses the intent variable declared in the forward case to open the flat
				// slideshow viewer on the private MMS URI.
				intent = new Intent(conversation, FlatSlideShowActivity.class);
				intent.setData(ContentUris.withAppendedId(
						PrivacyMmsProvider.CONTENT_URI, lid));
				conversation.startActivity(intent);
				addRet = true;
				break;
			// Ids 31 and 32 are consumed with no action.
			case 31:
				addRet = true;
				break;
			case 32:
				addRet = true;
				break;
			case 33:
				// Only SMS items are processed, passing the thread and message ids with a false
				// flag; MMS items are still reported as handled.
				if (msgItem.isSms()) {
					PrivacyHelper.processPrivateSmsAndDelete(
							conversation.threadId, msgItem.messageId,
							conversation, false);
				}
				addRet = true;
				break;
			case 34:
				// Saving as quick text shows an editable copy of the preview text, and empty text
				// shows nothing. The yes button saves whatever the user left in the field.
				if (!StringUtils2.isEmpty(msgItem.previewText)) {
					LayoutInflater factor = (LayoutInflater) conversation
							.getSystemService("layout_inflater");
					View textEntryView = factor
							.inflate(R.layout.custom_dialog, null);

					final View tvTitle = textEntryView.findViewById(R.id.tvTitle);
					final View editView = textEntryView.findViewById(R.id.edEdit);

					AlertDialogBuilder builder = new AlertDialogBuilder(conversation);
					builder.setTitle(R.string.confirm);
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setCanceledOnTouchOutside(true);
					builder.setView(textEntryView);
					if (editView != null) {
						((EditText) editView).setText(msgItem.previewText);
						((EditText) editView).setTextColor(SenderUtils
								.getThemeColor("activity_edittext_text_color"));
					}
					if (tvTitle != null) {
						((TextView) tvTitle).setText(conversation
								.getString(R.string.quick_text_confirm));
						((TextView) tvTitle).setTextSize(SenderUtils.getThemeTextSize("dialog_size_text"));
						((TextView) tvTitle).setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
					}

					builder.setCanceledOnTouchOutside(true);
					builder.setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							int result = SenderUtils.saveQuickText(conversation,
									((EditText) editView).getText().toString());

							// saveQuickText returns -1 on failure, 1 when the text already exists
							// and 0 when it was added; any other value shows no toast.
							if (result == -1) {
								Toast.makeText(
										conversation,
										conversation
												.getString(R.string.send_report_status_fail),
										Toast.LENGTH_LONG).show();
							} else if (result == 1) {
								Toast.makeText(
										conversation,
										conversation
												.getString(R.string.quick_text_existed),
										Toast.LENGTH_LONG).show();
							} else if (result == 0) {
								Toast.makeText(
										conversation,
										conversation
												.getString(R.string.quick_text_added),
										Toast.LENGTH_LONG).show();
							}
						}
					});
					builder.setNegativeButton(R.string.word_no, null);
					builder.show();
				}

				addRet = true;
				break;
			case 35:

				// This online save runs only when hcautz accepts the "7" check. Otherwise an info
				// dialog with the retry title and permission refresh message is shown instead.
				if (!hcautz.getInstance().checkAppAUTZ(
						conversation.getApplicationContext(), "7")) {
					SenderUtils
							.showInfoDialog(conversation,
									conversation
											.getApplicationContext()
											.getString(
													R.string.retry_dialog_title),
									conversation
											.getApplicationContext()
											.getString(
													R.string.permission_refresh_dialog_message));
				} else if (!StringUtils2.isEmpty(msgItem.previewText)) {
					LayoutInflater factor2 = (LayoutInflater) conversation
							.getSystemService("layout_inflater");
					View textEntryView2 = factor2
							.inflate(R.layout.custom_dialog, null);

					final View tvTitle2 = textEntryView2
							.findViewById(R.id.tvTitle);
					final View editView2 = textEntryView2
							.findViewById(R.id.edEdit);

					AlertDialogBuilder builder2 = new AlertDialogBuilder(
							conversation);
					builder2.setTitle(R.string.confirm);
					builder2.setIcon(android.R.drawable.ic_dialog_alert);
					builder2.setCanceledOnTouchOutside(true);
					builder2.setView(textEntryView2);
					if (editView2 != null) {
						((EditText) editView2).setText(msgItem.previewText);
						((EditText) editView2).setTextColor(SenderUtils
								.getThemeColor("activity_edittext_text_color"));
					}
					if (tvTitle2 != null) {
						((TextView) tvTitle2).setText(conversation
								.getString(R.string.quick_text_confirm));
						((TextView) tvTitle2).setTextSize(SenderUtils.getThemeTextSize("dialog_size_text"));
						((TextView) tvTitle2).setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
					}

					builder2.setCanceledOnTouchOutside(true);
					builder2.setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String text = ((EditText) editView2).getText()
									.toString();

							// A progress dialog is kept in saveProgressDialog before
							// PrivacyAuthTask runs with the edited text in its default mode.
							conversation.saveProgressDialog = SenderUtils
									.showProgressDialog((Context) conversation,
											(CharSequence) conversation
													.getApplicationContext()
													.getString(
															R.string.save_quicktext_online_title),
											(CharSequence) conversation
													.getApplicationContext()
													.getString(
															R.string.wait_for_saving_title));

							new PrivacyAuthTask(conversation)
									.execute(new String[] { text });
						}
					});
					builder2.setNegativeButton(R.string.word_no, null);
					builder2.show();
				}
				addRet = true;
				break;
			case 36:
				// Runs the TTS data check on request without speaking anything.
				conversation.startTtsDataCheck();
				addRet = true;
				break;
			case 39:

				// Same gate and dialog as the online quick-text save, but the task runs with mode
				// 2.
				if (!hcautz.getInstance().checkAppAUTZ(
						conversation.getApplicationContext(), "7")) {
					SenderUtils
							.showInfoDialog(conversation,
									conversation
											.getApplicationContext()
											.getString(
													R.string.retry_dialog_title),
									conversation
											.getApplicationContext()
											.getString(
													R.string.permission_refresh_dialog_message));
				} else if (!StringUtils2.isEmpty(msgItem.previewText)) {
					LayoutInflater factor3 = (LayoutInflater) conversation
							.getSystemService("layout_inflater");
					View textEntryView3 = factor3
							.inflate(R.layout.custom_dialog, null);

					final View tvTitle3 = textEntryView3
							.findViewById(R.id.tvTitle);
					final View editView3 = textEntryView3
							.findViewById(R.id.edEdit);

					AlertDialogBuilder builder3 = new AlertDialogBuilder(
							conversation);
					builder3.setTitle(R.string.confirm);
					builder3.setIcon(android.R.drawable.ic_dialog_alert);
					builder3.setCanceledOnTouchOutside(true);
					builder3.setView(textEntryView3);
					if (editView3 != null) {
						((EditText) editView3).setText(msgItem.previewText);
						((EditText) editView3).setTextColor(SenderUtils
								.getThemeColor("activity_edittext_text_color"));
					}
					if (tvTitle3 != null) {
						((TextView) tvTitle3).setText(conversation
								.getString(R.string.quick_text_confirm));
						((TextView) tvTitle3).setTextSize(SenderUtils.getThemeTextSize("dialog_size_text"));
						((TextView) tvTitle3).setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
					}

					builder3.setCanceledOnTouchOutside(true);
					builder3.setPositiveButton(R.string.word_yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String text = ((EditText) editView3).getText()
									.toString();

							conversation.saveProgressDialog = SenderUtils
									.showProgressDialog((Context) conversation,
											(CharSequence) conversation
													.getApplicationContext()
													.getString(
															R.string.save_quicktext_online_title),
											(CharSequence) conversation
													.getApplicationContext()
													.getString(
															R.string.wait_for_saving_title));

							PrivacyAuthTask task = new PrivacyAuthTask(
									conversation);
							task.setMode(2);
							task.execute(new String[] { text });
						}
					});
					builder3.setNegativeButton(R.string.word_no, null);
					builder3.show();
				}
				addRet = true;
				break;
			case 40:

				// Sharing an image from the MMS goes through the same hcautz gate.
				if (!hcautz.getInstance().checkAppAUTZ(
						conversation.getApplicationContext(), "7")) {
					SenderUtils
							.showInfoDialog(conversation,
									conversation
											.getApplicationContext()
											.getString(
													R.string.retry_dialog_title),
									conversation
											.getApplicationContext()
											.getString(
													R.string.permission_refresh_dialog_message));
				} else {

					conversation.shareImageFromMms(msgItem.messageId);
				}
				addRet = true;
				break;

			}
		}
		return addRet;
	}

	/**
	 * Read only by the contact action, after being set through setData.
	 */
	private String data;
	final PrivacyConversation conversation;
}
