/*
 * Receives ticks in the phone choice dialog opened by ContactGroupAdapter.onContactChecked, which
 * sets the member id, group position and row view beforehand. Each tick adds the chosen number's
 * text to that member's label list, and each untick removes it.
 */
package com.velrodex.contact;

import android.content.DialogInterface;
import android.view.View;

import com.velrodex.sms.model.ContactEntry;

import java.util.ArrayList;

class PhoneSelectDialogListener
implements DialogInterface.OnMultiChoiceClickListener {

private int contactId;
private View itemView;
private int groupPosition;
final ContactGroupAdapter adapter;
PhoneSelectDialogListener(ContactGroupAdapter adapter) {
	this.adapter = adapter;
}
public void setItemView(View itemView) {
	this.itemView = itemView;
}
public void setContactId(int contactId) {
	this.contactId = contactId;
}
public void setGroupPosition(int groupPosition) {
	this.groupPosition = groupPosition;
}
@Override
public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	if (itemView != null) {
		itemView.setClickable(true);
	}
	
	
	final ContactEntry entry=adapter.contactsFor( groupPosition).findByTypeId(contactId);
	if (isChecked) {

		String tp = entry.getNumberList().get(which).toString();
		// Duplicates are skipped: with numbers [A, B], ticking index 1 adds B once, and unticking
		// removes that single copy.
		if (entry.getLabelList().indexOf(tp) < 0) {
			ArrayList<String> ents = entry.getLabelList();
			ents.add(tp);
			entry.setLabelList(ents);

		}

	} else {

		String tp = entry.getNumberList().get(which).toString();
		if (entry.getLabelList().indexOf(tp) >= 0) {
			ArrayList<String> ents = entry.getLabelList();
			ents.remove(ents.indexOf(tp));
			entry.setLabelList(ents);
		}

	}

	
}

}
