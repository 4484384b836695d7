package com.velrodex.sms.ui.privacy;

class PrivacyConversation$SendSmsRunnable
  implements Runnable
{
  final PrivacyConversation conversation;
  final String[] finalRecipientArray;
  final String messageBodyTmp;
  final int which;

  PrivacyConversation$SendSmsRunnable(PrivacyConversation paramPrivacyConversation, String[] paramArrayOfString, String paramString, int paramInt)
  {
    this.conversation = paramPrivacyConversation;
    this.finalRecipientArray = paramArrayOfString;
    this.messageBodyTmp = paramString;
    this.which = paramInt;
  }

  /**
   * The body string is captured at construction, so later edits in the compose box do not change
   * this send.
   */
  public void run()
  {
    this.conversation.sendSmsToThread(this.finalRecipientArray, this.messageBodyTmp, this.which);
  }
}
