/*
 * Multi-choice listener whose onClick has an empty body, so toggling a row records nothing in the
 * activity.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$RecipientChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$RecipientChoiceListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
  }
}
