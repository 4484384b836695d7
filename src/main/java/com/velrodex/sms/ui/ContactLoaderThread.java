/*
 * Loads one group's contacts off the UI thread. It picks the query for the dialog's provider
 * version and, when the group is being checked, fetches phone entries for each contact that has
 * none yet. It then stores the list as the group's members and posts the callback to the handler.
 */
package com.velrodex.sms.ui;

import android.os.Handler;

import com.velrodex.sms.model.ContactItem;
import com.velrodex.sms.model.GroupItem;

class ContactLoaderThread extends Thread {

	final ContactGroupCheckBoxAdapter adapter;
	
	private final GroupItem item;
	private final boolean checked;
	private final Handler handler;
	private final Runnable callback;
	
	ContactLoaderThread(ContactGroupCheckBoxAdapter adapter,GroupItem item, boolean checked, Handler handler, Runnable callback){
		this.adapter=adapter;
		this.item=item;
		this.checked=checked;
		this.handler=handler;
		this.callback=callback;		
		
	}
	
	@Override
	public void run() {
		if(this.adapter.dialog.providerVersion==2){
			this.adapter.contacts = this.adapter.queryContactsByGroup(item.getGroupId());				
		}else{
			this.adapter.contacts = this.adapter.queryContactsByMembership(item.getGroupId());						
		}

		if (adapter.contacts != null) {
			for (int j = 0; j < adapter.contacts.size(); j++) {
				ContactItem contactItem = (ContactItem) adapter.contacts
						.get(j);
				if (checked) {
					// Phones are fetched only for contacts that lack them, so numbers already
					// loaded are reused.
					if (contactItem.getPhoneListItems() == null
						|| contactItem.getPhoneListItems().size() <= 0) {
						contactItem
							.setPhoneEntries(this.adapter.dialog.providerVersion==2? this.adapter.queryDataByContactId(String
									.valueOf(contactItem.getPersonId())):this.adapter.queryPhonesByPersonId(String
											.valueOf(contactItem.getPersonId())));
					
					}					
				}
			}
		
			item.setMembers(adapter.contacts);
		}	
		// Posted whether or not contacts were found, so the progress dialog is dismissed on the
		// handler's thread in either case.
		handler.post(this.callback);
	}

}
