/*
 * Responds to selection changes in the message list. Deselecting reloads the messages with
 * initialCount, and selecting only sets inputEnabled to true.
 */
package com.velrodex.sms.ui;

class ComposeMessageActivity$MessageSelectionListener
  implements MessageActionListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$MessageSelectionListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemDeselected(MessageListAdapter adapter)
  {
    this.activity.loadMessages(this.activity.initialCount);
  }

  @Override
  public void onItemSelected(MessageListAdapter adapter)
  {
    this.activity.inputEnabled = true;
  }
}
