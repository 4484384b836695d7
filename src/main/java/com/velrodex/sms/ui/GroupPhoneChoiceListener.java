/*
 * Keeps one group member's chosen numbers in step with a multi-choice dialog. Before the dialog
 * shows, the caller sets the group index, the member's type id and, optionally, a view to make
 * clickable again. Each click fetches that group's contacts from the owner and finds the member. A
 * newly ticked number is added to the member's label list and an unticked one is removed, and the
 * number is passed to the contact list's showGroupDetail or showMemberDetail.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;

import com.velrodex.sms.model.ContactEntry;
import com.velrodex.sms.model.ContactEntryList;

import java.util.ArrayList;

class GroupPhoneChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private int groupPosition;
    private View checkedView;
    private int groupIndex;
    final ContactCursorTreeAdapter owner;

    GroupPhoneChoiceListener(ContactCursorTreeAdapter contactCursorTreeAdapter) {
        this.owner = contactCursorTreeAdapter;
    }

    public void setCheckedView(View view) {
        this.checkedView = view;
    }

    public void setGroupPosition(int i) {
        this.groupPosition = i;
    }

    public void setGroupIndex(int i) {
        this.groupIndex = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        ArrayList<String> arr;
        if (this.checkedView != null) {
            this.checkedView.setClickable(true);
        }
        // Both setGroupIndex and setGroupPosition have to be called beforehand, since the lookup
        // uses the group index and the member id.
        ContactEntry entry = this.owner.getGroupContacts(this.groupIndex).findByTypeId(this.groupPosition);
        if (isChecked) {
            String number = entry.getNumberList().get(which).toString();
            // A number already in the list is not added again, so there are no duplicates and no
            // second showGroupDetail call.
            if (entry.getLabelList().indexOf(number) < 0) {
                arr = entry.getLabelList();
                arr.add(number);
                this.owner.contactList.showGroupDetail(number);
                entry.setLabelList(arr);
                return;
            }
            return;
        }
        String number = entry.getNumberList().get(which).toString();
        // Unticking a number that is not in the label list changes nothing.
        if (entry.getLabelList().indexOf(number) >= 0) {
            arr = entry.getLabelList();
            this.owner.contactList.showMemberDetail(number);
            arr.remove(arr.indexOf(number));
            entry.setLabelList(arr);
        }
    }

}
