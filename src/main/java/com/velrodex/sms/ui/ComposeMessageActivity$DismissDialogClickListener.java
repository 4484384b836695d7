/*
 * Closes the dialog that reported the click, whichever button was pressed, without touching the
 * activity it holds.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$DismissDialogClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$DismissDialogClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
