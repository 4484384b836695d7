/*
 * Group manager screen that lists contact groups from the app's provider in an expandable list,
 * with members as children, and lets the user create, fill, empty, copy, rename and delete groups.
 * Menu and dialog listeners call back into it, and slow changes run on worker threads that report
 * through mHandler, which dismisses waitDialog and requeries. On back press it returns the labels
 * of every ticked member as a comma-separated RES extra, the same format the contact picker
 * returns.
 */
package com.velrodex.contact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleCursorTreeAdapter;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.providers.GroupColumns;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.MemberColumns;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ContactEntry;
import com.velrodex.sms.model.ContactEntryList;
import com.velrodex.sms.ui.ContactsListActivity;
import com.velrodex.sms.util.StringUtils2;

public class HcGroupExActivity extends TopBarActivity2 {
	private static final Uri groupUri = HcSysProvider.GROUPS_CONTENT_URI;
	static final Uri memberUri = HcSysProvider.MEMBERS_CONTENT_URI;

	private static final String[] groupProjection = {
			GroupColumns.ROW_ID, GroupColumns._ID, GroupColumns.NAME
	};

	/**
	 * Column order matters: loadGroupMembers reads column 0 as the member id, 1 as the name and 2
	 * as the number data.
	 */
	static final String[] memberProjection = {
			MemberColumns._ID, MemberColumns.NAME, MemberColumns.DATA,
			MemberColumns.TYPE, MemberColumns.SYNC_SOURCE
	};

	/**
	 * Cursor over all groups, handed to the adapter as its group cursor and closed in onDestroy.
	 */
	Cursor groupCursor;
	/**
	 * 组群表id列索引
	 */

	int groupIdColumn;
	/**
	 * 列表适配器
	 */
	ExpandableListAdapter memberAdapter;

	private ExpandableListView expandableListView; // 列表控件
	private String[] contactProjection = {
			"_id", "number"
	};
	private final int TYPE_GROUP = 0;
	private final int TYPE_MEMBER = 1;
	private final int TYPE_HEADER = 2;

	private final int MENU_ADD = 0;
	private final int MENU_DELETE = 1;

	private final int MENU_RENAME = 2;
	/**
	 * Progress dialog shared by every worker flow: the click listener sets it, and MainHandler
	 * dismisses it and sets it back to null.
	 */
	LoadingDialog waitDialog = null;

	private boolean pendingFlag = false;
	private int lastGroupIndex = -1;

	boolean useDarkTheme = false;

	String themeType = "light";

	private final View.OnCreateContextMenuListener contextMenuListener = new ContextMenuListener(
			this);

