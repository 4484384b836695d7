/*
 * Handles ticks in the multi-choice dialog that setContactChecked opens for a contact with several
 * numbers. It finds the contact in the adapter's contactMap by the id passed to setContactId and
 * keeps that entry's label list as its set of selected numbers.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;

import com.velrodex.sms.model.ContactEntry;

import java.util.ArrayList;

class PhoneChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {

	private View clickableView;
	private int contactId;
	final ContactCursorAdapter adapter;

	PhoneChoiceListener(ContactCursorAdapter adapter) {
		this.adapter = adapter;
	}

	public void setView(View clickableView) {
		this.clickableView = clickableView;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	/**
	 * A tick adds the number at index which only if absent, and an untick removes it only if
	 * present, so none is reported twice; with numbers A and B, ticking then unticking B calls
	 * onSelectGroup(B) then onSelectItem(B).
	 */
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Any dialog click makes the row clickable again.
		if (clickableView != null)
			clickableView.setClickable(true);

		ContactEntry entry = this.adapter.contactMap
				.findByTypeId(contactId);
		if (isChecked) {
			String item = entry.getNumberList().get(which).toString();

			int index = entry.getLabelList().indexOf(item);
			if (index < 0) {
				ArrayList<String> itemList = entry.getLabelList();
				itemList.add(item);
				this.adapter.contacts.onSelectGroup(item);
				entry.setLabelList(itemList);
			}
		} else {
			String item = entry.getNumberList().get(which).toString();

			int index = entry.getLabelList().indexOf(item);
			if (index >= 0) {
				ArrayList<String> itemList = entry.getLabelList();
				itemList.remove(itemList.indexOf(item));
				this.adapter.contacts.onSelectItem(item);
				entry.setLabelList(itemList);
			}
		}

	}

}
