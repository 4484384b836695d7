/*
 * Dialog button handler that rebuilds the recipients editor from the rows ticked in the dialog's
 * list. It joins their addresses with commas, puts them back through insertRecipient and refreshes
 * the title.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeMessageActivity$ApplyRecipientsClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ApplyRecipientsClickListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    SparseBooleanArray checkedPositions = ((AppDialog) dialog).getListView()
        .getCheckedItemPositions();
    String[] addresses = this.activity.recipientList.getToAddresses();
    String joined = "";
    // Only entries whose value is true are used, and keyAt gives the list position that indexes
    // the addresses array; for example, ticking rows 0 and 2 gives "a0,a2,".
    for (int i = 0; i < checkedPositions.size(); i++) {
      if (checkedPositions.valueAt(i))
        joined = joined + addresses[checkedPositions.keyAt(i)] + ",";
    }
    String recipients = joined;
    // A length of 1 means the string is a lone comma, as when the only ticked address is empty; an
    // empty string is passed instead.
    if (joined.length() == 1)
      recipients = "";
    // The editor is emptied first, so insertRecipient starts from a blank field rather than
    // appending to the old text.
    this.activity.recipientsEditor.setText("");
    this.activity.insertRecipient(recipients, this.activity.recipientsEditor);
    this.activity.updateTitle();
  }
}
