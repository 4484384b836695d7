/*
 * When run, passes the captured recipients, text and mode to sendToRecipients on the thread that
 * executes it.
 */
package com.velrodex.sms.ui;

/**
 * Does the same work as ComposeMessageActivity$SendCheckedTextRunnable, with arguments fixed at construction.
 */
class ComposeMessageActivity$SendUncheckedTextRunnable
  implements Runnable
{
  final ComposeMessageActivity activity;
  final String[] recipients;
  final String text;
  final int mode;

  ComposeMessageActivity$SendUncheckedTextRunnable(ComposeMessageActivity activity, String[] recipients, String text, int mode)
  {
    this.activity = activity;
    this.recipients = recipients;
    this.text = text;
    this.mode = mode;
  }

  @Override
  public void run()
  {
    // The text was fixed when the runnable was built and is not read from the editor at run time.
    this.activity.sendToRecipients(this.recipients, this.text, this.mode);
  }
}
