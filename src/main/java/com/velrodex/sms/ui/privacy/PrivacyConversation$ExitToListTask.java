/*
 * Runnable that calls exitToList when it runs, so the exit can be posted or scheduled.
 */
package com.velrodex.sms.ui.privacy;

class PrivacyConversation$ExitToListTask
  implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$ExitToListTask(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void run()
  {
    this.conversation.exitToList();
  }
}
