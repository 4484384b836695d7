/*
 * Click listener whose onClick does nothing. Setting it makes a view clickable while its clicks
 * have no effect.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$IgnoreClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$IgnoreClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
  }
}
