package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrodex.common.RequestTaskManager;
import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.im.providers.RoomTable;
import com.velrodex.im.providers.RosterContract;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.im.IndexedContactAdapter;
import com.velrodex.sms.ui.im.RosterCursorAdapter;
import com.velrodex.widget.ToastHelper;

/**
 * The IM contacts tab: the friends list (mode 0), the group rooms (mode 1) or the recent chats
 * (mode 2), loaded off the UI thread; a tap opens the chat with that friend or group.
 */
public class ConversationTabFragment extends BaseFragment {
	Context mContext;
	int mode = 0;
	boolean useAltMode = false;
	Cursor cursor;
	ListView listView;
	IndexedContactAdapter contactAdapter;
	RosterCursorAdapter rosterAdapter;
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Friends in the special region are indexed by bound number rather than by name
		useAltMode = SenderUtils.isRegionSpecial();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		listView = new ListView(mContext);
		listView.setOnItemClickListener(new OpenChatItemClickListener(this));
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		final int loadMode = mode;
		new Thread(new Runnable() {
			public void run() {
				Cursor loaded = query(loadMode);
				if (loaded != null) {
					cursor = loaded;
					handler.post(new BindCursorRunnable(ConversationTabFragment.this));
				}
			}
		}).start();
	}

	/** Friends in a blocked-aware "state==1" roster, rooms, or recent chats. */
	private Cursor query(int loadMode) {
		Uri uri = loadMode == 0 ? RosterContract.CONTENT_URI : loadMode == 1 ? RoomTable.CONTENT_URI
				: MsgCountTable.recentlyUri;
		if (loadMode == 0) {
			String selection = (SenderConfig.isShowBlocked(mContext) ? "" : "blocked == 0 AND ") + "state==1";
			return mContext.getContentResolver().query(uri, RosterCursorAdapter.rosterColumns, selection, null,
					"name COLLATE NOCASE");
		}
		return mContext.getContentResolver().query(uri, loadMode == 1 ? RosterCursorAdapter.roomColumns : null,
				null, null, loadMode == 1 ? "_id" : null);
	}

	final int getRosterMode() {
		return mode;
	}

	/** The friends list is indexed by letter, so it gets the fast scroller. */
	final void prepareContactList() {
		listView.setFastScrollEnabled(true);
	}

	final void prepareRosterList() {
		listView.setFastScrollEnabled(false);
	}

	/**
	 * Opens the chat: listType 1 takes the SMS thread and address, any other the IM thread and
	 * address; searchMsgId below 0 jumps to no message.
	 */
	final void handleSelection(int threadType, int listType, long stockThreadId, long imThreadId,
			String stockAddress, String imAddress, long searchMsgId, String messageType) {
		Intent intent = new Intent(mContext, ComposeMessageActivity.class);
		intent.putExtra("thread_type", threadType);
		intent.putExtra("thread_id", listType == 1 ? stockThreadId : imThreadId);
		if (searchMsgId >= 0L) {
			intent.putExtra("search_message_id", searchMsgId);
		}
		if (!TextUtils.isEmpty(messageType)) {
			intent.putExtra("search_message_type", messageType);
		}
		String address = listType == 1 ? stockAddress : imAddress;
		if (!TextUtils.isEmpty(address)) {
			intent.putExtra("address", address);
			if (ImDataHelper.isGroupJid(address)) {
				intent.putExtra("isgroup", true);
			}
		}
		intent.putExtra("stockThreadId", stockThreadId);
		intent.putExtra("imThreadId", imThreadId);
		intent.putExtra("stockAddress", stockAddress);
		intent.putExtra("jid", imAddress);
		startActivity(intent);
	}

	static class OpenChatItemClickListener
		implements AdapterView.OnItemClickListener
	{
		final ConversationTabFragment fragment;

		OpenChatItemClickListener(ConversationTabFragment fragment)
		{
			this.fragment = fragment;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			String imAddress;
			// Mode 0 reads the address from the cursor, other modes from the row's tag
			if (this.fragment.mode == 0)
			{
				// The cursor must be moved to the clicked row first, or column 1 is read from whatever row
				// it last pointed at.
				this.fragment.cursor.moveToPosition(position);
				imAddress = this.fragment.cursor.getString(1);
			}
			else
			{
				imAddress = (String)view.getTag();
			}
			// A null or empty value skips the lookup and the selection, so the click does nothing.
			if (!TextUtils.isEmpty(imAddress))
			{
				long imThreadId = ImDataHelper.getThreadId(this.fragment.getActivity(), imAddress);
				this.fragment.handleSelection(1, 2, 0L, imThreadId, null, imAddress, -1L, null);
			}
		}
	}

	static class CameraPermissionClickListener
		implements DialogInterface.OnClickListener
	{
		final ConversationTabFragment fragment;
		final String account;
		final String name;

		/**
		 * Account and name are fixed when the dialog is built.
		 */
		CameraPermissionClickListener(ConversationTabFragment fragment, String account, String name)
		{
			this.fragment = fragment;
			this.account = account;
			this.name = name;
		}

		/**
		 * Ignores which button was pressed and always runs the camera permission check with the captured
		 * account and name.
		 */
		public void onClick(DialogInterface dialog, int which)
		{
			RequestTaskManager.getInstance().checkCameraPermissions(this.fragment.mContext, this.account, this.name);
		}
	}

	static class LocationPermissionClickListener
		implements DialogInterface.OnClickListener
	{
		final ConversationTabFragment fragment;
		final String account;

		LocationPermissionClickListener(ConversationTabFragment fragment, String account)
		{
			this.fragment = fragment;
			this.account = account;
		}

		/**
		 * Ignores which button was pressed and always runs the location permission check for the
		 * captured account.
		 */
		public void onClick(DialogInterface dialog, int which)
		{
			RequestTaskManager.getInstance().checkLocationPermissions(this.fragment.mContext, this.account);
		}
	}

	static class RenameFriendClickListener
		implements DialogInterface.OnClickListener
	{
		final ConversationTabFragment fragment;
		final String account;
		final String name;

		RenameFriendClickListener(ConversationTabFragment fragment, String account, String name)
		{
			this.fragment = fragment;
			this.account = account;
			this.name = name;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			// Only a false result is reported, as a failure toast. Success shows nothing here, and nothing
			// is retried.
			if (!ImServiceActions.updateFriendName(this.fragment.getActivity(), this.account, this.name))
				ToastHelper.showFailRes(this.fragment.mContext, R.string.toast_request_notsend);
		}
	}

	static class SecondLocationPermissionClickListener
		implements DialogInterface.OnClickListener
	{
		final ConversationTabFragment fragment;
		final String account;

		SecondLocationPermissionClickListener(ConversationTabFragment fragment, String account)
		{
			this.fragment = fragment;
			this.account = account;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			// Ignores which button was pressed and always runs the location permission check for the
			// captured account.
			RequestTaskManager.getInstance().checkLocationPermissions(this.fragment.mContext, this.account);
		}
	}

	static class BindCursorRunnable
		implements Runnable
	{
		final ConversationTabFragment fragment;

		BindCursorRunnable(ConversationTabFragment fragment)
		{
			this.fragment = fragment;
		}

		public void run()
		{
			switch (this.fragment.mode)
			{
			case 0:
				// This runs before the cursor is handed to the adapter below.
				this.fragment.prepareContactList();
				if (this.fragment.contactAdapter == null)
				{
					int i = this.fragment.useAltMode ? 2 : 3;
					this.fragment.contactAdapter = new IndexedContactAdapter(this.fragment.mContext, this.fragment.cursor, i);
				}
				else
				{
					// A reused adapter only swaps in the new cursor.
					this.fragment.contactAdapter.changeCursor(this.fragment.cursor);
				}
				this.fragment.listView.setAdapter(this.fragment.contactAdapter);
				break;
			case 1:
			case 2:
				this.fragment.prepareRosterList();
				if (this.fragment.rosterAdapter == null)
					this.fragment.rosterAdapter = new RosterCursorAdapter(this.fragment.getActivity(), this.fragment.cursor);
				else
					this.fragment.rosterAdapter.changeCursor(this.fragment.cursor);
				// This runs for both new and reused adapters, so moving between modes 1 and 2 still updates
				// the adapter.
				this.fragment.rosterAdapter.setMode(this.fragment.getRosterMode());
				this.fragment.listView.setAdapter(this.fragment.rosterAdapter);
				break;
			// Any other mode leaves the list's current adapter in place.
			default:
				break;
			}
		}
	}
}