	View.OnClickListener groupClickListener = new GroupClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The window feature has to be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hc_group_manager_act);

		expandableListView = (ExpandableListView) findViewById(android.R.id.list);

		themeType = SenderUtils.getPreferences(this).getString(
				"pkey_theme_type", "light");

		// Queries every group with no selection or sort; the column lookup after it throws if _ID
		// is missing from the projection.
		groupCursor = SqliteWrapper.query(getApplicationContext(),
				getContentResolver(), groupUri, groupProjection, null, null,
				null);

		groupCursor.getCount();
		groupIdColumn = groupCursor.getColumnIndexOrThrow(GroupColumns._ID);

		useDarkTheme = SenderConfig.isDarkTheme(this);

		bindAdapter(groupCursor);

		getExpandableListView().setOnCreateContextMenuListener(
				contextMenuListener);

		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setChildIndicator(null);
		SenderUtils.setListSelector((ListView) getExpandableListView(), (Drawable) null);
		// A transparent cache colour hint keeps the list background from being painted solid while
		// scrolling.
		getExpandableListView().setCacheColorHint(Color.TRANSPARENT);
		getExpandableListView().setDivider(null);

		this.applyWindowSkin();

		this.setViewSkin();

		this.setTopBarTitle(getString(R.string.velrodex_group_manager));
		this.setTopBarImage1("ic_add", new AddGroupClickListener(this));

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (groupCursor != null) {
			groupCursor.close();
			groupCursor = null;
		}
	}

	/**
	 * 绑定适配器
	 */
	private void bindAdapter(Cursor groupCursor) {
		// Group rows show the group name in text1; member rows show the name in text1 and the data
		// column in text2.
		String[] groupFeild = {
			GroupColumns.NAME
		};
		String[] memberFeild = {
				MemberColumns.NAME, MemberColumns.DATA
		};
		int[] groupTo = new int[] {
			android.R.id.text1
		};
		int[] memberTo = new int[] {
				android.R.id.text1, android.R.id.text2
		};

		// 创建适配器
		memberAdapter = new ContactGroupAdapter(this, groupCursor, this,
				R.layout.group_item_manager, R.layout.group_member_item,
				groupFeild, groupTo, memberFeild, memberTo);

		getExpandableListView().setAdapter(memberAdapter);
	}

	/**
	 * Counts a group's members by querying the member table on group id and taking the row count.
	 * A null cursor, an empty result or any exception gives 0, and the cursor is closed in every
	 * case.
	 */
	final int countMembers(long groupId) {
		Cursor c = null;
		try {
			c = getContentResolver().query(HcSysProvider.MEMBERS_CONTENT_URI, null,
					MemberColumns.GROUP_ID + "=" + String.valueOf(groupId), null, null);
			if (c != null && c.moveToFirst()) {
				return c.getCount();
			}
			return 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	final void showGroupExisted() {
		SenderUtils.showToast(getString(R.string.group_existed), getActivityContext());
	}

	/**
	 * Requeries the adapter's group cursor on the calling thread so changed group rows, such as a
	 * new name, show up; waitDialog and the selections are left as they are.
	 */
	final void refreshCursor() {

		((SimpleCursorTreeAdapter) memberAdapter).getCursor().requery();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data, this);
	}

	/**
	 * Handles both picker results. Request 2 comes from startAddMembers and adds picked contacts
	 * to an existing group on a worker thread. Request 1 comes from startContactPicker and asks
	 * for a name before creating a group. A non-OK result or any other request code does nothing.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data, Context mContext) {
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 2:
			// Add mobiles for group.
			waitDialog = SenderUtils.showProgressDialog(this, null,
					getString(R.string.group_select_wait_title));
			waitDialog.setCancelable(false);

			new ActivityResultThread(this, data).start();

			break;

		case 1:
			if (data != null) {
				String selected = (String) data
						.getCharSequenceExtra("RES");

				// A string such as ",," splits into zero parts because trailing empty strings are
				// dropped, so it also returns here.
				if (StringUtils2.isEmpty(selected)
						|| selected.split(",").length <= 0) {
					return;
				}

				LayoutInflater.from(this);
				View dialogView = ContentViewHelper.inflate(this,
						R.layout.create_group_dialog);
				// Padding is 5 and 3 density-scaled units, so a density of 2 gives 10 and 6
				// pixels.
				AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(
						mContext).setPaddedView(dialogView,
						(int) (5 * SenderUtils.getDensity()),
						(int) (3 * SenderUtils.getDensity()),
						(int) (5 * SenderUtils.getDensity()),
						(int) (3 * SenderUtils.getDensity()));
				dialogBuilder.setTitle(R.string.group_name);

				dialogBuilder.setPositiveButton(R.string.yes, new CreateGroupClickListener(
						this, dialogView, selected));
				AppDialog dialog = dialogBuilder.create();
				dialogView.findViewById(R.id.edGroupName).setBackgroundDrawable(
						SenderUtils.getSkinDrawable("edt_bg"));
				dialog.show();
			}
			break;
		}
		return;

	}

	final void startContactPicker() {
		startActivityForResult(new Intent(this, ContactsListActivity.class), 1);
	}

	/**
	 * ActivityResultThread reads group_id from the result intent, not from this one, so the picker
	 * must return it; otherwise the id reads -1 and nothing is added.
	 */
	void startAddMembers(long id, int position) {
		Intent intent = new Intent(this, ContactsListActivity.class);
		intent.putExtra("group_id", id);

		startActivityForResult(intent, 2);

	}

	/**
	 * Only the Yes button starts the deletion, through DeleteMembersClickListener with this id and
	 * position.
	 */
	final void showDeleteMembersConfirm(long id, int position) {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
		dialogBuilder.setTitle(R.string.confirm_dialog_title);
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dialogBuilder
				.setCancelable(true);
		dialogBuilder.setPositiveButton(R.string.yes, new DeleteMembersClickListener(
				this, id, position));
		dialogBuilder.setNegativeButton(R.string.no, null);
		dialogBuilder.setMessage(R.string.group_delete_members_confirm);
		dialogBuilder.show();
	}

	public Context getActivityContext() {
		return this;
	}

	/**
	 * Receives the worker threads' completion messages on the thread that builds the activity;
	 * messages 0 and 1 get the same handling.
	 */
	Handler mHandler = new MainHandler(this);

	Handler handler = new NoOpHandler(this);

	/**
	 * Builds RES from every group position: each contact ticked in that group's selection map and
	 * having labels adds its labels plus a comma, so labels "a" then "b" give "a,b,". The result
	 * is returned with RESULT_OK even when it is empty.
	 */
	private void finishWithSelection() {
		String contactsStr = "";
		int groupCount = getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			SparseBooleanArray selections = ((ContactGroupAdapter) memberAdapter)
					.selectionsFor(i);
			ContactEntryList contacts = ((ContactGroupAdapter) memberAdapter)
					.contactsFor(i);
			if (contacts != null) {
				for (int j = 0; j < contacts.size(); j++) {
					if (selections.get(contacts.getItem(j).getTypeId())) {
						if (contacts.getItem(j).getLabelList().size() > 0) {
							contactsStr = contactsStr
									+ contacts.getItem(j).getLabels() + ",";

						}
					}
				}
			}
		}

		final Intent intent = new Intent();

		intent.putExtra("RES", contactsStr);

		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Ticks or unticks every member of one group. It queries the members by group id and adds any
	 * member not yet in the adapter's list for that group position. Each member is then passed to
	 * onContactChecked and its state is stored in the selection map under its _id.
	 */
	public void loadGroupMembers(String groupId, boolean isChecked,
			int groupPosition) {
		Cursor contactCursor = null;
		try {
			contactCursor = getContentResolver().query(memberUri,
					memberProjection,
					MemberColumns.GROUP_ID + "=" + groupId, null,
					null);

			// The list is fetched again by groupPosition on each row, and findByTypeId keeps a
			// member from being added twice.
			if (contactCursor.moveToFirst()) {
				do {
					ContactEntryList contacts = ((ContactGroupAdapter) memberAdapter)
							.contactsFor(groupPosition);
					int id = contactCursor.getInt(0);
					ContactEntry rec = contacts.findByTypeId(id);
					if (rec == null) {
						rec = new ContactEntry();
						rec.setName(contactCursor.getString(1));
						rec.setTypeId(id);
						rec.setNumbers(contactCursor.getString(2));
						contacts.addItem(rec);
					}
					((ContactGroupAdapter) memberAdapter).onContactChecked(rec, isChecked,
							null, -1, groupPosition);
					((ContactGroupAdapter) memberAdapter).selectionsFor(groupPosition)
							.put(id, isChecked);
				} while (contactCursor.moveToNext());
			}

		} finally {
			if (contactCursor != null) {
				contactCursor.close();
			}

		}

	}

	/**
	 * Back returns the ticked members and finishes, then reports false so the default back
	 * handling still runs; the menu key is swallowed and other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			finishWithSelection();
			consumed = false;
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}

		return consumed;
	}

	/**
	 * Sets the group row's checkbox image by comparing the number of true entries in its selection
	 * map with its child count. With 3 children, 0 ticked shows unchecked, 1 or 2 shows partly
	 * selected and 3 shows selected.
	 */
	final void updateGroupCheckbox(int position) {
		int count = 0;
		// groupViews must already hold a view for this position; the row is taken from there, not
		// from the list.
		View v = ((ContactGroupAdapter) memberAdapter).groupViews
				.get(position);
		SparseBooleanArray selectedArr = ((ContactGroupAdapter) memberAdapter)
				.selectionsFor(position);
		int childCount = getExpandableListAdapter().getChildrenCount(position);
		for (int i = 0; i < selectedArr.size(); i++) {
			if (selectedArr.get(selectedArr.keyAt(i))) {
				count++;
			}
		}

		CheckBox cb = (CheckBox) v.findViewById(R.id.ckGroup);
		if (cb != null) {
			if (count <= 0) {
				cb.setButtonDrawable(SenderUtils
						.getSkinDrawable("checkbox_unchecked_s"));
			} else if (count > 0 && count < childCount) {
				cb
						.setButtonDrawable(SenderUtils
								.getSkinDrawable("checkbox_checked_notallselected_s"));
			} else {
				cb.setButtonDrawable(SenderUtils
						.getSkinDrawable("checkbox_checked_selected_s"));
			}
		}
	}

	final ExpandableListView getExpandableListView() {
		return expandableListView;
	}

	final ExpandableListAdapter getExpandableListAdapter() {
		return memberAdapter;
	}

}
