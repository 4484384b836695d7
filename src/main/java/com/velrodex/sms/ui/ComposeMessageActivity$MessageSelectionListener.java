package com.velrodex.sms.ui;

class ComposeMessageActivity$MessageSelectionListener
  implements MessageActionListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$MessageSelectionListener(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onItemDeselected(MessageListAdapter paramContactCursorAdapter)
  {
    // Deselecting reloads the list using initialCount.
    this.activity.loadMessages(this.activity.initialCount);
  }

  @Override
  public void onItemSelected(MessageListAdapter paramContactCursorAdapter)
  {
    // Selecting only re-enables input and reloads nothing.
    this.activity.inputEnabled = true;
  }
}
