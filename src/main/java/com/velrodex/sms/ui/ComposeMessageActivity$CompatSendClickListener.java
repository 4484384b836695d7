/*
 * On click, sends the edited text to the recipients on a new thread, then sets pendingHighlight,
 * resets or finishes the activity through resetOrFinish, and dismisses the dialog. The nested
 * runnable reads the edit text only when its thread runs, not when the click happens.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.EditText;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeMessageActivity$CompatSendClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;
  final EditText editText;
  final String[] recipients;
  final int mode;
  final boolean flag;
  final AppDialog dialog;

  ComposeMessageActivity$CompatSendClickListener(ComposeMessageActivity activity, EditText editText, String[] recipients, int mode, boolean flag, AppDialog dialog)
  {
    this.activity = activity;
    this.editText = editText;
    this.recipients = recipients;
    this.mode = mode;
    this.flag = flag;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    new Thread(new SendEditedTextRunnable(this)).start();
    this.activity.pendingHighlight = true;
    // The flag captured at construction is passed straight to resetOrFinish.
    this.activity.resetOrFinish(this.flag);
    this.dialog.dismiss();
  }

  /**
   * Keeps the listener so that, when run, it can reach the editor, recipients and mode captured
   * there.
   */
  static class SendEditedTextRunnable
    implements Runnable
  {
    final ComposeMessageActivity$CompatSendClickListener clickListener;

    SendEditedTextRunnable(ComposeMessageActivity$CompatSendClickListener clickListener)
    {
      this.clickListener = clickListener;
    }

    @Override
    public void run()
    {
      String text = this.clickListener.editText.getText().toString();
      // Recipients and mode are the values given to the listener's constructor.
      this.clickListener.activity.sendToRecipients(this.clickListener.recipients, text, this.clickListener.mode);
    }
  }
}
