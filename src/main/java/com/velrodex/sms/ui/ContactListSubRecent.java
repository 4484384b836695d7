/*
 * A list panel of recent calls that a host activity embeds and drives through the
 * ConversationLifecycle callbacks. onCreate must run before anything else: it finds the ListView,
 * reads the display preferences and binds a RecentCallsCursor to a RecentCallAdapter, and until
 * then getListView() returns null. Row checkboxes and the adapter report picks through
 * selectContact and deselectContact, which pass them on to whichever host activity type owns the
 * context. The message handler checks rows by position. queryContacts holds a separate contact
 * query whose URI, projection and selection depend on what the platform supports and on the stored
 * settings, and it replaces the shared cursor field.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velrodex.cursor.RecentCallsCursor;
import com.velrodex.db.SendLogDatabase;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.util.Locale;

public class ContactListSubRecent extends LinearLayout implements
		ConversationLifecycle {
	static final String[] callLogProjection = new String[] { Calls._ID,
			Calls.NUMBER, // 0
			Calls.DATE, // 1
			Calls.DURATION, // 2
			Calls.TYPE, // 3
	};
	/**
	 * Columns for the legacy People URI; sort_string at index 9 is what getSortOrder's
	 * Japanese-locale branch sorts by, and that branch matches only this exact array instance.
	 */
	static final String[] contactsProjection = new String[] {

	"_id",//0
			"display_name",//1
			"number",//2
			"type",//3
			"label",//4
			"starred",//5
			"primary_phone",//6
			"primary_email",//7
			"primary_email",//8
			"sort_string" };//9

	private Context mContext;
	 
	/**
	 * Shared by bindAdapter and queryContacts; each assigns a new cursor here, replacing the one
	 * held before.
	 */
	private Cursor cursor = null;
	CursorAdapter adapter = null;
	boolean onlyShowMobile = false;
	/**
	 * Set only in onCreate, when the contacts mode equals CONTACTS_MODE_BASIC ignoring case; when
	 * true the queries skip the extra selection clauses or the sort order.
	 */
	private boolean useBasicQuery = false;
	/**
	 * Parsed once when the class loads; queryContacts uses it as the query URI in its
	 * ContactsContract branch.
	 */
	private final static Uri dataUri = Uri.parse(hcautz.getInstance()
			.a1("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
	/**
	 * Used where no sort-key column exists: it aliases the display name as sort_string so the rows
	 * still carry a sortable column.
	 */
	String[] projectionSortAlias = new String[] {
			ContactsContract.Contacts._ID,// 0
			ContactsContract.Contacts.DISPLAY_NAME,// 1
			ContactsContract.CommonDataKinds.Phone.NUMBER,// 2
			ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.Contacts.STARRED,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.Contacts.DISPLAY_NAME + " AS sort_string"};
	/**
	 * Used where hasSortKey() is true, so rows carry the platform's primary sort key.
	 */
	String[] projectionSortKey = new String[] {
			ContactsContract.Contacts._ID,// 0
			ContactsContract.Contacts.DISPLAY_NAME,// 1
			ContactsContract.CommonDataKinds.Phone.NUMBER,// 2
			ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.Contacts.STARRED,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.Contacts.SORT_KEY_PRIMARY};
	private ListView listView = null;
	boolean multiSelect = false;

	public ContactListSubRecent(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflate = LayoutInflater.from(mContext);
		inflate.inflate(R.layout.contacts_act_sub_recent, this);
	}

	/**
	 * Order matters: listView must be found before refreshList, because bindAdapter calls
	 * setAdapter on it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		listView = (ListView) findViewById(android.R.id.list);

		
        SharedPreferences settings =SenderUtils.getPreferences(getContext());
        multiSelect=SenderConfig.isMultiSelectEnabled(getContext());
		// Defaults to false, so contacts of every phone type are shown unless the preference is
		// set.
		onlyShowMobile = settings.getBoolean("pref_only_show_mobile", false);
		if (SenderConfig.CONTACTS_MODE_BASIC
				.equalsIgnoreCase(SenderUtils.getContactsMode(getContext())))
			useBasicQuery = true;

		refreshList(1);
		
		SenderUtils.setListSelector(getListView(), (Drawable) null);
		 // A cache color hint of 0 is transparent, so the skinned background shows through while
		 // the list scrolls.
		 getListView().setCacheColorHint(0);
		 getListView().setDivider( SenderUtils.getSkinDrawable("divider"));

	}

	public void onClick(DialogInterface dialog, int whichButton) {

	}

	private DialogInterface.OnClickListener clearLogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			clearSendLog();
		}
	};

	/**
	 * Empty hook that cancelClickListener calls; being protected, a subclass can override it.
	 */
	protected void onDialogCancel() {
	}

	private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			onDialogCancel();
		}
	};

	// Checks the row at msg.what and marks its contact as selected
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the adapter position to check. Positions at or past the item count
			// are ignored.
			int position = msg.what;
			if (position < getListView().getCount()) {
				// The child index is relative to the first visible row: with the first visible row
				// at 10 and position 12, the index is 2. For an off-screen row getChildAt gives
				// null, and the adapter builds a fresh view instead.
				View child = getListView().getChildAt(position - getListView().getFirstVisiblePosition());
				CheckBox checkBox = (CheckBox) ((RelativeLayout) (child == null
						? adapter.getView(position, null, getListView()) : child)).findViewById(R.id.ckContactSelect);
				checkBox.setChecked(true);
				// The checkbox tag holds the contact id; a non-numeric tag makes Integer.valueOf
				// throw NumberFormatException.
				int contactId = Integer.valueOf(checkBox.getTag().toString());
				if (adapter instanceof ContactListAdapter) {
					((ContactListAdapter) adapter).applyCheckedStateAt(
							((ContactListAdapter) adapter).getContactCache().findByTypeId(contactId), true,
							checkBox, position);
				}
			}
		}
	};

	/**
	 * Every call goes straight to bindAdapter, which builds a new cursor and adapter.
	 */
	private void refreshList(int filterType) {
		 
		bindAdapter();
	}

	private void bindAdapter() {
		cursor= new RecentCallsCursor(getContext());
		adapter= new RecentCallAdapter(this);
		// changeCursor hands the cursor to the adapter before the adapter is attached to the list.
		adapter.changeCursor(cursor);
	 
		getListView().setAdapter(adapter);

	}

	/**
	 * Has three branches. The first is for devices using the contact data URI and queries
	 * Phone.CONTENT_URI sorted by sort_key. The second runs when ContactsContract exists: it
	 * builds the selection piece by piece, appends the mobile-type constant when onlyShowMobile is
	 * set, and picks projectionSortKey or projectionSortAlias by hasSortKey(). In the filtered and
	 * alternate modes a fixed prefix is placed before that selection. The last branch queries the
	 * legacy People URI for starred contacts that have a primary phone.
	 */
	final void queryContacts() {
		if(SenderUtils.useContactDataUri())
		{
			String selection = hcautz.getInstance().a1("07BD6758B88DE84D973B94924CEC3A6ADFDFE2374AAB6BA4CD164AD437D420FDAA3603DAF8052CCA0F25915370A1B077258DCD5FEE9B2EAD302844CD553B299A46C217872851043EA99828FD6734CAB6269574A91936A333AA3603DAF8052CCA54D2F4E116D82D9868984B06C96721407F587CADB0319FA54A413DC82F56D75CB9270023C2FECF335BC3ECB8D4000AD6132A0B9458BBB19057BE4C6E88CA36A5");
			cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projectionSortKey, selection, null, "sort_key");
		}
		else if(SenderUtils.hasContactsContract())
		{
		String selection = hcautz.getInstance().a1("07BD5458B88DE84D973B94924CEC3A6ABF3C00D879CA97A1");
		if (!StringUtils2.isEmpty(null)) {
			selection += hcautz.getInstance().a1("1CDA1062C48325A1") + (String) null;
		}

		selection += hcautz.getInstance().a1("2E0324C07A0DEAAC122CF19BB399046A");
		if (onlyShowMobile) {
			selection += hcautz.getInstance().a1("5ED329FD767178D431A58B47895882FB")
					+ ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		}
		Uri uri = dataUri;
		// When useBasicQuery is false, the piece appended depends on whether the data URI or a
		// sort key is available.
		if (!useBasicQuery) {
			if (SenderUtils.useContactDataUri())
				selection += hcautz.getInstance().a1("749CEBA95917D790D7E9A061F9B8E8071F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D411FE91B1B3EB4DB7DB024C2F298CAF2FDF");
			else if (SenderUtils.hasSortKey())
				selection += hcautz.getInstance().a1("20A82D986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE390807BDCA58B88DE84D613A043C9238A04F");
			else
				selection += hcautz.getInstance().a1("20A8ED986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE390807BDCA58B88DE84DBD53B0D3023DC4C096537A26139B139FE8E5425399387717");
		}
		else
		selection += hcautz.getInstance().a1("20A82D986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE390807BDCA58B88DE84D613A043C9238A04F");
		if(!SenderUtils.useContactDataUri()&&SenderUtils.hasContactsContract())
		selection+=hcautz.getInstance().a1("D0E5384D477CF8AB");

		if (SenderConfig.useFilteredQuery(getContext())) {
			if (SenderUtils.hasSortKey())
				cursor = getContext().getContentResolver().query(uri,
						projectionSortKey, hcautz.getInstance().a1("65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C")
								+ selection, null, null);
			else
				cursor = getContext().getContentResolver().query(uri,
						projectionSortAlias, hcautz.getInstance().a1("65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
								+ selection, null, null);

		}else
		{
			if(SenderUtils.isAlternateQueryEnabled(getContext()))
			{
				if (SenderUtils.hasSortKey())
					cursor = getContext().getContentResolver().query(uri,
							projectionSortKey, hcautz.getInstance().a1("65C59D9133FDE8F17F40FC70A5EE240222ED9C60985AA342AB53D830CDC07F5232A1F73731A4F9A908B2B2891BF4609299E8382EBB27ED11F15B19F5B41C99B907BDCA58B88DE84D5F7A40F4CF017A7E6002DF542548F22FB387C72012873B8C47C947ACE56A32C716171F7559B9011712D3C65302DE9F8F6A86661DB2A2742C792D2A3C69BADF867DE3ADD0F61DE06012D3C65302DE9F8FBFB9CF7D4BC62B47C8F3BA081D5E961F12D3C65302DE9F8F6A86661DB2A2742C8F4C03D4D58A7780F385F07BBBB0C0E9525472224F62472E0B778DC8278420718FD8FD0B4E3B92DAEB7C9B1956869B3FAC2FB62D0A3F1247DAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D411FE91B1B3EB4DB7DBE5D2C9F95B70F99C")
									+ selection, null, null);
				else
					cursor = getContext().getContentResolver().query(uri,
							projectionSortAlias, hcautz.getInstance().a1("65C52A9133FDE8F17F40FC70A5EE240222ED9C60985AA342AB53D830CDC07F5232A1F73731A4F9A908B2B2891BF4609299E8382EBB27ED11F15B19F5B41C99B907BDCA58B88DE84DAF83021BD1B8B40851929B020CA69B5D4D5E56B7AA9B76A9E37FB07C08E89107FA9D315C2520EC795CF294700C67B06D3BDB862F01673020839EB0AE26EE793DF55594059D7F5FBAE14B1508ED72290F09CF05D595EABA1654A4A6E4044026AF1DC7A65B6571B0133AC57533A83A484954A4A6E4044026AFF55594059D7F5FBAEC4DA703EEC9EF51AD4351BB1B26BCA812D3C65302DE9F8F6A86661DB2A2742C53CFB7EAD01E75259737B24AFC3EDA9B9DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
									+ selection, null, null);

			}
			else
			{
				
				
				if (SenderUtils.hasSortKey())
					cursor = getContext().getContentResolver().query(uri,
							projectionSortKey, selection, null, null);
				else
					cursor = getContext().getContentResolver().query(uri,
							projectionSortAlias, selection, null, null);
					
			}
		}
		}
		else
		{
		// Legacy selection: only starred people with a primary phone, narrowed to the mobile phone
		// type when onlyShowMobile is set.
		String selection = "People.primary_phone is not null";
		if (!StringUtils2.isEmpty(null)) {
			selection += " AND " + (String) null;
		}

		selection += " AND starred=1";
		if (onlyShowMobile) {
			selection += " AND type=" + Contacts.Phones.TYPE_MOBILE;
		}

		Uri uri = Contacts.People.CONTENT_URI;
		// A basic query passes a null sort order, leaving row order to the provider.
		if (!useBasicQuery)
			cursor = getContext().getContentResolver().query(uri,
					contactsProjection, selection, null,
					getSortOrder(contactsProjection));
		else
			cursor = getContext().getContentResolver().query(uri,
					contactsProjection, selection, null, null);
		}
		 
	}
	/**
	 * Deletes every row from SEND_LOG and then from SEND_LOG_DETAIL. Any exception from execSQL
	 * reaches the caller.
	 */
	public void clearSendLog() {
		try
		{
			SQLiteDatabase db = SendLogDatabase.getDatabase(SendLogDatabase.SEND_LOG_DB, getContext());
			db.execSQL("delete from " + "SEND_LOG");
			db.execSQL("delete from " + "SEND_LOG_DETAIL");
			return;
		}
		finally
		{
		}
	}

 

	


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}
	
	
	 
	 
	 
	
	public ListView getListView() {
		return listView;
	}

	/**
	 * Returns SORT_KEY_PRIMARY when the platform has a sort key. Otherwise, under the Japanese
	 * locale and given contactsProjection itself, it returns the sort_string column. In every
	 * other case it sorts by display name with localized collation.
	 */
	private static String getSortOrder(String[] projection) {
		
		if(SenderUtils.hasSortKey())
			return  ContactsContract.Contacts.SORT_KEY_PRIMARY;
		else
		{
	
			if (Locale.getDefault().equals(Locale.JAPAN)
					&& projection == contactsProjection) {
				return "sort_string ASC";
			}

			return Contacts.People.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		}
	}
	
	/**
	 * Passes the id to the host activity's own method; when the context is neither
	 * ContactListHostActivity nor CallLogActivity, the pick is dropped.
	 */
	public  void selectContact(String contactID)
	{
		if (mContext instanceof ContactListHostActivity)
		{
			((ContactListHostActivity) mContext).addSelectedContact(contactID);
		}
		else if (mContext instanceof CallLogActivity)
		{
			((CallLogActivity) mContext).addSelected(contactID);
		}
	}
	
	/**
	 * Mirrors selectContact, passing the id to the matching host activity's removal method.
	 */
	public  void deselectContact(String contactID)
	{
		if (mContext instanceof ContactListHostActivity)
		{
			((ContactListHostActivity) mContext).removeSelectedContact(contactID);

		}
		else if (mContext instanceof CallLogActivity)
		{
			((CallLogActivity) mContext).removeSelected(contactID);

		}
	}
}
