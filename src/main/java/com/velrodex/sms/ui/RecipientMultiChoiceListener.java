/*
 * Keeps a contact entry's selected numbers in step with a multi-choice dialog. The owner sets the
 * entry position, and optionally a view, before clicks arrive; each click makes that view
 * clickable again and adds the clicked number's string to the entry's label list when checked, or
 * removes it when unchecked. Adding skips values already present and removing skips absent ones.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.view.View;

import com.velrodex.sms.model.ContactEntry;

import java.util.ArrayList;

class RecipientMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private View clickableView;
    private int selectedPosition;
     final ContactListAdapter2 owner;

    RecipientMultiChoiceListener(ContactListAdapter2 owner) {
        super();
        this.owner=owner;
    }

    public void setClickableView(View clickableView) {
        this.clickableView = clickableView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (clickableView != null) {
            clickableView.setClickable(true);
        }
        ContactEntry entry = owner.groupStore.getItem(selectedPosition);
        if (isChecked) {
            // which is used as an index into the entry's number list.
            String toAdd = entry.getNumberList().get(which).toString();
            if (entry.getLabelList().indexOf(toAdd) < 0) {
                ArrayList<String> list = entry.getLabelList();
                list.add(toAdd);
                entry.setLabelList(list);
            }
        } else {
            String toRemove = entry.getNumberList().get(which).toString();
            if (entry.getLabelList().indexOf(toRemove) >= 0) {
                ArrayList<String> list = entry.getLabelList();
                // Removes by index, so only the first match goes; the add branch keeps at most one
                // copy anyway.
                list.remove(list.indexOf(toRemove));
                entry.setLabelList(list);
            }
        }
    }
}
