/*
 * Dialog click handler that rebuilds the recipients editor from the rows checked in a multi-choice
 * list, then refreshes the title.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeScheduleMessage$CheckedRecipientsClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$CheckedRecipientsClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppDialog appDialog = (AppDialog) dialog;
    SparseBooleanArray checked = appDialog.getListView().getCheckedItemPositions();
    // List positions index straight into this array, so the dialog rows must follow the order of
    // getAllAddresses.
    String[] addresses = this.host.recipients.getAllAddresses();
    String recipientList = "";
    // Each checked row adds its address plus a comma: checking rows 0 and 2 of a, b, c gives a,c,
    // with the trailing comma kept.
    for (int i = 0; i < checked.size(); i++)
      if (checked.valueAt(i))
        recipientList = recipientList + addresses[checked.keyAt(i)] + ",";
    // A result of just one character is cleared to an empty string before insertion.
    if (recipientList.length() == 1)
      recipientList = "";
    this.host.recipientsEditor.setText("");
    this.host.insertRecipient(recipientList, this.host.recipientsEditor);
    this.host.updateTitle();
  }
}
