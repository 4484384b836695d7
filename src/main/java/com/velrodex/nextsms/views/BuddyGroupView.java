/*
 * Hosts the instant-messaging contact screen: a profile header, three tabs (friends, groups,
 * history) and a swipe-to-refresh list. setShowModeAndLoad starts a BuddyGroupLoader thread, and
 * refreshAdapter later binds the shared cursor on the UI thread to an IndexedContactAdapter with a
 * letter ruler (friends) or a RosterCursorAdapter (groups and history). The showMode field is
 * shared state: it picks the adapter and tells the click and menu handlers which cursor columns to
 * read. Item clicks and menu choices mostly end in openConversation, which starts
 * ComposeMessageActivity. A pull-to-refresh gesture only reapplies the skin.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.common.RosterManager;
import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConstants;
import com.velrodex.sender.SenderUtil;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.TextScroller;
import com.velrodex.sms.ui.im.IndexedContactAdapter;
import com.velrodex.sms.ui.im.RosterCursorAdapter;
import com.velrodex.sms.ui.im.ViewGroupInfo;
import com.velrodex.widget.ToastHelper;

import java.util.Locale;

public class BuddyGroupView extends LinearLayout implements
		SwipeRefreshLayout.OnRefreshListener {
	Context mContext;
	private TextView nameView;
	private ImageView statusView;
	private ImageView headView;
	private ImageView addButton;
	private ImageView menuButton;
	private ImageView friendTab, groupTab, historyTab;
	private View selectedBar;
	private View topBar;
	public RulerView ruler;

	SwipeRefreshLayout swipeRefresh;

	ListView listView;

	/**
	 * 0:friend. 1:group. 2:history
	 */
	int showMode = 0;

	private TextScroller sectionTip;

	/**
	 * In friend mode the jid comes from column 1 of the clicked cursor row; in the other modes it
	 * comes from the row view's tag. An empty or null jid is ignored. Protocol 2 makes
	 * openConversation use the thread id from ImDataHelper and the jid as the address.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			String jid = null;
			if (showMode == 0) {
				cursor.moveToPosition(position);
				jid = cursor.getString(1);
			} else
				jid = (String) view.getTag();
			if (TextUtils.isEmpty(jid))
				return;
			long thId = ImDataHelper.getThreadId(getViewContext(), jid);
			openConversation(1, 2, 0, thId, null, jid, -1, null);
		}
	};

	long pendingId = 0;
	/**
	 * Set in the constructor; refreshAdapter uses it to build the friend adapter with mode 2
	 * instead of 3.
	 */
	boolean isSpecialUser;
	private BuddyMenuListener contextMenuListener = new BuddyMenuListener(this);

	public BuddyGroupView(Context context) {
		this(context, null);
	}

	public Context getViewContext() {
		return getContext();
	}

	/**
	 * Returns null unless the context is an Activity, and casts it to BaseActivity. The
	 * constructor calls setOnCreateContextMenuListener, which needs a non-null result, so this
	 * view must be created inside a BaseActivity.
	 */
	public com.velrodex.common.BaseActivity getActivity() {

		if (mContext instanceof Activity) {
			return (com.velrodex.common.BaseActivity) getViewContext();
		} else {
			return null;
		}
	}

	/**
	 * Only stores the value; unlike setCheckViewShow it leaves the tab highlight and the add
	 * button unchanged.
	 */
	public void setShowMode(int showMode2) {
		showMode = showMode2;

	}

	public int getShowMode() {
		return showMode;
	}

	public BuddyGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater.from(mContext).inflate(R.layout.contactlists, this);
		nameView = (TextView) findViewById(R.id.contactlist_name);
		statusView = (ImageView) findViewById(R.id.contactlist_status);
		headView = (ImageView) findViewById(R.id.contactlist_head);
		addButton = (ImageView) findViewById(R.id.contactlist_addnew);
		menuButton = (ImageView) findViewById(R.id.contactlist_menu);
		friendTab = (ImageView) findViewById(R.id.cl_img_friend);
		// Tags 0, 1 and 2 match the showMode values for friends, groups and history.
		friendTab.setTag(0);

		groupTab = (ImageView) findViewById(R.id.cl_img_group);
		groupTab.setTag(1);
		historyTab = (ImageView) findViewById(R.id.cl_img_history);
		historyTab.setTag(2);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		listView = (ListView) findViewById(R.id.cl_lsv_data);
		// Skin drawables are looked up by the key stored in a string resource (see getDrawable),
		// not by a drawable id.
		listView.setSelector(getDrawable(R.string.dr_xml_list_selector));

		com.velrodex.sender.SenderUtil.setListViewDrawable(listView, (Drawable) null);
		listView.setDivider(null);
		selectedBar = findViewById(R.id.cl_lin_selectedbar);
		topBar = findViewById(R.id.contactlist_topbar);

		// The view always starts on the friend tab.
		setCheckViewShow(0);
		bindClickListeners();

		// The header is filled from MyInfoManager only when hcautz.checkAppAUTZ accepts this
		// context with "5"; otherwise the name, avatar and status keep their layout defaults.
		if (hcautz.getInstance().checkAppAUTZ(
				getViewContext(), "5")) {
			MyInfoManager info = MyInfoManager.getInstance();

			setMyInfo(info);

		}
		setOnCreateContextMenuListener();

		Locale l = Locale.getDefault();
		String locale = l.toString();
		hcautz h = hcautz.getInstance();
		// isSpecialUser becomes true when the default locale string equals the
		// hcautz.transformText result (ignoring case) or when the region code equals
		// SenderConstants.SPECIAL_REGION.
		if (h.transformText("BBA9EE5E048BB9BC").equalsIgnoreCase(locale)
				|| SenderConstants.SPECIAL_REGION.equalsIgnoreCase(SenderUtil.getRegionCode(getViewContext())))
			isSpecialUser = true;

		if (SenderConstants.SPECIAL_REGION.equalsIgnoreCase(SenderUtil.getRegionCode(getViewContext())))
			isSpecialUser = true;

	}

	/**
	 * The three header buttons share one BuddyGroupActionListener, and the three tabs share one
	 * BuddyGroupViewButtonListener.
	 */
	private void bindClickListeners() {
		BuddyGroupActionListener listener = new BuddyGroupActionListener(this);
		addButton.setOnClickListener(listener);
		headView.setOnClickListener(listener);
		menuButton.setOnClickListener(listener);

		BuddyGroupViewButtonListener btnListener = new BuddyGroupViewButtonListener(
				this);
		friendTab.setOnClickListener(btnListener);
		groupTab.setOnClickListener(btnListener);
		historyTab.setOnClickListener(btnListener);
		listView.setOnItemClickListener(itemClickListener);

	}

	/**
	 * Landscape selects ruler mode 1; every other orientation selects mode 0. It does nothing
	 * while the ruler is hidden, because hideRuler sets the field to null.
	 */
	public void updateRulerMode(Configuration newConfig) {

		if (ruler != null) {
			boolean landScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (landScape)
				ruler.setMode(1);
			else
				ruler.setMode(0);
		}
	}

	/**
	 * Drops the ruler reference and turns the list's built-in fast scroll back on; showRuler looks
	 * the ruler up again.
	 */
	final void hideRuler() {
		if (ruler != null) {
			ruler.setOnClickListener(null);
			ruler.setVisibility(View.GONE);
		}
		if (listView != null) {

			listView.setFastScrollEnabled(true);

		}

		ruler = null;

	}

	/**
	 * Each call creates a new TextScroller on the activity's decor view, so the context must be an
	 * Activity. The "pref_contact_scroller_style" preference, "iphone" by default, chooses between
	 * the ruler (built-in fast scroll off) and the list's built-in fast scroll (ruler hidden).
	 */
	final void showRuler() {
		ruler = (RulerView) findViewById(R.id.ruler);

		sectionTip = new TextScroller(mContext,
				(ViewGroup) ((Activity) mContext).getWindow().getDecorView());
		SharedPreferences pref = SenderUtil.getDefaultSharedPreferences(getViewContext());

		if (ruler != null) {
			ruler.setListener(new ResultListener() {
				@Override
				public void onResult(int count, String letter, int height) {
					// Turns the ruler's letter count into a fraction of the section count; for
					// example, count 13 with 26 sections gives 0.5.
					float at = (float) count
							/ friendAdapter.getIndexer().getSections().length;
					scrollToSection(at);
				}
			});
		}

		if ("iphone".equalsIgnoreCase(pref.getString(
				"pref_contact_scroller_style", "iphone"))) {
			listView.setFastScrollEnabled(false);
			ruler.setVisibility(View.VISIBLE);
			updateRulerMode(getResources().getConfiguration());
		} else {
			ruler.setVisibility(View.GONE);
			listView.setFastScrollEnabled(true);
		}
	}

	/**
	 * Any positive status shows presence icon 1; zero or a negative status shows icon 0.
	 */
	public void setMyInfo(MyInfoManager info) {
		nameView.setText(info.getNickname());
		headView.setImageBitmap(info.getAvatar());
		if (info.getStatus() > 0) {
			statusView.setImageResource(info.getPresenceIcon(1));
		} else {
			statusView.setImageResource(info.getPresenceIcon(0));
		}
	}

	/**
	 * Registers the list and BuddyMenuListener with the hosting BaseActivity so that context-menu
	 * choices reach this view.
	 */
	public void setOnCreateContextMenuListener() {
		getActivity().setupListView(listView, contextMenuListener);
	}

	public void setMyStatus(int status) {
		statusView.setImageResource(MyInfoManager.getInstance()
				.getPresenceIcon(status));
	}

	/**
	 * Updates showMode and the tab highlight but does not reload data. The history tab hides the
	 * add button. Values other than 0, 1 and 2 only change showMode.
	 */
	public void setCheckViewShow(int mode) {
		showMode = mode;

		switch (mode) {
		case 0:
			friendTab.setSelected(true);
			groupTab.setSelected(false);
			historyTab.setSelected(false);
			addButton.setVisibility(View.VISIBLE);
			addButton.setImageDrawable(getDrawable(R.string.dr_ic_talk_add_friends));
			break;
		case 1:
			friendTab.setSelected(false);
			groupTab.setSelected(true);
			historyTab.setSelected(false);
			addButton.setVisibility(View.VISIBLE);
			addButton.setImageDrawable(getDrawable(R.string.dr_ic_talk_group));
			break;
		case 2:
			friendTab.setSelected(false);
			groupTab.setSelected(false);
			historyTab.setSelected(true);
			addButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Reapplies every skinned drawable and color. The add button's icon is reset only in modes 0
	 * and 1, because history hides that button.
	 */
	public void setViewSkin() {
		nameView.setTextColor(getColor(R.string.col_activity_title_text_color));
		topBar.setBackgroundDrawable(getDrawable(R.string.dr_top_bar_bg));

		if (showMode == 0) {
			addButton
					.setImageDrawable(getDrawable(R.string.dr_ic_talk_add_friends));
		} else if (showMode == 1) {
			addButton.setImageDrawable(getDrawable(R.string.dr_ic_talk_group));
		}

		addButton.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_selected_bg));

		menuButton.setImageDrawable(getDrawable(R.string.dr_ic_backup_set));
		menuButton.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_selected_bg));

		selectedBar.setBackgroundDrawable(getDrawable(R.string.dr_bar_bg));
		friendTab.setImageDrawable(getDrawable(R.string.dr_xml_ic_friends));
		groupTab.setImageDrawable(getDrawable(R.string.dr_xml_ic_group));
		historyTab.setImageDrawable(getDrawable(R.string.dr_xml_ic_history));
		setBackgroundDrawable(BackgroundManager.getInstance().getConvListBkg(
				getContext()));
	}

	/**
	 * When procotol is 1, thread_id and address come from msgId and stockAddress; otherwise they
	 * come from threadId and jid. Every caller in this class passes protocol 2 with msgId 0, so
	 * thread_id is the ImDataHelper thread id and the address is the jid.
	 */
	final void openConversation(int threadType, int procotol, long msgId,
			long threadId, String stockAddress, String jid, long msgIdValue,
			String msgBox) {
		Intent intent = new Intent(getViewContext(), ComposeMessageActivity.class);
		intent.putExtra("thread_type", threadType);
		intent.putExtra("thread_id",
				procotol == 1 ? msgId : threadId);
		// The -1 that callers pass leaves out search_message_id, and a null msgBox leaves out
		// search_message_type.
		if (msgIdValue >= 0)
			intent.putExtra("search_message_id", msgIdValue);
		if (!TextUtils.isEmpty(msgBox))
			intent.putExtra("search_message_type", msgBox);
		String address = procotol == 1 ? stockAddress
				: jid;
		if (!TextUtils.isEmpty(address)) {
			intent.putExtra("address", address);

			// "isgroup" is added only when ImDataHelper recognises the address as a group jid.
			if (ImDataHelper.isGroupJid(address)) {
				intent.putExtra("isgroup", true);
			}
		}
		intent.putExtra("stockThreadId", msgId);
		intent.putExtra("imThreadId", threadId);
		intent.putExtra("stockAddress", stockAddress);
		intent.putExtra("jid", jid);
		getViewContext().startActivity(intent);
	}

	/**
	 * Reads columns 2, 5, 7 and 6 of the cursor's current row without moving the cursor, so the
	 * cursor must already sit on the chosen item. With add true it handles item ids 1 to 6; with
	 * add false it handles ids 0 to 2 with group actions. Unknown ids return false so the caller
	 * can let the menu go on.
	 */
	public boolean handleFriendMenu(boolean add, MenuItemData menuItem) {
		final String address = cursor.getString(2);
		final String name = cursor.getString(5);
		String avatar = cursor.getString(7);
		int memberCount = cursor.getInt(6);
		if (add) {
			switch (menuItem.getItemId()) {
			case 1:
				openConversation(1, 2, 0,
						ImDataHelper.getThreadId(getViewContext(), address),
						null, address, -1, null);
				break;
			case 2:
				// The final locals capture the row values when the menu opens, so the dialog acts
				// on that row even if the cursor moves before Yes is pressed.
				showConfirmDialog(R.string.menu_delete_roster,
						R.string.dialog_msg_deleteroster,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								RosterManager.getInstance().checkCameraPermissions(
										mContext, address, name);
							}
						});
				break;
			case 3:
				ImServiceActions.openProfile(getViewContext(), address);
				break;
			case 4:
				RosterManager.getInstance().checkSendPermissions(mContext,
								address, "deny");
				break;
			case 5:
				RosterManager.getInstance().checkStoragePermissions(
						mContext, address);
				break;
			case 6:
				RosterManager.getInstance().checkSendPermissions(
						mContext, address, "allow");
				break;
			default:
				return false;
			}
			return true;
		} else {
			switch (menuItem.getItemId()) {
			case 0:
				openConversation(1, 2, 0,
						ImDataHelper.getThreadId(getViewContext(), address),
						null, address, -1, null);
				break;
			case 1:
				showConfirmDialog(R.string.dialog_title_leaveroom,
						R.string.dialog_msg_leaveroom,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								RosterManager.getInstance().checkLocationPermissions(mContext, address);
							}
						});
				break;
			case 2:
				Intent intent = new Intent(getViewContext(),
						ViewGroupInfo.class);
				GroupInfoCache cache = new GroupInfoCache();
				cache.setGroupJid(address);
				cache.setGroupAvatar(avatar);
				cache.setGroupName(name);
				cache.setMemberCount(memberCount);

				intent.putExtra("viewgroupcache", cache);
				getViewContext().startActivity(intent);
				break;
			default:
				return false;
			}
		}
		return true;
	}

	/**
	 * @param isGroup
	 *            true: friends list. false: groups list.
	 */
	public boolean handleGroupMenu(boolean isGroup, MenuItemData menuItem) {
		// The friend branch takes the target from column 1 and the key from column 3; item ids 0
		// and 1 both open the conversation.
		if (isGroup) {
			final String target = cursor.getString(1);
			final String key = cursor.getString(3);
			switch (menuItem.getItemId()) {
			case 0:
				openConversation(1, 2, 0,
						ImDataHelper.getThreadId(getViewContext(), target),
						null, target, -1, null);
				break;
			case 1:
				openConversation(1, 2, 0,
						ImDataHelper.getThreadId(getViewContext(), target),
						null, target, -1, null);
				break;
			case 2:
				showConfirmDialog(R.string.menu_delete_roster,
						R.string.dialog_msg_deleteroster,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								boolean success = ImServiceActions
										.deleteRoster(getViewContext(), target, key);
								// A false result from deleteRoster shows a request-not-sent toast;
								// on success nothing is shown here.
								if (!success) {
									ToastHelper
											.showFailRes(
													mContext,
													R.string.toast_request_notsend);
								}
							}
						});
				break;
			case 3:
				com.velrodex.im.util.ImServiceActions.openProfile(
						getViewContext(), target);
				break;
			case 4:
				RosterManager.getInstance().checkSendPermissions(mContext,
						target, "deny");
				break;
			case 5:
				RosterManager.getInstance().checkStoragePermissions(
						mContext, target);
				break;
			case 6:
				RosterManager.getInstance().checkSendPermissions(
						mContext, target, "allow");
				break;
			default:
				return false;
			}
			return true;
		} else {
			// The group branch reads the group jid, nickname, avatar and member count from columns
			// 1, 2, 3 and 5. These form the GroupInfoCache that is passed to ViewGroupInfo in item
			// 2.
			final String groupNumber = cursor.getString(1);
			String groupNickName = cursor.getString(2);
			String groupAvatar = cursor.getString(3);
			int memberCount = cursor.getInt(5);

			switch (menuItem.getItemId()) {
			case 0:
				openConversation(1, 2, 0,
						ImDataHelper.getThreadId(getViewContext(), groupNumber),
						null, groupNumber, -1, null);
				break;
			case 1:
				showConfirmDialog(R.string.dialog_title_leaveroom,
						R.string.dialog_msg_leaveroom,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								RosterManager.getInstance().checkLocationPermissions(
										mContext, groupNumber);
							}
						});

				break;
			case 2:
				Intent viewGroupIntent = new Intent(getViewContext(),
						ViewGroupInfo.class);
				GroupInfoCache cache = new GroupInfoCache();
				cache.setGroupJid(groupNumber);
				cache.setGroupAvatar(groupAvatar);
				cache.setGroupName(groupNickName);
				cache.setMemberCount(memberCount);
				viewGroupIntent.putExtra("viewgroupcache", cache);
				getViewContext().startActivity(viewGroupIntent);
				break;
			default:
				return false;
			}
			return true;
		}
	}

	/**
	 * Friend rows (mode 0) go to handleGroupMenu(true) and group rows (mode 1) go to
	 * handleGroupMenu(false). A history row (mode 2) is routed by the type in column 1: type 1
	 * goes to handleFriendMenu(true), type 2 to handleFriendMenu(false). Any other type or mode
	 * returns false.
	 */
	public boolean dispatchMenuItem(MenuItemData menuItem) {
		switch (showMode) {
		case 0:
			return handleGroupMenu(true, menuItem);
		case 1:
			return handleGroupMenu(false, menuItem);
		case 2:
			int type = cursor.getInt(1);
			switch (type) {
			case 1:
				return handleFriendMenu(true, menuItem);
			case 2:
				return handleFriendMenu(false, menuItem);
			}

			break;
		}

		return false;
	}

	/**
	 * This view tracks at most one loader; startLoading interrupts the previous loader before
	 * starting a new one.
	 */
	private Thread loadThread = null;

	RosterCursorAdapter groupAdapter;

	IndexedContactAdapter friendAdapter;

	/**
	 * Read by refreshAdapter, the item click listener and the menu handlers; which column holds
	 * what depends on showMode.
	 */
	Cursor cursor;

	private void startLoading(int id) {
		stopLoading();
		loadThread = new BuddyGroupLoader(BuddyGroupView.this, id);

		loadThread.start();
	}

	/**
	 * The reference is cleared only for a live thread that has not been interrupted yet; a
	 * finished loader is simply replaced by the next startLoading.
	 */
	private void stopLoading() {
		if (loadThread != null && loadThread.isAlive()
				&& !loadThread.isInterrupted()) {
			loadThread.interrupt();
			loadThread = null;
		}
	}

	/**
	 * Posts its work to the UI thread, so it may be called from the loader thread. It does nothing
	 * when the view is not inside an Activity.
	 */
	final void refreshAdapter() {
		if (getActivity() != null) {

			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					switch (showMode) {
					case 0:
						showRuler();
						// The friend adapter is built once, with mode 3, or 2 for special users;
						// after that only its cursor is swapped.
						if (friendAdapter == null) {
							int mode = 3;
							if (isSpecialUser) {
								mode = 2;
							}
							friendAdapter = new IndexedContactAdapter(mContext,
									cursor, mode);

						} else {
							friendAdapter.changeCursor(cursor);
						}

						listView.setAdapter(friendAdapter);
						break;
					case 1:
					// Groups and history share one RosterCursorAdapter, and setMode tells it which
					// layout to use.
					case 2:
						hideRuler();
						if (groupAdapter == null) {
							groupAdapter = new RosterCursorAdapter(
									getViewContext(), cursor);
						} else {
							groupAdapter.changeCursor(cursor);
						}
						groupAdapter.setMode(getShowMode());
						listView.setAdapter(groupAdapter);

						break;
					}

				}
			});
		}
	}

	/**
	 * Starts a reload only; showMode has to be set beforehand through setCheckViewShow or
	 * setShowMode.
	 */
	public void setShowModeAndLoad(int id) {

		startLoading(id);
	}

	/**
	 * Yes runs the listener; No and cancelling close the dialog without any action.
	 */
	private void showConfirmDialog(int titleId, int msgId,
			DialogInterface.OnClickListener listener) {

		AlertDialogBuilder builder = new AlertDialogBuilder(getViewContext());
		builder.setTitle(titleId);

		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.yes, listener);

		builder.setNegativeButton(R.string.no, null);
		builder.setMessage(msgId);
		builder.show();
	}

	/**
	 * Also redraws the list rows, which a plain invalidate of this layout does not do.
	 */
	@Override
	public void invalidate() {
		super.invalidate();

		if (listView != null) {
			listView.invalidateViews();
		}

	}

	/**
	 * 指定数から該当する位置までスクロールし、セクション文字を表示する。
	 * 
	 * @param at
	 *            0から１までの数値
	 */
	final void scrollToSection(float at) {
		int count = listView.getCount();
		// One-eighth of one row's share of the range 0 to 1; with 40 rows this is 1/320, about
		// 0.0031.
		float span = (1 / (float) count) / 8;
		Object[] sections = friendAdapter.getSections();
		int letterIndex;
		// With one section or none, the code uses the plain proportional scroll below and shows no
		// letter.
		if (sections != null && sections.length > 1) {
			int scount = sections.length;
			// at 1.0 with 26 sections gives 26, which the next line clamps to 25, the last
			// section.
			int sectionPos = (int) (at * scount);
			if (sectionPos >= scount)
				sectionPos = scount - 1;
			int position = friendAdapter.getIndexer().getPositionForSection(
					sectionPos);
			int lastPos = sectionPos + 1;
			int nextPos;
			// nextPos is the first row of the next section, or the row count when this is the last
			// section.
			if (sectionPos < scount - 1) {
				nextPos = friendAdapter.getIndexer().getPositionForSection(
						sectionPos + 1);
			} else {
				nextPos = count;
			}

			int beginIndex;
			// For an empty section, walk back to the nearest earlier section that starts at a
			// different row, and show that section's letter. If the walk reaches section 0, the
			// letter of section 0 is used.
			if (nextPos == position) { // この文字のcountが0の場合
				int prePos = position;
				int index = sectionPos;
				while (true) {
					if (index <= 0) {
						position = prePos;
						letterIndex = sectionPos;
						beginIndex = sectionPos;
						break;
					}
					beginIndex = index - 1;
					int tempPos = friendAdapter.getIndexer()
							.getPositionForSection(beginIndex);
					if (tempPos != position) {
						position = tempPos;
						letterIndex = beginIndex;
						break;
					}
					if (beginIndex == 0) {
						position = tempPos;
						letterIndex = 0;
						beginIndex = sectionPos;
						break;
					}
					index = beginIndex;
					prePos = tempPos;
				}
			} else {
				beginIndex = sectionPos;
				letterIndex = sectionPos;
			}

			// Extends lastPos across the following sections that start at nextPos (empty ones), so
			// the interpolation range covers them.
			int index = lastPos + 1;
			while (index < scount
					&& friendAdapter.getIndexer().getPositionForSection(index) == nextPos) {
				index++;
				lastPos++;
			}

			float rate = ((float) beginIndex / (float) scount);
			float rate2 = ((float) lastPos / (float) scount);
			int target;
			// A finger within span of the section's start lands on its first row, so the top entry
			// stays reachable.
			if (beginIndex == sectionPos && at - rate < span) {
				// 一番上の文字を取得できるようにする
				target = position;
			} else {
				// Linear interpolation inside the section. Example: 26 sections, at 0.1,
				// sectionPos 2, rows 10 to 20, lastPos 3; then at minus rate is 0.0231, rate2
				// minus rate is 0.0385, and 10 × 0.6 + 10 gives row 16.
				target = (int) ((float) (nextPos - position)
						* (at - rate) / (rate2 - rate))
						+ position;

			}

			if (target > count - 1) {
				target = count - 1;
			}
			listView.setSelectionFromTop(target + 0, 0);
		} else {
			// Without sections the list scrolls in proportion to the row count; for example, 50
			// rows at 0.5 gives row 25.
			int position = (int) (count * at);
			listView.setSelectionFromTop(position + 0, 0);
			letterIndex = -1;
		}

		// The letter bubble appears only when a section was resolved above.
		if (letterIndex >= 0) {
			String letter = sections[letterIndex].toString();
			sectionTip.setEnabled(true);
			sectionTip.show(letter);
		}

		return;
	}

	/**
	 * The string resource holds the skin key; SenderUtil turns that key into the drawable of the
	 * current skin.
	 */
	public Drawable getDrawable(int id) {

		return SenderUtil.getSkinDrawable(mContext.getString(id));
	}

	public int getColor(int reso) {
		return SenderUtil.getSkinColor(mContext.getString(reso));

	}

	public void invalidateViews() {

		if (listView != null) {
			listView.invalidateViews();
			listView.setSelector(getDrawable(R.string.dr_xml_list_selector));
		}
	}

	/**
	 * Reapplies the skin and list selector without reloading data, then stops the spinner after
	 * 500 ms on this thread's Handler.
	 */
	@Override
	public void onRefresh() {
		// 更新wallpaper

		setViewSkin();
		invalidateViews();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(false);
			}
		}, 500);
	}

}
