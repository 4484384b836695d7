/*
 * Watches key presses in the subject field and collapses the subject when backspace is pressed in
 * it while it is empty.
 */
package com.velrodex.sms.ui;

import android.view.KeyEvent;
import android.view.View;

class ComposeMessageActivity$SubjectKeyListener
  implements View.OnKeyListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$SubjectKeyListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
    // Backspace in an empty subject hides the subject and clears MMS flag 2.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DEL) && (this.activity.subjectEditor.length() == 0))
    {
      this.activity.subjectEditor.setVisibility(View.GONE);
      this.activity.subjectContainer.setVisibility(View.GONE);
      this.activity.updateSubjectVisibility();
      this.activity.updateMmsFlag(2, false);
      this.activity.updateInputLines();
      // Returning true consumes the backspace. Other keys, and a subject with text, return false
      // so the field handles them normally.
      return true;
    }
    return false;
  }
}
