package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.android.internal.telephony.CallerInfo;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.sender.AppUtils;

public class RecentSendDialog extends ListActivity {

	private Cursor cursor = null;
	RecentSimpleCursorAdapter adapter = null;
	private DialogInterface.OnClickListener clearLogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			clearSendLog();
		}
	};
	private DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			exit();
		}
	};
	private DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			closeAndFinish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_send_dialog);

		cursor = queryRecentSends(this);
		String[] coloumns = new String[] { "name", "_id", "SID" };
		adapter = new RecentSimpleCursorAdapter(this,
				R.layout.recent_send_dialog_list_item, cursor, coloumns,
				new int[] { R.id.recent_name, R.id.recent_id, R.id.recent_date });

		setListAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		super.onDestroy();
	}

	public static Cursor queryRecentSends(Context context) {
		String sql = "select MAX(SID) AS _id,MAX(SID) AS SID,"
				+ "MAX(PERSON_NAME) As name,PERSON_NUMBER "
				+ "FROM SEND_LOG_DETAIL "
				+ "GROUP BY PERSON_NUMBER ORDER BY MAX(SID) DESC limit 20";

		Cursor c = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context).rawQuery(sql, null);
		return c;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppUtils.setupOptionsMenu(this);
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 4194306, 0, R.string.Done).setIcon(
				R.drawable.menu_done);
		menu.add(Menu.NONE, 4194307, 0, R.string.ClearRecentLog)
				.setIcon(R.drawable.menu_clear);
		menu.add(Menu.NONE, 67108889, 0, R.string.Cancel).setIcon(
				R.drawable.menu_cancel);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 4194306:
			returnSelection();
			break;
		case 4194307:
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(R.string.Dialog_Title_Clear_Log);
			alertBuilder.setMessage(R.string.Clear_Recent_Log_Confirm);
			alertBuilder.setPositiveButton(R.string.Yes_I_Am_Sure,
					clearLogListener);
			alertBuilder.setNegativeButton(R.string.Cancel, null);
			alertBuilder.show();
			break;
		case 67108889:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	public void clearSendLog() {
		try {
			SQLiteDatabase db = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, this);
			db.execSQL("delete from SEND_LOG");
			db.execSQL("delete from SEND_LOG_DETAIL");
		} finally {
			finish();
		}
	}

	private void returnSelection() {
		String address = adapter.getSelectedAddresses();
		if (getParent() != null && getParent() instanceof ContactSelectHost) {
			ContactSelectHost parent = (ContactSelectHost) getParent();
			parent.returnResult(address);
		} else {
			Intent intent = new Intent();
			intent.putExtra("RES", address);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	protected void exit() {
		finish();
	}

	public static String extractAddress(Context context, String rec) {
		int start = rec.indexOf("<");
		int close = rec.indexOf(">");
		String address = null;

		if (start >= 0 && close > start) {
			address = rec.substring(start + 1, close);

			CallerInfo.getCallerId(context, address);
		}
		return address;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnSelection();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void closeAndFinish() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		finish();
	}
}
