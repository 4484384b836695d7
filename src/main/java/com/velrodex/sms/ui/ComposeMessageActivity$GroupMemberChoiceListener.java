/*
 * Multi-choice listener for a list of group members. It records each toggle in the shared checked
 * array, recounts the rows, and enables or disables the dialog's negative button from the totals.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeMessageActivity$GroupMemberChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  final ComposeMessageActivity activity;
  final boolean[] checkedItems;

  ComposeMessageActivity$GroupMemberChoiceListener(ComposeMessageActivity activity, boolean[] checkedItems) {
    this.activity = activity;
    this.checkedItems = checkedItems;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    // The array comes in through the constructor and is updated in place, so whoever holds it sees
    // the current selection.
    this.checkedItems[which] = isChecked;
    // i counts unchecked rows; with 4 items and 2 checked, i is 2 and the button is enabled, with
    // 1 checked 4 - 3 = 1 disables it, and with all checked i is 0 and disables it.
    int i = 0;
    for (int j = 0; j < this.checkedItems.length; j++) {
      if (!this.checkedItems[j])
        i++;
    }
    // the button stays enabled only while some items are unchecked and more than one is checked
    if ((i <= 0) || (this.checkedItems.length - i <= 1)) {
      ((AppDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
      return;
    }
    ((AppDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
  }
}
