/*
 * Shows contact groups and their members in an expandable list so the user can pick contacts, and
 * feeds those picks to the host activity. onCreate must run before onResume. onCreate finds the
 * list view, reads the theme, compact and only-mobile settings, and fixes groupMode: 2 with the
 * new contacts API, else 1. Each onResume queries groups from the source that groupMode selects
 * and appends the app's own groups from HcSysProvider in one MergeCursor. It then builds a fresh
 * ContactCursorTreeAdapter and closes the cursor it replaces. The helpers load one contact's
 * numbers, count a group's members and redraw a group's three-state checkbox from the adapter's
 * selection map.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.GroupColumns;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.MemberColumns;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ContactListSubGroup extends LinearLayout implements
		ConversationLifecycle {
	/**
	 * Parsed once at class load from the value hcautz a1 returns; loadContactData queries this
	 * URI.
	 */
	static final Uri dataUri = Uri.parse(hcautz
			.getInstance()
			.a1(
					"BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
	private static final Uri rawGroupUri = Uri
			.parse(hcautz
					.getInstance()
					.a1(
							"BCD3E74F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB2510D6AA84BB3B7F7"));
	/**
	 * Queried for group titles only when groupMode is 2.
	 */
	private static final Uri groupsViewUri = Uri
			.parse(hcautz
					.getInstance()
					.a1(
							"BCD3544F2E015E1C96078D1705312A2D9F9FA4454E6EB0F523EB8E2207EFCD5B8EEDB94044B3C040"));
	private static final Uri groupsUri = Contacts.Groups.CONTENT_URI;
	/**
	 * Becomes membershipTargetUri in mode 2; mode 1 uses groupMembershipUri instead.
	 */
	private static final Uri groupTitleUri = rawGroupUri;
	private static final Uri groupMembershipUri = Contacts.GroupMembership.CONTENT_URI;
	private static final Uri sysGroupUri = HcSysProvider.SYS_GROUPS_URI;
	static final Uri sysMemberUri = HcSysProvider.SYS_MEMBERS_URI;
	/**
	 * Used for the HcSysProvider group query; idColumnIndex is resolved against it.
	 */
	private static final String[] groupProjection = new String[] {
			GroupColumns.TYPE, GroupColumns._ID, GroupColumns.NAME };
	static final String[] memberProjection = new String[] {
			MemberColumns._ID, MemberColumns.NAME, MemberColumns.DATA,
			MemberColumns.TYPE, MemberColumns.SYNC_TAG };
	private static final String[] groupTitleProjection = new String[] {
			"_id", "title" };
	private static final String[] groupNameProjection = new String[] {
			"_id", "name" };
	private String[] phoneProjection = {
	      "_id",
	      "number"
	  };
	/**
	 * buildSortOrder compares against this exact array by reference, so a copy of it will not
	 * match.
	 */
	static final String[] contactProjection = {
		"_id",
		"display_name",
		"number",
		"type",
		"label",
		"starred",
		"primary_phone",
		"primary_email",
		"primary_email",
		"sort_string",
	};
	static int kindFirst = 0;
	static int kindSecond = 1;
	 private final int indexZero = 0;
	  private final int indexOne = 1;
	  private final int indexTwo = 2;
	  private final int columnZero = 0;
	  private final int columnOne = 1;
	  private final int columnTwo = 2;
	/**
	 * Set on every onResume to match groupMode.
	 */
	private Uri membershipTargetUri = null;
	private ExpandableListView expandableList;
	ExpandableListAdapter groupAdapter;
	/**
	 * Keeps the merged cursor behind the current adapter so the next onResume can close it after
	 * the swap.
	 */
	private Cursor groupsMergeCursor;
	int idColumnIndex;
	private int groupMode;
	/**
	 * Same columns as sortKeyProjection, except the last column is display_name returned under the
	 * name sort_string.
	 */
	String[] sortNameProjection = new String[] {
			"_id",
			"display_name",
			"data1",
			"data2",
			"starred",
			"contact_id",
			"display_name AS sort_string", };
	String[] sortKeyProjection = new String[] {
			"_id",
			"display_name",
			"data1",
			"data2",
			"starred",
			"contact_id",
			"sort_key", };
	boolean onlyMobile = false;
	boolean compactMode = false;
	com.velrodex.nextsms.dialog.LoadingDialog progressDialog;
	boolean japaneseLocale = false;
	String themeType = "light";
	/**
	 * Bound to this view; GroupCheckHandler posts its next step through this field.
	 */
	Handler handler = new GroupCheckHandler(this);
	Context mContext;

	public ContactListSubGroup(Context context) {
		super(context);
		// Negative means not chosen yet; onCreate then picks the mode.
		groupMode = -1;
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// Attaches the inflated children to this view; onCreate expects android.R.id.list among
		// them.
		inflater.inflate(R.layout.contacts_act_sub_group, this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	public Context getHostContext() {
		return mContext;
	}

	public void onCreate(Bundle savedInstanceState) {

		expandableList = (ExpandableListView) findViewById(android.R.id.list);
		themeType = SenderUtils.getDefaultPreferences(mContext).getString("pkey_theme_type",
				"light");
		compactMode = SenderConfig.isCompactMode(mContext);
		SharedPreferences settings = SenderUtils.getDefaultPreferences(mContext);

		// The mode is picked only while still negative, so a later onCreate keeps it.
		if (groupMode < 0)
			if (SenderUtils.isNewContactsApi()) {
				groupMode = 2;
			} else
				groupMode = 1;

		onlyMobile = settings.getBoolean("pref_only_show_mobile", false);
		// Removes the selector, the group and child indicators and the divider; a cache color hint
		// of 0 makes scroll caching transparent.
		SenderUtils.setListSelector((ListView) getExpandableListView(),
				(Drawable) null);
		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setChildIndicator(null);
		getExpandableListView().setCacheColorHint(0);
		getExpandableListView().setDivider(null);
		String localeString = Locale.getDefault().toString();
		// Either test is enough, and both ignore case: the default locale string equals the a1
		// value, or the app language equals SenderConfig.JAPANESE.
		if ((hcautz.getInstance().a1("BBA9EE5E048BB9BC")).equalsIgnoreCase(localeString)
			|| SenderConfig.JAPANESE.equalsIgnoreCase(SenderUtils.getLanguage(getContext())))
			japaneseLocale = true;

	}

	/**
	 * Checked in order: sort_key when available, then a Japan-locale case, then a localized name
	 * sort. Example: no sort key, locale Locale.JAPAN and contactProjection give "sort_string
	 * ASC". The same locale with sortKeyProjection gives "display_name COLLATE LOCALIZED ASC".
	 */
	static String buildSortOrder(String[] projections) {
		if (SenderUtils.hasSortKey()) {
			return "sort_key";

		}
		if (Locale.getDefault().equals(Locale.JAPAN)
				&& projections == contactProjection)
			return "sort_string ASC";

		return "display_name COLLATE LOCALIZED ASC";

	}

	/**
	 * Returns (number, type) pairs for one contact, or an empty list when the cursor is null or
	 * has no rows. contactId is appended as-is, so it must already be valid in a selection.
	 */
	final ArrayList loadPhoneNumbers(String contactId) {
		ArrayList<NameValuePair> entries = new ArrayList<NameValuePair>();

		String str = hcautz.getInstance().a1("3EFC3BC24CA98AB2")
				+ contactId;
		// Limits the rows to the mobile type when the only-mobile setting is on.
		if (onlyMobile)
			str = str + " AND type = "
					+ android.provider.Contacts.PhonesColumns.TYPE_MOBILE;
		Cursor cursor = this.mContext.getContentResolver().query(
				Contacts.Phones.CONTENT_URI, new String[] { "number", "type" },
				str, null, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						int indexNumber = cursor
								.getColumnIndex(Contacts.Phones.NUMBER);

						int indexType = cursor
								.getColumnIndex(Contacts.Phones.TYPE);
						String numberStr = cursor.getString(indexNumber);
						String typeStr = cursor.getString(indexType);
						entries.add(new NameValuePair(numberStr, typeStr));
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entries;

	}

	/**
	 * Returns (data1, data2) pairs from dataUri for one contact_id. An empty list comes back when
	 * the cursor is null or has no rows. contactId is appended unquoted, so it must already be
	 * valid in a selection.
	 */
	final ArrayList loadContactData(String contactId) {
		ArrayList<NameValuePair> entries = new ArrayList<NameValuePair>();
		String str = "contact_id=" + contactId;
		// Adds the a1 value followed by "2" to the selection.
		if (onlyMobile)
			str = str
					+ hcautz.getInstance().a1("5ED388FD767178D4FBEB38646C588C38")
					+ "2";
		// The extra clause is added only when SenderConfig does not disable the data filter and
		// SenderUtils reports it enabled.
		if ((!SenderConfig.isDataFilterDisabled(getContext()))
				&& (SenderUtils.isDataFilterEnabled(getContext())))
			str = str
					+ hcautz.getInstance()
							.a1(
									"313A53E74B2482FB4FF4FFEB19A9ED76EC98B3B8485BE1B2824E95F46A5F2D1CE91E71DC9B99D36E4FF4FFEB19A9ED760CF6D0F0ADA219EC6A78B5DDC4A1A00E4FF4FFEB19A9ED76CFCD7D2B1CA5679427BB8A8F507C06C6863D094B971D40CE24C37C7C922E8DB6D69D8D893C48CC2BE7F096ECEC1D966F");
		Cursor cursor = this.mContext.getContentResolver().query(
				dataUri,
				new String[] { "data1",
						"data2" }, str, null, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						int indexNumber = 0;
						int indexType = 0;
						indexNumber = cursor
								.getColumnIndex("data1");
						indexType = cursor
								.getColumnIndex("data2");
						String numberStr = cursor.getString(indexNumber);
						String typeStr = cursor.getString(indexType);
						entries.add(new NameValuePair(numberStr, typeStr));
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entries;

	}

	/**
	 * Counts the keys whose value is true and compares that count with the group's children; keys
	 * stored as false are not counted. Example: 5 children with 2 checked shows the partial
	 * drawable, 0 shows unchecked, and 5 or more shows selected. groupViews must already hold a
	 * view for groupPosition.
	 */
	final void updateGroupCheckBox(int groupPosition) {
		SparseBooleanArray groupSelection = ((ContactCursorTreeAdapter) this.groupAdapter)
				.getGroupSelection(groupPosition);
		int count = this.getGroupAdapter().getChildrenCount(groupPosition);
		int checkedCount = 0;
		for (int i = 0; i < groupSelection.size(); i++) {
			int currentIndex = groupSelection.keyAt(i);
			if (groupSelection.get(currentIndex))
				checkedCount++;
		}

		CheckBox ck = (CheckBox) ((ContactCursorTreeAdapter) this.groupAdapter).groupViews
				.get(groupPosition).findViewById(R.id.ckGroup);
		if (ck != null) {
			if (checkedCount <= 0) {
				ck.setButtonDrawable(SenderUtils
						.getThemeDrawable("checkbox_unchecked_s"));
			} else if ((checkedCount > 0) && (checkedCount < count)) {
				ck.setButtonDrawable(SenderUtils
						.getThemeDrawable("checkbox_checked_notallselected_s"));
			} else {

				ck.setButtonDrawable(SenderUtils
						.getThemeDrawable("checkbox_checked_selected_s"));
			}

		}

	}

	/**
	 * Unlike Activity.managedQuery, this is a plain ContentResolver query, so the caller owns the
	 * cursor and must close it; it may return null.
	 */
	final Cursor managedQuery(Uri contentUri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return mContext.getContentResolver().query(contentUri, projection,
				selection, selectionArgs, sortOrder);

	}

	@Override
	public void onResume() {
		Cursor groupsCursor = null;
		// Mode 2 lists only groups that have at least one group-membership row in view_data.
		if (groupMode == 2) {
			groupsCursor = managedQuery(
					groupsViewUri,
					groupTitleProjection,
					"_id in (select distinct data1 from view_data where mimetype='vnd.android.cursor.item/group_membership')",
					null, null);

			membershipTargetUri = groupTitleUri;

		} else {
			groupsCursor = managedQuery(groupsUri, groupNameProjection, null,
					null, null);
			membershipTargetUri = groupMembershipUri;
		}
		String finalName = "title";
		if (groupMode == 2) {
			finalName = "title";
		} else {
			finalName = "name";
		}
		
		// The HcSysProvider groups come after the provider groups in the merged cursor, so their
		// group positions follow. getColumnIndexOrThrow throws if the _id column is missing.
		Cursor sysCur = managedQuery(sysGroupUri,
				groupProjection, null, null, null);
		idColumnIndex = sysCur
				.getColumnIndexOrThrow(GroupColumns._ID);
		Cursor mergeCurosr = new MergeCursor(new Cursor[] {
				groupsCursor, sysCur });

		// Group rows bind the title or name column to text1, and child rows bind _id.
		groupAdapter = new ContactCursorTreeAdapter(this, mergeCurosr,
				this.getContext(), 
				R.layout.group_item, 
				R.layout.group_member_item,
				new String[] { finalName   }, new int[] { android.R.id.text1 },
				new String[] {  "_id"  }, new int[] { android.R.id.text1 });

		getExpandableListView().setAdapter(groupAdapter);
		// The old cursor is closed only after the new adapter is installed, so the list never
		// reads a closed cursor.
		Cursor oldMergeCursor = groupsMergeCursor;
		groupsMergeCursor = mergeCurosr;
		if (oldMergeCursor != null)
			oldMergeCursor.close();
		getGroupAdapter().notifyDataSetChanged();
		getExpandableListView().invalidate();

	}

	@Override
	public void onRestart() {

	}

	public ExpandableListView getExpandableListView() {
		return this.expandableList;
	}

	public ContactCursorTreeAdapter getGroupAdapter() {
		return (ContactCursorTreeAdapter) this.expandableList
				.getExpandableListAdapter();
	}

	/**
	 * mContext must be a ContactListHostActivity, otherwise the cast throws ClassCastException;
	 * this adds the id to its selection.
	 */
	public void showGroupDetail(String id) {
		((ContactListHostActivity) this.mContext).addSelectedContact(id);
	}

	/**
	 * Removes the id from the host's selection; the same cast rule applies.
	 */
	public void showMemberDetail(String id) {
		((ContactListHostActivity) this.mContext).removeSelectedContact(id);
	}

	/**
	 * Returns the number of HcSysProvider member rows whose group id equals groupId. Returns 0
	 * when there are no rows, the cursor is null or the query throws.
	 */
	final int countMembers(long groupId) {
		Cursor cur = null;
		
		try {
			cur = getContext().getContentResolver().query(
					HcSysProvider.SYS_MEMBERS_URI,
					null,
					MemberColumns.GROUP_ID + "=" + String.valueOf(groupId),
					null, null);
			if (cur != null && cur.moveToFirst()) {
				return cur.getCount();
			}
		} catch (Exception e) {

		} finally {
			if (cur != null)
				cur.close();
		}
		return 0;
	}

}
