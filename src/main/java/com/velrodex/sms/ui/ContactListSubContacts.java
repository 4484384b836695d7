/*
 * Shows a searchable contact list with a letter ruler, placed inside the host activity's window as
 * a LinearLayout inflated from contacts_act_sub_contacts. onCreate wires the list view, ruler,
 * search box, ContactCursorAdapter and ContactQueryHandler. onResume picks the query mode through
 * updateQueryMode and loads the list once. Each search-box edit then stores the text and calls
 * reloadContacts again, which starts the async query with token 42 against a URI, selection and
 * sort order chosen by queryMode and by SenderUtils capability checks. The ruler and scroll
 * listener translate between list positions and adapter sections, and two static helpers read one
 * contact's numbers synchronously as NameValuePair lists.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.preference.PreferenceManager;
import com.velrodex.nextsms.views.ResultListener;
import com.velrodex.nextsms.views.RulerView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.NameNormalizer;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * State is kept in instance fields shared by onCreate, the lifecycle callbacks, searchWatcher and
 * reloadContacts. The constructor only inflates the layout, so onCreate must run before anything
 * that uses listView, adapter, asyncQuery or ruler. The context must be an Activity by then,
 * because onCreate casts it to reach the window's decor view.
 */
public class ContactListSubContacts extends LinearLayout implements
        ConversationLifecycle {
    /**
     * Kept so selection callbacks can be routed to the host activity type and so getIntent can
     * read the launching Intent.
     */
    private Context mContext;
    public static int STYLE_NORMAL = 0;
    public static int MODE_PEOPLE = 1;
    public static int FILTER_NONE = 0;
    public static int FILTER_WITH_PHONE = 1;
    public static int FILTER_GROUP = 2;
    public static int FILTER_STARRED = 3;
    public static int FILTER_FREQUENT = 4;
    /**
     * Static, so one value is shared by every instance. In mode 15 reloadContacts adds a
     * name-prefix clause (qu) only when this is non-empty.
     */
    private static String filterPrefix = "";
    /**
     * Column list for legacy People queries. getSortOrder compares its argument to this array by
     * reference, so only this exact array can get the sort_string order.
     */
    static final String[] peopleProjection = new String[]{"_id",
            "display_name", "number", "type", "label",
            "starred", "primary_phone",
            "primary_email", "primary_email",
            "sort_string"};
    static final String[] nameOnlyProjection = new String[]{"_id",
            "display_name"};

    /**
     * Used only with the strequent People URI, which reloadContacts and queryFilter query with a
     * null sort order, leaving row order to the provider.
     */
    static final String[] strequentProjection = new String[]{"_id",
            "display_name", "number", "type", "label",
            "starred", "primary_phone",
            "primary_email", "photo_data",
            "times_contacted"};

    /**
     * Rows from Contacts.Phones; the person column ties each phone row back to its owning person.
     */
    static final String[] phoneProjection = new String[]{"_id",
            "display_name", "number",
            "type", "label",
            "starred", "person"};
    /**
     * Paired with the selection "kind=2" in reloadContacts, so only contact-method rows of that
     * kind are listed.
     */
    static final String[] contactMethodProjection = new String[]{
            "_id", "display_name",
            "data", "type",
            "label", "starred",
            "person"};

    private final int modeNameSort = 1;
    private final int modeNumberSort = 2;
    private final int modeTypeSort = 3;
    private final int modeStarSort = 4;
    private static final String[] groupProjection = new String[]{
            "system_id", "name"};
    /**
     * Parsed once, when the class loads, from transformText output. getContactDataPairs and the
     * ContactsContract path of mode 15 both query it.
     */
    private static final Uri dataUri = Uri
            .parse(hcautz
                    .getInstance()
                    .transformText(
                            "BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
    LoadingDialog loadingDialog;
    /**
     * Created in onCreate and also handed to asyncQuery. It is null before that, which is why the
     * scroll listener checks it.
     */
    ContactCursorAdapter adapter;
    /**
     * Read from the ACTION_MODE Intent extra in onCreate. It falls back to 0 when the extra is
     * absent or the context is not an Activity.
     */
    int actionMode = 0;
    String searchText = "";
    /**
     * Set in onCreate from the locale or the language setting. When true, mode 15 adds no
     * typed-text clause and uses a null sort order, and asyncQuery receives the flag through
     * setSearchMode.
     */
    boolean isSpecialMode = false;
    boolean isHcPhone = false;
    /**
     * Loaded from pref_only_show_mobile in onCreate. When true, mode 15 adds a phone-type clause
     * with the value 2.
     */
    boolean onlyMobile = false;
    /**
     * The last text seen by searchWatcher. Only mode 536870972 reads it, through buildFilterUri.
     */
    private String filterText;
    private String currentGroup;
    /**
     * Null until the first edit of the search box. While it is null, mode 15 builds no search
     * clause.
     */
    String searchQuery = null;
    boolean isSearchActive = false;

    /**
     * Reads every number row for one contact from dataUri and returns each row as
     * NameValuePair(data1, data2), in provider order. contactId is pasted into the selection text
     * as is, with no selection arguments. The result is an empty list when the query returns null
     * or no rows.
     */
    public static ArrayList getContactDataPairs(String contactId, Context ctx,
                                                boolean isOnlyMobile) {
        ArrayList<NameValuePair> ret = new ArrayList<NameValuePair>();

        // For contactId "17" this starts as contact_id=17. The optional clauses below are appended
        // to this string.
        String where = "contact_id=" + contactId;
        // The appended transformText piece ends with the literal 2; 2 is the platform's mobile
        // phone type.
        if (isOnlyMobile) {
            where = where
                    + hcautz
                    .getInstance()
                    .transformText(
                            "5ED388FD767178D4FBEB38646C588C38")
                    + "2";
        }
        // Added only when both conditions hold: show-all is off and the phone filter is enabled.
        if (!SenderConfig.showAllContacts(ctx)
                && SenderUtils.isPhoneFilterEnabled(ctx)) {
            where = where
                    + hcautz.getInstance().transformText(
                    "313A53E74B2482FB4FF4FFEB19A9ED76EC98B3B8485BE1B2824E95F46A5F2D1CE91E71DC9B99D36E4FF4FFEB19A9ED760CF6D0F0ADA219EC6A78B5DDC4A1A00E4FF4FFEB19A9ED76CFCD7D2B1CA5679427BB8A8F507C06C6863D094B971D40CE24C37C7C922E8DB6D69D8D893C48CC2BE7F096ECEC1D966F");
        }
        // The accumulated where text appears twice, between two transformText pieces. Every clause
        // added above therefore applies at both places in the final selection.
        String selection = where
                + hcautz
                .getInstance()
                .transformText(
                        "20A8C5986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76A1B8465A5E38AD79")
                + where
                + hcautz
                .getInstance()
                .transformText(
                        "D217DCE8F0FE8249621FB780DF925D4FD134CCF0C03C41BB10667E9F643B1C9A6EE48F509F4CD5A56E8F868FA94319C31704574152AC749797CFE09B5FCC65EBF6D147540C79EE7C");

        // Only data1 and data2 are requested, so each row gives exactly the two values stored in
        // the pair.
        Cursor cursor = ctx.getContentResolver().query(dataUri,
                new String[]{"data1", "data2"}, selection, null,
                null);
        try {
            // A null cursor or an empty result skips the loop and leaves ret empty.
            if (cursor != null && cursor.moveToFirst()) {
                NameValuePair numberTypePair;
                do {
                    int numberIndex = cursor.getColumnIndex("data1");
                    int typeIndex = cursor.getColumnIndex("data2");
                    // Both columns are read with getString, so the type arrives as text, for
                    // example "2" rather than an int.
                    numberTypePair = new NameValuePair(cursor
                            .getString(numberIndex), cursor.getString(typeIndex));
                    ret.add(numberTypePair);

                } while (cursor.moveToNext());
            }
        } finally {
            // The finally block closes the cursor even when a read inside the loop throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;

    }

    /**
     * The legacy Contacts.Phones counterpart of getContactDataPairs. It returns (number, type)
     * pairs for one person, with the same empty-list behaviour on a null cursor or no rows.
     */
    public static ArrayList getPhoneNumberPairs(String contactId, Context ctx,
                                                boolean isOnlyMobile) {
        ArrayList<NameValuePair> ret = new ArrayList<NameValuePair>();

        // The selection is a transformText prefix followed directly by contactId, so the id has to
        // fit straight after that text.
        String selection = hcautz.getInstance().transformText(
                "3EFC3BC24CA98AB2") + contactId;

        if (isOnlyMobile) {
            // Type 2 is the platform's mobile phone type, so only mobile rows stay.
            selection += " AND type = 2";
        }
        Cursor cursor = ctx.getContentResolver().query(Contacts.Phones.CONTENT_URI,
                new String[]{"number", "type"},
                selection, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                NameValuePair numberTypePair;
                do {
                    int numberIndex = cursor
                            .getColumnIndex("number");
                    int typeIndex = cursor.getColumnIndex("type");
                    numberTypePair = new NameValuePair(cursor
                            .getString(numberIndex), cursor.getString(typeIndex));
                    ret.add(numberTypePair);

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;

    }

    /**
     * Returns the platform label array for the given kind: 1 email, 2 postal,
     * 3 IM, 4 organization, 5 phone; null for anything else.
     */
    static String[] getTypeLabels(Context ctx, int which) {
        Resources res = ctx.getResources();

        // The arrays come from framework resources, so the labels follow the device locale.
        switch (which) {
            case 5:
                return res.getStringArray(android.R.array.phoneTypes);
            case 2:
                return res.getStringArray(android.R.array.postalAddressTypes);
            case 1:
                return res.getStringArray(android.R.array.emailAddressTypes);
            case 3:
                return res.getStringArray(android.R.array.imProtocols);
            case 4:
                return res.getStringArray(android.R.array.organizationTypes);
            default:
                return null;
        }

    }

    /**
     * Aliasing display_name as sort_string gives the result a sort_string column. This projection
     * is used only in the last ContactsContract branch of mode 15.
     */
    String[] dataProjection = new String[]{"_id", "display_name",
            "data1", "data2", "starred",
            "contact_id",
            "display_name AS sort_string"};
    /**
     * Used in mode 15 when the provider is new or supports sort keys; it adds sort_key to the row.
     */
    String[] sortKeyProjection = new String[]{"_id", "display_name",
            "data1", "data2", "starred",
            "contact_id", "sort_key"};

    String[] accountProjection = new String[]{"_id", "display_name",
            "data1", "data2", "starred",
            "contact_id", "sort_key",
            "account_type"};
    String[] sortKeyStarredProjection = new String[]{"_id",
            "display_name", "starred", "sort_key"};

    /**
     * Selects the query in reloadContacts and queryFilter. onCreate sets it to 536870972, and
     * updateQueryMode replaces that with 15 on each onResume.
     */
    int queryMode = 10;
    private int groupMode;
    /**
     * groupFilterUri and groupMembersUri are always set together by setGroupByName or
     * setGroupBySystemId, and mode 5 queries read them.
     */
    private Uri groupFilterUri;
    private Uri groupMembersUri;
    /**
     * Created in onCreate; every async load in reloadContacts goes through it with token 42.
     */
    private ContactQueryHandler asyncQuery;

    /**
     * When the platform has sort keys, this returns sort_key. Otherwise the Japanese sort_string
     * order applies only when the default locale equals Locale.JAPAN and the argument is the
     * peopleProjection array itself. For example, without sort keys and under Locale.JAPAN,
     * getSortOrder(phoneProjection) returns the localized display_name order.
     */
    private static String getSortOrder(String[] projection) {
        if (SenderUtils.supportsSortKey()) {
            return "sort_key";
        }
        return Locale.getDefault().equals(Locale.JAPAN)
                && projection == peopleProjection
                ? "sort_string ASC"
                : "display_name COLLATE LOCALIZED ASC";
    }

    private boolean pendingLoad = false;
    /**
     * True from onCreate until the first onResume, so the automatic load in onResume runs only
     * once.
     */
    private boolean firstResume;

    /**
     * Only inflates the layout into this view. Fields that depend on views are filled later, in
     * onCreate.
     */
    public ContactListSubContacts(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(
                R.layout.contacts_act_sub_contacts, this);

    }

    /**
     * The order of steps matters: listView is found first because later steps call getListView.
     * The ruler and scroller style are then set up, followed by orientation, locale mode and
     * preferences. The adapter and query handler come last and are linked to each other.
     */
    public void onCreate(Bundle savedInstanceState) {
        listView = (ListView) findViewById(android.R.id.list);
        if (getIntent() != null
                && getIntent().getBooleanExtra("is_intab", false)) {

        }

        isHcPhone = SenderConfig.isHcPhoneDevice(getContext());

        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here. The indicator is attached to the window's decor view.
        sectionIndicator = new TextScroller(getContext(),
                (ViewGroup) ((Activity) getContext()).getWindow()
                        .getDecorView());
        ruler = (RulerView) findViewById(R.id.ruler);

        SharedPreferences pre = SenderUtils.getDefaultPreferences(getContext());
        if (ruler != null) {
            ruler.setListener(new ResultListener() {

                public void onResult(int index, String letter, int y) {
                    // The touched ruler index is scaled by the row count, not by the number of
                    // letters. With 200 rows and index 50, the fraction is 1/200*50 = 0.25.
                    scrollToFraction((float) (1D / getListView().getCount() * index));

                }
            });
        }

        // The default style hides the framework fast scroller and shows the ruler, driven by the
        // scroll listener. Any other stored value hides the ruler and enables fast scrolling
        // instead.
        scrollerStyle = pre.getString("pref_contact_scroller_style", "iphone");
        if ("iphone".equalsIgnoreCase(scrollerStyle)) {
            getListView().setFastScrollEnabled(false);
            ruler.setVisibility(VISIBLE);
            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                // Finds the section of the first visible row through the adapter's sectionIndexer
                // and highlights its upper-cased label on the ruler. It does nothing when there
                // are fewer than two sections.
                public void onScroll(AbsListView absListView,
                                     int firstVisibleItem,
                                     int visibleItemCount,
                                     int totalItemCount) {
                    // Setting the listener calls it at once, before the adapter is made below.
                    Object[] sections = adapter == null ? null : adapter.getSections();
                    if (ruler != null && sections != null
                            && sections.length > 1) {
                        int sectionIndex = adapter.sectionIndexer
                                .getSectionForPosition(firstVisibleItem);
                        // An index outside the section array would make the array access throw, so
                        // the listener returns without changing the ruler.
                        if (sectionIndex < 0 || sectionIndex >= sections.length) {
                            return;
                        }
                        String section = sections[sectionIndex].toString();
                        ruler.setSelectedChar(section.toUpperCase());
                    }
                }
            });
        } else {
            ruler.setVisibility(GONE);
            getListView().setFastScrollEnabled(true);
        }

        // Applies the current orientation at once, so the ruler mode is right before any
        // configuration change arrives.
        applyOrientation(getResources().getConfiguration());

        Locale l = Locale.getDefault();
        String lang = l.toString();
        // Both comparisons ignore case. Locale.toString gives text such as en_US, which is
        // compared with a transformText value; the stored language setting is compared with
        // SenderConfig.SPECIAL_LANGUAGE.
        if (hcautz.getInstance().transformText("BBA9EE5E048BB9BC").equalsIgnoreCase(lang)
                || SenderConfig.SPECIAL_LANGUAGE.equalsIgnoreCase(SenderUtils
                .getLanguageSetting(getContext()))) {
            isSpecialMode = true;
        }

        onlyMobile = pre.getBoolean("pref_only_show_mobile", false);
        final String listDivider = "divider";
        // The divider drawable is looked up from the current theme by the key divider.
        getListView().setDivider(SenderUtils.getThemeDrawable(listDivider));
        // Only the first load could use this value, and onResume's updateQueryMode replaces it
        // with 15 before calling reloadContacts.
        queryMode = 536870972;

        if (queryMode == 0) {
            queryMode = 10;
        }
        final ListView lv = getListView();

        lv.setFocusable(true);
        // Enabling the text filter is what gives onRestart a filter string to test.
        lv.setTextFilterEnabled(true);
        SenderUtils.setListSelector(lv, (Drawable) null);
        // A cache color hint of 0 is transparent, so the list does not paint a solid colour behind
        // rows while scrolling.
        lv.setCacheColorHint(0);

        // Adds the search panel and hooks searchWatcher to its text field.
        setSearchMode(true);

        adapter = new ContactCursorAdapter(this, getContext());

        lv.setAdapter(adapter);
        // With saving disabled, the framework does not restore this list's scroll state by itself.
        lv.setSaveEnabled(false);

        firstResume = true;
        // The handler receives the list, the adapter and the special-mode flag; reloadContacts
        // then starts its queries through it.
        asyncQuery = new ContactQueryHandler(getContext());
        asyncQuery.setListView(getListView());
        asyncQuery.setListAdapter(adapter);
        asyncQuery.setSearchMode(isSpecialMode);
        // getIntent returns an empty Intent for a non-Activity context, so the default 0 applies
        // there.
        actionMode = getIntent().getIntExtra("ACTION_MODE", 0);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotations reach the ruler here; everything else in the layout is left as is.
        applyOrientation(newConfig);
    }

    /**
     * Stays null until onCreate finds it, which is why applyOrientation and the scroll listener
     * check for null.
     */
    RulerView ruler = null;

    /**
     * Switches the ruler mode depending on whether we are in landscape or portrait.
     */
    private void applyOrientation(Configuration config) {

        // Only landscape selects mode 1; portrait and any other orientation value select mode 0.
        if (ruler != null) {
            boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (landscape) {
                ruler.setMode(1);
            } else {
                ruler.setMode(0);
            }
        }

    }

    public void setFastScrollerColor(ListView listview, int color) {

    }

    /**
     * Mode: search - switch search mode which displays a search box.
     */
    public void setSearchMode(boolean on) {
        // Each call with true adds another SearchPanel to search_host. The search field is looked
        // up only after the panel has been added, then themed and given searchWatcher.
        if (on) {
            {
                // Set the proper handlers for the search box
                LinearLayout llHost = (LinearLayout) this
                        .findViewById(R.id.search_host);
                SearchPanel spPanel = new SearchPanel(getContext());
                llHost.addView(spPanel);
                EditText edSearch = (EditText) findViewById(R.id.edSearch);
                edSearch.setHintTextColor(SenderUtils
                        .getThemeColor("search_bar_hint"));
                edSearch.setHint(getContext().getString(R.string.menu_search));
                edSearch.addTextChangedListener(searchWatcher);
                edSearch.setTextColor(SenderUtils
                        .getThemeColor("activity_edittext_text_color"));
            }
        } else {

            // Turning the mode off only hides the host; any panel already added and its watcher
            // stay in place.
            LinearLayout llHost = (LinearLayout) this
                    .findViewById(R.id.search_host);
            if (llHost != null) {
                llHost.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Forwards the value to whichever host activity type the context is; any other context ignores
     * it.
     */
    public void onSelectGroup(String group) {
        if (mContext instanceof ContactListHostActivity) {
            ((ContactListHostActivity) mContext).addSelectedContact(group);

        } else if (mContext instanceof ContactsListActivity) {
            ((ContactsListActivity) mContext).selectContact(group);

        }
    }

    /**
     * The mirror of onSelectGroup, forwarding to the host's remove or deselect call. Other
     * contexts do nothing.
     */
    public void onSelectItem(String contactid) {
        if (mContext instanceof ContactListHostActivity) {
            ((ContactListHostActivity) mContext).removeSelectedContact(contactid);
        } else if (mContext instanceof ContactsListActivity) {
            ((ContactsListActivity) mContext).deselectContact(contactid);
        }

    }

    private void setGroupByName(String name) {
        groupFilterUri = Uri.parse("content://" + Contacts.AUTHORITY
                + "/groups" + "/name/" + name + "/members" + "/filter/");
        groupMembersUri = Uri.parse("content://" + Contacts.AUTHORITY
                + "/groups" + "/name/" + name + "/members");
    }

    /**
     * Same URI shapes as setGroupByName, but keyed by the group's system id.
     */
    private void setGroupBySystemId(String systemId) {
        groupFilterUri = Uri.parse("content://" + Contacts.AUTHORITY
                + "/groups" + "/system_id/" + systemId + "/members"
                + "/filter/");
        groupMembersUri = Uri.parse("content://" + Contacts.AUTHORITY
                + "/groups" + "/system_id/" + systemId + "/members");
    }

    /**
     * groupMode is set to 1 just before the switch, so this always takes case 1: queryMode becomes
     * 15 and currentGroup null. The other branches read display_group and fall back to mode 15
     * with groupMode 0 when it is empty.
     */
    private void updateQueryMode() {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        groupMode = 1;
        switch (groupMode) {
            case 0:
                queryMode = 10;
                currentGroup = null;
                break;
            case 1:
                queryMode = 15;
                currentGroup = null;
                break;
            case 2:
                String systemId = prefs.getString("display_group", null);
                if (!TextUtils.isEmpty(systemId)) {
                    queryMode = 5;
                    setGroupBySystemId(systemId);
                    currentGroup = systemId;
                } else {
                    queryMode = 15;
                    currentGroup = null;
                    groupMode = 0;
                }
                break;

            case 3:
                String name = prefs.getString("display_group", null);
                if (!TextUtils.isEmpty(name)) {
                    queryMode = 5;
                    setGroupByName(name);
                    currentGroup = name;
                } else {
                    queryMode = 15;
                    currentGroup = null;
                    groupMode = 0;
                }
                break;
            default:
                queryMode = 5;
                groupMode = 2;
                String systemId1 = "Contacts";
                setGroupBySystemId(systemId1);
                currentGroup = systemId1;
                break;
        }

    }

    @Override
    public void onResume() {
        // The mode is refreshed on every resume, but only the first resume loads. Later resumes
        // keep the current list, which is reloaded by onRestart or by search edits.
        updateQueryMode();
        if (firstResume) {
            reloadContacts();
        }
        firstResume = false;
    }

    @Override
    public void onRestart() {
        // With no list text filter, the list is queried again from scratch. Otherwise the adapter
        // is told its content changed, so the filtered view is kept.
        if (TextUtils.isEmpty(getListView().getTextFilter())) {
            reloadContacts();
        } else {
            getAdapter().onContentChanged();
        }
    }

    /**
     * Non-empty text is appended, encoded, to the People filter URI; for example, "a b" becomes
     * a%20b. Null or empty text returns the URI for all people.
     */
    private Uri buildFilterUri(String filterText) {
        if (!TextUtils.isEmpty(filterText)) {
            return Uri.withAppendedPath(People.CONTENT_FILTER_URI,
                    Uri.encode(filterText));
        } else {
            return People.CONTENT_URI;
        }
    }

    /**
     * Marks the adapter as loading and cancels any pending token-42 operation, so only one load is
     * in flight. A mode with no case starts no query and leaves the adapter marked as loading.
     */
    void reloadContacts() {
        adapter.setLoading(true);
        asyncQuery.cancelOperation(42);
        switch (queryMode) {
            // These three values share mode 10's query: people that have at least one row in
            // phones.
            case -2147483608:
            case -1879048150:
            case -1879048147:
            case 10:
                asyncQuery.startQuery(42, null,
                        People.CONTENT_URI, peopleProjection,
                        "People._id in (select person from phones)", null,
                        getSortOrder(peopleProjection));
                break;

            // Lists every phone row rather than every person.
            case -1073741774:
                asyncQuery.startQuery(42, null,
                        Contacts.Phones.CONTENT_URI, phoneProjection, null, null,
                        getSortOrder(phoneProjection));
                break;

            case -536870857:
                asyncQuery.startQuery(42, null,
                        Contacts.ContactMethods.CONTENT_URI,
                        contactMethodProjection, "kind=2",
                        null, getSortOrder(contactMethodProjection));
                break;

            // Lists members of the group whose URIs updateQueryMode set up through
            // setGroupBySystemId or setGroupByName.
            case 5:
                asyncQuery.startQuery(42, null,
                        groupMembersUri, peopleProjection, null, null,
                        getSortOrder(peopleProjection));
                break;

            // Mode 15, the mode updateQueryMode sets, composes its selection from parts: the
            // prefix clause qu, the typed-text clause searchFilter, the mobile clause and the sort
            // order. It then picks URI and projection from SenderUtils capability checks.
            case 15:
                String qu = "";
                // qu stays empty unless the static filterPrefix is non-empty. Its wrapping text
                // depends on whether ContactsContract is in use.
                if (filterPrefix != null && filterPrefix.length() > 0) {

                    if (SenderUtils.useContactsContract()) {
                        qu = hcautz.getInstance().transformText("208933DB41616158C4E47FC99640C58C8B09B7989C968292716181213D99A64007F1804A8FCD14F89A8F79C5832430C54850ABEC17912DB494FBF41A39822356A422D1815381B005")
                                + filterPrefix
                                + hcautz.getInstance().transformText("D21726E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94A20ECB044E27C4D6CB716A6F0BEC0CC04C5C651AEBC318E91A22A15DCF79FFD2");
                    } else {
                        qu = hcautz.getInstance().transformText("8EFF4B34B8095DAA3AD5C582E9064C38373D4D247A94DA0FE1F83CFFBF1BEDA7596FDFCBD5BB54DD7DEDF564A20FD2DF9B63FBD6903AF2EF9BD2B958AA4013A8DD97C7490BC0695E06EFAC96AE39C559BF1826D47ACE0CF36D2F6034967DFD3123FD6FC4FED87376F8D6C66FA78E3A22DA0D889A92DEAE58")
                                + filterPrefix
                                + hcautz.getInstance().transformText("1A22265DCFA1FFD2");
                    }
                }

                // searchFilter stays null when nothing has been typed yet or when special mode is
                // on.
                String searchFilter = null;
                if (searchQuery != null) {
                    String search = searchQuery.toString();
                    if (isPhoneNumber(search)) {
                        String normalizedNumber = PhoneNumberUtils
                                .convertKeypadLettersToDigits(search);
                        if (!normalizedNumber.equals(search)) {
                            normalizedNumber.trim();
                        }
                    }

                    // sqlEscapeString quotes the patterns and doubles inner quotes. Typing ann
                    // gives 'ann%' for a name prefix and '%ann%' for a match anywhere; typing o'n
                    // gives 'o''n%'.
                    StringBuilder where = new StringBuilder();
                    final String onlyName = DatabaseUtils
                            .sqlEscapeString(search + "%");
                    final String anywhere = DatabaseUtils
                            .sqlEscapeString("%" + search + "%");
                    if (!isSpecialMode) {
                        // Three clause layouts follow. The new provider uses the anywhere pattern
                        // then the prefix pattern; ContactsContract uses the normalized name when
                        // NameNormalizer has an instance; the legacy layout combines prefix,
                        // anywhere and prefix again.
                        if (SenderUtils.isNewContactsProvider()) {
                            searchFilter = where.append(
                                    hcautz
                                            .getInstance()
                                            .transformText(
                                                    "D4F5C26B918FEA7874D75EB3700F334DB523CF9F598CE998"))
                                    .append(anywhere)
                                    .append(
                                            hcautz
                                                    .getInstance()
                                                    .transformText(
                                                            "3168ABE9C536E6BCDAB8DDDA645839E1DAB8DDDA645839E1DAB8DDDA645839E1D0C18DAE14C25066843BDBB009812B726A0EA3EFDE8EF227E371755E5B6865281ADACDD99C60E92723B040DA849DEA76FA0B29CC9AFA3151F34E7954938A6C92"))
                                    .append(onlyName)
                                    .append(
                                            hcautz
                                                    .getInstance()
                                                    .transformText(
                                                            "7BE9999534013F61"))
                                    .toString();
                        } else {
                            if (SenderUtils.useContactsContract()) {

                                if (NameNormalizer.getInstance() != null) {
                                    // The typed text is normalized first and put into the template
                                    // with String.format. The "))" appended next closes the
                                    // template's open parentheses.
                                    final String q = NameNormalizer
                                            .getInstance().normalize(search);
                                    where.append(String
                                            .format(
                                                    hcautz
                                                            .getInstance()
                                                            .transformText(
                                                                    "42B75ED78E9CE7F0049BE11158DE71D6A70DC84C16AA013DDC26EC3B100E3A90F237518C1F8C271C69303FE65891976C7FDEFF5D1F6F37894A74E1048AFBB622EE4580EE2A38F6DC40E478F06FC148930CFE3AC702E280C89EBE0E49C21D4E72"),
                                                    q));
                                    where.append("))");
                                } else {
                                    where.append(hcautz
                                            .getInstance()
                                            .transformText(
                                                    "D4F5C26B918FEA7874D75EB3700F334DB523CF9F598CE998"));
                                    where.append(anywhere);
                                    where.append(hcautz
                                            .getInstance()
                                            .transformText(
                                                    "3168ABE9C536E6BCDAB8DDDA645839E1DAB8DDDA645839E1DAB8DDDA645839E1D0C18DAE14C25066843BDBB009812B726A0EA3EFDE8EF227E371755E5B6865281ADACDD99C60E92723B040DA849DEA76FA0B29CC9AFA3151F34E7954938A6C92"));
                                    where.append(onlyName);
                                    where.append(hcautz
                                            .getInstance()
                                            .transformText(
                                                    "7BE9999534013F61"));
                                }

                                searchFilter = where.toString();
                            } else {
                                searchFilter = where
                                        .append(hcautz
                                                .getInstance()
                                                .transformText(
                                                        "7D2AC2CBDB3BBD36B523CF9F590FE998"))
                                        .append(onlyName)
                                        .append(hcautz
                                                .getInstance()
                                                .transformText(
                                                        "B5FACE36C393D28F937ACE6936016B86"))
                                        .append(anywhere)
                                        .append(
                                                hcautz
                                                        .getInstance()
                                                        .transformText(
                                                                "316822E9C536E6BCDAB8DDDA645839E1DAB8DDDA645839E1DAB8DDDA645839E1DB20024AF2DFB2EA496847ECCA62B5D1E3D3779FF273B437E0C6BBF265021C5443FD51EB1C1A2EC61FA141A8D1E1C8E007711F8FFE2B7841BF6D1ABDBD8AD817"))
                                        .append(onlyName)
                                        .append(hcautz
                                                .getInstance()
                                                .transformText(
                                                        "7BE9999534013F61"))
                                        .toString();
                            }
                        }
                    }
                }

                // mobile is non-empty only on the ContactsContract path with show-all off, which
                // is the same condition that appends it below.
                String mobile = "";
                if (SenderUtils.useContactsContract()
                        && !SenderConfig
                        .showAllContacts(getContext())) {
                    mobile =

                            hcautz
                                    .getInstance()
                                    .transformText(
                                            "839E26AE26EE793DF55594059D7F5FBAE14B1508ED72290F09CF05D595EABA1654A4A6E4044026AF1DC7A65B6571B0133AC57533A83A484954A4A6E4044026AFF55594059D7F5FBAEC4DA703EEC9EF51AD4351BB1B26BCA812D3C65302DE9F8F6A86661DB2A2742C53CFB7EAD01E75251A22A15DCFB0FFD2");
                }


                // Picks one of two transformText orders depending on sort-key support. Special
                // mode then replaces it with null, leaving order to the provider.
                String sortOrder = SenderUtils.supportsSortKey() ? hcautz
                        .getInstance().transformText("F187D446C7211CFD")
                        :

                        hcautz
                                .getInstance()
                                .transformText(
                                        "0D012CB6B19E29F473C394BC166A2222B4F249A6DE58722D25C912C616E3C5DF9EC98DFC0A7D1C82");
                if (isSpecialMode) {

                    sortOrder = null;
                }
                String selection = null;

                // Each optional piece is added to the base clause after the same transformText
                // joiner, in this order: typed text, prefix clause, mobile-type clause and
                // show-all clause.
                if (SenderUtils.useContactsContract()) {
                    String prefix = hcautz
                            .getInstance()
                            .transformText(
                                    "07BD5458B88DE84D973B94924CEC3A6ABF3C00D879CA97A1");

                    if (!StringUtils2.isEmpty(searchFilter)) {

                        prefix += hcautz
                                .getInstance()
                                .transformText(
                                        "1CDA1062C48325A1")
                                + searchFilter;
                    }
                    if (!StringUtils2.isEmpty(qu)) {

                        prefix += hcautz.getInstance().transformText(
                                "1CDA1062C48325A1") + qu;
                    }
                    if (onlyMobile) {

                        prefix += hcautz.getInstance().transformText(
                                "5ED329FD767178D431A58B47895882FB")
                                + String.valueOf(2);
                    }
                    // Inside this branch, this condition matches the one that filled mobile above,
                    // so the appended clause is never empty here.
                    if (!SenderConfig
                            .showAllContacts(getContext())) {
                        prefix += hcautz.getInstance().transformText(
                                "1CDA1062C48325A1") + mobile;

                    }

                    Uri uri = dataUri;
                    // The new provider wraps prefix between fixed texts. Otherwise the template
                    // depends on whether a sort order exists, and a non-empty order is also
                    // written into the selection text.
                    if (SenderUtils.isNewContactsProvider()) {
                        selection = hcautz
                                .getInstance()
                                .transformText(
                                        "4DF33DAA7A72C08599F42575D8AC8BB2AE851EB14014AEFBB387C72012873B8C97A15D2FCD55E24454D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE08956C3CD2434DA7767")
                                + " AND " + prefix
                                + hcautz.getInstance().transformText(
                                "148F641B74FC34420D38A1B7715EC1ED6F396D8E2DD842A3");
                    } else {
                        if (StringUtils2.isEmpty(sortOrder)) {
                            selection = prefix

                                    + hcautz
                                    .getInstance()
                                    .transformText(
                                            "E2F68327AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D0EFE2117C6A5D711");

                        } else {
                            selection = prefix


                                    + hcautz
                                    .getInstance()
                                    .transformText(
                                            "E2F65B27AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D8DC04DED715C9548796F17727FA5ABDD")
                                    + sortOrder
                                    + hcautz.getInstance().transformText(
                                    "02BAF6794475EB47");


                        }
                    }

                    // All three branches query dataUri with the same sortOrder. The last two
                    // prepend another transformText clause to the selection; the last one also
                    // switches to dataProjection, whose sort_string alias stands in for sort_key.
                    if (SenderUtils.isNewContactsProvider()) {

                        asyncQuery.startQuery(
                                42, null, uri,
                                sortKeyProjection, selection, null,
                                sortOrder);

                    } else if (SenderUtils.supportsSortKey()) {
                        selection = hcautz
                                .getInstance()
                                .transformText(
                                        "65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C")
                                + selection;

                        asyncQuery.startQuery(
                                42, null, uri,
                                sortKeyProjection, selection, null,
                                sortOrder);
                    } else {
                        selection = hcautz
                                .getInstance()
                                .transformText(
                                        "65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
                                + selection;

                        asyncQuery.startQuery(
                                42, null, uri,
                                dataProjection, selection, null, sortOrder);

                    }
                } else {
                    // The legacy path joins clauses with literal " AND ". With typed text and
                    // onlyMobile this gives People.primary_phone is not null AND <searchFilter>
                    // AND type=2.
                    String prefix = "People.primary_phone is not null";

                    if (!StringUtils2.isEmpty(searchFilter)) {

                        prefix += " AND " + searchFilter;
                    }


                    if (!StringUtils2.isEmpty(qu)) {

                        prefix += " AND " + qu;
                    }

                    if (onlyMobile) {
                        prefix +=
                                " AND " + "type="
                                        + String
                                        .valueOf(2);
                    }
                    Uri filterUri = People.CONTENT_URI;

                    // Special mode leaves ordering to the provider by passing a null sort order.
                    if (!isSpecialMode) {
                        asyncQuery.startQuery(42,
                                null, filterUri, peopleProjection, prefix, null,
                                getSortOrder(peopleProjection));
                    } else {
                        asyncQuery.startQuery(42,
                                null, filterUri, peopleProjection, prefix, null,
                                null);
                    }

                }

                break;

            case 20:
                // Starred people only; the clause is starred followed by transformText output.
                asyncQuery.startQuery(42, null,
                        People.CONTENT_URI, peopleProjection,
                        "starred" + hcautz.getInstance().transformText("58B58424AE24A793"), null,
                        getSortOrder(peopleProjection));
                break;

            case 30:
                // Frequently contacted people first, ordered by times_contacted joined through
                // transformText text to the usual name order.
                asyncQuery.startQuery(42, null,
                        People.CONTENT_URI, peopleProjection,
                        "times_contacted > 0", null,
                        "times_contacted"
                                + hcautz.getInstance().transformText("8A1A2C7A90ACB14F")
                                + getSortOrder(peopleProjection));
                break;

            case 134217763:
                // The strequent path gets no selection and no sort order, so the provider's own
                // result order is kept.
                asyncQuery.startQuery(42, null, Uri
                                .withAppendedPath(People.CONTENT_URI,
                                        "strequent"),
                        strequentProjection, null, null, null);
                break;

            // The mode that onCreate sets: people with a primary phone, optionally narrowed by
            // filterText through buildFilterUri.
            case 536870972:
                asyncQuery.startQuery(42, null,
                        buildFilterUri(filterText), peopleProjection,
                        "primary_phone IS NOT NULL", null,
                        getSortOrder(peopleProjection));
                break;

            default:
                break;
        }
    }

    /**
     * A synchronous counterpart of reloadContacts that narrows each mode by filter text through
     * filter URIs instead of composed selections. Mode 15 here uses only the People filter URI
     * with a primary-phone clause. Any mode without a case throws UnsupportedOperationException,
     * and ContentResolver.query may return null, so callers need to handle that.
     */
    Cursor queryFilter(String filter) {

        Cursor cursor;

        ContentResolver resolver = this.getContext().getContentResolver();
        switch (queryMode) {
            case -2147483608:
            case -1879048150:
            case -1879048147:
            case 10:
                cursor = resolver.query(buildFilterUri(filter), peopleProjection,
                        null, null, getSortOrder(peopleProjection));
                break;

            case -1073741774:
                // Empty or null text queries the whole phone table; otherwise the encoded text
                // goes under filter_name/.
                if (!TextUtils.isEmpty(filter)) {
                    cursor = resolver
                            .query(Uri.withAppendedPath(
                                    Contacts.Phones.CONTENT_URI, "filter_name/"
                                            + Uri.encode(filter)), phoneProjection,
                                    null, null, getSortOrder(phoneProjection));
                } else {
                    cursor = resolver.query(Contacts.Phones.CONTENT_URI,
                            phoneProjection, null, null,
                            getSortOrder(phoneProjection));
                }
                break;

            case 5:
                // Empty text lists every member of the group. Otherwise the encoded text is
                // appended to groupFilterUri, which already ends with /filter/.
                cursor = resolver.query((TextUtils.isEmpty(filter)) ? groupMembersUri
                                : Uri.withAppendedPath(groupFilterUri, Uri.encode(filter)),
                        peopleProjection, null, null, getSortOrder(peopleProjection));
                break;

            case 15:
                cursor = resolver.query(buildFilterUri(filter), peopleProjection,
                        "primary_phone IS NOT NULL", null,
                        getSortOrder(peopleProjection));
                break;

            case 20:
                cursor = resolver.query(buildFilterUri(filter), peopleProjection,
                        "starred=1", null,
                        getSortOrder(peopleProjection));
                break;

            case 30:
                cursor = resolver.query(buildFilterUri(filter), peopleProjection,
                        "times_contacted > 0", null, "times_contacted DESC, "
                                + getSortOrder(peopleProjection));
                break;

            case 134217763:
                // Non-empty text is appended under strequent/filter/; the sort order stays null in
                // both branches, as in reloadContacts.
                if (!TextUtils.isEmpty(filter)) {
                    final Uri uri;
                    uri = Uri.withAppendedPath(People.CONTENT_URI,
                            "strequent/filter/" + Uri.encode(filter));
                    cursor = resolver.query(uri, strequentProjection,
                            null, null, null);

                } else {
                    final Uri uri = Uri.withAppendedPath(People.CONTENT_URI,
                            "strequent");
                    cursor = resolver.query(uri, strequentProjection,
                            null, null, null);

                }

                break;

            default:
                throw new UnsupportedOperationException(
                        "filtering not allowed in mode " + queryMode);
        }
        return cursor;
    }


    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Returns true only when every character is a space, hyphen, parenthesis, dot, ASCII letter or
     * digit. For example, "(555) 12-34" and "Ann" both pass and "ann@x" fails, while an empty
     * string passes because the loop never runs.
     */
    private boolean isPhoneNumber(CharSequence s) {
        for (int i = 0, len = s.length(); i < len; i++) {
            char c = s.charAt(i);
            // Separator chars
            if (c == ' ' || c == '-' || c == '(' || c == ')' || c == '.') {
                continue;
            }
            // Alpha chars
            if ((c >= 'A' && c <= 'Z') || ((c >= 'a' && c <= 'z'))) {
                continue;
            }
            // Numeric chars
            if ((c >= '0' && c <= '9')) {
                continue;
            }
            return false;
        }

        return true;
    }


    /**
     * Assigned at the start of onCreate; getListView returns null before that.
     */
    private ListView listView = null;

    final ListView getListView() {
        return listView;
    }

    private ContactCursorAdapter getAdapter() {
        return adapter;
    }

    private Parcelable listState = null;

    /**
     * A non-Activity context gets a fresh empty Intent, so every extra read from it falls back to
     * its default.
     */
    private Intent getIntent() {
        if (mContext instanceof Activity) {
            return ((Activity) mContext).getIntent();
        } else {
            return new Intent();
        }
    }

    private final TextWatcher searchWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(
                CharSequence s,
                int start,
                int before,
                int count) {
            // A null sequence keeps the previous filterText and searchQuery, and the reload below
            // still runs.
            if (s != null) {
                // filterText and searchQuery track every change.
                filterText = s.toString();
                searchQuery = filterText;
            }

            // Reloads on every change, so the list follows the typed text.
            reloadContacts();
        }

    };
    /**
     * A no-argument Handler binds to the looper of the thread that builds this view. It only
     * passes messages to the superclass.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Created in onCreate over the window's decor view; scrollToFraction shows the chosen
     * section's label on it.
     */
    TextScroller sectionIndicator;
    private boolean autoSelect = false;
    int selectedSection = -1;
    /**
     * Replaced in onCreate by the pref_contact_scroller_style value, with the same default.
     */
    private String scrollerStyle = "iphone";

    /**
     * Maps a fraction in 0..1 to a list row and selects it. With at least two sections, it finds
     * the touched section's start row and the next section's start. Runs of sections that share a
     * start position are merged, and the row is interpolated inside that span. Without sections,
     * it scales the row count directly.
     */
    final void scrollToFraction(float fraction) {
        int section;
        int offset = 0;
        final AbsListView listView = getListView();
        int count = getListView().getCount();
        // One eighth of one row's share of the range; with 200 rows it is 1/200/8 = 0.000625. A
        // touch this close to a section start snaps to that start row.
        float adjacentSectionOffset = 1.0F / count / 8.0F;
        Object sections[] = adapter.getSections();
        int itemIndex;
        if (sections != null && sections.length > 1) {
            int nSections = sections.length;

            // With 26 sections, fraction 0.5 gives section 13. Fraction 1.0 gives 26, which is
            // clamped to the last index, 25.
            int sectionIndex = (int) (nSections * fraction);
            if (sectionIndex >= nSections) {
                sectionIndex = nSections - 1;
            }
            int aSectionPosition = adapter.sectionIndexer
                    .getPositionForSection(sectionIndex);
            int nextSection = sectionIndex + 1;
            int nextSectionPosition;
            // The last section runs to the end of the list, so its end position is the row count.
            if (sectionIndex < (nSections - 1))
                nextSectionPosition = adapter.sectionIndexer.
                        getPositionForSection(sectionIndex + 1);
            else
                nextSectionPosition = count;

            int prevSection;
            if (nextSectionPosition == aSectionPosition) {
                // Several sections share this position; walk back to the first differing one
                int prevPos = aSectionPosition;
                int searchSection = sectionIndex;
                while (true) {
                    // Reaching section 0 this way keeps the touched section and its start row
                    // unchanged.
                    if (searchSection <= 0) {
                        aSectionPosition = prevPos;
                        section = sectionIndex;
                        prevSection = sectionIndex;
                        break;
                    }
                    prevSection = searchSection - 1;
                    int position = adapter.sectionIndexer.
                            getPositionForSection(prevSection);
                    if (position != aSectionPosition) {
                        aSectionPosition = position;
                        section = prevSection;
                        break;
                    }
                    // Section 0 starts at the same row, so the whole run from 0 shares one
                    // position. The label becomes section 0, and the interpolation below keeps
                    // using the touched section.
                    if (prevSection == 0) {
                        aSectionPosition = position;
                        section = 0;
                        prevSection = sectionIndex;
                        break;
                    }
                    searchSection = prevSection;
                    prevPos = position;
                }
            } else {
                prevSection = sectionIndex;
                section = sectionIndex;
            }
            // Skips later sections that start at the same row as the next section, so nextSection
            // ends at the last one sharing that row.
            int following = nextSection + 1;
            while (following < nSections &&
                    adapter.sectionIndexer.getPositionForSection(following) == nextSectionPosition) {
                following++;
                nextSection++;
            }
            // These are the section boundaries as fractions of the ruler. For example, section 13
            // of 26 starts at 13/26 = 0.5.
            float currentPercentage = prevSection / (float) nSections;
            float nextpercentage = nextSection / (float) nSections;

            if (prevSection == sectionIndex
                    && (fraction - currentPercentage) < adjacentSectionOffset) {
                itemIndex = aSectionPosition;
            } else {
                // Linear interpolation inside the span. With start row 40, next start 60, 26
                // sections, section 13 and fraction 0.52: 20 * (0.52 - 0.5) / (14/26 - 0.5) =
                // 10.4, which truncates to 10, giving row 50.
                itemIndex = (int) ((nextSectionPosition - aSectionPosition)
                        * (fraction - currentPercentage) /
                        (nextpercentage - currentPercentage)) + aSectionPosition;
            }
            // If the last page is selected, the list will scroll to the bottom
            if (itemIndex > (count - 1)) {
                itemIndex = count - 1;
            }

        } else {
            // Without usable sections: 200 rows and fraction 0.25 give row 50. Section is -1, so
            // no label is shown.
            itemIndex = (int) (count * fraction);
            section = -1;
        }

        // ExpandableListView is checked first because it is a ListView subclass; its group index
        // has to be turned into a flat position. offset stays 0 in this method.
        if (listView instanceof ExpandableListView) {
            int position = ((ExpandableListView) listView).getFlatListPosition(
                    ExpandableListView.getPackedPositionForGroup(itemIndex + offset));
            ((ExpandableListView) listView).setSelectionFromTop(position, 0);
        } else if (listView instanceof ListView) {
            ((ListView) listView).setSelectionFromTop(itemIndex + offset, 0);
        } else
            listView.setSelection(itemIndex + offset);

        // The label shows the section chosen above, which can be an earlier section than the
        // touched one after walking back over sections that share a start row.
        if (section >= 0) {
            String text = sections[section].toString();
            sectionIndicator.setEnabled(true);
            sectionIndicator.show(text);

        }
    }

}
