/*
 * Dialog click handler that inserts the text of the tapped list row, followed by a space, into an
 * EditText at the cursor.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeScheduleMessage$InsertListItemClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;
  final EditText editText;

  ComposeScheduleMessage$InsertListItemClickListener(ComposeScheduleMessage host, EditText editText) {
    this.host = host;
    this.editText = editText;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Negative which values come from dialog buttons, not rows, so only row taps insert anything;
    // a null editText is skipped.
    if ((which >= 0) && (this.editText != null)) {
      String item = ((AppDialog) dialog).getListView().getItemAtPosition(which).toString();
      this.editText.getEditableText().insert(this.editText.getSelectionStart(), item + " ");
    }
  }
}
