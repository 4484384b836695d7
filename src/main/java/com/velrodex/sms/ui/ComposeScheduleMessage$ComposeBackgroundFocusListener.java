/*
 * Focus listener that refreshes the activity's compose background on every focus change, ignoring
 * the view and whether focus was gained or lost.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeScheduleMessage$ComposeBackgroundFocusListener
  implements View.OnFocusChangeListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$ComposeBackgroundFocusListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    this.activity.updateComposeBackground();
  }
}
