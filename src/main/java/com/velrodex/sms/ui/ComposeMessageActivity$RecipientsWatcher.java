/*
 * Text watcher for the recipients editor that reparses the recipient list after every edit and
 * refreshes the send state. It saves the old valid and total counts, replaces the activity's
 * recipientList with the editor's, updates the send button and refreshes MMS flag 1 when the
 * counts changed. Flag 32 is set when more than one valid recipient exists and group MMS is
 * enabled, and cleared otherwise; the send hint is refreshed either way. The title is updated only
 * for empty text or text ending in a comma separator. The before and on hooks do nothing.
 */
package com.velrodex.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.StringUtils2;

class ComposeMessageActivity$RecipientsWatcher implements TextWatcher {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$RecipientsWatcher(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Both counts come from the old list before it is replaced, since the check below compares
    // them with the new one.
    int validBefore = this.activity.recipientList.size();
    int totalBefore = validBefore + this.activity.recipientList.invalidCount();
    // The watcher must only fire while the editor is shown, otherwise it logs and throws.
    if (this.activity.recipientsEditor.getVisibility() != View.VISIBLE) {
      IllegalStateException ex = new IllegalStateException(
          "afterTextChanged called with invisible mRecipientsEditor");
      AppLogger.logErrorThrowable("", "RecipientsWatcher called incorrectly", ex);
      throw ex;
    }
    // Later code in the activity reads this replaced field, so it must be reassigned before
    // updateSendButton runs.
    this.activity.recipientList = this.activity.recipientsEditor.getRecipientList();
    this.activity.updateSendButton();
    int validAfter = this.activity.recipientList.size();
    // Example: 2 valid plus 1 invalid becoming 3 valid keeps the total at 3, but
    // validAfter > validBefore, so state 1 is still refreshed.
    if ((totalBefore != this.activity.recipientList.invalidCount() + validAfter) || (validAfter > validBefore)) {
      // Flag 1 follows hasPendingRecipients and is left alone when the total is unchanged and the
      // valid count did not grow; for example, 3 valid becoming 2 valid plus 1 invalid skips it.
      this.activity.updateMmsFlag(1, this.activity.hasPendingRecipients());
    }
    // Only valid entries count toward size, so group mode needs two or more valid recipients.
    if ((this.activity.recipientList.size() > 1)
        && (SenderConfig.isGroupMmsEnabled(this.activity.getApplicationContext()))) {
      this.activity.updateMmsFlag(32, true);
      this.activity.updateSendHint();
    } else {
      this.activity.updateMmsFlag(32, false);
      this.activity.updateSendHint();
    }
    String text = s.toString();
    // The title is refreshed once an entry is closed with "," or ", " or the field is cleared, not
    // on every character.
    if ((StringUtils2.isEmpty(text)) || (text.endsWith(",")) || (text.endsWith(", "))) {
      this.activity.updateTitle();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
