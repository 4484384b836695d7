/*
 * Keeps one contact's send list in step with the numbers ticked in the multi-choice dialog. The
 * adapter sets the contact, its id and optionally the group checkbox before the dialog is shown.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;

import com.velrodex.common.AppLog;
import com.velrodex.sms.model.ContactItem;

import java.util.ArrayList;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {


	
	final ContactGroupCheckBoxAdapter adapter;
	
	MultiChoiceListener(ContactGroupCheckBoxAdapter adapter){
		this.adapter=adapter;
		
	}
		
	
	
	private View view;
	
	private ContactItem contactItem;
	


	private int contactId;


	public View getView() {
		return view;
	}



	public void setView(View view) {
		this.view = view;
	}



	public int getContactId() {
		return contactId;
	}



	public void setContactId(int contactId) {
		this.contactId = contactId;
	}



	public void setContactItem(ContactItem contactItem) {
		this.contactItem = contactItem;
	}



	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Any toggle makes the group checkbox clickable again.
		if (view != null) {
			AppLog.d("listner", "setcheck");
			view.setClickable(true);
		}

		if (isChecked) {
			// Numbers are matched by their string form, so a number already in the send list is
			// not added twice; the send list must be non-null here.
			String po = contactItem.getPhoneListItems().get(which).toString();
			if (contactItem.getSendPhoneItems().indexOf(po) < 0) {
				ArrayList ls = contactItem.getSendPhoneItems();
				ls.add(po);
				contactItem.setSendPhoneItems(ls);
			}
		} else {
			String po = contactItem.getPhoneListItems().get(which).toString();
			if (contactItem.getSendPhoneItems().indexOf(po) >= 0) {
				ArrayList ls = contactItem.getSendPhoneItems();
				// Removes by index, so only the first matching entry is taken out.
				ls.remove(ls.indexOf(po));
				contactItem.setSendPhoneItems(ls);
			}
		}

	}
}
