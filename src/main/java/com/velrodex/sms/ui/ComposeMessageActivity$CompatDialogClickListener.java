/*
 * Handles a dialog button click with an empty body, so the button has no effect beyond the
 * dialog's own handling.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$CompatDialogClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$CompatDialogClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
