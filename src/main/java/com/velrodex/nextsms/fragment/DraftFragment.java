/*
 * Shows SMS and MMS drafts in one list and lets the user reopen or delete them. onAttach queries
 * both providers and merges the two cursors into draftCursor. initList, run from
 * onActivityCreated, binds that cursor to the list and registers one ContentObserver on both
 * source cursors, so a change in either provider requeries the merged cursor. Taps and the Edit
 * menu item go through openDraft to ComposeMessageActivity. The Delete item and the group's
 * delete-all button ask for confirmation before removing rows through the content resolver.
 * Handlers move draftCursor to the pressed row before reading it, so the cursor position is shared
 * state.
 */
package com.velrodex.nextsms.fragment;

import android.app.Activity;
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
import android.provider.BaseColumns;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.ListBaseFragment;
import com.velrodex.common.SkinFragmentActivity;
import com.velrodex.cursor.MessageMergeCursor;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.nextsms.a.MenuItem2;
import com.velrodex.nextsms.a.MenuManager;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.a.OnItemClickListener;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ConversationCursorAdapter;

import java.util.ArrayList;
import java.util.List;

public class DraftFragment extends ListBaseFragment {
	/**
	 * Columns fetched for SMS drafts. Id and thread id are needed by the click and menu handlers;
	 * body, date and address are there for display.
	 */
	private static final String[] SMS_PROJECTION = new String[] { BaseColumns._ID, Sms.THREAD_ID, Sms.BODY, Sms.DATE, Sms.ADDRESS };

	/**
	 * Columns fetched from the MMS draft box, which is merged with the SMS rows.
	 */
	private final static String[] MMS_PROJECTION = new String[] { Mms._ID, Mms.THREAD_ID, Mms.SUBJECT, Mms.SUBJECT_CHARSET, Mms.DATE };

	private final static String[] UNIFIED_PROJECTION = new String[] { "transport_type", BaseColumns._ID, Sms.THREAD_ID, Sms.ADDRESS, Sms.BODY, Sms.DATE, Sms.READ,
			Sms.TYPE, Sms.STATUS, Mms.SUBJECT, Mms.SUBJECT_CHARSET, Mms.DATE, Mms.READ, Mms.MESSAGE_TYPE, Mms.MESSAGE_BOX,
			"err_type", };

	private ListView listView;
	private List<View> views;
	private int position;
	private ConversationCursorAdapter adapter;
	private android.database.ContentObserver observer;

	SkinFragmentActivity activityHost;

	public Cursor smsCursor;

	public Cursor mmsCursor;

	private View deleteView;
	protected MenuManager draftHost;

	Cursor draftCursor = null;

