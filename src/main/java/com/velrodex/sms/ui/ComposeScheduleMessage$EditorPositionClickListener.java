package com.velrodex.sms.ui;

import android.view.View;

/**
 * Click listener that reads the editor's screen position.
 */
class ComposeScheduleMessage$EditorPositionClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$EditorPositionClickListener(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(View paramView) {
    int[] arrayOfInt = new int[2];
    this.host.embeddedTextEditor.getLocationOnScreen(arrayOfInt);
    if ((this.host.stabHost.isShown()) && (arrayOfInt != null)) {
    }
  }
}
