/*
 * Runs a friend search screen in one of five modes, chosen by an intent extra, and starts a
 * FriendSearchTask2 through RequestTaskManager for that mode. It tracks each user's state in one
 * of two places. Command and group modes use resultMap, keyed by JID, with 1 for added and -1 for
 * pending. The other modes use the type of each cacheMap entry, with 1 confirmed, -1 pending and 0
 * failed. The request methods set the pending state and refresh the adapter before sending.
 * AddMemberReceiver, registered in onCreate and unregistered in onDestroy, later writes the
 * confirmed state.
 */
package com.velrodex.sms.ui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.common.RequestTaskManager;
import com.velrodex.im.providers.RosterContract;
import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.im.util.SearchCache;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ImageLoader;
import com.velrodex.widget.ToastHelper;
import com.velrodex.xmpp.util.XMPPStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public class SearchResult extends ListBaseActivity {

	private View searchBar;

	EditText searchEdit;

	private ImageView refreshButton;

	private TextView emptyText;

	private ImageView searchImage;

	SearchType searchMode = SearchType.FriendNormal;

	private BroadcastReceiver receiver = new AddMemberReceiver(this);

	Cursor cursor;
	Context mContext;

	String groupName;
	Map<String, SearchCache> cacheMap;
	/**
	 * Only loadCommandFriends and initGroupHeader create this map, so requestAddFriend,
	 * requestAddGroupMember and the load methods that write to it rely on one of those modes.
	 */
	Map<String, Integer> resultMap;

	String searchContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ContentViewHelper.setContentView(R.layout.talk_search, this);
		// This must be set before registerAddReceiver, which registers through mContext.
		mContext = this;
		// A missing extra falls back to FriendNormal. Any other value must match a SearchType
		// constant name exactly, or valueOf throws.
		String mode = getIntent().getStringExtra("key_searchmode");
		if (mode == null)
			searchMode = SearchType.FriendNormal;
		else
			searchMode = SearchType.valueOf(mode);
		registerAddReceiver();
		initSearchMode(searchMode);
		// The skin runs after initSearchMode because refreshButton and searchBar are assigned
		// there, and the null checks in setViewSkin depend on them.
		setViewSkin();
		applyWindowSkin();
	}

	// LIST ADAPTER
	public CommandAdapter getCommandAdapter() {
		if (getListAdapter() == null)
			return null;
		else if (getListAdapter() instanceof CommandAdapter)
			return (CommandAdapter) getListAdapter();
		else
			return null;

	}

	// CACHE ADAPTER
	public CacheAdapter getCacheAdapter() {
		if (getListAdapter() == null)
			return null;
		else if (getListAdapter() instanceof CacheAdapter)
			return (CacheAdapter) getListAdapter();
		else
			return null;

	}

	// MARK CACHED
	public void markCached(String username) {
		// An unknown username is ignored, as is a call made before any cache map exists.
		if (cacheMap != null) {
			SearchCache cache = cacheMap.get(username);
			if (cache != null)
				cache.setType(1);
		}
	}

	// MARK ADDED
	public void markAdded(String jid) {
		if (resultMap != null)
			resultMap.put(jid, Integer.valueOf(1));
	}

	public void initSearchBar() {
		// The ViewStub is inflated only in FriendNormal mode. A non-null searchBar is how
		// initSearchMode and setViewSkin later recognise that mode.
		searchBar = ((ViewStub) findViewById(R.id.sh_vs_searchbar)).inflate();
		searchEdit = (EditText) findViewById(R.id.ts_edt_search);
		searchEdit.setBackgroundResource(R.drawable.yu_text_search);
		setTopBarTitleRes(R.string.key_searchfriend);
		searchContent = getIntent().getStringExtra("key_searchcontent");

		// A search starts at once only when the intent carried prefilled text. The text cursor is
		// placed after the last character.
		if (!TextUtils.isEmpty(searchContent)) {
			searchEdit.setText(searchContent);
			searchEdit.setSelection(searchContent.length());
			RequestTaskManager.getInstance().executeTaskNoCancel(mContext,
					new FriendSearchTask2(this, searchMode),
					new Object[] { searchContent });
		}
	}

	public void loadCommandFriends() {
		setTopBarTitleRes(R.string.key_searchcommandfriend);
		// The map is created only when absent, so entries already recorded are kept.
		if (resultMap == null)
			resultMap = new HashMap<String, Integer>();
		RequestTaskManager.getInstance().executeTaskNoCancel(mContext,
				new FriendSearchTask2(this, searchMode),
				new Object[] {});
	}

	public void loadTelFriends() {
		// refreshButton must already be assigned here. initSearchMode does this just before
		// calling.
		refreshButton.setOnClickListener(new SearchClickListener(this));
		setTopBarTitleRes(R.string.key_searchtelfriend);
		RequestTaskManager.getInstance().executeTaskNoCancel(mContext,
				new FriendSearchTask2(this, searchMode),
				new Object[] {});
	}

	public void loadRandomFriends() {
		refreshButton.setOnClickListener(new SearchClickListener(this));
		setTopBarTitleRes(R.string.key_randomfriend);
		RequestTaskManager.getInstance().executeTaskNoCancel(this,
				new FriendSearchTask2(this, searchMode),
				new Object[] {});
	}

	public void initGroupHeader() {
		// Only the group JID is kept, in groupName. The header shows the group name, with
		// getGroupAvatar's value as the second line.
		GroupInfoCache cache = getIntent().getParcelableExtra(
				"key_groupname");
		groupName = cache.getGroupJid();
		findViewById(R.id.sh_vs_groupheader).setVisibility(View.VISIBLE);
		TextView name = (TextView) findViewById(R.id.yg_groupname);
		TextView subject = (TextView) findViewById(R.id.yg_groupdes);
		ImageView img = (ImageView) findViewById(R.id.yg_grouphead);
		img.setImageDrawable(SenderUtils.getSkinDrawable("ic_group_head"));
		name.setText(cache.getGroupName());
		subject.setText(cache.getGroupAvatar());
		name.setTextColor(SenderConfig.getPrimaryTextColor(mContext));
		subject.setTextColor(SenderConfig.getSecondaryTextColor(mContext));
		SenderUtils.applyTextStyle(SenderConfig.getPrimaryTextStyle(mContext, null), name, mContext);
		SenderUtils.applyTextStyle(SenderConfig.getSecondaryTextStyle(mContext, null), subject, mContext);

		setTopBarTitleRes(R.string.key_addgroupmember);
		if (resultMap == null)
			resultMap = new HashMap<String, Integer>();
		RequestTaskManager.getInstance().executeTaskNoCancel(mContext,
				new FriendSearchTask2(this, searchMode),
				new Object[] {});
	}

	public void initSearchMode(SearchType type) {
		emptyText = (TextView) findViewById(android.R.id.empty);
		emptyText.setText(R.string.key_no_result);
		switch (type) {
		case FriendNormal:
			initSearchBar();
			break;
		case FriendRandom:
			showVsButton();
			// The button is looked up before loadRandomFriends, which attaches its click listener.
			refreshButton = ((ImageView) findViewById(R.id.topbar_image1));
			loadRandomFriends();
			break;
		case FriendCommand:
			loadCommandFriends();
			// The context menu is registered only in command mode, so onContextItemSelected only
			// sees Cursor rows from this mode's list.
			registerForContextMenu(getListView());
			break;
		case FriendTel:
			showVsButton();
			refreshButton = ((ImageView) findViewById(R.id.topbar_image1));
			loadTelFriends();
			break;
		case GroupAddMember:
			initGroupHeader();
			break;
		default:
			break;
		}

		// The search image exists only when the search bar was inflated.
		if (searchBar != null) {
			searchImage = (ImageView) findViewById(R.id.ts_img_search);
			searchImage.setOnClickListener(new SearchClickListener(this));
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, 0, 0, getString(R.string.menu_delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The selected row is read as a Cursor, and its column 1 is passed to requestVCard.
			Cursor c = (Cursor) getListAdapter().getItem(info.position);
			ImServiceActions.requestVCard(this, c.getString(1));
			return true;
		}
		return super.onContextItemSelected(item);
	}

	public void registerAddReceiver() {
		IntentFilter filter = new IntentFilter(
				"add_member_action");
		filter.addAction("action_add_person");
		mContext.registerReceiver(receiver, filter);
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		if (refreshButton != null)
			refreshButton.setImageDrawable(getDrawable("ic_refresh"));
		if (searchBar != null) {
			searchBar.setBackgroundDrawable(getDrawable("bar_top2"));
			searchImage.setBackgroundDrawable(getDrawable("yu_btn_search"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the field to null afterwards makes a second pass skip unregisterReceiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		ImageLoader.getInstance().cancel();
		ImageLoader.getInstance().clearCache();
		if (cacheMap != null) {
			cacheMap.clear();
			cacheMap = null;
		}
	}

	// ADD GROUP MEMBER
	public void requestAddGroupMember(String room, String jid) {

		// The row is marked pending and redrawn before the request goes out. If joinRoom returns
		// false, the mark is removed so the row returns to its unmarked state, and a toast reports
		// the failure.
		resultMap.put(jid, Integer.valueOf(-1));

		CommandAdapter adapter = getCommandAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();

		if (!ImServiceActions.joinRoom(mContext, room, jid)) {
			resultMap.remove(jid);
			if (adapter != null)
				adapter.notifyDataSetChanged();

			ToastHelper.showFailRes(mContext, R.string.toast_request_notsend);
		}
	}

	// ADD FRIEND
	public void requestAddFriend(String jid) {
		// Same pending-then-rollback flow as requestAddGroupMember, but the request goes through
		// addFriend with an empty third argument.
		resultMap.put(jid, Integer.valueOf(-1));

		CursorAdapter adapter = getCommandAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();

		if (!ImServiceActions.addFriend(mContext, jid, "")) {
			resultMap.remove(jid);
			if (adapter != null)
				adapter.notifyDataSetChanged();

			ToastHelper.showFailRes(mContext, R.string.toast_request_notsend);
		}
	}

	// ADD CONTACT
	public void requestAddCacheEntry(String number, String alias) {
		// addFriendWithContacts receives true only in FriendTel mode.
		boolean isTel = searchMode == SearchType.FriendTel;
		SearchCache cache = cacheMap.get(number);
		// The entry is handed to RosterCache and set to -1 before the request. On failure it drops
		// to 0 instead of being removed.
		RosterCache.getInstance().addSearchCache(cache);
		cache.setType(-1);

		CacheAdapter adapter = getCacheAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();

		if (!ImServiceActions.addFriendWithContacts(mContext, number, alias,
				isTel)) {
			cache.setType(0);
			ToastHelper.showFailRes(mContext, R.string.toast_request_notsend);
		}
	}

	public void loadCursorResults(Cursor cursor) {

		// Iteration continues from the cursor's current position, so a fresh cursor visits every
		// row. Only rows whose column 5 equals 7 have their column 1 JID marked 1. The cursor is
		// left open.
		while (cursor.moveToNext()) {
			if (cursor.getInt(5) == 7) {
				String jid = cursor.getString(1);
				resultMap.put(jid, Integer.valueOf(1));
			}
		}
	}

	public void loadContactsFromString(String members) {
		try {
			if (!TextUtils.isEmpty(members)) {
				// Smack's parseName keeps the part of the address before '@'. Each fetched id is
				// normalized in place and marked 1 only when RosterCache holds a contact for it
				// with a non-empty jid.
				String[] memberList = ImDataHelper
						.fetchRoomMemberIds(
								mContext,
								StringUtils
										.parseName(members));
				if (memberList != null && memberList.length >= 1) {

					int length = memberList.length;
					for (int i = 0; i < length; i++) {
						memberList[i] = XMPPStringUtils.normalizeJid(memberList[i]);

						RosterContact contact = RosterCache.getInstance().getContact(
								memberList[i]);
						if (contact != null
								&& !TextUtils.isEmpty(contact.jid)) {
							resultMap.put(memberList[i], Integer.valueOf(1));
						}
					}

				}
			}
		} catch (Exception e) {
			// Any exception is only printed, and entries already put into resultMap stay there.
			e.printStackTrace();
		}

	}

	public void queryFriends() {
		// The cursor is kept in a field so that onDestroy can close it. It holds rows with
		// state=1, ordered by _id.
		cursor = getContentResolver().query(
				RosterContract.CONTENT_URI,
				CommandAdapter.PROJECTION,
				"state=1", null,
				"_id");
	}

}
