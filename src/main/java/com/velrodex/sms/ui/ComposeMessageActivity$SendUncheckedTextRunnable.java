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

  ComposeMessageActivity$SendUncheckedTextRunnable(ComposeMessageActivity paramComposeMessageActivity, String[] paramArrayOfString, String paramString, int paramInt)
  {
    this.activity = paramComposeMessageActivity;
    this.recipients = paramArrayOfString;
    this.text = paramString;
    this.mode = paramInt;
  }

  @Override
  public void run()
  {
    this.activity.sendToRecipients(this.recipients, this.text, this.mode);
  }
}
