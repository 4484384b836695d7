package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.velrodex.nextsms.dialog.AppDialog;

/**
 * Rebuilds the recipients editor from the checked list positions.
 */
class ComposeScheduleMessage$CheckedRecipientsClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$CheckedRecipientsClickListener(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    AppDialog localAppDialog = (AppDialog) paramDialogInterface;
    SparseBooleanArray localSparseBooleanArray = localAppDialog.getListView().getCheckedItemPositions();
    String[] arrayOfString = this.host.recipients.getAllAddresses();
    // Builds a comma-terminated list, e.g. "111,222,".
    String str2 = "";
    for (int i = 0; i < localSparseBooleanArray.size(); i++)
      if (localSparseBooleanArray.valueAt(i))
        str2 = str2 + arrayOfString[localSparseBooleanArray.keyAt(i)] + ",";
    if (str2.length() == 1)
      str2 = "";
    // The editor is cleared before the new list is applied.
    this.host.recipientsEditor.setText("");
    this.host.insertRecipient(str2, this.host.recipientsEditor);
    this.host.updateTitle();
  }
}
