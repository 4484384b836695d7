/*
 * On a tap in the message editor, scrolls to the last message. This happens only in SIM mode and
 * when the editor's top edge lies at least 360 pixels down the screen, which location[1] holds.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$EditorClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$EditorClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    int[] location = new int[2];
    this.activity.messageEditor.getLocationOnScreen(location);
    if ((this.activity.isSimModeOn()) && (location != null) && (location[1] >= 360))
      this.activity.scrollToLast();
  }
}
