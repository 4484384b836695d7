/*
 * Multi-choice dialog listener that does nothing when a row is checked or unchecked; the list view
 * still keeps the checked state, which a later handler can read through getCheckedItemPositions.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeScheduleMessage$IgnoreMultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$IgnoreMultiChoiceClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
  }
}
