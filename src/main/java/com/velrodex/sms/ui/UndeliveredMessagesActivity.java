/*
 * Lists undelivered SMS and MMS messages from the platform Telephony provider and offers actions
 * on them. The cursor is opened in onCreate, kept in a field for the adapter and closed in
 * onDestroy. Opening an entry moves the message from the outbox to type/msg_box 3, Telephony's
 * draft value, and then opens the compose screen for its thread. resendMessage sends SMS through
 * resendSmsOptionalDelete and re-queues MMS by resetting its pending-message row and starting the
 * ST service. Bulk retry and delete show a progress dialog and run on worker threads, which get a
 * Handler created on the UI thread.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.view.KeyEvent;

import com.google.android.mms.MmsException;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.BaseActivity;
import com.velrodex.common.Logger;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.listener.ItemLongClickListener;
import com.velrodex.nextsms.dialog.ConfirmDialog;
import com.velrodex.nextsms.dialog.HcProgressDialog;
import com.velrodex.sender.SenderSettings;
import com.velrodex.sms.rcsp.TelephonySender;
import com.velrodex.sms.util.DraftThreadCache;
import com.velrodex.sms.util.LongValueMap;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.rcsp.ST;

public class UndeliveredMessagesActivity extends BaseActivity
	implements MenuItemListener
{
	private static final boolean DEBUG = true;
	private static final String TAG = "";
	static final int MENU_RETRY_ALL = 0;
	static final int STATUS_9 = 9;
	static final int STATUS_10 = 10;
	static final int STATUS_11 = 11;
	static final int STATUS_12 = 12;
	static final int STATUS_15 = 15;
	private static final int STATUS_2 = 2;
	static final int MENU_DELETE_ALL = 1;
	static final int TYPE_2 = 2;
	static final int TYPE_3 = 3;
	static final int TYPE_4 = 4;
	static final int TYPE_5 = 5;
	static final int TYPE_6 = 6;
	static final int TYPE_8 = 8;
	private static final int ACTION_0 = 0;
	private static final int ACTION_1 = 1;
	private static final int ERR_0 = 0;
	private static final int ERR_1 = 1;
	static final int TYPE_7 = 7;
	static final int TYPE_13 = 13;
	static final int TYPE_14 = 14;
	private MenuPopup optionsMenu;
	private ConversationAdapter listAdapter;
	private final ItemLongClickListener itemLongClickListener =new UndeliveredLongClickListener(this);
	final DialogInterface.OnClickListener confirmListener = new UndeliveredConfirmListener(this);
	private final DialogInterface.OnClickListener deleteAllListener = new DeleteAllListener(this);
	 /**
	  * Assigned by loadUndeliveredList and shared with the list adapter; onDestroy closes it.
	  */
	 Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list_activity);
		setTitleText(getString(R.string.undelivered_msg_dialog_title));
		loadUndeliveredList();
		setViewSkin();
	}

	@Override
	protected void onDestroy()
	{
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	/**
	 * The order matters: deleteUndeliveredRow reads column 0 as the transport type and column 1 as
	 * the message id.
	 */
	private static final String[] UNDELIVERED_PROJECTION = {
			"transport_type", 
			"_id",
			"thread_id", 
			"address", 
			"body", 
			"date", 
			"read", 
			"type", 
			"status", 
			"sub", 
			"sub_cs", 
			"date", 
			"read", 
			"m_type", 
			"msg_box", 
			"err_type", 			
	};

	private void loadUndeliveredList() {
		ConversationIntents.cancelNotification(getApplicationContext(), 789);
		Uri uri = Telephony.MmsSms.CONTENT_UNDELIVERED_URI;
		cursor = SqliteWrapper.query(UndeliveredMessagesActivity.this,
				getContentResolver(), uri,
				UNDELIVERED_PROJECTION, null, null, "date desc");
		listAdapter = new ConversationAdapter(UndeliveredMessagesActivity.this, cursor, getListView());
		setListAdapter(listAdapter);
		registerItemLongClick(getListView(), itemLongClickListener);
		getListView().setOnItemClickListener(new UndeliveredItemClickListener(this));
		getListView().setCacheColorHint(0);
		SenderSettings.applyListStyle(getListView(), (Drawable) null);
	}

	
	/**
	 * Sets the message to type (SMS) or msg_box (MMS) 3, the draft value, so it leaves the outbox
	 * before the compose screen opens. The draft cache is then told that the thread has a draft.
	 * Any transport other than "sms" is handled as MMS.
	 */
	void openUndeliveredThread(long id, long msg_id, String transport_type) {
		Intent intent = new Intent(UndeliveredMessagesActivity.this,
				ComposeMessageActivity.class);
		intent.putExtra("thread_id", id);
		Uri uri;
		ContentValues values ;
		if (transport_type.equals("sms")) {
			uri = Telephony.Sms.Outbox.CONTENT_URI.buildUpon()
					.appendPath(Long.toString(msg_id)).build();
			values = new ContentValues(1);
			values.put("type", 3);
			SqliteWrapper.update(this, getContentResolver(), uri, values, null, null);
			DraftThreadCache.getInstance().updateDraft(id, true);
		} else {
			uri = Telephony.Mms.Outbox.CONTENT_URI.buildUpon()
					.appendPath(Long.toString(msg_id)).build();
			values = new ContentValues(1);
			values.put("msg_box", 3);
			SqliteWrapper.update(this, getContentResolver(), uri, values, null,
					null);
			DraftThreadCache.getInstance().updateDraft(id, true);
		}
		startActivityIfNeeded(intent, -1);
	}

	/**
	 * For MMS, the pending-messages row is found by protocol and message id. Its error type, retry
	 * index and due time are reset to 0, which makes it due again.
	 */
	public static void resendMessage(long threadId, long msgId,
			String transportType, Context context) {
		if ("sms".equals(transportType)) {
			resendSms(threadId, msgId, context);
		} else {
			Uri.Builder rUri = Telephony.MmsSms.PendingMessages.CONTENT_URI.buildUpon();
			rUri.appendQueryParameter("protocol", transportType);
			rUri.appendQueryParameter("message", Long.toString(msgId));
			Cursor cursor = com.google.android.mms.util.SqliteWrapper.query(
					context, context.getContentResolver(), rUri.build(), null,
					null, null, null);
			if (cursor != null) {
				try {
					// Nothing happens unless exactly one pending row matches. Zero rows or several
					// rows leave the message untouched and start no service.
					if ((cursor.getCount() == 1) && (cursor.moveToFirst())) {
						ContentValues values = new ContentValues(3);
						values.put("err_type", Integer.valueOf(0));
						values.put("retry_index", Integer.valueOf(0));
						values.put("due_time", Integer.valueOf(0));
						long id = cursor.getLong(cursor
								.getColumnIndexOrThrow("_id"));
						com.google.android.mms.util.SqliteWrapper
								.update(context, context.getContentResolver(),
										Telephony.MmsSms.PendingMessages.CONTENT_URI,
										values, "_id=" + id, null);
						// The message id to thread id pair is recorded before the service starts,
						// so the mapping exists when the service runs.
						LongValueMap.put(msgId, threadId);

						Logger.log("velrodex sms Undelivery", "Call Transaction Service");
						Intent intent = new Intent(context, ST.class);
						context.startService(intent);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	public static void resendSms(long threadId, long msgId, Context context) {
		resendSmsOptionalDelete(threadId, msgId, context, true);
	}

	/**
	 * Reads the address and body of the SMS row and builds a TelephonySender for that one
	 * recipient. When msgEnable is true, the original row is deleted afterwards. resendSms always
	 * passes true.
	 */
	public static void resendSmsOptionalDelete(long threadId, long msgId,
			Context context, boolean msgEnable) {
		Uri uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgId);
		Cursor cursor = SqliteWrapper.query(context,
				context.getContentResolver(), uri, new String[] { "address",
						"body" }, null, null, null);
		if (cursor != null) {
			try {
				// If the row is missing or not unique, nothing is sent or deleted and the method
				// just returns.
				if ((cursor.getCount() == 1) && (cursor.moveToFirst())) {
					TelephonySender mmsSender = new TelephonySender(context,
							new String[] { cursor.getString(0) },
							cursor.getString(1), threadId);
					mmsSender.getPartUri(threadId);
					if (msgEnable) {
						SqliteWrapper.delete(context,
								context.getContentResolver(), uri, null, null);
					}
				}
				return;
			} catch (MmsException e) {
				// An MmsException is only logged. The cursor is still closed by finally, and the
				// original row is kept because the delete comes after the failing call.
				Logger.log("", e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * The Handler is created here on the UI thread, which lets the worker thread report back to
	 * the UI. If setup throws, the busy state is ended here and an error message is shown.
	 */
	protected void retryAllUndelivered() {
		try {
			SenderSettings.startBusyState(this);
			HcProgressDialog progress = SenderSettings.showProgressDialog(this, "",
					getString(R.string.menu_retry_sending_all) + " ....");
			Handler handle = new Handler();
			RetryAllCallback retryAll = new RetryAllCallback(this, progress);
			new RetryAllThread(this, handle, retryAll).start();
		} catch (Exception e) {
			SenderSettings.showMessage("Some error happend" + e.getMessage(), this);
			SenderSettings.endBusyState(this);
		}
	}

	/**
	 * Works the same way as retryAllUndelivered but with the delete thread and callback. Callers
	 * reach it only after the confirmation dialog.
	 */
	protected void deleteAllUndelivered() {
		try {
			SenderSettings.startBusyState(this);
			HcProgressDialog progress = SenderSettings.showProgressDialog(this, "",
					getString(R.string.menu_delete_undelivered_messages)
							+ "....");
			Handler handle = new Handler();
			DeleteAllCallback retryAll = new DeleteAllCallback(this, progress);
			new DeleteAllThread(this, handle, retryAll).start();
		} catch (Exception e) {
			SenderSettings.showMessage("Some error happend" + e.getMessage(), this);
			SenderSettings.endBusyState(this);
		}
	}

	final void showConfirmDialog(int resId, DialogInterface.OnClickListener listener) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitleResource(R.string.confirm_dialog_title);
		dialog.setDialogCancelable(true);
		dialog.setMessageResource(resId);
		dialog.setPositiveAction(R.string.yes, listener);
		dialog.setNegativeAction(R.string.no, null);
		dialog.showDialog();
	}

	/**
	 * Expects the cursor to be positioned on a row laid out like UNDELIVERED_PROJECTION. Any
	 * transport value other than "sms" deletes from the MMS table.
	 */
	static void deleteUndeliveredRow(Context context, Cursor cursor){
		String source = cursor.getString(0);
	
		long id = cursor.getLong(1);
		
		Uri deleteSessoionUri = null;
		
		if(source.equals("sms")){
			deleteSessoionUri = Telephony.Sms.CONTENT_URI;
		}else{
			deleteSessoionUri = Telephony.Mms.CONTENT_URI;
		}
		
		deleteSessoionUri = ContentUris.withAppendedId(deleteSessoionUri, id);		
		SqliteWrapper.delete(context, context.getContentResolver(),
				deleteSessoionUri, null, null);
	}

	/**
	 * id must be a decimal string; Long.parseLong throws NumberFormatException otherwise, before
	 * anything is deleted.
	 */
	static void deleteUndeliveredById(Context context, String src, String id){
		Uri deleteSessoionUri =null;
		
		if(src.equals("sms")){
			deleteSessoionUri =  Telephony.Sms.CONTENT_URI;
		}else{
			deleteSessoionUri =  Telephony.Mms.CONTENT_URI;
		}
		
		deleteSessoionUri = ContentUris.withAppendedId(deleteSessoionUri, Long.parseLong(id));		
		SqliteWrapper.delete(context, context.getContentResolver(),
				deleteSessoionUri, null, null);
	}
	
	private void initOptionsMenu() {
		optionsMenu = new MenuPopup(this, findViewById(android.R.id.list) );
		optionsMenu.clear();
		// With an empty list no item is added, so the menu is not shown, but the key press is
		// still consumed in onKeyDown.
		if (listAdapter.getCount() > 0) {
			optionsMenu.addItem(
					getDrawable("ic_menu_send"),
					getString(R.string.menu_retry_sending_all),
					MENU_RETRY_ALL);

			optionsMenu.addItem(
					getDrawable("ic_menu_deleteselected"),
					getString(R.string.menu_delete_undelivered_messages),
					MENU_DELETE_ALL);
		}
			
		optionsMenu.buildItems();
		optionsMenu.setMenuItemListener(this);
	}

	@Override
	public void onMenuItemSelected(MenuItem2 item) {
		switch(item.getItemId()){
		// Retry starts at once, while delete-all first asks for confirmation through
		// deleteAllListener.
		case MENU_RETRY_ALL:
			retryAllUndelivered();
			break;
		case MENU_DELETE_ALL:
			showConfirmDialog(R.string.confirm_delete_all_messages, deleteAllListener);
			break;
		}			
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Repeated menu-key events, and every other key, fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			initOptionsMenu();

			if (optionsMenu.size() > 0) {
				optionsMenu.show();
			}
			consumed = true;
		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}
}
