/*
 * Keeps the conversation's recipient list in step with the recipients editor after every edit. It
 * rebuilds the list and refreshes the send button. It recomputes the group mode flag when the
 * counts change, and refreshes the title when an entry has just been closed by a comma.
 */
package com.velrodex.sms.ui.privacy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.velrodex.common.AppLogger;

class PrivacyConversation$RecipientsWatcher
  implements TextWatcher
{
  final PrivacyConversation conversation;

  PrivacyConversation$RecipientsWatcher(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void afterTextChanged(Editable editable)
  {
    int oldCount = this.conversation.conversationRecipients.size();
    int oldInvalidCount = this.conversation.conversationRecipients.invalidCount();
    IllegalStateException exception;
    // An edit while the editor is hidden is logged and then rethrown, so this watcher must only
    // fire while the editor is visible.
    if (this.conversation.recipientsEditor.getVisibility() != View.VISIBLE)
    {
      exception = new IllegalStateException("afterTextChanged called with invisible mRecipientsEditor");
      AppLogger.logErrorThrowable("", "RecipientsWatcher called incorrectly", exception);
      throw exception;
    }
    this.conversation.conversationRecipients = this.conversation.recipientsEditor.getRecipientList();
    this.conversation.updateSendButton();
    int newCount = this.conversation.conversationRecipients.size();
    int newInvalidCount = this.conversation.conversationRecipients.invalidCount();
    // Example: 2 valid and 0 invalid becoming 3 valid passes the second test. Going from 2 valid
    // to 1 valid plus 1 invalid keeps the sum at 2 and adds no valid entry, so the flag is left
    // alone.
    if ((newCount + newInvalidCount != oldInvalidCount + oldCount) || (newCount > oldCount))
      this.conversation.updateModeFlag(1, this.conversation.isGroupRecipient());
    String text = editable.toString();
    // A trailing comma, alone or followed by one space, marks a finished entry; text ending in a
    // comma and two spaces does not match.
    if ((text.endsWith(",")) || (text.endsWith(", ")))
      this.conversation.updateTitle();
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
