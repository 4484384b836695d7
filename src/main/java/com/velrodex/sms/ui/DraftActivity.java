/*
 * Lists SMS and MMS drafts together, merging an SMS query and an MMS draft query into one cursor
 * that backs the list adapter. A content observer on both source cursors requeries the merged
 * cursor when either changes, and onResume requeries it too. Tapping a row, or choosing edit from
 * its context menu, opens the compose screen for that draft. The delete item asks for
 * confirmation, then removes the row at the cursor's current position from the SMS or MMS
 * provider.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.cursor.MessageMergeCursor;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.sender.SenderUtils;

public class DraftActivity extends ListBaseActivity {

	private static final String[] messageProjection = { "_id",
			"thread_id", "body", "date", "address" };

	private static final String[] draftProjection = { "_id",
			"thread_id", "sub", "sub_cs",
			"date"};

	private static final String[] combinedProjection = {
			"transport_type", "_id", "thread_id", "address",
			"body", "date", "read", "type", "status",
			"sub", "sub_cs", "date",
			"read", "m_type", "msg_box", "err_type" };

	private ContentObserver contentObserver;
	private ConversationCursorAdapter draftAdapter;
	Cursor cursor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.base_list_activity);
		this.setTitle(getString(R.string.string_draft));

		loadDrafts();
		this.setViewSkin();
	}

	private void loadDrafts() {
		// Type 3 selects SMS rows in the draft box; rows with neither a thread nor an address are
		// left out.
		Cursor smsCursor = SqliteWrapper.query(this, this.getContentResolver(),
				Telephony.Sms.CONTENT_URI, messageProjection, "type=3 and (thread_id is not null or address is not null)",
				null, null);

		Cursor mmsCursor = SqliteWrapper.query(this, this.getContentResolver(),
				Telephony.Mms.Draft.CONTENT_URI, draftProjection, null, null, null);

		this.cursor = new MessageMergeCursor(smsCursor, mmsCursor, this);

		// The observer is created once and shared; each call registers it on the freshly queried
		// cursors.
		if (this.contentObserver == null) {
			this.contentObserver = new ContentObserver(new Handler()) {

				@Override
				public void onChange(boolean selfChange) {
					if (cursor != null) {
						cursor.requery();
					}
				}
			};
		}

		smsCursor.registerContentObserver(contentObserver);

		mmsCursor.registerContentObserver(contentObserver);

		if (cursor != null) {
			startManagingCursor(cursor);
		} else {
			AppLogger.logError("", "Cannot load undelivered messages.");
			finish();
		}

		this.draftAdapter = new ConversationCursorAdapter(this, cursor, getListView());
		this.setListAdapter(draftAdapter);
		setupListView(getListView(), menuListener);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions match merged-cursor positions, so moving there reads the tapped
				// row.
				cursor.moveToPosition(position);
				long threadId = cursor
						.getLong(cursor.getColumnIndex("thread_id"));

				// The row view may carry a more precise thread id in its tag
				View fromView = view.findViewById(R.id.from);
				// A tag that isn't a number is ignored, and the cursor's thread_id is kept.
				if (fromView != null && fromView.getTag() != null) {

					try {
						threadId = Long.parseLong(fromView.getTag().toString());

					} catch (Exception e) {

					}
				}
				long messageId = cursor
						.getLong(cursor.getColumnIndex("_id"));
				// type tells SMS ("sms") apart from MMS drafts and decides which URI openDraft
				// builds.
				String type = cursor.getString(cursor.getColumnIndex("type"));
				openDraft(threadId,messageId, type);

			}

		});

		getListView().setCacheColorHint(0);
		SenderUtils.setListDrawable(getListView(), (Drawable) null);
	}

	@Override
	protected void onResume() {
		if (cursor != null) {
			cursor.requery();
		}
		super.onResume();
	}

	private final ContextMenuCallback menuListener = new ContextMenuCallback() {
		@Override
		public boolean onMenuItemClick(MenuItemData menuItemData) {
			// Reads whatever row the cursor currently sits on, without moving it to the pressed
			// item first.
			long threadId = cursor
					.getLong(cursor.getColumnIndex("thread_id"));
			long messageId = cursor
					.getLong(cursor.getColumnIndex("_id"));
			String type = cursor.getString(cursor.getColumnIndex("type"));

			// Item id 0 is edit and 2 is delete, matching buildMenu; the listener returns false
			// for every item.
			switch (menuItemData.getItemId()) {
			case 0:
				openDraft(threadId,messageId,type);
				
				break;
			case 2:
				showConfirmDialog(R.string.confirm_delete_message, deleteListener);
				break;
			}

			return false;
		}

		@Override
		public void buildMenu(MenuModel menuModel,
				AdapterView<?> adapterView,
				ListItemContextInfo listItemContextInfo) {
			menuModel.add(0, 0, 0, getString(R.string.menu_edit));
			menuModel.add(0, 2, 0, getString(R.string.menu_delete));

		}

	};

	final void showConfirmDialog(int messageResId,
			DialogInterface.OnClickListener listener) {
		AlertDialogBuilder dialog = new AlertDialogBuilder(this);
		dialog.setTitle(R.string.confirm_dialog_title);
		dialog.setCancelable(true);
		dialog.setMessage(messageResId);
		dialog.setPositiveButton(R.string.yes, listener);
		dialog.setNegativeButton(R.string.no, null);
		dialog.show();
	}

	final DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog,
				int which) {
			// Deletes the row at the cursor's current position, then requeries so the list drops
			// it.
			deleteDraft(DraftActivity.this, cursor);
			cursor.requery();
			getListView().invalidate();
		}
	};
	
	private void openDraft(long threadId,long messageId,String type){
		Intent intent = new Intent(this, ComposeMessageActivity.class);
		intent.putExtra("thread_id", -1);
		// Any type other than "sms" is treated as MMS: that branch opens the MMS draft URI in
		// thread launch mode instead of message mode.
		if (type.equals("sms")) {
			Uri uri = Telephony.Sms.Draft.CONTENT_URI.buildUpon()
					.appendPath(Long.toString(messageId)).build();
			intent.putExtra("launch_mode",
					ComposeMessageActivity.launchModeMessage);
			intent.putExtra("message_id", messageId);
			intent.putExtra("thread_id", threadId);
			intent.setData(uri);
		} else {
			Uri uri = Telephony.Mms.Draft.CONTENT_URI.buildUpon()
					.appendPath(Long.toString(messageId)).build();
			intent.putExtra("launch_mode",
					ComposeMessageActivity.launchModeThread);
			intent.putExtra("message_id", messageId);
			intent.putExtra("thread_id", threadId);
			intent.setData(uri);
		}
		
		// A negative request code means no result is expected back.
		startActivityIfNeeded(intent, -1);
	}
	
	
	/**
	 * Reads column 0 as the transport type and column 1 as the row id, so the cursor must have
	 * those columns first. The id is appended to the SMS or MMS content URI, and only that single
	 * row is deleted.
	 */
	static void deleteDraft(Context context, Cursor cursor) {
		String mealthy = cursor.getString(0);
		long id = cursor.getLong(1);
		Uri uri = null;

		if (mealthy.equals("sms")) {
			uri = Telephony.Sms.CONTENT_URI;
		} else {
			uri = Telephony.Mms.CONTENT_URI;
		}

		SqliteWrapper.delete(context, context.getContentResolver(),
				ContentUris.withAppendedId(uri, id), null, null);
	}

}
