package com.velrodex.sms.ui;

import android.view.View;

/**
 * Forwards every click to onActionClick with the clicked view.
 */
class ComposeScheduleMessage$45
  implements View.OnClickListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$45(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.onClick(view);
  }
}
