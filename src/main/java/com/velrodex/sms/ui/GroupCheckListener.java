/*
 * When a group's check box changes, shows a wait dialog and starts a GroupUpdateThread for that
 * group, with action 1 for checked and -1 for unchecked. It then records the new state in the
 * owner's groupCheckedStates, keyed by the box's tag. The thread later reports back through the
 * list's handler.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ContactCursorTreeAdapter owner;

    GroupCheckListener(ContactCursorTreeAdapter contactCursorTreeAdapter) {
        this.owner = contactCursorTreeAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.owner.contactList.progressDialog = SenderUtils.showProgressDialog(this.owner.contactList.getHostContext(), 
            (CharSequence) this.owner.contactList.mContext.getString(R.string.group_select_wait_title), 
            (CharSequence) this.owner.contactList.mContext.getString(R.string.group_select_wait_content));
        GroupUpdateThread groupUpdateThread = new GroupUpdateThread(this.owner.contactList);
        // The group index is parsed from the tag of the sibling group-name view. A missing tag or
        // one that is not numeric throws here, before the thread starts.
        groupUpdateThread.groupIndex = Integer.valueOf(((View) compoundButton.getParent()).findViewById(R.id.tvGroupName).getTag().toString()).intValue();
        if (isChecked) {
            groupUpdateThread.action = 1;
        } else {
            groupUpdateThread.action = -1;
        }
        groupUpdateThread.start();
        // The state is stored right after the thread starts, without waiting for the thread's
        // result.
        this.owner.groupCheckedStates.put(Long.valueOf(compoundButton.getTag().toString()).longValue(), isChecked);
    }
}
