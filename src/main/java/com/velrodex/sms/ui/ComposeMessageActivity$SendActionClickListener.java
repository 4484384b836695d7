/*
 * View click listener that forwards each click to handleActionClick on the activity, whichever
 * view was clicked.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$SendActionClickListener implements View.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$SendActionClickListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    this.activity.handleActionClick();
  }
}
