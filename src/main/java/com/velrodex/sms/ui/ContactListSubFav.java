/*
 * A contact-picker panel for an SMS screen that inflates its own layout and fills a ListView from
 * one of three sources: starred contacts, the call log, or the app's send log. onCreate must run
 * first: it finds the list, reads the mobile-only and sort-mode preferences, then loads the
 * contacts source, which builds a provider query by string concatenation. The cursor and adapter
 * fields are shared, and each loader replaces both. The Handler checks a row's checkbox from a
 * posted position, and the two forward methods pass selected addresses up to the hosting activity.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.provider.Contacts;
import android.provider.ContactsContract.Data;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderSettings;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.util.Locale;

public class ContactListSubFav extends LinearLayout implements
		ConversationLifecycle {

	/**
	 * Holds whichever cursor the last loader opened; each load overwrites it.
	 */
	private Cursor cursor = null;
	CursorAdapter adapter = null;
	static final String[] callLogProjection = new String[] { Calls._ID,
			Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE };

	/**
	 * Column order used for the legacy People provider; the trailing "sort_string" column supports
	 * the Japanese-locale ordering picked in sortOrder.
	 */
	static final String[] contactProjection = new String[] {
			Contacts.People._ID, Contacts.People.DISPLAY_NAME,
			Contacts.People.NUMBER, Contacts.People.TYPE,
			Contacts.People.LABEL, Contacts.People.STARRED,
			Contacts.People.PRIMARY_PHONE_ID, Contacts.People.PRIMARY_EMAIL_ID,
			Contacts.People.PRIMARY_EMAIL_ID, "sort_string" };

	boolean onlyShowMobile = false;

	private boolean skipSort = false;

	/**
	 * Parsed once when the class loads, from text produced by hcautz's transformText; this is the
	 * URI queried on the ContactsContract paths.
	 */
	static final Uri contentUri = Uri.parse(hcautz
			.getInstance()
			.transformText(
					"BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));

	/**
	 * Aliases DISPLAY_NAME as sort_string so this projection exposes a sort_string column even
	 * where SORT_KEY_PRIMARY is not supported.
	 */
	String[] dataProjection = new String[] { Data._ID, Data.DISPLAY_NAME,
			Data.DATA1, Data.DATA2, Data.STARRED, Data.CONTACT_ID,
			Data.DISPLAY_NAME + " AS sort_string" };
	String[] sortKeyProjection = new String[] { Data._ID, Data.DISPLAY_NAME,
			Data.DATA1, Data.DATA2, Data.STARRED, Data.CONTACT_ID,
			Data.SORT_KEY_PRIMARY };

	private ListView listView = null;
	
	private Context mContext;
	
	boolean contactsMode = false;
	/**
	 * Inflates contacts_act_sub_fav directly into this LinearLayout, so findViewById in onCreate
	 * resolves against that layout.
	 */
	public ContactListSubFav(Context context) {
		super(context);
		 mContext=context;
		 LayoutInflater.from(mContext).inflate(R.layout.contacts_act_sub_fav, this);
	}




	/**
	 * Order matters: listView must be found before loadSource uses getListView, and onlyShowMobile
	 * and skipSort must be set before queryContacts reads them.
	 */
	public void onCreate(Bundle savedInstanceState) {
	
		listView = ((ListView) findViewById(android.R.id.list));
		SharedPreferences settings = SenderUtils.getPreferences(getContext());
		contactsMode = SenderSettings.isContactsMode(getContext());
		this.onlyShowMobile = settings.getBoolean("pref_only_show_mobile",
				false);
			
		if (SenderSettings.SORT_MODE_NONE.equalsIgnoreCase(SenderUtils
				.getContactSortMode(getContext())))
			this.skipSort = true;
		
		// Source 2 selects loadContacts; 1 would load the call log and any other value the
		// recent-sends list.
		loadSource(2);
		SenderUtils.setListSelector(getListView(), (Drawable) null);
		// A cache color hint of 0 (transparent) keeps the list background from being painted over
		// while scrolling.
		getListView().setCacheColorHint(0);
		getListView().setDivider(SenderUtils.getThemeDrawable("divider"));
	

	}

	private void loadSource(int source) {
		switch (source) {
		case 1:
			loadCallLog();
			break;
		case 2:
			loadContacts();

			break;
		default:
			loadRecentSends();
			break;
		}
	}

	/**
	 * Newest calls come first through the "date DESC" order.
	 */
	private void loadCallLog() {
		cursor = getContext().getContentResolver().query(Calls.CONTENT_URI,
				callLogProjection, null, null, "date DESC");

		adapter = new CallLogAdapter(ContactListSubFav.this);
		adapter.changeCursor(cursor);
		getListView().setAdapter(this.adapter);
	}

	private void loadContacts() {

		queryContacts();
		adapter = new ContactListAdapter(ContactListSubFav.this,
				getContext());
		adapter.changeCursor(cursor);
		getListView().setAdapter(this.adapter);
	}
	
	/**
	 * Builds the selection from pieces: account filter, mobile-only clause and account restriction
	 * are appended only when their settings call for them, so with all accounts shown and
	 * mobile-only off the selection is just the base text.
	 */
	final void queryContacts() {
		String accountFilter = "";
		String sortKey = null;

		if (SenderUtils.hasContactsContract()) {
			if (!SenderSettings.showAllAccounts(getContext()))
				accountFilter = accountFilter
						+ " (account_type like '%google%' or account_type is null or account_type like'%pcsc%' or account_type like '%sim%')";

		}

		// The same sortKey string is both passed as the query's sort order and, on the subselect
		// path, embedded into the selection itself.
		if (SenderUtils.supportsSortKey())
			sortKey = "sort_key";
		else
			sortKey = "display_name COLLATE LOCALIZED ASC";

		if (SenderUtils.hasContactsContract()) {
			String where = hcautz.getInstance().transformText(
					"07BDFC58B88DE84D973B94924CEC3A6A3B8911E3E2000724AAECE13ECDFB3D8D0F5E3FCA59CA76A4");
			if (!StringUtils2.isEmpty(null))
				where = where
						+ hcautz.getInstance()
								.transformText("1CDA1062C48325A1")
						+ (String) null;
			if (!StringUtils2.isEmpty(null))
				where = where
						+ hcautz.getInstance()
								.transformText("1CDA1062C48325A1")
						+ (String) null;

			if (this.onlyShowMobile) {
				where = where
						+ hcautz.getInstance().transformText(
								"5ED329FD767178D431A58B47895882FB")
						+ String.valueOf(Contacts.People.Phones.TYPE_MOBILE);
			}
			if (!SenderSettings.showAllAccounts(getContext())) {
				where = where
						+ hcautz.getInstance().transformText(
								"1CDA1062C48325A1") + accountFilter;
			}

			// On the subselect paths the inner select groups by contact_id, so each contact
			// contributes one phone row even if it has several numbers.
			Uri dataUri = contentUri;
			// The trailing "--" turns whatever the provider appends to the selection into an SQL comment
			if(SenderUtils.useDataQuery())
				where=hcautz.getInstance().transformText("4DF33DAA7A72C08599F42575D8AC8BB2AE851EB14014AEFBB387C72012873B8C97A15D2FCD55E24454D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE08956C3CD2434DA7767")+" AND "+where+hcautz.getInstance().transformText("148F641B74FC34420D38A1B7715EC1ED6F396D8E2DD842A3");
			else if (StringUtils2.isEmpty(sortKey))
				where = where + " and _id in ("
						+ "select _id from view_data where "
						+ "mimetype = 'vnd.android.cursor.item/phone_v2' and "
						+ where + " group by contact_id" + ")) --";
			else
				where = where + " and _id in ("
						+ "select _id from view_data where "
						+ "mimetype = 'vnd.android.cursor.item/phone_v2' and "
						+ where + " group by contact_id" + ")) order by "
						+ sortKey + "  --";

			// Three query shapes: the data-query path uses the wrapped selection alone, while the
			// other two prefix it with transformed text and differ only in projection,
			// sortKeyProjection when sort keys are supported and dataProjection otherwise.
			if(SenderUtils.useDataQuery())
				cursor = getContext().getContentResolver().query(dataUri,
						sortKeyProjection, where, null, sortKey);
			else if (SenderUtils.supportsSortKey())
				cursor = getContext().getContentResolver().query(
						dataUri,
						sortKeyProjection,
						hcautz.getInstance().transformText(
								"65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE"
										+ "3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B"
										+ "437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E949"
										+ "86A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C") + where, null,
						sortKey);
			else
				cursor = getContext().getContentResolver().query(
						dataUri,
						dataProjection,
						hcautz.getInstance().transformText(
								"65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F18"
										+ "04A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB"
										+ "9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697"
										+ "F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE7"
										+ "79C11908F438A2B6237270FE14") + where, null, sortKey);
		} else {
			// Legacy People provider path, used when ContactsContract is unavailable: rows need a
			// primary phone and STARRED=1, so only favourites are listed.
			String people_where = "";

			if (!StringUtils2.isEmpty(null))
				people_where = people_where + "People.primary_phone"
						+ " is not null" + " AND " + (String) null;
			else
				people_where = people_where + "People.primary_phone"
						+ " is not null";

			people_where = people_where + " AND "
					+ Contacts.People.STARRED + "=1";

			if (this.onlyShowMobile) {
				people_where = people_where + " AND "
						+ Contacts.People.Phones.TYPE + "="
						+ String.valueOf(Contacts.People.Phones.TYPE_MOBILE);
			}

			Uri pickRequestUri = Contacts.People.CONTENT_URI;
			
			// When the sort mode is "none", a null sort order leaves the provider's default
			// ordering.
			if (!this.skipSort)
				cursor = getContext().getContentResolver().query(
						pickRequestUri, contactProjection, people_where, null,
						sortOrder(contactProjection));
			else
				cursor = getContext().getContentResolver().query(
						pickRequestUri, contactProjection, people_where, null,
						null);
		}
	}

	private void loadRecentSends() {
		cursor = querySendLog(getContext());
		String[] from = { "name", "_id", "SID" };
		int[] to = new int[] { R.id.ckRecentList, R.id.tvRecentListName,
				R.id.tvRecentListDate };

		adapter = new RecentListAdapter(getContext(), R.layout.recent_list_view,
				cursor, from, to);
		getListView().setAdapter(this.adapter);
	}

	/**
	 * Returns one row per PERSON_NUMBER, carrying the highest SID and name seen for it, newest 20
	 * first; SID is duplicated as _id because CursorAdapter requires an _id column.
	 */
	public static Cursor querySendLog(Context context) {
		SQLiteDatabase db = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, context);
		return db
				.rawQuery(
						"select "
								+ "MAX(SID) AS _id,"
								+ "MAX(SID) AS SID,"
								+ "MAX(PERSON_NAME) As name,"
								+ "PERSON_NUMBER "
								+ "FROM SEND_LOG_DETAIL "
								+ "GROUP BY PERSON_NUMBER "
								+ "ORDER BY MAX(SID) DESC limit 20", null);
	}

	/**
	 * Empties both send-log tables, so querySendLog returns no rows afterwards.
	 */
	public void clearSendLog() {
		SQLiteDatabase db = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, getContext());
		db.execSQL("delete from SEND_LOG");
		db.execSQL("delete from SEND_LOG_DETAIL");
	}

	private DialogInterface.OnClickListener clearLogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface di, int which) {
			clearSendLog();
		}
	};

	/**
	 * Empty hook called by dismissListener; subclasses can override it to react when a dialog is
	 * dismissed.
	 */
	protected void onDismissed() {

	}

	private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface di, int which) {
			onDismissed();
		}
	};

	/**
	 * Example: with sort keys unsupported and a Japanese default locale, passing contactProjection
	 * yields "sort_string ASC". The check uses ==, so only that exact array matches, not a copy
	 * with the same columns.
	 */
	private static String sortOrder(String[] projection) {

		if (SenderUtils.supportsSortKey()) {
			return "sort_key";
		} else if (Locale.getDefault().equals(Locale.JAPAN)
				&& projection == contactProjection) {
			return "sort_string" + " ASC";
		} else {
			return "display_name"
					+ " COLLATE LOCALIZED ASC";
		}
	}

	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Maps a kind code to a platform label array: 5 phone, 1 email, 2 postal, 3 IM, 4
	 * organization; any other code returns null.
	 */
	static String[] getTypeLabels(Context context, int type) {
		Resources r = context.getResources();
		String[] labels = null;
		switch (type) {
		case 5:
			labels = r.getStringArray(android.R.array.phoneTypes);
			break;
		case 1:
			labels = r.getStringArray(android.R.array.emailAddressTypes);
			break;
		case 2:
			labels = r.getStringArray(android.R.array.postalAddressTypes);
			break;
		case 3:
			labels = r.getStringArray(android.R.array.imProtocols);
			break;
		case 4:
			labels = r.getStringArray(android.R.array.organizationTypes);
		}

		return labels;
	}

	/**
	 * Left empty, so resuming does not requery; the list keeps the cursor loaded in onCreate.
	 */
	@Override
	public void onResume() {
	
		
	}

	@Override
	public void onRestart() {
		
		
	}


	/**
	 * message.what carries the list position to select; positions at or past the item count are
	 * ignored.
	 */
	android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message message) {

			int newSelectPosition = message.what;
			if (newSelectPosition < getListView().getCount()) {

				// Converts the absolute position to a child index. Example: first visible 10 and
				// position 13 give child 3; an off-screen position gives an out-of-range index and
				// getChildAt returns null.
				View view = getListView().getChildAt(
						newSelectPosition - getListView().getFirstVisiblePosition());

				if (view == null)
				{

					// For rows not on screen a fresh view is built from the adapter, so the
					// checkbox set below is on a detached view and the persistent state comes from
					// applyCheckedStateAt.
					view = adapter.getView(newSelectPosition, null,
							getListView());
				}

				RelativeLayout li = (RelativeLayout) view;
				CheckBox chCtPersonDel = (CheckBox) li
						.findViewById(R.id.ckContactSelect);

				chCtPersonDel.setChecked(true);

				// The checkbox tag must hold a numeric id, which is used to look up the contact in
				// the adapter's cache.
				String id = chCtPersonDel.getTag().toString();
				int _id = Integer.valueOf(id);

				if (adapter instanceof ContactListAdapter) {
					((ContactListAdapter) adapter).applyCheckedStateAt(
							((ContactListAdapter) adapter).getContactCache()
									.findByTypeId(_id), true, chCtPersonDel,
							newSelectPosition);

				}
			}

		}
	};
	
	public ListView getListView()
    {
    	return listView;
    }
	
	/**
	 * mContext must be a ContactListHostActivity or this cast throws; the address is added to the
	 * host's selection.
	 */
	public void forwardHostOne(String addr)
    {
    	((ContactListHostActivity)mContext).addSelectedContact( addr);
    }
    
    /**
     * Same cast requirement as forwardHostOne; removes the address from the host's selection.
     */
    public void forwardHostTwo(String addr)
    {
    	((ContactListHostActivity)mContext).removeSelectedContact( addr);
    }




	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		
	}
	

	
}
