/*
 * Key listener for the message editor that turns Enter into a send and tracks the Alt key in
 * altEnterSends. The flag is set on any key-down with Alt held and cleared on a key-up without
 * Alt.
 */
package com.velrodex.sms.ui;

import android.view.KeyEvent;
import android.view.View;

class ComposeMessageActivity$EditorKeyListener implements View.OnKeyListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$EditorKeyListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // consumed is always true and is returned only on the send path; every other event returns
    // false so the view handles it.
    boolean consumed = true;
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (event.isAltPressed())
        this.activity.altEnterSends = true;
      // Enter sends when the event carries the editor-action flag or isSendKey accepts it; Alt has
      // already been recorded above by this point.
      if ((keyCode == KeyEvent.KEYCODE_ENTER) && (((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) || (this.activity.isSendKey(
          event, keyCode)))) {
        if (this.activity.canSend())
          this.activity.startSendFlow();
        // Enter is consumed even when canSend is false, so the key never reaches the editor in
        // that case.
        return consumed;
      }
    } else if ((event.getAction() == KeyEvent.ACTION_UP) && (!event.isAltPressed())) {
      this.activity.altEnterSends = false;
    }
    return false;
  }
}
