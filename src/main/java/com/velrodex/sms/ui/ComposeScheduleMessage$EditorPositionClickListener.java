/*
 * Click listener that reads the embedded editor's screen coordinates into a two-element array and
 * tests whether stabHost is shown; it changes no state.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeScheduleMessage$EditorPositionClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$EditorPositionClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    int[] location = new int[2];
    this.host.embeddedTextEditor.getLocationOnScreen(location);
    if ((this.host.stabHost.isShown()) && (location != null)) {
    }
  }
}
