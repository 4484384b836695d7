/*
 * Shows message search results for a keyword taken from a search or suggestion intent. Matching
 * conversations are found synchronously from the conversation registry into items, while matching
 * messages come from an asynchronous mms-sms provider query into results. The provider URI and the
 * cursor's column layout both depend on the suggest-support type read in onCreate. When the query
 * returns, the list gets a fresh adapter, or the empty layout is shown if both lists are empty.
 * The top bar delete button removes every message held in results after confirmation, then purges
 * obsolete threads and counts.
 */
package com.velrodex.sms.ui;

import android.app.SearchManager;
import android.content.AsyncQueryHandler;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Threads;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.xmpp.util.XMPPStringUtils;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.SuggestCursorUtil;
import com.velrodex.sms.observer.ConversationEntry;
import com.velrodex.sms.observer.ConversationRegistry;
import com.velrodex.sms.observer.MessageSummary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConversationResultActivity extends TopBarActivity2 {

	/**
	 * Column set for the in-memory MatrixCursor created in loadCursorResults.
	 */
	private static final String[] projection = new String[] { "_id",
			"thread_id", "body", "date", "msg_type", "msg_id" };

	/**
	 * items holds conversation headers matched by name or address, or opened from a cache
	 * suggestion; results holds provider message hits, with no message id listed twice.
	 */
	ArrayList<ConversationHeader> items = new ArrayList<ConversationHeader>();
	ArrayList<SearchMessageItem> results = new ArrayList<SearchMessageItem>();
	ListView listView;
	ConversationResultAdapter adapter;
	private AsyncQueryHandler queryHandler;
	/**
	 * Stored lowercased; the suggestion query path keeps only bodies containing it.
	 */
	String keyword = "";
	int highlightColor;
	ProgressBar progressBar;
	/**
	 * Stays -1 until onCreate; 0 selects the bystring URI, 1 the suggestion URI, and anything else
	 * the search URI, with matching cursor columns in loadCursorResults.
	 */
	private int type = -1;
	private ImageView topbarImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_serach_result);

		// Must be set before handleIntent, because the query started there branches on it.
		type = SuggestCursorUtil.getSuggestSupport(this);
		highlightColor = Color.BLUE;
		// initViews has to run before handleIntent, since queries and openThread use queryHandler
		// and listView.
		initViews();
		handleIntent(getIntent());
		setTopBarTitle(getResources()
				.getString(R.string.conversation_result));
		setViewSkin();
		
		setTopbarButton(getString(R.string.dr_ic_del), new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialogBuilder dialog = new AlertDialogBuilder(ConversationResultActivity.this);
				dialog.setTitle(R.string.confirm_dialog_title);
				dialog.setCancelable(true);
				dialog.setMessage(getString(R.string.dialog_delete_search_results));
				dialog.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Exceptions from the deletes are only printed, so the toast and
								// finish follow whether or not rows were removed.
								deleteSelected();
								Toast.makeText(ConversationResultActivity.this, getString(R.string.done), Toast.LENGTH_LONG).show();
								finish();
							}
						});
				dialog.setNegativeButton(R.string.no, null);
				dialog.show();
			}
		});
	}

	/**
	 * Builds comma-separated id lists split by subject; e.g. results (sms,5), (mms,9), (sms,7)
	 * give smids "5,7," and mmids "9,". Entries with other subjects, and every header in items,
	 * are left untouched.
	 */
	final void deleteSelected() {
		String smids = "";
		String mmids = "";
		for (int i = 0; i < results.size(); i++) {
			if ("mms".equalsIgnoreCase(results.get(i).subject)) {
				mmids = mmids + results.get(i).messageId + ",";
			}
			smids = ("sms".equalsIgnoreCase(results.get(i).subject)) ? smids
					+ results.get(i).messageId + "," : smids;
		}
		if (smids.length() > 0) {
			// Drops the trailing comma, so "5,7," becomes the selection "_id in (5,7)"; skipped
			// when empty, so no "in ()" clause is sent.
			smids = smids.substring(0, smids.length() - 1);
			String selection = Sms._ID + " in (" + smids + ")";
			try {
				getContentResolver().delete(Sms.CONTENT_URI, selection, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (mmids.length() > 0) {
			mmids = mmids.substring(0, mmids.length() - 1);
			String selection = Mms._ID + " in (" + mmids + ")";
			try {
				getContentResolver().delete(Mms.CONTENT_URI, selection, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Obsolete threads and counts are purged only when at least one id was collected, even if
		// the delete calls threw.
		if (smids.length() > 0 || mmids.length() > 0) {
			// Clean up obsolete threads from database
			SqliteWrapper.delete(getApplicationContext(), getContentResolver(),
					Threads.OBSOLETE_THREADS_URI, null, null);
			SqliteWrapper.delete(getApplicationContext(), getContentResolver(),
					MsgCountTable.obsoleteUri, null, null);
		}
	}

	protected void setTopbarButton(String img, final OnClickListener onClickListener) {
		setTopBarImage(R.id.topbar_image1, img, onClickListener);
	}

	@Override
	protected void setTopBarImage(int id, String img, OnClickListener onClickListener) {
		// Inflating replaces the stub in the layout, so a second lookup of topbar_vs_button in the
		// same layout finds nothing.
		topbarImage = (ImageView)((ViewStub)findViewById(R.id.topbar_vs_button)).inflate().findViewById(id);
		topbarImage.setVisibility(View.VISIBLE);
		topbarImage.setImageDrawable(getDrawable(img));
		topbarImage.setBackgroundDrawable(getDrawable("ic_selected_bg"));
		topbarImage.setOnClickListener(onClickListener);
	}
	
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		listView = (ListView) findViewById(R.id.user_list);
		listView.setDividerHeight(0);
		// Every query uses token 0 and no cookie, so the callback ignores both; a null cursor
		// leaves the progress bar spinning.
		queryHandler = new AsyncQueryHandler(getContentResolver()) {
			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				if (cursor != null) {
					loadCursorResults(cursor);
					// Empty only when the thread search and the message query both found nothing;
					// showEmptyView swaps the whole layout.
					if (results.size() == 0 && items.size() == 0) {
						showEmptyView(true);
					} else {
						adapter = new ConversationResultAdapter(
								ConversationResultActivity.this);
						listView.setAdapter(adapter);
					}
					progressBar.setVisibility(View.GONE);
				}
			}
		};
	}

	private void handleIntent(Intent intent) {
		// Get the intent, verify the action and get the query
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// SEARCH takes the whole extra as the keyword and runs both the thread and message
			// searches.
			keyword = intent.getStringExtra("suggest_intent_data");
			keyword = keyword.toLowerCase();
			searchAll();
		}
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			String search = intent.getStringExtra("suggest_intent_data");
			// The row is lowercased before splitting, so the type, keyword and data parts are all
			// lowercase.
			search = search.toLowerCase();
			String[] ss = SuggestCursorUtil.splitRow(search);
			String type = ss[0];
			keyword = ss[1];
			String data = ss[2];
			// Clears hits from any earlier search before this suggestion fills the lists again.
			while (items.size() > 0) {
				items.remove(0);
			}
			while (results.size() > 0) {
				results.remove(0);
			}
			// "cache" rows carry a thread id that is parsed as a long; "mmssms_content" rows carry
			// the pattern for the message query.
			if (type.equals("cache")) {
				openThread(Long.parseLong(data));
			} else if (type.equals("mmssms_content")) {
				startMessageQuery(data);
			}
		}
	}

	private void searchAll() {
		searchThreads(keyword);
		startMessageQuery(keyword);
	}

	/**
	 * In cases 0 and 1 the key is concatenated into the URI unencoded, while the default case uses
	 * appendQueryParameter, which encodes it.
	 */
	private void startMessageQuery(String key) {
		Uri u = null;
		switch (type) {
		case 0:
			u = Uri.parse(String
					.format("content://mms-sms/messages/bystring?pattern=%s",
							key));
			queryHandler.startQuery(0, null, u, null, null, null, null);
			break;
		case 1:
			u = Uri.parse("content://mms-sms/suggestion/"
					+ SearchManager.SUGGEST_URI_PATH_QUERY + "?pattern=" + key);
			String[] selectionArgs = new String[] { key };
			queryHandler.startQuery(0, null, u, null, null, selectionArgs, null);
			break;
		default:
			u = Uri.parse("content://mms-sms/search").buildUpon()
					.appendQueryParameter("pattern", key).build();
			queryHandler.startQuery(0, null, u, null, null, null, null);
			break;
		}
	}

	/**
	 * Builds a single header from the cached entry; there is no async query, so the progress bar
	 * is hidden at once.
	 */
	private void openThread(Long threadId) {
		progressBar.setVisibility(View.GONE);
		ConversationEntry ce = ConversationEntry.get(this, threadId, false);
		MessageSummary ms = ce.getSummary();
		String address = joinStrings(ms.getAddresses(), ",");
		String name = joinStrings(ms.getNames(), ",");
		ConversationHeader item = new ConversationHeader();
		item.setType(0);
		item.setMessageType(1);
		item.setRecipientId(ce.getRecipientId());
		// Thread id 0 and date -1 are written the same way as for headers built in searchThreads.
		item.setThreadId(0);
		item.setRecipientIds(joinStrings(ms.getNames(), ";"));
		item.setGroupId(null);
		item.setDate(-1);
		item.setDisplayName(null);
		items.add(item);
		adapter = new ConversationResultAdapter(this);
		listView.setAdapter(adapter);
	}

	private void searchThreads(String key) {
		ConversationRegistry reg = ConversationEntry.getRegistry();
		// The registry is locked while its entries are iterated and the list is refilled.
		synchronized (reg) {
			while (items.size() > 0) {
				items.remove(0);
			}
			Collection<ConversationEntry> con = reg.getEntries();
			for (ConversationEntry ce : con) {
				MessageSummary ms = ce.getSummary();
				String address = joinStrings(ms.getAddresses(), ",");
				String name = joinStrings(ms.getNames(), ",");
				// Matches on substrings of the joined lists; names ["Ann","Bob"] join to
				// "Ann,Bob", so key "bob" matches, and so does "ann,b".
				if (address.toLowerCase().contains(key)
						|| name.toLowerCase().contains(key)) {
					ConversationHeader item = new ConversationHeader();
					item.setType(0);
					item.setMessageType(1);
					item.setRecipientId(ce.getRecipientId());
					item.setThreadId(0);
					item.setRecipientIds(joinStrings(ms.getNames(), ";"));
					item.setGroupId(null);
					item.setDate(-1);
					item.setDisplayName(null);
					items.add(item);
				}
			}
		}
		adapter = new ConversationResultAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * serverType 1 uses threadId and rcs as the target; any other value uses messageId and jid. A
	 * negative search_message_id and an empty search_message_type are left out.
	 */
	void startComposeActivity(int type, int serverType, long threadId,
			long messageId, String rcs, String jid, long search_message_id,
			String search_message_type) {
		Intent intent = new Intent(this, ComposeMessageActivity.class);
		intent.putExtra("thread_type", type);
		long tid = serverType == 1 ? threadId : messageId;
		intent.putExtra("thread_id", tid);
		if (search_message_id >= 0)
			intent.putExtra("search_message_id", search_message_id);
		if (!TextUtils.isEmpty(search_message_type))
			intent.putExtra("search_message_type", search_message_type);
		String to = serverType == 1 ? rcs : jid;
		if (!TextUtils.isEmpty(to)) {
			intent.putExtra("address", to);
			// Group jids also set isgroup so the compose screen knows the target is a group.
			if (XMPPStringUtils.isGroupJid(to)) {
				intent.putExtra("isgroup", true);
			}
		}
		// The raw ids and addresses are always passed as well, whichever pair was chosen above.
		intent.putExtra("stockThreadId", threadId);
		intent.putExtra("imThreadId", messageId);
		intent.putExtra("stockAddress", rcs);
		intent.putExtra("jid", jid);
		startActivity(intent);
		SenderUtils.applyOpenTransition(this);
	}

	/**
	 * Column names depend on type, matching the URI used in startMessageQuery. Every path skips a
	 * message id already seen, checked by a linear search of messageIds. The cursor is closed
	 * here, after the loop.
	 */
	final void loadCursorResults(Cursor cursor) {
		while (results.size() > 0) {
			results.remove(0);
		}
		List<String> messageIds = new ArrayList<String>();
		MatrixCursor shadowCursor = new MatrixCursor(projection);
		if (cursor.moveToFirst()) {
			do {
				SearchMessageItem item = new SearchMessageItem(this);
				String thread_id, body, subject, _id;
				Long date;
				switch (type) {
				case 0:
					thread_id = cursor.getString(cursor.getColumnIndex("thread_id"));
					body = cursor.getString(cursor.getColumnIndex("text"));
					date = cursor.getLong(cursor.getColumnIndex("normalized_date"));
					subject = cursor.getString(cursor.getColumnIndex("transport_type"));
					_id = cursor.getString(cursor.getColumnIndex("_id"));
					if (!subject.equals("sms") && !subject.equals("mms")) {
						// This break only leaves the switch, so rows that are neither sms nor mms
						// are skipped and the loop continues.
						break;
					}
					item.threadId = thread_id;
					item.body = body;
					item.date = date;
					item.subject = subject;
					item.messageId = _id;
					if (!messageIds.contains(_id)) {
						messageIds.add(_id);
						results.add(item);
					}
					break;
				case 1:
					body = cursor.getString(cursor.getColumnIndex("body"));
					date = cursor.getLong(cursor.getColumnIndex("date"));
					subject = cursor.getString(cursor.getColumnIndex("msgtype"));
					// On the suggestion path, the row's _id column is stored as the thread id and
					// the suggest extra-data column as the message id.
					thread_id = cursor.getString(cursor.getColumnIndex("_id"));
					_id = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));
					if (body != null && body.toLowerCase().contains(keyword)) {
						if (subject.equals("sms") || subject.equals("mms")) {
							item.threadId = thread_id;
							item.body = body;
							item.date = date;
							item.subject = subject;
							item.messageId = _id;
							if (!messageIds.contains(_id)) {
								messageIds.add(_id);
								results.add(item);
							}
						}
					}
					break;
				default:
					thread_id = cursor.getString(cursor.getColumnIndex("thread_id"));
					body = cursor.getString(cursor.getColumnIndex("body"));
					date = cursor.getLong(cursor.getColumnIndex("date"));
					_id = cursor.getString(cursor.getColumnIndex("_id"));

					String recipient_ids = cursor.getString(cursor.getColumnCount() - 1);
					subject = "sms";
					// MMS dates are stored in seconds, SMS dates in milliseconds
					if (date.toString().length() == 10) {
						subject = "mms";
						date = date * 1000L;
					}
					item.threadId = thread_id;
					item.body = body;
					item.date = date;
					item.subject = subject;
					item.messageId = _id;
					if (!messageIds.contains(_id)) {
						messageIds.add(_id);
						results.add(item);
					}
					break;
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * An empty array gives ""; ["a","b","c"] with ";" gives "a;b;c".
	 */
	String joinStrings(String[] list, String delim) {
		String ret = "";

		for (int i = 0; i < list.length; i++) {
			if (i == 0) {
				ret = list[0];
			} else {
				ret += delim + list[i];
			}
		}

		return ret;
	}
	

	/**
	 * Replaces the whole content view, so the title and skin are set again for the new layout;
	 * false does nothing.
	 */
	final void showEmptyView(boolean show) {
		if (show) {
			setContentView(R.layout.empty_search_result);
			setTopBarTitle(getResources()
					.getString(R.string.conversation_result));
			TextView tv = (TextView) findViewById(R.id.not_found_tv);
			ImageView iv = (ImageView) findViewById(R.id.not_found_pic);
			iv.setBackgroundDrawable(getSkinDrawable(R.string.dr_not_found_bg));
			tv.setTextColor(SenderUtils.getSkinColor(R.string.col_not_found_text_color));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.not_found_text_color));
			tv.setText(getString(R.string.conversation_result_none));
			setViewSkin();
		}
	}

	/**
	 * Padding is saved first because setting a drawable background can replace a view's padding
	 * with the drawable's own, then it is restored.
	 */
	public void applyBackgroundDrawable(View v, int resId) {
		final int b = v.getPaddingBottom();
		final int t = v.getPaddingTop();
		final int r = v.getPaddingRight();
		final int l = v.getPaddingLeft();
		v.setBackgroundDrawable(getSkinDrawable(resId));
		v.setPadding(l, t, r, b);
	}
}
