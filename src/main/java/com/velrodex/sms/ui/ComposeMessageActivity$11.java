package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$11
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$11(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Clicks reach this listener and stop here; nothing else is triggered.
   */
  @Override
  public void onClick(View v)
  {
  }
}
