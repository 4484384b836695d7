package com.velrodex.sms.ui;

class ComposeMessageActivity$CompatSendClickListener$1
  implements Runnable
{
  final ComposeMessageActivity$CompatSendClickListener clickListener;

  ComposeMessageActivity$CompatSendClickListener$1(ComposeMessageActivity$CompatSendClickListener param53)
  {
    this.clickListener = param53;
  }

  @Override
  public void run()
  {
    // The text is read when this runs on the worker thread, not at click time.
    String str = this.clickListener.editText.getText().toString();
    this.clickListener.activity.sendToRecipients(this.clickListener.recipients, str, this.clickListener.mode);
  }
}
