/*
 * Shows a small dialog for one message, chosen by the show-model extra: 0 gives an action list, 1
 * a delete confirmation and 2 a prompt to cancel the backup, while any other value finishes at
 * once. onCreate first copies the message details from the intent into fields through
 * readIntentExtras, and the click handlers and dialogs read those fields. Picking delete
 * relaunches this activity with show model 1, so deletion passes through the confirmation, and the
 * popup service receives both the mark-read and the delete requests. Each launch also starts
 * HcAppWidgetService with the skip-refresh extra, and every resource lookup goes through a lazily
 * built skin wrapper.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.common.AppLogger;
import com.velrodex.common.SkinResources;
import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.nextsms.R;
import com.velrodex.sender.HcWidgetPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsPopupItem;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.transaction.HcAppWidgetService;
import com.velrodex.sms.transaction.HcPopupService;
import com.velrodex.sms.transaction.SmsBackupService;

import java.util.ArrayList;
import java.util.List;

public class HcWidgetActionsActivity extends AlertActivity implements
		DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
	/**
	 * These are the intent extra keys that readIntentExtras reads, and they are public so
	 * launchers can set them.
	 */
	public static String widgetShowModelKey = "widget_show_model";
	public static String widgetThreadIdKey = "widget_thread_id";
	public static String widgetMessageIdKey = "widget_message_id";
	public static String widgetMessageTypeKey = "widget_message_type";
	public static String widgetMessageAddressKey = "widget_message_address";
	public static String widgetMessageBodyKey = "widget_message_body";
	public static String widgetMessageSubjectKey = "widget_message_subject";
	public static String widgetMessageReadFlagKey = "widget_message_readflag";
	private PickAdapter adapter;
	private SkinResources wrappedResources = null;
	private Uri messageUri = null;
	private String messageType;
	private String address;
	private long messageId = 0;
	private long threadId = 0;
	private String body;
	private String subject;
	private PduPersister pduPersister;
	private int showModel = 0;
	private int readFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
		// These defaults hold only when there is no intent, because readIntentExtras overwrites
		// them with the extras, and getStringExtra gives null for an absent one.
		messageType = "sms";
		address = "";
		readIntentExtras();

		if (showModel == 1) {// show delete
			showDeleteDialog();
		} else if (showModel == 2) {// show cancel deletion
			showCancelDeletionDialog();
		}else if (showModel == 0) {// show actions
			AlertController.AlertParams p = mAlertParams;
			p.mTitle = this.getTitle();
			p.mOnClickListener = this;
			p.mOnCancelListener = this;
			List<PickItem> fakeMenuItems = buildMenuItems();
			this.adapter = new PickAdapter(this, fakeMenuItems);
			p.mAdapter = this.adapter;
			setupAlert();
		}else{
			this.finish();
		}
		
		// This runs on every launch, whatever the show model, including after finish() in the last
		// branch.
		Intent updateNotificationIntent = new Intent(getApplicationContext(), HcAppWidgetService.class);
		updateNotificationIntent.putExtra(HcAppWidgetService.extraSkipRefresh, true);
		getApplicationContext().startService(updateNotificationIntent);
	}

	/**
	 * A row's position becomes the which value in onClick: reply 0, forward 1, new 2, mark read 3,
	 * delete 4, settings 5, and lock 6, which is added only when the lock feature is on and its
	 * menu is not hidden.
	 */
	protected List<PickItem> buildMenuItems() {
		List<PickItem> items = new ArrayList<PickItem>();

		items.add(new PickItem(this, this.getResources().getString(
				R.string.button_reply), this.getResources().getDrawable(
				R.drawable.ic_widget_reply)));
		items.add(new PickItem(this, this.getResources().getString(
				R.string.menu_forward), this.getResources().getDrawable(
				R.drawable.ic_widget_repeat)));
		items.add(new PickItem(this, this.getResources().getString(
				R.string.new_message), this.getResources().getDrawable(
				R.drawable.ic_widget_new)));
		items.add(new PickItem(this, this.getResources().getString(
				R.string.menu_mark_as_read), this.getResources().getDrawable(
				R.drawable.ic_widget_set_read)));
		items.add(new PickItem(this, this.getResources().getString(
				R.string.menu_delete), this.getResources().getDrawable(
				R.drawable.ic_widget_delete)));
		items.add(new PickItem(this, this.getResources().getString(
				R.string.widget_menu_settings_title), this.getResources()
				.getDrawable(R.drawable.ic_widget_setting)));
		if(SenderConfig.isLockFeatureOn(this)&& !SenderConfig.isLockMenuHidden(this)){	
			items.add(new PickItem(this, this.getResources().getString(
				R.string.widget_lock_menu_title), this.getResources()
				.getDrawable(R.drawable.security_pref)));
		}
		return items;
	}

	private void readIntentExtras() {
		Intent i = getIntent();
		if (i != null) {
			this.showModel = i.getIntExtra(widgetShowModelKey, 0);
			this.threadId = i.getLongExtra(widgetThreadIdKey, 0);
			this.messageType = i.getStringExtra(widgetMessageTypeKey);
			this.messageId = i.getLongExtra(widgetMessageIdKey, 0);
			this.address = i.getStringExtra(widgetMessageAddressKey);
			this.body = i.getStringExtra(widgetMessageBodyKey);
			this.subject = i.getStringExtra(widgetMessageSubjectKey);
			this.readFlag = i.getIntExtra(widgetMessageReadFlagKey, 0);
			// The URI is built only for a positive id of type sms or mms; type hc or any other
			// leaves it null, and only the mms forward path reads it.
			if (messageId > 0) {
				if ("sms".equals(this.messageType)) {
					messageUri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI,messageId);
				} else if ("mms".equals(messageType)) {
					messageUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI,messageId);
				} else {
					messageUri = null;
				}
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// messageId>0在根据threadId做跳转
		if (messageId > 0 && threadId > 0) {
			// Both ids must be positive or a pick starts nothing; finish() comes first so this
			// dialog activity does not stay under the next screen.
			finish();
			switch (which) {
			case 0: { // sendReply
				Intent intent = new Intent(Intent.ACTION_MAIN,Telephony.Threads.CONTENT_URI, this, ComposeMessageActivity.class);
				// An hc thread opens by threadId under MsgCountTable; other types append the id to
				// the Threads URI, so thread 42 becomes that URI plus /42.
				if (this.messageType.equals("hc")) {
					intent.setData(Uri.withAppendedPath(MsgCountTable.CONTENT_URI, Long.toString(threadId)));
				} else {
					intent.setData(Uri.withAppendedPath(intent.getData(),Long.toString(threadId)));
				}
				intent.setAction(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("thread_id", threadId);
				if (!TextUtils.isEmpty(address)) {
					intent.putExtra("address", address);
				}
				// Compose gets IM extras (thread_type 1, imThreadId, jid) for hc and stock thread
				// extras for every other type.
				if (this.messageType.equals("hc")) {
					intent.putExtra("thread_type", 1);
					intent.putExtra("imThreadId", threadId);
					intent.putExtra("jid", address);
				} else {
					intent.putExtra("stockThreadId", threadId);
					intent.putExtra("stockAddress", address);
				}
				startActivity(intent);
				break;
			}
			case 1: // forward
				forwardMessage(this);
				break;
			case 2: {// new conversation
				Intent intent = new Intent(this,ComposeMessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				break;
			}

			case 3:// mark as read
				// The request is sent only while readFlag is 0 or below, so an already read
				// message does not start the popup service.
				showPopupNotification();
				break;
			case 4: // delete
				// Reusing this activity's own intent carries all message extras over, and show
				// model 1 makes the new launch open the delete confirmation.
				Intent intent = this.getIntent();
				intent.putExtra(HcWidgetActionsActivity.widgetShowModelKey, 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				break;
			case 5: // widget settings
				Intent widgetSettings=new Intent(this,HcWidgetPreference.class);
				widgetSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(widgetSettings);
				break;
			case 6:
				HcAppWidgetService.switchLock(this, true);
				break;
			}
		}
	}

	private void showPopupNotification() {
		// Uses the secondary popup key; showPopupMessage sends the same item with the tertiary key
		// once a delete is confirmed.
		if (messageId > 0 && threadId > 0 && readFlag <= 0) {
			Intent intent = new Intent(getApplicationContext(),HcPopupService.class);
			intent.setAction(HcPopupService.popupKeySecondary);
			intent.putExtras(new SmsPopupItem(threadId, messageId,messageType).toBundle());
			HcPopupService.startServiceWithWakeLock(getApplicationContext(),intent);
		}
	}

	/**
	 * Every exit (OK, cancel or back) finishes the activity so the transparent window does not
	 * remain; only OK hands the message to the popup service.
	 */
	private void showDeleteDialog() {
		com.velrodex.nextsms.dialog.AlertDialogBuilder builder = new com.velrodex.nextsms.dialog.AlertDialogBuilder(
				this);
		String deleteText = getString(R.string.pref_popup_delete_dialog_text);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.pref_popup_delete_dialog_title);
		builder.setMessage("" + deleteText);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HcWidgetActionsActivity.this.finish();
						showPopupMessage();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HcWidgetActionsActivity.this.finish();
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						HcWidgetActionsActivity.this.finish();
					}
				});
		builder.show();
	}

	/**
	 * This has the same shape as the delete dialog, but OK calls SmsBackupService.cancel()
	 * instead.
	 */
	private void showCancelDeletionDialog() {
		com.velrodex.nextsms.dialog.AlertDialogBuilder builder = new com.velrodex.nextsms.dialog.AlertDialogBuilder(
				this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.hc_deletion_title);
		builder.setMessageResource(R.string.cancel_deletion_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HcWidgetActionsActivity.this.finish();
						SmsBackupService.cancel();
					}
				});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HcWidgetActionsActivity.this.finish();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						HcWidgetActionsActivity.this.finish();
					}
				});
		builder.show();
	}

	final void showPopupMessage() {
		if (messageId > 0 && threadId > 0) {
			Intent intent = new Intent(getApplicationContext(),HcPopupService.class);
			intent.setAction(HcPopupService.popupKeyTertiary);
			intent.putExtras(new SmsPopupItem(threadId, messageId,messageType).toBundle());
			HcPopupService.startServiceWithWakeLock(getApplicationContext(),intent);
		}
	}

	/**
	 * Opens compose in forward mode: sms and hc pass the body text, mms copies the stored message
	 * into a new PDU and passes that URI, and any other type opens compose empty.
	 */
	private void forwardMessage(Context context) {
		Intent intent = new Intent(getApplicationContext(),ComposeMessageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("compose_mode", true);
		intent.putExtra("exit_on_sent", true);
		if (messageType.equals("sms") || messageType.equals("hc")) {
			intent.putExtra("sms_body", body);
		} else if (messageType.equals("mms")) {
			try {
				pduPersister = PduPersister.getPduPersister(this);
				MultimediaMessagePdu pdu = (MultimediaMessagePdu) pduPersister.load(messageUri);
				SlideshowModel model = SlideshowModel.createFromPduBody(context,pdu.getBody(), false);
				SendReq sendReq = new SendReq();
				String prefix = getString(R.string.forward_prefix);
				// The subject is the forward prefix string, followed by the original subject when
				// there is one.
				if (subject != null) {
					prefix += subject;
				}
				sendReq.setSubject(new EncodedStringValue(prefix));
				sendReq.setBody(model.toPduBody());
				// The rebuilt slideshow and subject are persisted under the MMS draft URI, and the
				// URI returned is what compose receives as msg_uri.
				Uri dummyUri = SmsMmsHelper.persistPduReflect(
						pduPersister, sendReq, Telephony.Mms.Draft.CONTENT_URI);
				intent.putExtra("msg_uri", dummyUri);
				intent.putExtra("subject", prefix);
			} catch (MmsException e) {
				// On failure the error is logged and a toast is shown, but compose still opens,
				// without msg_uri.
				AppLogger.logErrorThrowable("", "Failed to copy message: "+ messageUri, e);
				Toast.makeText(this, R.string.cannot_save_message,
						Toast.LENGTH_SHORT).show();
			}
		}
		// Request code -1 asks for no result.
		startActivityIfNeeded(intent, -1);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	@Override
	public Resources getResources() {
		// The wrapper is built once and reused, so every getString and getDrawable here, including
		// the menu labels and icons, goes through it.
		if (wrappedResources == null) {
			wrappedResources = SenderUtils
					.createSkinResources(super.getResources());
		}

		return wrappedResources;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		if (wrappedResources == null) {
			wrappedResources = SenderUtils
					.createSkinResources(super.getResources());
		}

		// This keeps the wrapper's configuration and display metrics in step with the base
		// resources after a configuration change.
		wrappedResources.updateConfiguration(super.getResources()
				.getConfiguration(), super.getResources().getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		// Once it is cleared, a later getResources call would build a new wrapper.
		wrappedResources = null;
		super.onDestroy();
	}
}
