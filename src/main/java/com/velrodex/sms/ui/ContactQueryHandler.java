/*
 * Receives contact query results asynchronously and hands them to the list's ContactCursorAdapter.
 * In search mode the cursor is wrapped in a SearchCursor built with the current edSearch text and
 * the raw cursor is closed. The result reaches the adapter only while the activity is alive and
 * not finishing; otherwise it is closed. setListView and setListAdapter must be called before a
 * result arrives, and the adapter must be a ContactCursorAdapter.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrodex.cursor.SearchCursor;
import com.velrodex.nextsms.R;
import com.velrodex.sms.util.StringUtils2;

import java.lang.ref.WeakReference;

final class ContactQueryHandler extends AsyncQueryHandler {
	/**
	 * Held weakly so a pending query does not keep a finished activity in memory.
	 */
	private final WeakReference<Activity> activityRef;
	private ListView listView;
	private ListAdapter listAdapter;
	private boolean searchMode = false;
	private Context mContext;

	public ContactQueryHandler(Context context) {
		super(context.getContentResolver());
		this.mContext = context;
		// The context must be an Activity, or this cast throws.
		this.activityRef = new WeakReference<Activity>((Activity) context);
	}

	public void setListView(final ListView listView) {
		this.listView = listView;
	}

	public void setListAdapter(final ListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// Check if the activity is finishing before changing the cursor.
		final Activity activity = this.activityRef.get();
		if (searchMode) {
			String txt = "";
			final EditText searchKeyInput = activity == null ? null : (EditText) activity
					.findViewById(R.id.edSearch);
			if (searchKeyInput != null
					&& searchKeyInput.getText() != null
					&& !StringUtils2.isEmpty(searchKeyInput.getText()
							.toString()))
				txt = searchKeyInput.getEditableText().toString();

			SearchCursor seacherCursor = new SearchCursor(cursor, txt,
					this.mContext);
			if (cursor != null)
				cursor.close();
			cursor = seacherCursor;
		}
		if (activity != null && !activity.isFinishing()) {
			((ContactCursorAdapter) (listAdapter)).setLoading(false);
			// Clearing the list's text filter shows the new cursor unfiltered.
			listView.clearTextFilter();
			@SuppressWarnings("unused")
			int count = cursor != null ? cursor.getCount() : 0;
			((ContactCursorAdapter) (listAdapter)).changeCursor(cursor);
			((ContactCursorAdapter) (listAdapter)).notifyDataSetChanged();
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
