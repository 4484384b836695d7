/*
 * Holds the recipients, body text and which value for an SMS send and passes them unchanged to
 * sendSmsToThread when run, so the send can be queued as a Runnable.
 */
package com.velrodex.sms.ui.privacy;

class PrivacyConversation$SendSmsRunnable
  implements Runnable
{
  final PrivacyConversation conversation;
  final String[] finalRecipientArray;
  final String messageBodyTmp;
  final int which;

  PrivacyConversation$SendSmsRunnable(PrivacyConversation conversation, String[] finalRecipientArray, String messageBodyTmp, int which)
  {
    this.conversation = conversation;
    this.finalRecipientArray = finalRecipientArray;
    this.messageBodyTmp = messageBodyTmp;
    this.which = which;
  }

  public void run()
  {
    this.conversation.sendSmsToThread(this.finalRecipientArray, this.messageBodyTmp, this.which);
  }
}
