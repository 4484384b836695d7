package com.velrodex.sms.ui.privacy;

import android.text.Editable;
import android.text.TextWatcher;

import com.velrodex.common.AppLogger;

class PrivacyConversation$RecipientsWatcher
  implements TextWatcher
{
  final PrivacyConversation conversation;

  PrivacyConversation$RecipientsWatcher(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  /**
   * The recipients editor must be visible. Otherwise the error is logged and then thrown.
   */
  public void afterTextChanged(Editable paramEditable)
  {
    // Counts are read before the list is replaced, so the change can be detected below.
    int i = this.conversation.conversationRecipients.size();
    int j = this.conversation.conversationRecipients.invalidCount();
    IllegalStateException localIllegalStateException1;
    if (this.conversation.recipientsEditor.getVisibility() != 0)
    {
      localIllegalStateException1 = new IllegalStateException("afterTextChanged called with invisible mRecipientsEditor");
      AppLogger.logErrorThrowable("", "RecipientsWatcher called incorrectly", localIllegalStateException1);
      throw localIllegalStateException1;
    }
    this.conversation.conversationRecipients = this.conversation.recipientsEditor.getRecipientList();
    this.conversation.updateSendButton();
    int k = this.conversation.conversationRecipients.size();
    int m = this.conversation.conversationRecipients.invalidCount();
    // Recomputed when recipients plus extras change in total, or recipients grow. For example, 2+0
    // to 3+0 recomputes, but 2+0 to 1+1 does not.
    if ((k + m != j + i) || (k > i))
      this.conversation.updateModeFlag(1, this.conversation.isGroupRecipient());
    String str = paramEditable.toString();
    // The title refreshes only once an entry is closed with a comma.
    if ((str.endsWith(",")) || (str.endsWith(", ")))
      this.conversation.updateTitle();
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
