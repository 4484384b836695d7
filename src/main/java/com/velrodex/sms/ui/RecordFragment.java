/*
 * Shows the send log as a list of past sending jobs read from SEND_LOG, newest first, and offers
 * detail and clear actions over the same database. onAttach requires the host activity to be a
 * ResultCallback, which is told once the logs are cleared. onActivityCreated builds the list from
 * queryReportLogs. Tapping a row makes ReportItemClickListener call loadDetails with the row's
 * SID, which builds one text entry per recipient from SEND_LOG_DETAIL. The yes button of
 * showClearConfirm reaches clearReports through DeleteClickListener.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.db.SendLogDatabase;
import com.velrodex.common.ResultCallback;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.myhc.BaseFragment;

import java.util.HashMap;

public class RecordFragment extends BaseFragment {
	protected final String TAG = getClass().getSimpleName();
	private ListView listView;
	private View view;
	private ResultCallback hostCallback;

	private AdapterView.OnItemClickListener itemClickListener = new ReportItemClickListener(
			this);
	private DialogInterface.OnClickListener clickListener = new ToastClickListener(
			this);
	private DialogInterface.OnClickListener confirmListener = new DeleteClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		try {
			// The cast doubles as the interface check: a host that is not a ResultCallback fails
			// attachment with a ClassCastException naming the activity.
			hostCallback = (ResultCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SendMsgOnMenuItemListen");
		}
		super.onAttach(activity);
	}

	/**
	 * Stores position in the fragment arguments under "position", so it survives recreation by the
	 * framework.
	 */
	public static RecordFragment newInstance(int position) {

		RecordFragment f = new RecordFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The ListView is built once and cached in view, so later onCreateView calls return the
		// same instance and its adapter.
		if (view == null) {
			listView = new ListView(getHostActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			listView.setLayoutParams(lp);
			view = listView;
		}
		return view;
	}

	/**
	 * Aliases ID to _id because Android cursor adapters need an _id column; the returned cursor is
	 * open and left to the caller.
	 */
	public Cursor queryReportLogs() {
		SQLiteDatabase db = SendLogDatabase.getDatabase(
				SendLogDatabase.SEND_LOG_DB, getHostActivity());
		return db
				.rawQuery(
						"select ID AS _id,SID,BEGIN_SEND_TIME,END_SEND_TIME,SEND_CONTENT,SENDING_PERSON_NUBER,SUCCESS_NUMBER from SEND_LOG  order by BEGIN_SEND_TIME desc",
						null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Cursor c = queryReportLogs();
		try {
			// An empty log leaves the list without an adapter; only a non-empty cursor is handed
			// to startManagingCursor, which ties its lifecycle to the activity.
			if (c.moveToFirst()) {
				getHostActivity().startManagingCursor(c);

				String[] from = new String[] { "BEGIN_SEND_TIME",
						"END_SEND_TIME", "SEND_CONTENT",
						"SENDING_PERSON_NUBER", "SUCCESS_NUMBER" };

				int[] to = new int[] { R.id.tvReportStartTime,
						R.id.tvReportSendTime, R.id.tvReportSmsContentSummary,
						R.id.tvReportSmsCounter };
				SendReportAdapter sperson = new SendReportAdapter(this, getHostActivity(),
						R.layout.report_history_view, c, from, to);
				listView.setAdapter(sperson);
				listView.setOnItemClickListener(itemClickListener);

			}
		} catch (Exception e) {
			// The cursor is closed only when setup throws; on success it stays open for the
			// adapter and the managing activity.
			if (c != null) {
				c.close();
			}
		}

		applyListStyle();
		setViewSkin();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Returns a Bundle holding resArray, with one entry per SEND_LOG_DETAIL row for the SID, and
	 * haveFail; when the SID has no detail rows the Bundle is empty, and
	 * getStringArray("resArray") on it gives null.
	 */
	final Bundle loadDetails(String sid) {
		SQLiteDatabase db = SendLogDatabase.getDatabase(
				SendLogDatabase.SEND_LOG_DB, getHostActivity());
		Cursor cursorDepartment = db
				.rawQuery(
						"Select BEGIN_SEND_TIME,END_SEND_TIME,PERSON_NAME,PERSON_NUMBER,SENDING_MESSAGE_NUMBER,SENT_SUCCESS_NUMBER from SEND_LOG_DETAIL where SID=?",
						new String[] { sid });
		Bundle data = new Bundle();
		if (cursorDepartment.getCount() > 0) {
			final String[] resArray = new String[cursorDepartment.getCount()];
			boolean haveFail = false;
			if (cursorDepartment.moveToFirst()) {
				int i = 0;
				do {

					String persion = cursorDepartment.getString(cursorDepartment
							.getColumnIndex("PERSON_NAME"));
					// Blank names become "No Name", and the number is then appended in angle
					// brackets, e.g. "No Name<12345>".
					persion = persion.length() == 0 ? "No Name" : persion;
					persion = persion
							+ "<"
							+ cursorDepartment.getString(cursorDepartment
									.getColumnIndex("PERSON_NUMBER")) + ">";
					String finalSendTime = getString(R.string.send_report_starttime)
							+ "\n"
							+ cursorDepartment.getString(cursorDepartment
									.getColumnIndex("BEGIN_SEND_TIME"))
							+ "\n"
							+ getString(R.string.send_report_endtime)
							+ "\n"
							+ cursorDepartment.getString(cursorDepartment
									.getColumnIndex("END_SEND_TIME"));

					int sendingmsgNum = cursorDepartment.getInt(cursorDepartment
							.getColumnIndex("SENDING_MESSAGE_NUMBER"));
					int getsuccessNum = cursorDepartment.getInt(cursorDepartment
							.getColumnIndex("SENT_SUCCESS_NUMBER"));
					String status = getString(R.string.send_report_devinfo_status);
					// A recipient counts as successful only when every queued message went out and
					// at least one was queued: 3 of 3 is success, while 2 of 3 or 0 of 0 is
					// failure and sets haveFail.
					if (sendingmsgNum == getsuccessNum && sendingmsgNum > 0) {
						status = status + "\n"
								+ getString(R.string.send_report_status_success);
					} else {
						status = status + "\n"
								+ getString(R.string.send_report_status_fail);
						haveFail = true;
					}
					persion = persion + "\n" + finalSendTime + "\n" + status;
					resArray[i] = persion;
					i += 1;
				} while (cursorDepartment.moveToNext());
			}
			data.putStringArray("resArray", resArray);
			data.putBoolean("haveFail", haveFail);

		}
		return data;
	}

	public void showClearConfirm() {
		AlertDialogBuilder builder = new AlertDialogBuilder(getHostActivity());
		builder.setTitle(R.string.recent_dialog_confirm_title);
		builder.setMessage(R.string.recent_dialog_confirm_content);
		builder.setPositiveButton(R.string.yes, confirmListener);
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Runs the full log query only to test whether it returned any row.
	 */
	public Boolean hasReports() {
		Cursor c = queryReportLogs();
		if (c.getCount() <= 0) {
			return Boolean.valueOf(false);
		}
		return Boolean.valueOf(true);
	}

	public void clearReports() {
		// delete all logs
		try {
			SQLiteDatabase db = SendLogDatabase.getDatabase(
					SendLogDatabase.SEND_LOG_DB, getHostActivity());
			// Both tables are emptied with no condition, removing every job and every
			// per-recipient detail.
			db.execSQL("delete from SEND_LOG");
			db.execSQL("delete from SEND_LOG_DETAIL");
		} finally {
			// refresh listview
			SendReportAdapter sperson = new SendReportAdapter(this, getHostActivity(),
					R.layout.report_history_view, null, null, null);
			// Runs in finally, so even when a delete throws, the list gets an adapter with no
			// cursor and the host receives FramgmentMsg=success before the exception propagates.
			listView.setAdapter(sperson);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("FramgmentMsg", "success");
			hostCallback.onResult(map);
		}
	}

	/**
	 * Uses the configured divider colour as a 1-pixel divider, or the theme drawable when the
	 * setting is DIVIDER_NONE.
	 */
	private void applyListStyle() {
		int currentPosition = listView.getFirstVisiblePosition();

		int listDividerColor = SenderConfig.getListDividerColor(getHostActivity());
		if (SenderConfig.DIVIDER_NONE == listDividerColor) {
			listView.setDivider(getDrawable(R.string.dr_conversation_list_divider));
		} else {
			listView.setDivider(new ColorDrawable(listDividerColor));
			listView.setDividerHeight(1);
		}

		listView.setSelection(currentPosition + 1);
	}
}
