/*
 * Shows the system messages filed under one message-count entry, whose id comes from the "_id"
 * intent extra, as a list read from the IM content provider. On open it marks every message of
 * that entry read on a background thread and refreshes the notification. Tapping a row opens a
 * friend profile, and the single context menu item deletes the long-pressed message. The cursor
 * queried in onCreate is shared by the adapter and by the click and delete handlers, and onDestroy
 * closes it.
 */
package com.velrodex.sms.ui.im;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.ConversationIntents;

public class SystemMsgActivity extends com.velrodex.common.BaseActivity {
	Cursor messageCursor;
	/**
	 * The handlers read columns by index, so this order is fixed: for example getInt(5) is msgtype
	 * and getInt(6) is status.
	 */
	public String[] msgColumns = { "_id",// 0
			"msgpacketid",// 1
			"remote_id",// 2
			"msgcontent",// 3
			"timestamp",// 4
			"msgtype",// 5
			"status"// 6
	};
	long msgCountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		com.velrodex.common.ContentViewHelper.setLayout(R.layout.system_msg, this);
		setTitleRes(R.string.systemalarm);
		registerForContextMenu(getListView());
		// With no extra the id is 0, which makes markMessagesRead and the delete branch skip their
		// work, since both require an id above 0.
		msgCountId = getIntent().getLongExtra("_id", 0);
		messageCursor = SqliteWrapper.query(this, getContentResolver(),
				Uri.parse("content://com.velrodex.im.provider/msgcount/" + msgCountId + "/msg"), msgColumns, null, null, null);
		// FLAG_AUTO_REQUERY has the adapter re-query its cursor when the provider reports a
		// change, so the list can follow edits without an explicit reload.
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, messageCursor,
				new String[] { "msgcontent" }, new int[] { android.R.id.text1 }, SimpleCursorAdapter.FLAG_AUTO_REQUERY));

		// The read-state update runs on a background thread rather than inline in onCreate.
		new Thread(
				new Runnable() {

					@Override
					public void run() {
						markMessagesRead(msgCountId);
					}
				}).start();
		setViewSkin();
	}

	/**
	 * Sets readstate to 1 on every row under the entry's msg URI (no selection is passed), then
	 * refreshes the notification so it reflects the new read state.
	 */
	final void markMessagesRead(long mId) {
		
		if(mId>0){
			ContentValues values = new ContentValues(1);
			values.put("readstate",1);
			Uri msgUri = Uri.parse("content://com.velrodex.im.provider/msgcount/"+mId+"/msg");
			SqliteWrapper.update(getApplicationContext(), getContentResolver(), msgUri, values, null,
                     null);
			ConversationIntents.refreshNotification(getApplicationContext());
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The shared cursor must be on the tapped row before any column is read.
		messageCursor.moveToPosition(position);
		int msgtype = messageCursor.getInt(5);
		int status = messageCursor.getInt(6);
		String remoteid = messageCursor.getString(2);
		String packetid = messageCursor.getString(1);
		boolean isFriendRequest = false;
		// Only msgtype 7 with status 2012 counts as a friend request. Any other pair takes the
		// first branch, which passes the packet id and the roster-add flag and closes this list; a
		// friend request opens the profile with only the mode and jid and keeps the list open.
		if (msgtype == 7) {
			isFriendRequest = status == 2012;
		}
		if (!isFriendRequest) {
			Intent profile = new Intent(SystemMsgActivity.this,
					ProfileFriend.class);
			profile.putExtra("com.velrodex.packetid", packetid);
			profile.putExtra("key_personmode", 1);
			profile.putExtra("key_request_add_roster", true);
			profile.putExtra("key_personjid", remoteid);
			startActivity(profile);
			finish();
		} else {
			if(isFriendRequest)
			{
				Intent profile = new Intent(SystemMsgActivity.this,
						ProfileFriend.class);
				profile.putExtra("key_personmode", 1);
				profile.putExtra("key_personjid", remoteid);
				startActivity(profile);				
			}
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// onCreateContextMenu adds one item without an id, so it arrives here as id 0.
		case 0:
			if (msgCountId > 0) {
				// The row comes from the context menu info, and that row's _id, together with the
				// entry id, scopes the delete to a single message.
				messageCursor.moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
				SqliteWrapper.delete(
						this,
						getContentResolver(),
						com.velrodex.im.providers.MsgTable.CONTENT_URI,
						"key_msgcount_id = " + msgCountId + " AND "
								+ "_id = "
								+ messageCursor.getLong(0), null);
				return true;
			}
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.message_options);
		menu.add(getString(R.string.delete_message));
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field after closing keeps a later call from closing the cursor twice.
		if (messageCursor != null) {
			messageCursor.close();
			messageCursor = null;
		}
	}

}
