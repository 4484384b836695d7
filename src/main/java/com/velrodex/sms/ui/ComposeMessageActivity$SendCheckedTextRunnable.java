package com.velrodex.sms.ui;

/**
 * Forwards recipients, text and mode, all fixed at construction, to sendToRecipients on whichever
 * thread runs it.
 */
class ComposeMessageActivity$SendCheckedTextRunnable
  implements Runnable
{
  final ComposeMessageActivity activity;
  final String[] recipients;
  final String text;
  final int mode;

  ComposeMessageActivity$SendCheckedTextRunnable(ComposeMessageActivity paramComposeMessageActivity, String[] paramArrayOfString, String paramString, int paramInt)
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
