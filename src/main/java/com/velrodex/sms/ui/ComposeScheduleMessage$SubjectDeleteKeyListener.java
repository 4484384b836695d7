/*
 * Key listener on the subject field: pressing delete on an empty subject hides the subject and its
 * divider line, clears flag 2, and refreshes the background and editor lines.
 */
package com.velrodex.sms.ui;

import android.view.KeyEvent;
import android.view.View;

class ComposeScheduleMessage$SubjectDeleteKeyListener implements View.OnKeyListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$SubjectDeleteKeyListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean handled = false;
    // Only the down event counts, and only when the subject is empty, so delete still edits a
    // non-empty subject; returning true consumes the key.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DEL) && (this.host.subjectEditor.length() == 0)) {
      this.host.subjectEditor.setVisibility(View.GONE);
      this.host.viewLine.setVisibility(View.GONE);
      this.host.updateComposeBackground();
      this.host.changeAttachmentFlag(2, false);
      this.host.updateEditorLines();
      handled = true;
    }
    return handled;
  }
}
