package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.im.providers.RoomTable;
import com.velrodex.im.providers.RosterContract;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.im.IndexedContactAdapter;
import com.velrodex.sms.ui.im.RosterCursorAdapter;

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
		listView.setOnItemClickListener(new ConversationTabFragment$4(this));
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
					handler.post(new ConversationTabFragment$9(ConversationTabFragment.this));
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
}
