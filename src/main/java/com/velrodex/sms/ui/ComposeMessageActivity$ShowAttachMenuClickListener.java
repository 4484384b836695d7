/*
 * Opens the attach menu anchored to whichever view was clicked by handing that view to
 * showAttachMenu.
 */
package com.velrodex.sms.ui;

import android.view.View;

class ComposeMessageActivity$ShowAttachMenuClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ShowAttachMenuClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.showAttachMenu(view);
  }
}
