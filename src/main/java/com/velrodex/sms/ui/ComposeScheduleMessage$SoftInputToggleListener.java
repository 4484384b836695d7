/*
 * Toggle listener that hands each shown or hidden state of the soft keyboard, unchanged, to
 * stabHost.onImeVisibilityChanged.
 */
package com.velrodex.sms.ui;

import com.velrodex.widget.OnToggleListener;

class ComposeScheduleMessage$SoftInputToggleListener
  implements OnToggleListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$SoftInputToggleListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onToggle(boolean enabled)
  {
    this.activity.stabHost.onImeVisibilityChanged(enabled);
  }
}
