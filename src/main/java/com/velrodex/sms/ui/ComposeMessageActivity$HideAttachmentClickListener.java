/*
 * View click listener that calls hideAttachmentEditor on the activity for every click, ignoring
 * the view passed in.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$HideAttachmentClickListener implements View.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$HideAttachmentClickListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.hideAttachmentEditor();
  }
}
