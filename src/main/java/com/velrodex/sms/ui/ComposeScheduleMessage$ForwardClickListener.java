/*
 * View click listener that passes every click, with the clicked view, straight to the activity's
 * own onClick to decide what happens.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeScheduleMessage$ForwardClickListener
  implements View.OnClickListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$ForwardClickListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.onClick(view);
  }
}
