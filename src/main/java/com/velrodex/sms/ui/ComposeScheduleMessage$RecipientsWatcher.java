/*
 * Text watcher on the recipients editor that rebuilds the host's recipient list after every edit.
 * It then refreshes the send button and updates attachment flags 1 and 32 and the editor hint.
 * Only afterTextChanged does any work.
 */
package com.velrodex.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.velrodex.common.AppLogger;
import com.velrodex.sender.SenderConfig;

class ComposeScheduleMessage$RecipientsWatcher implements TextWatcher {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$RecipientsWatcher(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void afterTextChanged(Editable s) {
    int oldCount = this.host.recipients.size();
    int oldTotal = oldCount + this.host.recipients.invalidCount();
    // The editor must be visible; an edit while it is hidden is logged and then thrown as an
    // IllegalStateException.
    if (this.host.recipientsEditor.getVisibility() != View.VISIBLE) {
      IllegalStateException e = new IllegalStateException("afterTextChanged called with invisible mRecipientsEditor");
      AppLogger.logErrorThrowable("", "RecipientsWatcher called incorrectly", e);
      throw e;
    }
    this.host.recipients = this.host.recipientsEditor.getRecipientList();
    this.host.updateSendButton();
    int newCount = this.host.recipients.size();
    int newTotal = newCount + this.host.recipients.invalidCount();
    // Flag 1 is recomputed when the total including invalid entries changes or the valid count
    // grows: 2 valid plus 1 invalid becoming 3 valid keeps the total at 3 but still triggers the
    // update because the count grew.
    if ((oldTotal != newTotal) || (newCount > oldCount)) {
      this.host.changeAttachmentFlag(1, this.host.hasBccOrExternal());
    }
    // Flag 32 is set only when there is more than one recipient and group send is enabled; the
    // hint is updated in either case.
    if ((this.host.recipients.size() > 1) && (SenderConfig.isGroupSendEnabled(this.host.getApplicationContext()))) {
      this.host.changeAttachmentFlag(32, true);
      this.host.updateEditorHint();
    } else {
      this.host.changeAttachmentFlag(32, false);
      this.host.updateEditorHint();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
