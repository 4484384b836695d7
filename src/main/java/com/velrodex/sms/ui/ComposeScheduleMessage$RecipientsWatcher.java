package com.velrodex.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderConfig;

/**
 * Rebuilds the recipient list from the recipients editor after each edit.
 */
class ComposeScheduleMessage$RecipientsWatcher implements TextWatcher {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$RecipientsWatcher(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void afterTextChanged(Editable paramEditable) {
    // Counts before the rebuild: resolved recipients plus unresolved entries.
    int k = this.host.recipients.size();
    int m = k + this.host.recipients.invalidCount();
    // Running with the editor hidden is an error: it is logged, then thrown.
    if (this.host.recipientsEditor.getVisibility() != View.VISIBLE) {
      IllegalStateException localIllegalStateException = new IllegalStateException("afterTextChanged called with invisible mRecipientsEditor");
      AppLogger.logErrorThrowable("", "RecipientsWatcher called incorrectly", localIllegalStateException);
      throw localIllegalStateException;
    }
    this.host.recipients = this.host.recipientsEditor.getRecipientList();
    this.host.updateSendButton();
    int n = this.host.recipients.size();
    int i1 = n + this.host.recipients.invalidCount();
    // Example: 2 resolved + 1 unresolved becomes 3 + 0; the total is unchanged, but more are
    // resolved, so it updates.
    if ((m != i1) || (n > k)) {
      this.host.changeAttachmentFlag(1, this.host.hasBccOrExternal());
    }
    // State 32 is on only for more than one recipient with group send enabled.
    if ((this.host.recipients.size() > 1) && (SenderConfig.isGroupSendEnabled(this.host.getApplicationContext()))) {
      this.host.changeAttachmentFlag(32, true);
      this.host.updateEditorHint();
    } else {
      this.host.changeAttachmentFlag(32, false);
      this.host.updateEditorHint();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }

  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
  }
}
