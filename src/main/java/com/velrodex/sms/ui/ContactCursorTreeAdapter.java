/*
 * Backs an expandable contact picker with two kinds of groups, chosen by whether the group cursor
 * has a GroupColumns._ID column: "hc" groups, whose children are member rows queried by group id,
 * and "sys" groups, whose children come from a contacts query filtered by the group cursor's first
 * column. newGroupView and newChildView build each row and tag it "hc" or "sys", bind* fills it
 * from the cursor, and getGroupView and getChildView then restore checkbox state from tables keyed
 * by group position. getChildView reads the group view that getGroupView cached for that position,
 * so a group must be drawn before its children get the hc or sys treatment. Checking a child
 * records it in the group's selection array and hands the contact's numbers to contactList,
 * through a multi-choice dialog when there are several.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.Contacts;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.velrodex.cursor.SearchCursor;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.GroupColumns;
import com.velrodex.providers.MemberColumns;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ContactEntry;
import com.velrodex.sms.model.ContactEntryList;
import com.velrodex.sms.model.NamedItem;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each hc or sys branch pairs a new*View, bind*View and get*View method; the tag set at creation
 * time is what later calls use to pick the matching branch.
 */
public class ContactCursorTreeAdapter extends SimpleCursorTreeAdapter {

    // a cached view of each group
    Hashtable<Integer, View> groupViews;

    // a holder of child contacts, keyed by group position
    private Hashtable<Integer, ContactEntryList> groupContactModels;

    // checkbox states of the children, keyed by group position
    private Hashtable<Integer, SparseBooleanArray> groupSelectionStates;
    /**
     * Caches the child count per group position, so the children adapter is not asked again each
     * time a sys group row is redrawn.
     */
    private Hashtable<Integer, Integer> groupChildCounts;

    private LayoutInflater inflater = null;
    final ContactListSubGroup contactList;
    /**
     * Localized phone-type names, read by the child binders at index type - 1.
     */
    private CharSequence[] phoneTypeLabels;
    private NamedItem modelCache = null;
    /**
     * Shown as the name when a child row's name column is empty; loaded once in the constructor.
     */
    String unknownSender = "";

    public ContactCursorTreeAdapter(ContactListSubGroup contactListSubGroup,
                                    Cursor cursor, Context context, int groupLayout,
                                    int childLayout, String[] groupFrom, int[] groupTo,
                                    String[] childrenfrom, int[] childrento) {
        // SimpleCursorTreeAdapter takes the group layout and mapping before the child layout, so
        // the arguments are reordered from this constructor's own order.
        super(context, cursor, groupLayout, groupFrom, groupTo, childLayout,
                childrenfrom, childrento);
        contactList = contactListSubGroup;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        unknownSender = context.getString(R.string.unknown_sender);
        // The platform phoneTypes array lists the standard phone types in order, so a type code
        // maps to its label by subtracting one.
        phoneTypeLabels = context.getResources().getStringArray(
                android.R.array.phoneTypes);
        groupContactModels = new Hashtable<Integer, ContactEntryList>();
        groupSelectionStates = new Hashtable<Integer, SparseBooleanArray>();
        groupViews = new Hashtable<Integer, View>();
        groupChildCounts = new Hashtable<Integer, Integer>();
    }

    /**
     * Creates and stores an empty list the first time a position is asked for, so callers never
     * get null. The same list instance is returned on later calls, so entries added by the child
     * views are the ones the checkbox listeners look up.
     */
    public ContactEntryList getGroupContacts(int forGroupPosition) {
        ContactEntryList entries = groupContactModels.get(forGroupPosition);
        if (entries == null) {
            entries = new ContactEntryList();
            groupContactModels.put(forGroupPosition, entries);
        }
        return entries;
    }

    /**
     * Lazily creates the per-group selection array, which maps a contact id (the checkbox tag) to
     * its checked flag. An id that was never stored reads as false.
     */
    public SparseBooleanArray getGroupSelection(int forGroupPosition) {
        SparseBooleanArray sparse = groupSelectionStates.get(forGroupPosition);
        if (sparse == null) {
            sparse = new SparseBooleanArray();
            groupSelectionStates.put(forGroupPosition, sparse);
        }
        return sparse;
    }

    protected Cursor queryChildrenById(Cursor groupCursor) {
        // The group id is read at contactList.idColumnIndex and concatenated into the selection as
        // a plain number, so no quoting or selection args are needed.
        long groupId = groupCursor.getLong(contactList.idColumnIndex);
        return contactList.managedQuery(
                ContactListSubGroup.sysMemberUri,
                ContactListSubGroup.memberProjection,
                MemberColumns.GROUP_ID + "=" + String.valueOf(groupId), null,
                null);
    }

