/*
 * Removes the ticked members of one group on a background thread. It gathers the labels of the
 * contacts ticked in the adapter for that group position into a comma-joined string, deletes them
 * from the group by the stored id, and then sends message 0 to MainHandler.
 */
package com.velrodex.contact;

import android.util.SparseBooleanArray;

import com.velrodex.sms.model.ContactEntryList;
import com.velrodex.sms.util.StringUtils2;

class DeleteMembersThread extends Thread {
    final DeleteMembersClickListener listener;

    DeleteMembersThread(DeleteMembersClickListener listener) {
  	  super();
  	  this.listener = listener;
  }

    @Override
    public void run() {
        String contactsStr = "";
        long id = listener.groupId;
        
        // The selection map and the contact list are keyed by the group's list position, not by
        // its id.
        SparseBooleanArray selections = ((ContactGroupAdapter)listener.activity.memberAdapter).selectionsFor(Long.valueOf(String.valueOf(listener.groupPosition)));
        ContactEntryList selectedContacts = ((ContactGroupAdapter)listener.activity.memberAdapter).contactsFor(Long.valueOf(String.valueOf(listener.groupPosition)));
        if (selectedContacts != null) {
            for (int i = 0; i < selectedContacts.size(); i++) {
                    // Selection is looked up by each contact's type id; a ticked contact with no
                    // labels adds nothing.
                    if (selections.get(selectedContacts.getItem(i).getTypeId())) {
                        if (selectedContacts.getItem(i).getLabelList().size() > 0) {
                            contactsStr = contactsStr
                                    + selectedContacts.getItem(i).getLabels() + ",";

                        }
                    }
            }
        }
        
        
        if (!StringUtils2.isEmpty(contactsStr)) {

            String[] contactsArray = contactsStr
                    .split(",");

            ContactGroupRepository.deleteMembers(
                    listener.activity.getApplicationContext(), listener.groupId,
                    contactsArray);

        }
        listener.activity.mHandler.sendEmptyMessage(0);
    }
}
