package com.velrodex.sms.ui;

import android.view.View;

/**
 * A long press toggles the send channel and returns true, which consumes the press so no ordinary
 * click follows it.
 */
class ComposeMessageActivity$ToggleChannelLongClickListener
  implements View.OnLongClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ToggleChannelLongClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v)
  {
    this.activity.toggleSendChannel();
    return true;
  }
}
