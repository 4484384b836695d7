package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.velrodex.nextsms.dialog.AppDialog;

/**
 * Rebuilds the recipients editor from the rows checked in the dialog's list.
 */
class ComposeMessageActivity$ApplyRecipientsClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ApplyRecipientsClickListener(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    SparseBooleanArray localSparseBooleanArray = ((AppDialog) paramDialogInterface).getListView()
        .getCheckedItemPositions();
    String[] arrayOfString = this.activity.recipientList.getToAddresses();
    String str = "";
    // Indices serve both as list positions and as indexes into getNumbers(), so the list rows must
    // follow that array's order.
    for (int i = 0; i < localSparseBooleanArray.size(); i++) {
      if (localSparseBooleanArray.valueAt(i))
        str = str + arrayOfString[localSparseBooleanArray.keyAt(i)] + ",";
    }
    String localString = str;
    if (str.length() == 1)
      localString = "";
    // The editor is cleared before the chosen numbers are written back, so unchecked recipients
    // drop out.
    this.activity.recipientsEditor.setText("");
    this.activity.insertRecipient(localString, this.activity.recipientsEditor);
    this.activity.updateTitle();
  }
}
