/*
 * Appends the chosen entry of a quick-text list dialog, followed by a space, to the activity's
 * editor.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

import com.velrodex.nextsms.dialog.AppDialog;

class HcPopupActivity$AppendQuickTextClickListener
  implements DialogInterface.OnClickListener {
  final HcPopupActivity activity;

  HcPopupActivity$AppendQuickTextClickListener(HcPopupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Negative values are dialog button ids, not list positions, so only list item taps get
    // through.
    if (which < 0)
      return;
    if (activity.editor == null)
      return;
    String item = ((AppDialog) dialog).getListView()
        .getItemAtPosition(which).toString();

    activity.editor.append(item + " ");
  }
}
