/*
 * Fills the rows of a conversation list from a cursor that mixes text and multimedia messages and
 * shows each as a "to" entry. bindView first resets the styling every row shares, then reads the
 * "type" column to choose bindSmsItem or bindMmsItem. The text path reads address, body and date
 * straight from the cursor. The multimedia path loads the full message from the Telephony MMS
 * provider by its _id. Both paths write a "to" label plus the formatted recipient names, tag that
 * field with a thread id, and fill the subject and date views.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.common.AppLogger;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;

public class ConversationCursorAdapter extends CursorAdapter {
	private final LayoutInflater inflater;
	private final ListView listView;
	private Context mContext;

	public ConversationCursorAdapter(Context context, Cursor cursor,
			ListView listView) {
		super(context, cursor);
		this.mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The type column must hold a non-null value, because equals is called on it; a value
		// other than "mms" or "sms" runs neither binder, so a recycled view keeps the previous
		// row's texts.
		String sourceType = cursor.getString(cursor.getColumnIndex("type"));
		View leftLL = view.findViewById(R.id.leftLL);
		// Rows from this adapter never show the left area, and the padding is set on every bind
		// because the view may be a recycled one.
		leftLL.setVisibility(View.GONE);
		view.setPadding(10, 0, 10, 0);
		((TextView) view.findViewById(R.id.from))
				.setTextColor(SenderUtils
						.getColorByKey("listview_item_title_text_color"));
		((TextView) view.findViewById(R.id.date))
				.setTextColor(SenderUtils
						.getColorByKey("listview_item_date_text_color"));
		((TextView) view.findViewById(R.id.subject)).setTextColor(SenderUtils
				.getColorByKey("listview_item_summary_text_color"));
		if (sourceType.equals("mms")) {
			bindMmsItem(view, context, cursor);
		} else if (sourceType.equals("sms")) {
			bindSmsItem(view, context, cursor);
		}
		// The error icon is hidden after either binder has run, so no row from this adapter shows
		// it.
		ImageView errorView = (ImageView) view.findViewById(R.id.error);
		errorView.setVisibility(View.GONE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.conversation_header, parent, false);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// After every data change, the selection goes to position getCount(), one past the last
		// index, to move the list toward its newest rows.
		listView.setSelection(listView.getCount());
	}

	private void bindSmsItem(View view, Context context, Cursor cursor) {
		String destination = cursor.getString(cursor.getColumnIndex("address"));
		// Rows with no address fall back to the recipients of their thread; thread_id is parsed
		// from a string, so it must hold a number.
		if (destination == null) {
			destination = ComposeLauncher.getThreadRecipients(context,
					Long.parseLong(cursor.getString(cursor
							.getColumnIndex("thread_id"))));
		}
		String destinationName = ContactCache.getInstance()
				.formatRecipients(mContext, destination);
		String from = mContext.getString(R.string.to_label) + destinationName;
		TextView fromField = (TextView) view.findViewById(R.id.from);
		fromField.setText(from);
		// The tag is cleared before it is set, so a recycled view never keeps the thread id of the
		// row it showed before.
		fromField.setTag(null);
		if (destination != null) {
			// getOrCreateThreadId looks up the thread for this recipient string and creates one if
			// none exists.
			fromField.setTag(Long.valueOf(Telephony.Threads.getOrCreateThreadId(
					mContext, destination)));
		}
		String bodyBuffer = cursor.getString(cursor.getColumnIndex("body"));
		TextView subjectField = (TextView) view.findViewById(R.id.subject);
		// When a PluginViewFactory instance exists, the body goes through addSmileySpans;
		// otherwise the raw body is shown.
		if (PluginViewFactory.getInstance(mContext) != null) {
			subjectField.setText(PluginViewFactory.getInstance(mContext)
					.addSmileySpans(bodyBuffer));
		} else {
			subjectField.setText(bodyBuffer);
		}
		String date = ComposeLauncher.getFormattedDate(context, cursor
				.getLong(cursor.getColumnIndex("date")));
		TextView dateField = (TextView) view.findViewById(R.id.date);
		dateField.setText(date);
	}

	private void bindMmsItem(View view, Context context, Cursor cursor) {
		long mId = cursor.getLong(cursor.getColumnIndex("_id"));
		Uri mmsQueryUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mId);
		MultimediaMessagePdu pdu = null;
		try {
			PduPersister persister = PduPersister.getPduPersister(mContext);
			// load reads the stored message for this URI; the persister is released only after a
			// load that did not throw.
			pdu = (MultimediaMessagePdu) persister.load(mmsQueryUri);
			if (persister != null)
				persister.release();
		} catch (MmsException e) {
			// If loading fails, the method returns before touching the subject, from or date
			// views, so they keep whatever they held.
			AppLogger.logError("", "Cannot load: " + mmsQueryUri);
			return;
		}
		TextView subject = (TextView) view.findViewById(R.id.subject);
		EncodedStringValue subjectE = pdu.getSubject();
		String subjectString = subjectE == null ? null : subjectE.getString();
		// A missing subject is written as an empty string, so a recycled row does not show an
		// older subject.
		if (subjectString != null) {
			if (PluginViewFactory.getInstance(mContext) != null) {
				subject.setText(PluginViewFactory.getInstance(mContext)
						.addSmileySpans(subjectString));
			} else {
				subject.setText(subjectString);
			}
		} else
			subject.setText("");
		// The anonymous_recipient string is used only when the message has no To list; otherwise
		// all To addresses are joined into one string and formatted.
		String source = context.getString(R.string.anonymous_recipient);
		if (((SendReq) pdu).getTo() != null)
			source = ContactCache.getInstance().formatRecipients(
					mContext, EncodedStringValue.concat(((SendReq) pdu).getTo()));
		String from = mContext.getString(R.string.to_label) + source;
		TextView fromField = (TextView) view.findViewById(R.id.from);
		fromField.setText(from);
		fromField.setTag(null);
		if (((SendReq) pdu).getTo() != null) {
			String dest = EncodedStringValue.concat(((SendReq) pdu).getTo());
			if (dest != null) {
				fromField.setTag(Long.valueOf(Telephony.Threads.getOrCreateThreadId(
						mContext, dest)));
			}
		}
		// The date is multiplied by 1000 before formatting, so a value of 1,000 becomes 1,000,000
		// for getFormattedDate, which in the text path receives the cursor's date column directly.
		String date = ComposeLauncher.getFormattedDate(mContext, ((SendReq) pdu)
				.getDate() * 1000L);
		TextView dateField = (TextView) view.findViewById(R.id.date);
		dateField.setText(date);
	}
}
