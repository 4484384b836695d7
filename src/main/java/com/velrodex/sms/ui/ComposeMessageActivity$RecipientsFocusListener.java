package com.velrodex.sms.ui;

import android.view.View;

/**
 * When the recipients field loses focus, sets MMS flag 1 from hasPendingRecipients and refreshes
 * the title. Gaining focus does nothing.
 */
class ComposeMessageActivity$RecipientsFocusListener
  implements View.OnFocusChangeListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$RecipientsFocusListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (!hasFocus)
    {
      this.activity.updateMmsFlag(1, this.activity.hasPendingRecipients());
      this.activity.updateTitle();
    }
  }
}
