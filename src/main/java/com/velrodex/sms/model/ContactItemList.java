/*
 * Keeps an ordered, index-addressed list of ContactItem objects, with lookup by person id and a
 * flat Bundle form for saved instance state. toBundle nests each item's Bundle under an indexed
 * key and stores the count, and restoreFromBundle reads them back in that order.
 */
package com.velrodex.sms.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ContactItemList {
	private ArrayList items = new ArrayList();

	public void add(ContactItem item) {
		items.add(item);
	}

	public ContactItem get(int index) {
		return (ContactItem) items.get(index);
	}
	
	/**
	 * Returns the first item whose person id equals id, or null if none does.
	 */
	public ContactItem findByPersonId(int id) {
		
		ContactItem ritem = null;
		for (int i = 0 ; i < items.size() ; i++) {
			if (id == ((ContactItem)items.get(i)).getPersonId()){
				ritem =(ContactItem)items.get(i);
				break;
			}
		}
		return ritem; 
		
	}

	public void removeItem(int index) {
		items.remove(index);
	}

	public void set(ContactItem item, int index) {
		items.set(index, item);
	}

	public void clear() {
		items.clear();
	}

	public String[] getNames() {
		String[] titles = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			titles[i] = ((ContactItem) items.get(i)).getName();
		}

		return titles;
	}

	public Bundle toBundle() {
		Bundle out = new Bundle();
		for (int i = 0; i < items.size(); i++) {
			out.putString("KEY" + String.valueOf(i), String.valueOf(i));
			out.putBundle("ITEM_CONTENT" + String.valueOf(i),
					((ContactItem) items.get(i)).toBundle());
		}
		out.putInt("ITEMCOUNT", items.size());
		return out;
	}

	/**
	 * Appends restored items after any already present; an index whose nested Bundle is missing is
	 * skipped, so later items shift down by one.
	 */
	public void restoreFromBundle(Bundle savedInstanceState) {
		int size = savedInstanceState.getInt("ITEMCOUNT");
		Bundle tmp;
		ContactItem tmpitem;

		for (int i = 0; i < size; i++) {
			tmp = savedInstanceState.getBundle("ITEM_CONTENT" + String.valueOf(i));
			if (tmp != null) {
				tmpitem = new ContactItem(tmp);
				items.add(tmpitem);
			}
		}

	}

	public int size() {
		return items.size();
	}

	/**
	 * Returns the backing list itself, so changes made through it change this object.
	 */
	public List getItems() {
		return items;
	}
}