	@Override
	public void onAttach(Activity host) {
		super.onAttach(host);
		try {
			// Each cast is separate: if one fails, it is logged and the fields not yet assigned
			// stay null, while the cursor queries below still run.
			activityHost = (SkinFragmentActivity) host;
			draftHost = (MenuManager) host;
		} catch (ClassCastException e) {
			Log.e(TAG, "activity not cast HcBaseFragmentActivity");
		}
		// Keeps only SMS rows of draft type that have a thread id or an address. clearAllDrafts
		// deletes with the same filter, so "clear all" removes exactly the rows listed here.
		smsCursor = SqliteWrapper.query(host, host.getContentResolver(), Sms.CONTENT_URI, SMS_PROJECTION, Sms.TYPE + "=" + Sms.MESSAGE_TYPE_DRAFT
				+ " and (thread_id is not null or address is not null)", null, null);

		// Every row under the MMS draft URI is taken, with no extra filter.
		mmsCursor = SqliteWrapper.query(host, host.getContentResolver(), Mms.Draft.CONTENT_URI, MMS_PROJECTION, null, null, null);

		draftCursor = new MessageMergeCursor(smsCursor, mmsCursor, getHostActivity());

		Log.e(TAG, "onAttach");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.draft_fragment_list, null, false);
		super.onCreateView(inflater, container, savedInstanceState);
		ContentViewHelper.bindLayout(R.layout.draft_fragment_list, rootView);
		listView = getListView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initList();
		setViewSkin();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initList() {
		// The observer is created only once per fragment instance, even if initList runs again. It
		// requeries the merged cursor rather than the two source cursors.
		if (observer == null) {
			observer = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					if (draftCursor != null) {
						draftCursor.requery();
					}

				}
			};
		}
		smsCursor.registerContentObserver(observer);
		mmsCursor.registerContentObserver(observer);
		// If the merge failed and draftCursor is null, the host activity is closed instead of
		// showing an empty list.
		if (draftCursor != null) {

			getHostActivity().startManagingCursor(draftCursor);
		} else {
			Log.e("", "Cannot load undelivered messages.");
			getHostActivity().finish();
		}
		adapter = new ConversationCursorAdapter(getHostActivity(), draftCursor, listView);
		(this).setListAdapter(adapter);

		activityHost.setupListView(getListView(), menuCallback);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions the shared cursor on the tapped row. The id and type reads below
				// depend on this step.
				draftCursor.moveToPosition(position);
				long threadId = draftCursor.getLong(draftCursor.getColumnIndex(Sms.THREAD_ID));
				View viewById = view.findViewById(R.id.from);
				// When the row's "from" view carries a tag, its text replaces the cursor's thread
				// id: a tag of "42" gives threadId 42. A tag that fails to parse is ignored, and
				// the cursor value is kept.
				if (viewById != null && viewById.getTag() != null) {
					try {
						threadId = Long.parseLong(viewById.getTag().toString());
					} catch (Exception e) {
					}
				}

				long msgId = draftCursor.getLong(draftCursor.getColumnIndex(BaseColumns._ID));
				String type = draftCursor.getString(draftCursor.getColumnIndex(Sms.TYPE));
				openDraft(threadId, msgId, type);
			}
		});
		getListView().setCacheColorHint(0);
		SenderUtils.setListViewDrawable(getListView(), (Drawable) null);
	}

	@Override
	public void onResume() {
		if (draftCursor != null) {
			draftCursor.requery();
		}
		super.onResume();
	}

	/**
	 * Builds a Yes/No confirmation with the given message text. Only Yes runs the listener; No and
	 * cancel just close the dialog.
	 */
	final void confirmDelete(int messageId, DialogInterface.OnClickListener listener) {
		AlertDialogBuilder dialog = new AlertDialogBuilder(getHostActivity());
		dialog.setTitle(R.string.confirm_dialog_title);
		dialog.setCancelable(true);
		dialog.setMessage(messageId);
		dialog.setPositiveButton(R.string.yes, listener);
		dialog.setNegativeButton(R.string.no, null);
		dialog.show();
	}

	private final ContextMenuCallback menuCallback = new ContextMenuCallback() {
		@Override
		public void buildMenu(MenuModel menu, AdapterView<?> parent, ListItemContextInfo menuInfo) {
			// Item id 0 is Edit and id 2 is Delete. onMenuItemClick switches on these same ids, so
			// they must change together.
			menu.add(0, 0, 0, getString(R.string.menu_edit));
			menu.add(0, 2, 0, getString(R.string.menu_delete));
		}

		@Override
		public boolean onMenuItemClick(MenuItemData item) {
			// The list may have bound other rows while the menu was open: back to the pressed row.
			draftCursor.moveToPosition(item.getInfo().getPosition());
			long threadId = draftCursor.getLong(draftCursor.getColumnIndex(Sms.THREAD_ID));
			long msgId = draftCursor.getLong(draftCursor.getColumnIndex(BaseColumns._ID));
			String type = draftCursor.getString(draftCursor.getColumnIndex(Sms.TYPE));
			switch (item.getItemId()) {
			case 0:
				openDraft(threadId, msgId, type);
				break;
			case 2:
				confirmDelete(R.string.confirm_delete_message, deleteListener);
				break;
			}

			// Returns false for every item, handled or not.
			return false;
		}
	};
	/**
	 * Deletes the row draftCursor is positioned on, which onMenuItemClick set before showing the
	 * dialog. It then requeries so the list drops the row.
	 */
	final DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			deleteDraft(getHostActivity(), draftCursor);
			draftCursor.requery();
			getListView().invalidate();
		}
	};

	@Override
	public List<View> buildGroupViews(ViewGroup rootView, Context context) {
		views = new ArrayList<View>();
		MenuViewBuilder builder = new MenuViewBuilder(context, rootView);
		// The group bar has a single item, at position 0, which clears every draft.
		deleteView = builder.createView(new MenuItem2(0, R.string.dr_ic_del));
		views.add(deleteView);
		builder.setClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					AlertDialogBuilder dialog = new AlertDialogBuilder(activityHost);
					dialog.setTitle(R.string.confirm_dialog_title);
					dialog.setCancelable(true);
					dialog.setMessageText(getString(R.string.dialog_clean_draft));
					dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The toast reports completion whatever clearAllDrafts returns.
							clearAllDrafts(activityHost);
							Toast.makeText(activityHost, getString(R.string.done), Toast.LENGTH_LONG).show();
						}
					});
					dialog.setNegativeButton(R.string.no, null);
					dialog.show();
					break;
				}

			}
		});
		return views;
	}

	/**
	 * For type "sms" the intent targets the SMS draft URI and opens in message mode; for any other
	 * non-null type it targets the MMS draft URI and opens in thread mode. The thread_id of -1 is
	 * overwritten in both branches.
	 */
	private void openDraft(long threadId, long msgId, String type) {
		Intent intent = new Intent(getHostActivity(), ComposeMessageActivity.class);
		intent.putExtra("thread_id", -1);
		Uri pathUri;
		if (type.equals("sms")) {
			pathUri = Sms.Draft.CONTENT_URI.buildUpon().appendPath(Long.toString(msgId)).build();
			intent.putExtra("launch_mode", ComposeMessageActivity.launchModeMessage);
			intent.putExtra("message_id", msgId);

			intent.putExtra("thread_id", threadId);
		} else {
			pathUri = Mms.Draft.CONTENT_URI.buildUpon().appendPath(Long.toString(msgId)).build();
			intent.putExtra("launch_mode", ComposeMessageActivity.launchModeThread);
			intent.putExtra("message_id", msgId);
			intent.putExtra("thread_id", threadId);
		}

		intent.setData(pathUri);
		// A negative request code means no result is delivered back to the host.
		getHostActivity().startActivityIfNeeded(intent, -1);
	}

	/**
	 * Reads the current row by column index: column 0 must hold the type text ("sms" or other) and
	 * column 1 the message id. For example, type "mms" with id 7 deletes the MMS row with id 7.
	 */
	static void deleteDraft(Context context, Cursor cursor) {
		String type = cursor.getString(0);
		long messageId = cursor.getLong(1);
		Uri uri = type.equals("sms") ? Sms.CONTENT_URI : Mms.CONTENT_URI;
		SqliteWrapper.delete(context, context.getContentResolver(), ContentUris.withAppendedId(uri, messageId), null, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1 when no arguments were supplied.
		position = (getArguments() != null) ? getArguments().getInt("position") : 1;
	}

	/**
	 * Returns true only if both deletes finish without throwing. An exception is swallowed and
	 * gives false, even if the SMS delete already succeeded.
	 */
	final boolean clearAllDrafts(Context context) {
		boolean result = false;
		try {
			context.getContentResolver().delete(Sms.CONTENT_URI, Sms.TYPE + "=" + Sms.MESSAGE_TYPE_DRAFT
					+ " and (thread_id is not null or address is not null)", null);
			context.getContentResolver().delete(Mms.Draft.CONTENT_URI, null, null);
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	protected void setViewSkin() {
		super.setViewSkin();
		// Divider and selector are taken from the current skin; this relies on initList having set
		// up the list first.
		getListView().setDivider(getDrawable("divider"));
		getListView().setSelector(getDrawable("list_selector"));
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public List<View> buildFooterViews(ViewGroup rootView, Context context) {
		return null;
	}

	@Override
	public void resetSelection(Context context) {

	}

	@Override
	public void clear2() {

	}

	@Override
	public void handleIntent(Intent intent) {

	}

	@Override
	public List<View> buildViews(Context context, View rootView) {

		return null;
	}

}