    /**
     * Builds and runs the contacts query for a sys group's children, or for counting them. The
     * path is chosen by SenderUtils flags: the contacts-contract data table with one of three
     * sort-key variants, or the legacy People table. With japaneseLocale the result is wrapped in
     * a SearchCursor.
     */
    private Cursor queryContacts(String owner, boolean allContacts) {
        String selection = "";
        // With a null or empty owner, selection stays empty and the emptiness checks further down
        // add no owner clause.
        if (owner != null && owner.length() > 0) {
            if (SenderUtils.useContactsContract()) {
                selection = hcautz.getInstance().transformText("208933DB41616158C4E47FC99640C58C8B09B7989C968292716181213D99A64007F1804A8FCD14F89A8F79C5832430C54850ABEC17912DB494FBF41A39822356A422D1815381B005") + owner
                        + hcautz.getInstance().transformText("D21726E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94A20ECB044E27C4D6CB716A6F0BEC0CC04C5C651AEBC318E91A22A15DCF79FFD2");
            } else {
                selection = hcautz.getInstance().transformText("8EFF4B34B8095DAA3AD5C582E9064C38373D4D247A94DA0FE1F83CFFBF1BEDA7596FDFCBD5BB54DD7DEDF564A20FD2DF9B63FBD6903AF2EF9BD2B958AA4013A8DD97C7490BC0695E06EFAC96AE39C559BF1826D47ACE0CF36D2F6034967DFD3123FD6FC4FED87376F8D6C66FA78E3A22DA0D889A92DEAE58") + owner
                        + hcautz.getInstance().transformText("1A22265DCFA1FFD2");
            }
        }

        String wimobileExtra = "";
        // wimobileExtra is non-empty only on the contacts-contract path when SenderConfig does not
        // ask to skip the extra filter.
        if (SenderUtils.useContactsContract() && !SenderConfig.skipExtraFilter(contactList.getContext()))
            wimobileExtra = hcautz.getInstance().transformText("839E26AE26EE793DF55594059D7F5FBAE14B1508ED72290F09CF05D595EABA1654A4A6E4044026AF1DC7A65B6571B0133AC57533A83A484954A4A6E4044026AFF55594059D7F5FBAEC4DA703EEC9EF51AD4351BB1B26BCA812D3C65302DE9F8F6A86661DB2A2742C53CFB7EAD01E75251A22A15DCFB0FFD2");

        // The sort order is one of two fixed expressions, depending on whether the platform
        // supports sort keys.
        String sort = SenderUtils.isSortKeySupported() ? hcautz.getInstance()
                .transformText("F187D446C7211CFD")
                : hcautz.getInstance().transformText(
                "0D012CB6B19E29F473C394BC166A2222B4F249A6DE58722D25C912C616E3C5DF9EC98DFC0A7D1C82");
        // A null sort order leaves the row order to the provider; the Japanese path instead wraps
        // the cursor in a SearchCursor at the end.
        if (contactList.japaneseLocale)
            sort = null;
        Cursor contactMatchCursor = null;
        if (SenderUtils.useContactsContract()) {
            String dataSelection = hcautz.getInstance()
                    .transformText(
                            "07BD5458B88DE84D973B94924CEC3A6ABF3C00D879CA97A1");
            if (!StringUtils2.isEmpty(null)) {
                dataSelection += hcautz.getInstance().transformText(
                        "1CDA1062C48325A1")
                        + null;
            }
            if (!StringUtils2.isEmpty(selection)) {
                dataSelection += hcautz.getInstance().transformText(
                        "1CDA1062C48325A1")
                        + selection;
            }
            // Appends a type filter holding the numeric value of Phone.TYPE_MOBILE, so only mobile
            // numbers are listed.
            if (contactList.onlyMobile) {
                dataSelection += hcautz
                        .getInstance()
                        .transformText(
                                "5ED329FD767178D431A58B47895882FB")
                        + String.valueOf(Phone.TYPE_MOBILE);
            }
            // Same condition as the one guarding wimobileExtra on this path, so the text appended
            // here is exactly the filter built above.
            if (!SenderConfig.skipExtraFilter(contactList.getContext())) {
                dataSelection += hcautz.getInstance().transformText(
                        "1CDA1062C48325A1");
                dataSelection += wimobileExtra;
            }

            Uri contentUri = ContactListSubGroup.dataUri;

            // With sort-key query support, dataSelection is placed between two fixed pieces joined
            // by " AND ". Otherwise one of two suffixes is appended, chosen by whether sort is
            // empty, and only the second embeds the sort expression.
            String sortkeyQuery = SenderUtils.isSortKeyQuerySupported() ? hcautz.getInstance().transformText("4DF33DAA7A72C08599F42575D8AC8BB2AE851EB14014AEFBB387C72012873B8C97A15D2FCD55E24454D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE08956C3CD2434DA7767") + " AND "
                    + dataSelection
                    + hcautz.getInstance().transformText(
                    "148F641B74FC34420D38A1B7715EC1ED6F396D8E2DD842A3")
                    : (StringUtils2.isEmpty(sort) ? dataSelection
                    + hcautz
                    .getInstance()
                    .transformText(
                            "E2F68327AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D0EFE2117C6A5D711")
                            : dataSelection
                            + hcautz
                            .getInstance()
                            .transformText(
                                    "E2F65B27AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D8DC04DED715C9548796F17727FA5ABDD")
                            + sort
                            + hcautz
                            .getInstance().transformText(
                                    "02BAF6794475EB47"));
            // Three query forms: sort-key query support passes sortkeyQuery as is; sort-key
            // support prepends a fixed prefix and keeps sortKeyProjection; otherwise another
            // prefix is used with sortNameProjection. The sort order is passed in every case.
            if (SenderUtils.isSortKeyQuerySupported()) {
                contactMatchCursor = contactList.managedQuery(contentUri,
                        contactList.sortKeyProjection, sortkeyQuery, null, sort);
            } else if (SenderUtils.isSortKeySupported())
                contactMatchCursor = contactList.managedQuery(contentUri,
                        contactList.sortKeyProjection,
                        hcautz
                                .getInstance()
                                .transformText(
                                        "65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C")
                                + sortkeyQuery, null,
                        sort);
            else
                contactMatchCursor = contactList.managedQuery(contentUri,
                        contactList.sortNameProjection,
                        hcautz
                                .getInstance()
                                .transformText(
                                        "65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
                                + sortkeyQuery, null,
                        sort);
        } else {
            // Legacy Contacts.People path: the selection is plain SQL text, so each optional
            // clause is joined with " AND ".
            String primarySubSelection = "People.primary_phone is not null";
            if (!StringUtils2.isEmpty(null)) {
                primarySubSelection += " AND " + null;
            }
            if (!StringUtils2.isEmpty(selection)) {
                primarySubSelection += " AND " + selection;
            }
            // Restricts legacy rows to the legacy mobile type constant, in the same way the
            // contacts-contract branch uses Phone.TYPE_MOBILE.
            if (contactList.onlyMobile) {
                primarySubSelection += " AND type="
                        + String.valueOf(Contacts.PhonesColumns.TYPE_MOBILE);
            }
            Uri contentUri = Contacts.People.CONTENT_URI;
            // Outside the Japanese locale, the order comes from ContactListSubGroup.buildSortOrder
            // for the projection; otherwise no order is given.
            if (!contactList.japaneseLocale) {
                contactMatchCursor = contactList.managedQuery(contentUri,
                        ContactListSubGroup.contactProjection, primarySubSelection, null,
                        ContactListSubGroup.buildSortOrder(ContactListSubGroup.contactProjection));
            } else {
                contactMatchCursor = contactList.managedQuery(contentUri,
                        ContactListSubGroup.contactProjection, primarySubSelection, null,
                        null);
            }
        }

        // For the Japanese locale the query cursor is wrapped in a SearchCursor built with the
        // activity context. Both cursors are counted before the source is closed and replaced by
        // the wrapper.
        if (contactList.japaneseLocale) {
            // getCount makes a database cursor run its query before it is handed to the wrapper.
            contactMatchCursor.getCount();
            Cursor c = new SearchCursor(contactMatchCursor, null,
                    contactList.mContext);
            c.getCount();
            if (contactMatchCursor != null)
                contactMatchCursor.close();
            contactMatchCursor = c;
        }

        return contactMatchCursor;
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        int idColumnIndex = groupCursor.getColumnIndex(GroupColumns._ID);
        if (idColumnIndex >= 0) {
            return queryChildrenById(groupCursor);
        } else {
            return queryContacts(groupCursor.getString(0), true);
        }
    }

    /**
     * Expects child rows with id in column 0, name in 1, number in 2, phone type in 3 and custom
     * label in 4. Text is copied through the holder's char buffers, so no String is created for
     * the name, number or label.
     */
    protected void bindHcChildView(View view, Context context, Cursor cursor,
                                   boolean isLastChild) {
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();

        cursor.copyStringToBuffer(1,
                viewHolder.nameBuffer);
        int size = viewHolder.nameBuffer.sizeCopied;
        // sizeCopied is 0 for an empty or null column, in which case the unknown-sender text is
        // shown.
        if (size != 0) {
            viewHolder.nameView.setText(viewHolder.nameBuffer.data, 0, size);
        } else {
            viewHolder.nameView.setText(unknownSender);
        }

        final TextView numberView = viewHolder.numberView;
        final TextView labelView = viewHolder.labelView;
        final CheckBox checkBox = viewHolder.checkBox;
        final ImageView presenceView = viewHolder.presenceView;

        int id = cursor.getInt(0);
        // The contact id on the checkbox is later the key in the group's selection array and in
        // the ContactEntry lookup.
        checkBox.setTag(Integer.valueOf(id));
        String item = cursor.getString(2);
        // Only compact mode shows a picture here. The photo is looked up by number in
        // ContactCache, and the icon from SenderUtils.getContactIconDrawable(id) is used when
        // there is no bitmap, no number, or the lookup throws.
        if (contactList.compactMode) {
            if (presenceView != null && !StringUtils2.isEmpty(item)) {
                try {
                    ContactInfo selectedContact = ContactCache.getInstance()
                            .findContactInfo(context, item);
                    if (selectedContact != null
                            && selectedContact.getBitmap() != null)
                        presenceView.setImageBitmap(selectedContact.getBitmap());
                    else
                        presenceView.setImageDrawable(SenderUtils.getContactIconDrawable(id));
                } catch (Exception e) {
                    presenceView.setImageDrawable(SenderUtils.getContactIconDrawable(id));
                }
            } else {
                presenceView.setImageDrawable(SenderUtils.getContactIconDrawable(id));
            }
        }
        // Set the number
        cursor.copyStringToBuffer(2, viewHolder.numberBuffer);
        size = viewHolder.numberBuffer.sizeCopied;
        // A row without a number hides its number, label and checkbox, so such a contact cannot be
        // selected from this row.
        if (size != 0) {
            numberView
                    .setText(viewHolder.numberBuffer.data, 0, size);
            numberView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            numberView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }

        // Set the label
        if (!cursor.isNull(3)) {

            // Example: type 2 gives phoneTypeLabels[1]. A type of 0 or past the end of the array
            // throws, and the catch shows the first label instead. The custom type takes its text
            // from column 4.
            int type = cursor.getInt(3);
            if (type != Contacts.PhonesColumns.TYPE_CUSTOM) {
                try {
                    labelView.setText(phoneTypeLabels[type - 1]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // fall back to the first type label
                    labelView.setText(phoneTypeLabels[0]);
                }
            } else {
                cursor.copyStringToBuffer(4, viewHolder.labelBuffer);
                labelView.setText(viewHolder.labelBuffer.data, 0,
                        viewHolder.labelBuffer.sizeCopied);
            }
        } else {
            // Runs after the number step, so a null type hides the label even when a number made
            // it visible above.
            labelView.setVisibility(View.GONE);
        }
        // Runs last, so any view also named in the adapter's child mapping ends up with the mapped
        // column's value.
        super.bindChildView(view, context, cursor, isLastChild);
    }

    @Override
    protected void bindChildView(View v, Context context, Cursor c,
                                 boolean isLastChild) {
        // The label view's tag is set to "hc" or "sys" in newHcChildView or newSysChildView, which
        // decides the binder used here.
        Object tag = v.findViewById(R.id.label).getTag();
        if (tag != null && tag.toString().equalsIgnoreCase("hc")) {
            bindHcChildView(v, context, c, isLastChild);
        } else {
            bindSysChildView(v, context, c, isLastChild);
        }
        View v2 = v.findViewById(R.id.img_divider);
        if (v2 != null) {
            // The divider under a child is hidden for the last child in the group.
            if (isLastChild)
                v2.setVisibility(View.GONE);
            else
                v2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the same columns as bindHcChildView but does not call super.bindChildView, so the
     * adapter's column mapping is not applied to sys rows.
     */
    protected void bindSysChildView(View view, Context context, Cursor cursor,
                                    boolean isLastChild) {
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();

        cursor.copyStringToBuffer(1,
                viewHolder.nameBuffer);
        int size = viewHolder.nameBuffer.sizeCopied;
        if (size != 0) {
            viewHolder.nameView.setText(viewHolder.nameBuffer.data, 0, size);
        } else {
            viewHolder.nameView.setText(unknownSender);
        }

        if (SenderUtils.isSortKeySupported()) {
            cursor.getString(6);
        } else if (SenderUtils.useContactsContract()) {
            cursor.getString(6);
        } else {
            cursor.getString(9);
        }

        final TextView numberView = viewHolder.numberView;
        final TextView labelView = viewHolder.labelView;
        final CheckBox checkBox = viewHolder.checkBox;
        final ImageView presenceView = viewHolder.presenceView;
        int id = 0;
        // On the contacts-contract path, the id tagged on the checkbox comes from the contact_id
        // column, found by name; the legacy path uses column 0.
        if (SenderUtils.useContactsContract())
            id = cursor.getInt(cursor.getColumnIndex("contact_id"));
        else
            id = cursor.getInt(0);
        checkBox.setTag(Integer.valueOf(id));
        String number = cursor.getString(2);
        // Same compact-mode picture logic as the hc binder: a cached bitmap by number, else the
        // id-based icon, including when the lookup throws.
        if (contactList.compactMode) {
            if (presenceView != null && !StringUtils2.isEmpty(number)) {
                try {
                    ContactInfo selectedContact = ContactCache.getInstance()
                            .findContactInfo(context, number);
                    if (selectedContact != null
                            && selectedContact.getBitmap() != null)
                        presenceView.setImageBitmap(selectedContact.getBitmap());
                    else
                        presenceView.setImageDrawable(SenderUtils.getContactIconDrawable(id));
                } catch (Exception e) {
                    presenceView.setImageDrawable(SenderUtils.getContactIconDrawable(id));
                }
            } else {
                presenceView.setImageDrawable(SenderUtils.getContactIconDrawable(id));
            }
        }
        // Set the number
        cursor.copyStringToBuffer(2, viewHolder.numberBuffer);
        size = viewHolder.numberBuffer.sizeCopied;
        // An empty number hides the number and label; this binder does not change the checkbox
        // visibility in that case.
        if (size != 0) {
            numberView
                    .setText(viewHolder.numberBuffer.data, 0, size);
            numberView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            numberView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
        }

        // Set the label
        if (!cursor.isNull(3)) {

            // Same label rule as the hc binder: index type - 1, the first label when out of range,
            // and column 4 for custom types.
            int type = cursor.getInt(3);
            if (type != Contacts.PhonesColumns.TYPE_CUSTOM) {
                try {
                    labelView.setText(phoneTypeLabels[type - 1]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // fall back to the first type label
                    labelView.setText(phoneTypeLabels[0]);
                }
            } else {
                cursor.copyStringToBuffer(4, viewHolder.labelBuffer);
                labelView.setText(viewHolder.labelBuffer.data, 0,
                        viewHolder.labelBuffer.sizeCopied);
            }
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor,
                                 boolean isExpanded) {
        int idColumnIndex = cursor.getColumnIndex(GroupColumns._ID);
        if (idColumnIndex >= 0) {
            bindHcGroupView(view, context, cursor, isExpanded);
        } else {
            bindSysGroupView(view, context, cursor, isExpanded);
        }
    }

    protected void bindHcGroupView(View view, Context context, Cursor cursor,
                                   boolean isExpanded) {
        CheckBox cbSelectGroup = (CheckBox) view.findViewById(R.id.ckGroup);
        TextView tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
        TextView tvCounter = (TextView) view.findViewById(R.id.tvCounter);

        // hc group rows hold the group id in column 1 and the name in column 2; the counter shows
        // contactList.countMembers for that id, in parentheses.
        long groupId = cursor.getLong(1);
        String groupName = cursor.getString(2);
        tvGroupName.setText(groupName);

        tvCounter.setText("("
                + String
                .valueOf(contactList.countMembers(groupId))
                + ")");
        // The checkbox holds the group id as a Long, the same key type used by groupCheckedStates.
        cbSelectGroup.setTag(groupId); // keyed by group id

        // A group with no stored state shows unchecked.
        Boolean checkState = groupCheckedStates.get(groupId);
        boolean checked = checkState != null ? checkState.booleanValue()
                : false;

        // detach the listener while restoring the stored state
        cbSelectGroup.setOnCheckedChangeListener(null);
        // setChecked fires the change listener, so the listener is removed first; restoring a
        // stored state is then not taken as a user action by groupCheckListener.
        cbSelectGroup.setChecked(checked);
        cbSelectGroup.setOnCheckedChangeListener(groupCheckListener);
    }

    /**
     * Binds a system contact group, whose id and name sit at the columns
     * ContactListSubGroup.kindFirst and kindSecond.
     */
    protected void bindSysGroupView(View view, Context context, Cursor cursor,
                                    boolean isExpanded) {
        view.setTag("sys");
        final CheckBox cbSelectGroup = (CheckBox) view.findViewById(R.id.ckGroup);
        TextView tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
        TextView tvCounter = (TextView) view.findViewById(R.id.tvCounter);

        long groupId = cursor.getLong(ContactListSubGroup.kindFirst);
        String groupName = cursor
                .getString(ContactListSubGroup.kindSecond);
        // A null name becomes empty, so the prefix checks below cannot throw.
        if (groupName == null) {
            groupName = "";
        }
        // Drops the prefix and trims, e.g. "System Group: Friends" shows as "Friends". A name
        // equal to "starred in Android", in any case, shows the localized favourites title
        // instead.
        if (groupName.startsWith("System Group:")) {
            tvGroupName.setText(groupName.substring(
                    groupName.indexOf("System Group:")
                            + "System Group:".length()).trim());
        } else if (groupName.equalsIgnoreCase("starred in Android")) {
            tvGroupName.setText(contactList.mContext
                    .getString(R.string.favorite_btn_title));
        } else {
            tvGroupName.setText(groupName);
        }

        cbSelectGroup.setTag(groupId); // keyed by group id

        Boolean checkState = groupCheckedStates.get(groupId);
        boolean checked = checkState != null ? checkState.booleanValue()
                : false;

        // detach the listener while restoring the stored state
        cbSelectGroup.setOnCheckedChangeListener(null);
        // Same detach, set, reattach order as the hc binder, for the same reason.
        cbSelectGroup.setChecked(checked);
        cbSelectGroup.setOnCheckedChangeListener(groupCheckListener);
        // Each click on a sys group checkbox leaves it non-clickable once the click is handled.
        cbSelectGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cbSelectGroup.setClickable(false);
            }
        });
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Passing null instead of convertView makes the base adapter create and bind a new row
        // each time, so the "hc" or "sys" tag set in newGroupView is always present.
        View view = super.getGroupView(groupPosition, isExpanded, null, parent);
        if (view.getTag() != null
                && view.getTag().toString().equalsIgnoreCase("hc")) {
            // The fresh view is passed on as the convertView, so the helper's own super call
            // rebinds that same view rather than creating another.
            view = getHcGroupView(groupPosition, isExpanded, view, parent);
        } else {
            view = getSysGroupView(groupPosition, isExpanded, view, parent);
        }
        return view;
    }

    /**
     * Sets the expand indicator and a three-state checkbox drawable from the group's selection
     * array, then caches the view for getChildView.
     */
    public View getHcGroupView(int groupPosition, boolean isExpanded,
                               View convertView, ViewGroup parent) {
        View view = super.getGroupView(groupPosition, isExpanded, convertView,
                parent);
        View vv = view.findViewById(R.id.ivInd);
        if (vv != null) {
            // Expanded and collapsed groups get different theme indicator drawables.
            if (isExpanded)
                ((ImageView) vv).setImageDrawable(SenderUtils
                        .getThemeDrawable("cue_group_selected"));
            else
                ((ImageView) vv).setImageDrawable(SenderUtils
                        .getThemeDrawable("cue_group_normal"));
        }
        vv = view.findViewById(R.id.ckGroup);
        SparseBooleanArray sparse = getGroupSelection(groupPosition);

        int selectedCount = 0;
        // The member total comes live from the adapter returned by contactList.getGroupAdapter(),
        // with no caching, unlike the sys path.
        int countMember = contactList.getGroupAdapter().getChildrenCount(groupPosition);
        // count how many contacts in this group are selected
        for (int i = 0; i < sparse.size(); i++) {
            if (sparse.get(sparse.keyAt(i))) {
                ++selectedCount;
            }
        }
        if (vv != null) {
            // Example: 5 members with 2 selected gives the partly-selected drawable; 5 of 5 gives
            // the fully selected one; 0 selected gives unchecked. A count at or above the member
            // total also gives the fully selected drawable.
            if (selectedCount <= 0) {
                ((android.widget.CheckBox) vv).setButtonDrawable(SenderUtils
                        .getThemeDrawable("checkbox_unchecked_s"));
            } else if (selectedCount > 0 && selectedCount < countMember) {
                ((android.widget.CheckBox) vv).setButtonDrawable(SenderUtils
                        .getThemeDrawable("checkbox_checked_notallselected_s"));
            } else {
                ((android.widget.CheckBox) vv).setButtonDrawable(SenderUtils
                        .getThemeDrawable("checkbox_checked_selected_s"));
            }
        }
        // store the view for later use in getChildView()
        groupViews.put(groupPosition, view);

        final TextView tvGroupName = (TextView) view
                .findViewById(R.id.tvGroupName);
        // The group name view holds the group position, for code that needs it from the row.
        tvGroupName.setTag(groupPosition);
        return view;
    }

    /**
     * Same indicator and three-state checkbox as the hc version, but the member total is cached in
     * groupChildCounts and also shown in the counter.
     */
    public View getSysGroupView(int groupPosition, boolean isExpanded,
                                View convertView, ViewGroup parent) {
        View view = super.getGroupView(groupPosition, isExpanded, convertView,
                parent);
        View vv = view.findViewById(R.id.ivInd);
        if (vv != null) {
            if (isExpanded)
                ((ImageView) vv).setImageDrawable(SenderUtils
                        .getThemeDrawable("cue_group_selected"));
            else
                ((ImageView) vv).setImageDrawable(SenderUtils
                        .getThemeDrawable("cue_group_normal"));
        }
        vv = view.findViewById(R.id.ckGroup);
        SparseBooleanArray sparse = getGroupSelection(groupPosition);
        // The first draw of a position stores the children adapter's count; later draws reuse it.
        Integer countMember = groupChildCounts.get(groupPosition);
        if (countMember == null) {
            countMember = contactList.getGroupAdapter().getChildrenCount(groupPosition);
            groupChildCounts.put(groupPosition, countMember);
        }

        int selectedCount = 0;
        // count how many contacts in this group are selected
        for (int i = 0; i < sparse.size(); i++) {
            if (sparse.get(sparse.keyAt(i))) {
                ++selectedCount;
            }
        }
        if (vv != null) {
            if (selectedCount <= 0) {
                ((android.widget.CheckBox) vv).setButtonDrawable(SenderUtils
                        .getThemeDrawable("checkbox_unchecked_s"));
            } else if (selectedCount > 0 && selectedCount < countMember) {
                ((android.widget.CheckBox) vv).setButtonDrawable(SenderUtils
                        .getThemeDrawable("checkbox_checked_notallselected_s"));
            } else {
                ((android.widget.CheckBox) vv).setButtonDrawable(SenderUtils
                        .getThemeDrawable("checkbox_checked_selected_s"));
            }
        }

        // store the view for later use in getChildView()
        groupViews.put(groupPosition, view);
        View counterView = view.findViewById(R.id.tvCounter);
        // the group checkbox is tagged with the group id
        String gid = vv.getTag().toString();
        Integer memberCount = groupChildCounts.get(groupPosition);
        if (memberCount == null) {
            // The counting cursor is closed in the finally block, even if the query or getCount
            // throws.
            Cursor cc = null;
            try {
                cc = queryContacts(gid, false);
                memberCount = cc.getCount();
            } finally {
                if (cc != null) {
                    cc.close();
                }
            }
            groupChildCounts.put(groupPosition, memberCount);
        }
        ((TextView) counterView).setText("(" + memberCount + ")");

        final TextView tvGroupName = (TextView) view
                .findViewById(R.id.tvGroupName);
        tvGroupName.setTag(groupPosition);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The group view cached by getHcGroupView or getSysGroupView decides the branch; a
        // position with no cached view falls back to the base adapter's child view.
        View groupView = groupViews.get(groupPosition);
        if (groupView != null) {
            if (groupView.getTag() != null
                    && groupView.getTag().toString().equalsIgnoreCase("hc")) {
                return getHcChildView(groupPosition, childPosition,
                        isLastChild, convertView, parent);
            } else {
                return getSysChildView(groupPosition, childPosition,
                        isLastChild, convertView, parent);
            }

        }
        return super.getChildView(groupPosition, childPosition, isLastChild,
                convertView, parent);
    }

    /**
     * Creates a new hc child row, copies the group position onto it, makes sure a ContactEntry
     * exists for the contact, and restores its checkbox and highlight from the group's selection
     * array.
     */
    public View getHcChildView(int groupPosition, int childPosition,
                               boolean isLastChild, View convertView, ViewGroup parent) {
        // intercept call so we can restore the checkbox state from the
        // cached group selections
        View v = super.getChildView(groupPosition, childPosition, isLastChild,
                null, parent);

        ContactViewHolder holder = (ContactViewHolder) v.getTag();
        // store the position of the group this child view is in. This is so
        // the checkbox listener can update the appropriate group
        holder.nameView.setTag(Integer.valueOf(groupPosition));

        // The checkbox tag was set to the contact id during binding; it is the key for both the
        // entry and the selection.
        int key = Integer.valueOf(holder.checkBox.getTag().toString());

        // lazy load the contact data as needed
        ContactEntryList childCollection = getGroupContacts(groupPosition);
        ContactEntry entry = childCollection.findByTypeId(key);
        // The first time a contact is shown, an entry is built from the text already on the row,
        // including its number text, and added to the group's list so the checkbox listener can
        // find it.
        if (entry == null) {
            entry = new ContactEntry();
            entry.setName(holder.nameView.getText().toString());
            entry.setTypeId(key);
            entry.setNumbers(holder.numberView.getText().toString());
            childCollection.addItem(entry);
        }

        SparseBooleanArray sparse = getGroupSelection(groupPosition);
        final CheckBox c = holder.checkBox;
        // The listener is detached while the stored state is restored, so redrawing does not run
        // toggleContact again.
        c.setOnCheckedChangeListener(null);
        boolean ischecked = sparse.get(key);
        if (ischecked) {
            c.setChecked(true);
        } else {
            c.setChecked(false);
        }
        // Checked rows get the theme's selected background; unchecked rows have none.
        if (ischecked)
            v.setBackgroundDrawable(SenderUtils.getThemeDrawable("contacts_list_selected"));
        else
            v.setBackgroundDrawable(null);
        c.setOnCheckedChangeListener(contactCheckListener);
        return v;
    }

    /**
     * Same as getHcChildView, except the entry is created without numbers (sysContactCheckListener
     * loads them) and sysContactCheckListener is attached.
     */
    public View getSysChildView(int groupPosition, int childPosition,
                                boolean isLastChild, View convertView, ViewGroup parent) {
        // intercept call so we can restore the checkbox state from the
        // cached group selections
        View v = super.getChildView(groupPosition, childPosition, isLastChild,
                null, parent);

        ContactViewHolder holder = (ContactViewHolder) v.getTag();
        // store the position of the group this child view is in. This is so
        // the checkbox listener can update the appropriate group
        holder.nameView.setTag(Integer.valueOf(groupPosition));

        // Key is the contact id set on the checkbox in bindSysChildView.
        int key = Integer.valueOf(holder.checkBox.getTag().toString());

        // lazy load the contact data as needed
        ContactEntryList childCollection = getGroupContacts(groupPosition);
        ContactEntry entry = childCollection.findByTypeId(key);
        if (entry == null) {
            entry = new ContactEntry();
            entry.setName(holder.nameView.getText().toString());
            entry.setTypeId(key);
            childCollection.addItem(entry);
        }

        SparseBooleanArray sparse = getGroupSelection(groupPosition);
        final CheckBox c = holder.checkBox;
        c.setOnCheckedChangeListener(null);
        boolean ischecked = sparse.get(key);
        if (ischecked) {
            c.setChecked(true);
        } else {
            c.setChecked(false);
        }
        if (ischecked)
            v.setBackgroundDrawable(SenderUtils.getThemeDrawable("contacts_list_selected"));
        else
            v.setBackgroundDrawable(null);
        c.setOnCheckedChangeListener(sysContactCheckListener);
        return v;
    }

    @Override
    public View newChildView(Context context, Cursor cursor,
                             boolean isLastChild, ViewGroup parent) {
        // Children are told apart by the presence of MemberColumns.NAME, not by the _ID test used
        // for groups.
        int nameColumn = cursor.getColumnIndex(MemberColumns.NAME);
        if (nameColumn >= 0) {
            return newHcChildView(context, cursor, isLastChild, parent);
        } else {
            return newSysChildView(context, cursor, isLastChild, parent);
        }
    }

    /**
     * Builds an hc child row and its ContactViewHolder. The "hc" tag on the label view is what
     * bindChildView checks to pick bindHcChildView.
     */
    public View newHcChildView(Context context, Cursor cursor,
                               boolean isLastChild, ViewGroup parent) {
        View view = super.newChildView(context, cursor, isLastChild, parent);

        ContactViewHolder holder = new ContactViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.nameView.setTextColor(SenderUtils
                .getThemeColor("conversation_list_contact_text_color"));
        holder.labelView = (TextView) view.findViewById(R.id.label);
        holder.labelView.setTextColor(SenderUtils
                .getThemeColor("conversation_list_subject_text_color"));
        holder.labelView.setTag("hc");

        holder.numberView = (TextView) view.findViewById(R.id.number);
        holder.numberView.setTextColor(SenderUtils
                .getThemeColor("conversation_list_subject_text_color"));
        holder.presenceView = (ImageView) view.findViewById(R.id.presence);
        // Outside compact mode the presence image is shown; when SenderUtils says so, the label
        // and name are laid out to the right of the selection checkbox.
        if (!contactList.compactMode) {
            holder.presenceView.setVisibility(View.VISIBLE);
            if (SenderUtils.shouldAlignRightOfCheckBox()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.labelView
                        .getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.nameView
                        .getLayoutParams();
                params1.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
            }
        }
        holder.photoView = (ImageView) view.findViewById(R.id.photo);
        holder.checkBox = (CheckBox) view.findViewById(R.id.ckContactSelect);
        // contactCheckListener is attached here too, so the row works before getHcChildView
        // reattaches it.
        holder.checkBox.setOnCheckedChangeListener(contactCheckListener);
        holder.checkBox
                .setButtonDrawable(SenderUtils.getThemeDrawable("checkbox_small"));
        cursor.getInt(0);
        view.setTag(holder);
        // A tap anywhere on the row toggles its checkbox through itemClickListener.
        view.setOnClickListener(itemClickListener);

        return view;
    }

    /**
     * Builds a sys child row; the same as newHcChildView except the label tag is "sys", the
     * presence image is hidden outside compact mode, and sysContactCheckListener is used.
     */
    public View newSysChildView(Context context, Cursor cursor,
                                boolean isLastChild, ViewGroup parent) {
        View view = super.newChildView(context, cursor, isLastChild, parent);

        ContactViewHolder holder = new ContactViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.nameView.setTextColor(SenderUtils
                .getThemeColor("conversation_list_contact_text_color"));
        holder.labelView = (TextView) view.findViewById(R.id.label);
        holder.labelView.setTextColor(SenderUtils
                .getThemeColor("conversation_list_subject_text_color"));
        holder.labelView.setTag("sys");
        holder.numberView = (TextView) view.findViewById(R.id.number);
        holder.numberView.setTextColor(SenderUtils
                .getThemeColor("conversation_list_subject_text_color"));
        holder.presenceView = (ImageView) view.findViewById(R.id.presence);
        if (!contactList.compactMode) {
            holder.presenceView.setVisibility(View.GONE);
            if (SenderUtils.shouldAlignRightOfCheckBox()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.labelView
                        .getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.nameView
                        .getLayoutParams();
                params1.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
            }
        }
        holder.photoView = (ImageView) view.findViewById(R.id.photo);
        holder.checkBox = (CheckBox) view.findViewById(R.id.ckContactSelect);
        holder.checkBox
                .setButtonDrawable(SenderUtils.getThemeDrawable("checkbox_small"));
        holder.checkBox.setOnCheckedChangeListener(sysContactCheckListener);
        cursor.getInt(0);
        view.setTag(holder);
        view.setOnClickListener(itemClickListener);

        return view;
    }

    /**
     * Flips the row's selection checkbox. setChecked then fires the checkbox's own listener, which
     * does the selection work.
     */
    View.OnClickListener itemClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View view) {
            View checkBox = view.findViewById(R.id.ckContactSelect);
            if (checkBox != null) {
                if (((CheckBox) checkBox).isChecked())
                    ((CheckBox) checkBox).setChecked(false);
                else
                    ((CheckBox) checkBox).setChecked(true);
            }
        }
    };
    /**
     * Handles an hc child checkbox: passes the contact to toggleContact, sets the row highlight,
     * stores the state in the group's selection array, then refreshes the group checkbox.
     */
    private CompoundButton.OnCheckedChangeListener contactCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // A checkbox without a contact-id tag skips the per-contact work but still refreshes
            // its group.
            if (buttonView.getTag() != null) {
                // individual contact checkbox state changed
                final int uid = Integer.valueOf(buttonView.getTag()
                        .toString());

                // the group position is stashed in the name view's tag
                final View container = (View) buttonView
                        .getParent();

                // The checkbox's parent must be the row view whose tag is the holder; the group
                // position was put on the holder's name view by getHcChildView.
                int gid = Integer.valueOf(((ContactViewHolder) container
                        .getTag()).nameView.getTag().toString());

                // The entry was added by getHcChildView when the row was shown, so lookup by
                // contact id finds it.
                ContactEntry entry = getGroupContacts(gid)
                        .findByTypeId(uid);
                if (isChecked) {
                    toggleContact(entry, isChecked, buttonView, gid);
                } else {

                    toggleContact(entry, isChecked, buttonView, gid);
                }
                ViewParent p = buttonView.getParent();
                if (isChecked)
                    ((View) p)
                            .setBackgroundDrawable(SenderUtils
                                    .getThemeDrawable("contacts_list_selected"));
                else
                    ((View) p).setBackgroundDrawable(null);
                ((ContactCursorTreeAdapter) contactList.groupAdapter).getGroupSelection(gid).put(uid, isChecked);
            }
            ViewGroup groupView = (ViewGroup) buttonView.getParent();
            // The group position is read again from the row's name view tag, so
            // contactList.updateGroupCheckBox can redraw that group's three-state checkbox.
            int gid = Integer.valueOf(groupView.findViewById(R.id.name)
                    .getTag().toString());
            contactList.updateGroupCheckBox(gid);

        }

    };
    /**
     * Handles a sys child checkbox. Numbers are loaded when the contact is checked and has none
     * yet, and the clickable flag works as a one-shot skip: a non-clickable checkbox skips the
     * toggle once and becomes clickable again.
     */
    public CompoundButton.OnCheckedChangeListener sysContactCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (buttonView.getTag() != null) {
                final int uid = Integer.valueOf(buttonView.getTag()
                        .toString());

                // the group position is stashed in the name view's tag
                final View container = (View) buttonView
                        .getParent();

                int gid = Integer.valueOf(((ContactViewHolder) container
                        .getTag()).nameView.getTag().toString());

                ContactEntry entry = getGroupContacts(gid)
                        .findByTypeId(uid);
                if (isChecked) {
                    // load the numbers only once
                    if (entry.getNumberList() == null
                            || entry.getNumberList().size() <= 0) {
                        entry.setEntries(SenderUtils.useContactsContract()
                                ? contactList.loadContactData(String
                                .valueOf(entry.getTypeId()))
                                : contactList.loadPhoneNumbers(String
                                .valueOf(entry.getTypeId())));
                        // When the entry already has numbers, checking goes straight to the
                        // highlight and selection update below, without calling toggleSysContact.
                        if (buttonView.isClickable())
                            toggleSysContact(entry, isChecked, buttonView, gid);
                        else
                            buttonView.setClickable(true);
                    }
                } else {
                    // Unchecking always goes through toggleSysContact unless the checkbox was left
                    // non-clickable.
                    if (buttonView.isClickable())
                        toggleSysContact(entry, isChecked, buttonView, gid);
                    else
                        buttonView.setClickable(true);
                }
                ViewParent p = buttonView.getParent();
                if (isChecked)
                    ((View) p)
                            .setBackgroundDrawable(SenderUtils
                                    .getThemeDrawable("contacts_list_selected"));
                else
                    ((View) p).setBackgroundDrawable(null);
                ((ContactCursorTreeAdapter) contactList.groupAdapter).getGroupSelection(gid).put(uid, isChecked);
            }
            ViewGroup groupView = (ViewGroup) buttonView.getParent();
            int gid = Integer.valueOf(groupView.findViewById(R.id.name)
                    .getTag().toString());
            contactList.updateGroupCheckBox(gid);
        }
    };

    /**
     * Passes index -1 and no message, so the handler-related arguments of applyContactCheck have
     * no effect.
     */
    private void toggleContact(ContactEntry entry, boolean doCheck,
                               View checkView, int groupPosition) {
        applyContactCheck(entry, doCheck, checkView, -1, null, groupPosition);
    }

    /**
     * Checking with several numbers opens a multi-choice dialog; with exactly one number that
     * number goes to contactList.showGroupDetail and the number list becomes the label list.
     * Unchecking passes every stored label to showMemberDetail and then clears the labels.
     */
    private void applyContactCheck(final ContactEntry entry, boolean doCheck,
                                   final View checkView, final int index, Message msg, int current) {
        final Message msg3 = new Message();
        if (msg != null) {
            msg3.arg1 = msg.arg1;
            msg3.arg2 = msg.arg2;
        }

        if (doCheck) {
            if (entry.getNumberList().size() > 1) {
                // let the user pick among the contact's numbers
                AlertDialogBuilder builder = new AlertDialogBuilder(
                        contactList.getContext());
                // Every choice starts unchecked, so the user picks numbers from scratch each time
                // the dialog opens.
                boolean[] selections = new boolean[entry.getNumberList()
                        .size()];
                for (int selevts = 0; selevts < selections.length; selevts++) {
                    selections[selevts] = false;
                }

                builder.setTitle(contactList.getContext().getString(
                        R.string.group_sele_selectphone_title_start)
                        + " "
                        + entry.getName()
                        + " "
                        + contactList.getContext().getString(
                        R.string.group_sele_selectphone_title_end));
                // The choice listener gets the contact id through setGroupPosition and the group
                // position through setGroupIndex, plus the checkbox if one was passed.
                GroupPhoneChoiceListener choicelistener = new GroupPhoneChoiceListener(
                        this);
                choicelistener.setGroupPosition(entry.getTypeId());
                choicelistener.setGroupIndex(current);
                if (checkView != null)
                    choicelistener.setCheckedView(checkView);

                builder.setMultiChoiceItems(entry.getEntryLabels(), selections,
                        choicelistener);
                // OK only dismisses the dialog; choices are handled by the choice listener as they
                // are made.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlginterface, int i) {
                        dlginterface.dismiss();
                    } // done, dismiss dialog
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dlginterface) {

                    }
                });
                builder.show();
            } else if (entry.getNumberList() != null
                    && entry.getNumberList().size() != 0) {
                // The label list is set to the number list so a later uncheck can pass that number
                // to showMemberDetail.
                if (entry.getNumberList().size() == 1) {
                    contactList.showGroupDetail(entry.getNumberList().get(0)
                            .toString());
                    entry.setLabelList(entry.getNumberList());
                }
                // The checkbox is made clickable again after a single-number contact is handled.
                if (checkView != null)
                    checkView.setClickable(true);
            }
        } else {
            ArrayList<String> labels = entry.getLabelList();
            // Each label stored at check time is handed back to contactList, then cleared, so a
            // second uncheck has nothing to pass.
            for (int i = 0; i < labels.size(); i++) {
                contactList.showMemberDetail(labels.get(i).toString());
            }
            entry.setLabels("");
            if (checkView != null)
                checkView.setClickable(true);
        }
    }

    /**
     * Calls the message-sending variant with index -1 and no message, so no handler messages are
     * sent from this path.
     */
    private void toggleSysContact(ContactEntry entry, boolean doCheck,
                                  View checkView, int groupPosition) {
        applyContactCheckWithMessage(entry, doCheck, checkView, -1, null,
                groupPosition);
    }

    /**
     * Same check and uncheck logic as applyContactCheck, with one addition: when index is 0 or
     * more, a message with what = index + 1 is sent to contactList.handler once the contact is
     * handled. Example: index 3 sends what 4.
     */
    final void applyContactCheckWithMessage(final ContactEntry entry,
                                            boolean doCheck, final View checkView, final int index,
                                            Message msg, int current) {
        // msg3 carries arg1 and arg2 from the caller's message, if one is given, into every
        // message sent below.
        final Message msg3 = new Message();
        if (msg != null) {
            msg3.arg1 = msg.arg1;
            msg3.arg2 = msg.arg2;
        }

        if (doCheck) {
            if (entry.getNumberList().size() > 1) {
                // let the user pick among the contact's numbers
                AlertDialogBuilder builder = new AlertDialogBuilder(
                        contactList.getHostContext());
                boolean[] selections = new boolean[entry.getNumberList()
                        .size()];
                for (int selevts = 0; selevts < selections.length; selevts++) {
                    selections[selevts] = false;
                }

                builder.setTitle(contactList.mContext.getString(R.string.group_sele_selectphone_title_start)
                        + " "
                        + entry.getName()
                        + " "
                        + contactList.mContext.getString(R.string.group_sele_selectphone_title_end));
                GroupPhoneChoiceListener choicelistener = new GroupPhoneChoiceListener(
                        this);
                choicelistener.setGroupPosition(entry.getTypeId());
                // With no message the group index is the current group position; otherwise it is
                // the caller's arg1.
                choicelistener.setGroupIndex(msg == null ? current : msg3.arg1);
                if (checkView != null)
                    choicelistener.setCheckedView(checkView);

                builder.setMultiChoiceItems(entry.getEntryLabels(), selections,
                        choicelistener);
                // Both OK and cancel send the index message, so the handler is notified however
                // the dialog closes.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlginterface, int i) {
                        dlginterface.dismiss();
                        if (index >= 0) {
                            msg3.what = index + 1;
                            contactList.handler.sendMessage(msg3);
                        }
                    } // done, dismiss dialog
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dlginterface) {
                        if (index >= 0) {
                            msg3.what = index + 1;
                            contactList.handler.sendMessage(msg3);
                        }
                    }
                });
                builder.show();
            } else if (entry.getNumberList() != null
                    && entry.getNumberList().size() != 0) {
                // A single number sends the index message before going to showGroupDetail, and is
                // kept as the label list for a later uncheck.
                if (entry.getNumberList().size() == 1) {
                    if (index >= 0) {
                        msg3.what = index + 1;
                        contactList.handler.sendMessage(msg3);
                    }
                    contactList.showGroupDetail(entry.getNumberList().get(0)
                            .toString());
                    entry.setLabelList(entry.getNumberList());
                }
                if (checkView != null)
                    checkView.setClickable(true);
            } else if (index >= 0) {
                msg3.what = index + 1;
                contactList.handler.sendMessage(msg3);
            }
        } else {
            // On uncheck, the message is sent first; then the stored labels go to showMemberDetail
            // and both labels and numbers are cleared.
            if (index >= 0) {
                msg3.what = index + 1;
                contactList.handler.sendMessage(msg3);
            }
            ArrayList<String> labels = entry.getLabelList();
            for (int i = 0; i < labels.size(); i++) {
                contactList.showMemberDetail(labels.get(i).toString());
            }
            entry.setLabels("");
            entry.setNumbers("");

            if (checkView != null)
                checkView.setClickable(true);
        }
    }

    /**
     * One listener instance shared by every group checkbox, hc and sys.
     */
    GroupCheckListener groupCheckListener = new GroupCheckListener(this);
    /**
     * Checked state of each group, keyed by group id rather than position; read by both group
     * binders to restore the checkbox.
     */
    Hashtable<Long, Boolean> groupCheckedStates = new Hashtable<Long, Boolean>();

    /**
     * Creates the group row and tags it "hc" or "sys" with the same _ID test as the binders;
     * getGroupView relies on this tag.
     */
    @Override
    public View newGroupView(Context context, Cursor cursor, boolean isExpanded,
                             ViewGroup parent) {

        cursor.getColumnNames();
        View view = null;
        int idColumnIndex = cursor.getColumnIndex(GroupColumns._ID);
        if (idColumnIndex >= 0) {
            view = newHcGroupView(context, cursor, isExpanded, parent);
            view.setTag("hc");
            view.setBackgroundDrawable(SenderUtils.getThemeDrawable("btn_group"));
        } else {
            view = newSysGroupView(context, cursor, isExpanded, parent);
            view.setTag("sys");
            view.setBackgroundDrawable(SenderUtils.getThemeDrawable("btn_group"));
        }
        return view;
    }

    /**
     * hc group rows get the small theme checkbox drawable, title and counter colours with a
     * one-pixel shadow, the shared group listener and the hc group icon.
     */
    public View newHcGroupView(Context context, Cursor cursor,
                               boolean isExpanded, ViewGroup parent) {
        View view = super.newGroupView(context, cursor, isExpanded, parent);
        CheckBox cbSelectGroup = (CheckBox) view.findViewById(R.id.ckGroup);
        cbSelectGroup.setButtonDrawable(SenderUtils.getThemeDrawable("checkbox_small"));
        TextView tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
        tvGroupName.setTextColor(SenderUtils.getThemeColor("group_item_title"));
        tvGroupName.setShadowLayer(1.0F, 0.0F, 1.0F,
                SenderUtils.getThemeColor("group_item_title_shadow"));
        TextView tvCounter = (TextView) view.findViewById(R.id.tvCounter);
        tvCounter.setTextColor(SenderUtils.getThemeColor("group_item_title"));
        tvCounter.setShadowLayer(1.0F, 0.0F, 1.0F,
                SenderUtils.getThemeColor("group_item_title_shadow"));
        cbSelectGroup.setOnCheckedChangeListener(groupCheckListener);
        ImageView iv = (ImageView) view.findViewById(R.id.ivType);
        iv.setImageDrawable(SenderUtils.getThemeDrawable("ic_group_hc"));
        return view;
    }

    /**
     * sys group rows keep the default checkbox drawable, use a different shadow colour and show
     * the phone history icon.
     */
    public View newSysGroupView(Context context, Cursor cursor,
                                boolean isExpanded, ViewGroup parent) {
        View view = super.newGroupView(context, cursor, isExpanded, parent);
        CheckBox cbSelectGroup = (CheckBox) view.findViewById(R.id.ckGroup);
        TextView tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
        tvGroupName.setTextColor(SenderUtils.getThemeColor("group_item_title"));
        tvGroupName.setShadowLayer(1.0F, 0.0F, 1.0F,
                SenderUtils.getThemeColor("conversation_title_shadow_color_black"));
        TextView tvCounter = (TextView) view.findViewById(R.id.tvCounter);
        tvCounter.setTextColor(SenderUtils.getThemeColor("group_item_title"));
        tvCounter.setShadowLayer(1.0F, 0.0F, 1.0F,
                SenderUtils.getThemeColor("conversation_title_shadow_color_black"));

        cbSelectGroup.setOnCheckedChangeListener(groupCheckListener);

        ImageView iv = (ImageView) view.findViewById(R.id.ivType);
        iv.setImageDrawable(SenderUtils.getThemeDrawable("ic_history_phone"));
        return view;
    }
}
