/*
 * Keeps one contact's label list in step with a multi-choice dialog of that contact's phone
 * numbers. Before the dialog shows, the caller sets the contact's type id and, optionally, a view
 * to make clickable again. Each tick or untick then looks the contact up in the owner's
 * contactCache, adds or removes the number, and passes the number to the owner's subFav.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;

import com.velrodex.sms.model.ContactEntry;

import java.util.ArrayList;

class ContactGroupChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private int groupPosition;
    private View checkedView;
    final ContactListAdapter owner;

    ContactGroupChoiceListener(ContactListAdapter contactListAdapter) {
        this.owner = contactListAdapter;
    }

    public void setCheckedView(View view) {
        this.checkedView = view;
    }

    public void setGroupPosition(int i) {
        this.groupPosition = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        ArrayList<String> arr;
        if (this.checkedView != null) {
            this.checkedView.setClickable(true);
        }
        // The lookup uses the id set through setGroupPosition, so that setter has to run before
        // the first click arrives.
        ContactEntry entry = this.owner.contactCache.findByTypeId(this.groupPosition);
        if (isChecked) {
            String number = entry.getNumberList().get(which).toString();
            // A number is added only when it is absent, so ticking it again neither duplicates it
            // nor forwards it twice.
            if (entry.getLabelList().indexOf(number) < 0) {
                arr = entry.getLabelList();
                arr.add(number);
                this.owner.subFav.forwardHostOne(number);
                entry.setLabelList(arr);
                return;
            }
            return;
        }
        String number = entry.getNumberList().get(which).toString();
        // Unticking a number that is not in the label list changes nothing.
        if (entry.getLabelList().indexOf(number) >= 0) {
            arr = entry.getLabelList();
            this.owner.subFav.forwardHostTwo(number);
            arr.remove(arr.indexOf(number));
            entry.setLabelList(arr);
        }
    }
}
