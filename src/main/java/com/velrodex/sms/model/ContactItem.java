/*
 * Holds one contact picked as a message recipient: a name, a comma-separated list of numbers for
 * display and a separate comma-separated list of numbers to send to, plus person and item ids.
 * setPhoneEntries builds the display list from number/type pairs, and getLabeledEntries later
 * turns those pairs into labelled strings. setSendPhoneItems and getSendPhoneItems convert the
 * send list to and from lists. toBundle and the Bundle constructor carry the name, both lists and
 * the two ids across saved instance state.
 */
package com.velrodex.sms.model;

import android.os.Bundle;
import android.provider.Contacts;

import com.velrodex.common.NameValuePair;

import java.util.ArrayList;

public class ContactItem {

	private String name;

	// Phone numbers as displayed, comma separated
	private String phoneList = "";

	// Phone number to be used for message recipient
	private String sendPhoneList = "";

	/**
	 * Stays -1 unless setPersonId is called or a Bundle supplies it;
	 * ContactItemList.findByPersonId matches against it.
	 */
	private int personId = -1;

	private int itemId = 0;
	
	/**
	 * Character code of the name's first character, or -1 while no non-empty name has been set.
	 */
	private int firstChar = -1;

	private ArrayList phoneEntries = null;

	public ContactItem() {

	}

	public ContactItem(Bundle savedInstanceState) {
		name = savedInstanceState.getString("NAME");
		phoneList = savedInstanceState.getString("PHONE_LIST");
		sendPhoneList = savedInstanceState.getString("SEND_PHONE_LIST");
		personId = savedInstanceState.getInt("PERSON_ID");
		itemId = savedInstanceState.getInt("ITEM_ID");
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setPersonId(int aPersonId) {
		personId = aPersonId;
	}

	public int getPersonId() {
		return personId;
	}

	public void setName(String aName) {
		name = aName;
		// A null name throws inside the try and is swallowed, which leaves name null and firstChar
		// unchanged; an empty name also leaves firstChar unchanged.
		try {
			if (aName.length() > 0) {
				firstChar = aName.charAt(0);
			}
		} catch (Exception e) {

		}

	}

	public String getName() {
		return name;
	}

	public void setPhoneList(String aPhoneList) {
		phoneList = aPhoneList;
	}

	public String identity(String types) {
		return types;
	}

	public void setSendPhoneList(String asendPhoneList) {
		sendPhoneList = asendPhoneList;
	}

	/**
	 * Every element must be an NameValuePair. Keys "555" and "777" give phoneList "555,777". The
	 * list is kept by reference for getLabeledEntries.
	 */
	public void setPhoneEntries(ArrayList sendPhone) {

		String phoneString = "";
		phoneEntries = sendPhone;
		for (int i = 0; i < sendPhone.size(); i++) {
			phoneString += ((NameValuePair) sendPhone.get(i)).getKey()
					.toString() + ",";

		}
		// Drops the trailing comma; an empty list leaves phoneList empty.
		if (phoneString.length() > 0) {
			phoneString = phoneString.substring(0, phoneString.length() - 1);
		}
		setPhoneList(phoneString);
	}

	public ArrayList getPhoneListItems() {
		// Splitting an empty string yields one empty element, so the length check below returns an
		// empty list rather than [""]; "555,777" gives ["555", "777"].
		String[] items = phoneList.split(",");
		ArrayList ret = new ArrayList();

		if (phoneList.length() > 0) {
			for (int i = 0; i < items.length; i++)
				ret.add(items[i]);

			return ret;
		} else {
			return ret;
		}

	}

	public String[] getLabeledEntries() {
		// no items
		if ((phoneEntries == null) || phoneEntries.size() <= 0) {
			return null;
		} else {
			String[] ret = new String[phoneEntries.size()];
			String phoneType = "";
			String phoneNum = "";
			for (int i = 0; i < phoneEntries.size(); i++) {

				// The key is the number and the value the numeric type, so key "555" with the home
				// type gives "555(Home)".
				phoneNum = ((NameValuePair) phoneEntries.get(i)).getKey();
				phoneType = getPhoneTypeName(((NameValuePair) phoneEntries
						.get(i)).getValue());
				ret[i] = phoneNum + "(" + phoneType + ")";
			}

			return ret;
		}
	}

	public String getPhoneTypeName(String sType) {
		String typeStr = "";

		// sType must be a decimal integer, or Integer.valueOf throws NumberFormatException; any
		// unlisted type maps to "Other".
		switch (Integer.valueOf(sType)) {

		case Contacts.PhonesColumns.TYPE_CUSTOM:
			typeStr = "Custom";
			break;

		case Contacts.PhonesColumns.TYPE_HOME:
			typeStr = "Home";
			break;

		case Contacts.PhonesColumns.TYPE_MOBILE:
			typeStr = "Mobile";
			break;

		case Contacts.PhonesColumns.TYPE_WORK:
			typeStr = "Work";
			break;

		case Contacts.PhonesColumns.TYPE_FAX_WORK:
			typeStr = "FaxWork";
			break;

		case Contacts.PhonesColumns.TYPE_FAX_HOME:
			typeStr = "FaxHome";
			break;

		case Contacts.PhonesColumns.TYPE_PAGER:
			typeStr = "Pager";
			break;

		default:
			typeStr = "Other";
			break;
		}

		return typeStr;

	}

	public void setSendPhoneItems(ArrayList items) {
		String phoneString = "";

		for (int i = 0; i < items.size(); i++) {
			// Uses each element's toString, so ["555", "777"] becomes "555,777".
			phoneString += items.get(i).toString() + ",";

		}
		if (phoneString.length() > 0)
			phoneString = phoneString.substring(0, phoneString.length() - 1);
		setSendPhoneList(phoneString);
	}

	public ArrayList getSendPhoneItems() {

		String[] items = sendPhoneList.split(",");
		ArrayList ret = new ArrayList();

		if (sendPhoneList.length() > 0) {
			for (int i = 0; i < items.length; i++)
				ret.add(items[i]);
			return ret;
		} else {
			return ret;
		}

	}

	public String getSendPhoneList() {
		return sendPhoneList;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * These keys must match the ones the Bundle constructor reads; phoneEntries and firstChar are
	 * not written.
	 */
	public Bundle toBundle() {

		Bundle out = new Bundle();

		out.putString("NAME", name);
		out.putString("PHONE_LIST", phoneList);
		out.putString("SEND_PHONE_LIST", sendPhoneList);
		out.putInt("PERSON_ID", personId);
		out.putInt("ITEM_ID", itemId);

		return out;

	}

	public int getFirstChar() {
		return firstChar;
	}

}
