/*
 * Shows a history of bulk sends read from the local send-log database, newest first, as a list, or
 * a dialog when there is no entry. loadSendLogCursor feeds the list, and loadDetailBundle turns
 * the per-recipient rows of one send (keyed by SID) into display strings plus a failure flag. The
 * menu key rebuilds a popup each time. The popup either opens UndeliveredMessagesActivity or asks
 * for confirmation before the log is cleared. clearSendLog empties both the summary and detail
 * tables and then closes the screen.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AdapterView;

import com.velrodex.common.BaseActivity;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.ConfirmDialog;
import com.velrodex.sender.SenderSettings;

public class SendReport extends BaseActivity
	implements MenuItemListener
{
	private MenuPopup optionsMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_list_activity);

		setTitleResource(R.string.delivery_report);

		// The query aliases ID as _id, which cursor-backed list adapters use as the row id column.
		Cursor cursor = loadSendLogCursor();
		try {
			// An empty cursor means no send has been logged, so no adapter is set and a dialog is
			// shown instead.
			if (cursor.moveToFirst()) {
				startManagingCursor(cursor);

				String[] from = { "BEGIN_SEND_TIME", "END_SEND_TIME",
						"SEND_CONTENT", "SENDING_PERSON_NUBER", "SUCCESS_NUMBER" };
				int[] to = { R.id.tvReportStartTime, R.id.tvReportSendTime, R.id.tvReportSmsContentSummary,
					R.id.tvReportSmsCounter};

				SendReportAdapter adapter = new SendReportAdapter(this, this,
						R.layout.report_history_view, cursor, from,  to);

				getListView().setOnItemClickListener(itemClickListener);
				setListAdapter(adapter);
			} else {
				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setMessageText("No delivery report");
				dialog.setPositiveAction("OK", okListener);
				dialog.showDialog();
			}
			SenderSettings.applyListStyle(getListView(), (Drawable) null);
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		}
		setViewSkin();
	}

	/**
	 * Built at field initialisation, before onCreate runs, so it is already set when onCreate
	 * attaches it to the list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ReportItemClickListener(
			this);

	/**
	 * Each detail row becomes one entry of the form name<number>, then the start and end times,
	 * then the status. With no matching row the bundle is returned empty, so neither "resArray"
	 * nor "haveFail" is present.
	 */
	final Bundle loadDetailBundle(String id) {
		int i = 0;
		int sentCount;
		int successCount;
	
		Bundle bundle = new Bundle();
		SQLiteDatabase db = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, this);
		Cursor cursor = db
				.rawQuery(
						"Select BEGIN_SEND_TIME,END_SEND_TIME,PERSON_NAME,PERSON_NUMBER,SENDING_MESSAGE_NUMBER,SENT_SUCCESS_NUMBER from SEND_LOG_DETAIL where SID=?",
						new String[] { id });
		if (cursor.getCount() > 0) {
			String[] entries = new String[cursor.getCount()];
			boolean haveFail = false;
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(cursor.getColumnIndex("PERSON_NAME"));
					// An empty name is shown as "No Name", so the entry still starts with a
					// readable label.
					if (name.length() == 0)
						name = "No Name";
					String number = name + "<"+ cursor.getString(cursor.getColumnIndex("PERSON_NUMBER"))	+ ">";
					String timeText = getString(R.string.send_report_starttime)
							+ "\n"
							+ cursor.getString(cursor.getColumnIndex("BEGIN_SEND_TIME"))
							+ "\n" + getString(R.string.send_report_endtime) + "\n"
							+ cursor.getString(cursor.getColumnIndex("END_SEND_TIME"));
					sentCount = cursor.getInt(cursor.getColumnIndex("SENDING_MESSAGE_NUMBER"));
					successCount = cursor.getInt(cursor.getColumnIndex("SENT_SUCCESS_NUMBER"));
					String statusText = getString(R.string.send_report_devinfo_status);
					// A row counts as failed unless at least one message was sent and every sent
					// message succeeded. For example, 3 sent with 3 successes is a success, 3 sent
					// with 2 successes is a failure, and 0 sent with 0 successes is also a
					// failure.
					if ((sentCount != successCount) || (sentCount <= 0)) {
						// Once any row has failed, haveFail stays true for the whole bundle.
						haveFail = true;
						statusText = statusText + "\n"
								+ getString(R.string.send_report_status_fail);
					} else {
						statusText = statusText + "\n"
								+ getString(R.string.send_report_status_success);
					}
					entries[i] = (number + "\n" + timeText + "\n" + statusText);
					i++;
				} while (cursor.moveToNext());
			}
			bundle.putStringArray("resArray", entries);
			bundle.putBoolean("haveFail", haveFail);
		}
		return bundle;
	}

	public Cursor loadSendLogCursor() {
		SQLiteDatabase db = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, this);
		return db
				.rawQuery(
						"select ID AS _id,SID,BEGIN_SEND_TIME,END_SEND_TIME,SEND_CONTENT,SENDING_PERSON_NUBER,SUCCESS_NUMBER from SEND_LOG order by BEGIN_SEND_TIME desc",
						null);
	}

	/**
	 * finish() sits in finally, so the screen closes even if a delete statement throws. SEND_LOG
	 * and SEND_LOG_DETAIL are both emptied so that no detail row outlives its summary.
	 */
	public void clearSendLog() {
		try {
			SQLiteDatabase db = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB,
					this);
			db.execSQL("delete from SEND_LOG");
			db.execSQL("delete from SEND_LOG_DETAIL");
		} finally {
			finish();
		}
	}

	/**
	 * The menu is recreated on every menu-key press. The two numeric ids added here are the values
	 * that onMenuItemSelected switches on.
	 */
	private void initOptionsMenu() {
		optionsMenu = new MenuPopup(this, findViewById(android.R.id.list) );
		optionsMenu.clear();
		
		optionsMenu.addItem(
				getDrawable("ic_menu_undeliveredmessages"),
				getString(R.string.menu_undelivered_messages),
				67108887);

		optionsMenu.addItem(
				getDrawable("ic_menu_deleteselected"),
				getString(R.string.menu_send_report_clear),
				4194307);

			
		optionsMenu.buildItems();
		optionsMenu.setMenuItemListener(this);
	}

	@Override
	public void onMenuItemSelected(MenuItem2 item) {
		switch(item.getItemId()){
		case 67108887:
			startActivityIfNeeded(new Intent(SendReport.this,
					UndeliveredMessagesActivity.class), -1);
			break;
		case 4194307:
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitleResource(R.string.recent_dialog_confirm_title);
			dialog.setMessageResource(R.string.recent_dialog_confirm_content);
			// Clearing is deferred to this listener, so nothing is deleted unless the user
			// confirms. Cancel simply closes the dialog.
			dialog.setPositiveAction(R.string.yes, this.deleteConfirmListener);
			dialog.setNegativeAction(R.string.cancel, null);
			
			dialog.showDialog();
			break;
		}			
	}

	
	private DialogInterface.OnClickListener deleteConfirmListener = new ReportDeleteListener(
			this);

	private DialogInterface.OnClickListener okListener = new ReportOkListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			// Only the first press builds and shows the menu; auto-repeated key events go to the
			// default handling.
			if (event.getRepeatCount() == 0) {
				initOptionsMenu();

				if (optionsMenu.size() > 0) {
					optionsMenu.show();
				}
				consumed = true;
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}

		return consumed;
	}

	

}
