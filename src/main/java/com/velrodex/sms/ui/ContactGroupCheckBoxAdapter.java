/*
 * Backs the group list with checkboxes and turns a group check into per-contact phone selections.
 * Checking a group shows a progress dialog and starts ContactLoaderThread. That thread runs the
 * group query for the current provider, then a phone query per contact, and stores the result in
 * the shared contacts field. CheckUpdateRunnable then applies the check through
 * updateContactsCheck. Unchecking reuses the members already stored on the group and clears their
 * phone strings straight away. A contact with several numbers gets a multi-choice dialog whose
 * toggles MultiChoiceListener records.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.Contacts.PhonesColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;

import com.velrodex.common.AppLog;
import com.velrodex.common.NameValuePair;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.model.ContactItem;
import com.velrodex.sms.model.GroupItem;

import java.util.ArrayList;
import java.util.List;

class ContactGroupCheckBoxAdapter extends GroupCheckBoxAdapter implements
		DialogInterface.OnClickListener {

	/**
	 * Owning activity; supplies the content resolver, strings, the onlyShowMobile filter,
	 * providerVersion and the handler used during updates.
	 */
	final ContactGroupSelectDialog dialog;
	/**
	 * Taken from the clicked checkbox's tag, so every checkbox must carry its list position as an
	 * Integer tag.
	 */
	int selectedPosition = 0;
	
	public ContactGroupCheckBoxAdapter(ContactGroupSelectDialog dialog, Context context,
			int layoutResource, List objects) {
		super(context, layoutResource, objects);
		this.dialog=dialog;
	
	}

	/**
	 * Written by ContactLoaderThread and read by CheckUpdateRunnable or the uncheck path; holds
	 * the members of the group most recently handled and stays null until the first check or
	 * uncheck.
	 */
	ArrayList contacts = null;

	/**
	 * Reads group-membership rows of the data table whose data1 equals gid; item ids run from 0 in
	 * cursor order, e.g. two member rows give items 0 and 1; a null or empty cursor yields an
	 * empty list.
	 */
	final ArrayList queryContactsByGroup(int gid) {
		ArrayList contacts = new ArrayList();
		
		AppLog.d("", "Velrodex group id" + String.valueOf(gid));
		
		Cursor cr = this.dialog.getContentResolver().query(ContactGroupSelectDialog.DATA_URI,
				new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME_PRIMARY },
				"data1=" + String.valueOf(gid) + " and mimetype='"
						+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'", null,
				null);

		if (cr != null) {
			try {
				if (cr.moveToFirst()) {
					int mcount = 0;
					do {
						ContactItem ci = new ContactItem();
						ci.setItemId(mcount);
						mcount++;
						String nonamestr = cr.getString(1);
						ci.setName(nonamestr);
						ci.setPersonId(cr.getInt(0));
						contacts.add(ci);

					} while (cr.moveToNext());
				}
			} finally {
				if (cr != null) {
					cr.close();
				}
			}
		}
		
	
		return contacts;
	}

	/**
	 * Two-step lookup for the legacy provider: gather member person ids, then fetch those people's
	 * names. Ids 3 and 7 become "'3','7'," and are trimmed to "'3','7'" for the IN clause.
	 */
	final ArrayList queryContactsByMembership(int gid) {
		ArrayList contacts = new ArrayList();
	
		Cursor cr = this.dialog.getContentResolver().query(
				Contacts.GroupMembership.CONTENT_URI,
				new String[] { Contacts.GroupMembership.PERSON_ID },
				"groups._id=" + String.valueOf(gid),
				null, null);
		String mids = "";
		if (cr != null) {
			try {
				if (cr.moveToFirst()) {

					do {
						mids += "'" + cr.getString(0) + "'" + ",";

					} while (cr.moveToNext());
				}
			} finally {
				if (cr != null) {
					cr.close();
				}
			}
		}
		AppLog.d("person=", mids);

		// With no members the second query is skipped, so no empty "in ()" clause is built.
		if (mids.length() > 0) {
			mids = mids.substring(0, mids.length() - 1);
		
			Cursor cr2 = this.dialog.getContentResolver().query(
					Contacts.People.CONTENT_URI,
					new String[] { Contacts.People._ID, Contacts.People.NAME },
					"people._id in (" + mids + ")", null, null);

			if (cr2 != null) {
				try {
					if (cr2.moveToFirst()) {
						int mcount = 0;
						do {
							int coid = cr2.getInt(cr2
									.getColumnIndex(Contacts.People._ID));
							// Skip the entry with id 1
							if (coid == 1) {
								continue;
							}
							ContactItem ci = new ContactItem();
							ci.setItemId(mcount);
							mcount++;
							String nonamestr = cr2.getString(cr2
									.getColumnIndex(Contacts.People.NAME));
							ci.setName(nonamestr);
							ci.setPersonId(coid);
							contacts.add(ci);

						} while (cr2.moveToNext());
					}
				} finally {
					if (cr2 != null) {
						cr2.close();
					}
				}
			}
		}

		return contacts;
	}

	

	@Override
	public void onCheckBoxClick(View view) {

		onCheckChanged(view);

	}




	/**
	 * A checked box loads asynchronously while the user waits; an unchecked box is handled at once
	 * from the group's stored members.
	 */
	private void onCheckChanged(final View view) {
		selectedPosition = (Integer) view.getTag();

		GroupItem item = (GroupItem) getItem(selectedPosition);		

		final boolean checked = ((CheckBox) view).isChecked();
		
		if (checked) {
			AppUtils.beginLoading(dialog);
			// Created on the clicking thread, so the callback the loader posts runs back on this
			// thread and can touch views and dialogs.
			final Handler h = new Handler();

			final ProgressDialog pd = AppUtils.showProgressDialog(getContext(),
					dialog.getString(R.string.label_load_contacts), dialog
							.getString(R.string.info_wait_a_moment));
			Runnable r = new CheckUpdateRunnable(this, view, pd);
			new ContactLoaderThread(this, item,  checked, h, r).start();

		} else {
			contacts = item.getMembers();
			updateContactsCheck(view, contacts);

		}

	}

	/**
	 * Reads the checkbox state once per contact and applies it to each one; the view is made
	 * clickable again only after every contact has been processed.
	 */
	void updateContactsCheck(final View view, ArrayList contacts) {
		for (int j = 0; j < contacts.size(); j++) {
			dialog.handler.sendEmptyMessage(0);

			ContactItem contactItem = (ContactItem) contacts.get(j);

			boolean checked = ((CheckBox) view).isChecked();
			if (checked) {

				applyContactCheck(contactItem, checked, view);
			} else {

				applyContactCheck(contactItem, checked, view);
			}
		}
		if (view != null) {
			view.setClickable(true);
		}
	}

	private void applyCheck(ContactItem contactItem, boolean checked){
		applyContactCheck(contactItem, checked, null);
	}
	
	/**
	 * When checked, a contact with more than one number opens a picker, a contact with exactly one
	 * number selects that number, and a contact with none is left alone. When unchecked, both
	 * phone strings are cleared.
	 */
	private void applyContactCheck(ContactItem contactItem, boolean checked,View view) {
		if (checked) {
	
			if (contactItem.getPhoneListItems().size() > 1) {

				AlertDialog.Builder builder = new AlertDialog.Builder(dialog);

				// Every number starts unticked, so nothing is sent until the user picks it in the
				// dialog.
				boolean[] checkFalse = new boolean[contactItem
						.getPhoneListItems().size()];
				for (int j = 0; j < checkFalse.length; j++) {
					checkFalse[j] = false;
				}

				builder.setTitle(dialog.getString(R.string.ms_selct_number_label)
						+ " " + contactItem.getName() + " "
						+ dialog.getString(R.string.label_address));

				MultiChoiceListener mcl = new MultiChoiceListener(this);
				
				mcl.setContactId(contactItem
								.getPersonId());									
				mcl.setContactItem(contactItem);

				// Handing the view to the listener lets the first toggle make the group checkbox
				// clickable again.
				if (view != null) {
					AppLog.d("set click for buttonview", "true");

					mcl.setView(view);

				}

				builder
						.setMultiChoiceItems(contactItem.getLabeledEntries(),
								checkFalse, mcl);
				// OK only dismisses the dialog; each selection is already stored by the listener
				// as it is toggled.
				builder.setPositiveButton(R.string.button_ok, this);
				builder.show();

			} else if (contactItem.getPhoneListItems() != null
					&& contactItem.getPhoneListItems().size() != 0) {

				if (contactItem.getPhoneListItems().size() == 1) {
					contactItem.setSendPhoneItems(contactItem.getPhoneListItems());
				}
			}

		} else {
			contactItem.setSendPhoneList("");
			contactItem.setPhoneList("");
		}
	}
	
	
	/**
	 * Returns one NameValuePair per phone row, pairing the number with its type read as a string;
	 * when onlyShowMobile is set, only mobile-type rows match.
	 */
	final ArrayList queryDataByContactId(String contactId) {
		ArrayList tmp = new ArrayList();

		String selection = Phone.CONTACT_ID + "=" + contactId;
		if (dialog.onlyShowMobile) {
			selection = selection + " AND " + Phone.TYPE + " = " + Phone.TYPE_MOBILE;
		}

		Cursor cr2 = dialog.getContentResolver().query(
				ContactGroupSelectDialog.GROUP_PHONES_URI,
				new String[] { Phone.NUMBER, Phone.TYPE }, selection,
				null, null);

		if (cr2 != null) {
			try {
				if (cr2.moveToFirst()) {
					do {
						int valindex = cr2.getColumnIndex(Phone.NUMBER);
						int labindex = cr2.getColumnIndex(Phone.TYPE);

						tmp.add(new NameValuePair(cr2.getString(valindex),
								cr2.getString(labindex)));
					} while (cr2.moveToNext());
				}
			} finally {
				if (cr2 != null) {
					cr2.close();
				}
			}
		}

		return tmp;
	}
	
	/**
	 * Legacy-provider counterpart of queryDataByContactId, filtering the phones table on its
	 * person column and applying the same mobile-only filter.
	 */
	final ArrayList queryPhonesByPersonId(String personId) {

		ArrayList tmp = new ArrayList();

		String where = "person=" + personId;

		if (ContactGroupCheckBoxAdapter.this.dialog.onlyShowMobile) {
			where = where
					+ " AND "
					+ PhonesColumns.TYPE
					+ " = "
					+ PhonesColumns.TYPE_MOBILE;
		}

		Cursor cr2 = ContactGroupCheckBoxAdapter.this.dialog.getContentResolver()
				.query(
						Contacts.Phones.CONTENT_URI,
						new String[] { PhonesColumns.NUMBER,
								PhonesColumns.TYPE }, where, null,
						null);

		if (cr2 != null) {
			try {
				if (cr2.moveToFirst()) {
					do {
						int valindex = cr2
								.getColumnIndex(PhonesColumns.NUMBER);
						int labindex = cr2.getColumnIndex(PhonesColumns.TYPE);

						tmp.add(new NameValuePair(cr2.getString(valindex),
								cr2.getString(labindex)));
					} while (cr2.moveToNext());
				}
			} finally {
				if (cr2 != null) {
					cr2.close();
				}
			}
		}
		return tmp;

	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
