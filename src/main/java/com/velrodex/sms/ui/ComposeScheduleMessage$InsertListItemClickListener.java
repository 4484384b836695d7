package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velrodex.nextsms.dialog.AppDialog;

/**
 * Inserts the chosen list item into the editor.
 */
class ComposeScheduleMessage$InsertListItemClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;
  final EditText editText;

  ComposeScheduleMessage$InsertListItemClickListener(ComposeScheduleMessage paramComposeScheduleMessage, EditText paramEditText) {
    host = paramComposeScheduleMessage;
    editText = paramEditText;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    // Negative values are button presses, not list items, so they are ignored.
    if ((paramInt >= 0) && (this.editText != null)) {
      String str = ((AppDialog) paramDialogInterface).getListView().getItemAtPosition(paramInt).toString();
      // The item text goes in at the cursor, followed by one space.
      this.editText.getEditableText().insert(this.editText.getSelectionStart(), str + " ");
    }
  }
}
