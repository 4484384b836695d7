/*
 * Binds rows of a send-report cursor by column name into a fixed set of views. Each row shows its
 * start and end times, the sent content, a success counter, a status icon and the SID. The icon
 * and the counter both come from the total and success counts. If the layout has no start-time
 * view, the row falls back to SimpleCursorAdapter's plain from/to mapping.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class SendReportAdapter extends SimpleCursorAdapter {

	/**
	 * Only the RecordFragment constructor sets this field; the SendReport constructor leaves it
	 * null.
	 */
	final RecordFragment activity;
	public SendReportAdapter(RecordFragment fragment, 
			Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.activity = fragment;
	}

	public SendReportAdapter(SendReport report,
			Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.activity = null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView date = (TextView) view.findViewById(R.id.tvReportStartTime);
		date.setTextColor(SenderUtils.getThemeColor("listview_item_date_text_color"));
		// This branch needs every report view used below. Layouts without tvReportStartTime go to
		// super.bindView instead.
		if (date != null) {
			String beginTime = cursor.getString(cursor.getColumnIndex("BEGIN_SEND_TIME"));
			date.setText(context.getString(R.string.send_report_starttime) + "\n" + beginTime);
			
			date = (TextView) view.findViewById(R.id.tvReportSendTime);
			date.setTextColor(SenderUtils.getThemeColor("listview_item_date_text_color"));
			beginTime = cursor.getString(cursor.getColumnIndex("END_SEND_TIME"));
			date.setText(context.getString(R.string.send_report_endtime) + "\n" + beginTime);
			
			
			// Set the message body.
			String moClass = cursor.getString(cursor.getColumnIndex("SEND_CONTENT"));
			TextView subject = (TextView)view.findViewById(R.id.tvReportSmsContentSummary); 
			subject.setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));
			subject.setText(moClass);
			subject.setTextAppearance(context, android.R.attr.textAppearanceLarge);
			subject.setEllipsize(TextUtils.TruncateAt.END);
	
			int totalCount = cursor.getInt(cursor.getColumnIndex("SENDING_PERSON_NUBER"));
			int successCount = cursor.getInt(cursor.getColumnIndex("SUCCESS_NUMBER"));
			ImageView sendResult = (ImageView) view.findViewById(R.id.imgReportStatus);
			int resId;
			// The icon depends on the success count. Zero successes gives the delete icon, even
			// when the total is also zero. Equal counts give ok, and anything else gives notice.
			// For example, 3 of 5 shows the notice icon and "(3/5)".
			if (successCount == 0) { // fail
				resId = R.drawable.ic_delete;
				
			}
			else if (totalCount == successCount) { // ok
				resId = R.drawable.ic_ok;
			}
			else { // notice			
				resId = R.drawable.ic_notice;
			}

			sendResult.setImageResource(resId);
			TextView tvCount = (TextView)view.findViewById(R.id.tvReportSmsCounter);
			tvCount.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));
			
			tvCount.setText(String.format("(%s/%s)", successCount, totalCount));
			TextView tvSID = (TextView)view.findViewById(R.id.tvReportSID);
			tvSID.setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));

			tvSID.setText(cursor.getString(cursor.getColumnIndex("SID")));
		}
		else {
			super.bindView(view, context, cursor);
		}
	}

}
