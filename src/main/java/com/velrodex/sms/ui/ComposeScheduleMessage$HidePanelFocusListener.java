/*
 * Focus listener that switches the stabHost panel with code 2 when a view loses focus, then
 * refreshes the compose background.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeScheduleMessage$HidePanelFocusListener
  implements View.OnFocusChangeListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$HidePanelFocusListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus)
      this.activity.stabHost.switchPanel(2);
    // This runs on both gain and loss, so the background follows every focus change.
    this.activity.updateComposeBackground();
  }
}
