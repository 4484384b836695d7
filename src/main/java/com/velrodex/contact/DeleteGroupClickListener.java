/*
 * Yes-button handler of the delete-group confirmation: it shows a non-cancelable wait dialog on
 * the activity and starts a DeleteGroupThread, which removes the group and sends the handler
 * message that dismisses the dialog.
 */
package com.velrodex.contact;

import android.content.DialogInterface;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

class DeleteGroupClickListener implements DialogInterface.OnClickListener {
    final GroupMenuListener menuListener;
    
    DeleteGroupClickListener(GroupMenuListener menuListener) {
    	this.menuListener = menuListener;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
      menuListener.group3.activity.waitDialog = SenderUtils.showProgressDialog(
                menuListener.group3.activity.getActivityContext(), null, menuListener.group3.activity.getString(R.string.group_select_wait_title));
      menuListener.group3.activity.waitDialog.setCancelable(false);
      new DeleteGroupThread(this).start();

    }
  }
