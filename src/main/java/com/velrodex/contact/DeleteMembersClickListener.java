/*
 * Yes-button handler of the delete-members confirmation. It keeps the group id and list position
 * the menu was opened for, shows a non-cancelable wait dialog and starts a DeleteMembersThread
 * that reads those fields.
 */
package com.velrodex.contact;

import android.content.DialogInterface;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

class DeleteMembersClickListener implements DialogInterface.OnClickListener {
    final long groupId;
    final int groupPosition;
    final HcGroupExActivity activity;

    DeleteMembersClickListener(HcGroupExActivity activity, long groupId, int groupPosition) {
		this.activity = activity;
    	this.groupId = groupId;
    	this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    	activity.waitDialog = SenderUtils.showProgressDialog(
                activity, null, activity.getString(R.string.group_select_wait_title));
        activity.waitDialog.setCancelable(false);
        new DeleteMembersThread(this).start();

    }
}
