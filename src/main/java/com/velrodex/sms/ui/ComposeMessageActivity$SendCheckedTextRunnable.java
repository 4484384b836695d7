/*
 * When run, hands the captured recipients, text and mode to sendToRecipients on the running
 * thread. All arguments are fixed at construction.
 */
package com.velrodex.sms.ui;

class ComposeMessageActivity$SendCheckedTextRunnable
  implements Runnable
{
  final ComposeMessageActivity activity;
  final String[] recipients;
  final String text;
  final int mode;

  ComposeMessageActivity$SendCheckedTextRunnable(ComposeMessageActivity activity, String[] recipients, String text, int mode)
  {
    this.activity = activity;
    this.recipients = recipients;
    this.text = text;
    this.mode = mode;
  }

  @Override
  public void run()
  {
    this.activity.sendToRecipients(this.recipients, this.text, this.mode);
  }
}
