/*
 * Lets the delete key remove an empty subject. It hides the subject editor and its line, updates
 * subject visibility, clears flag 2 through updateModeFlag and refreshes the input lines.
 */
package com.velrodex.sms.ui.privacy;

import android.view.KeyEvent;
import android.view.View;

class PrivacyConversation$SubjectKeyListener
  implements View.OnKeyListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$SubjectKeyListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // delete key on an empty subject hides the subject field
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DEL) && (this.conversation.subjectEditor.length() == 0))
    {
      // Only ACTION_DOWN matches, so one press acts once. Returning true consumes the key, while
      // any other key or a non-empty subject returns false and is handled normally.
      this.conversation.subjectEditor.setVisibility(View.GONE);
      this.conversation.subjectLine.setVisibility(View.GONE);
      this.conversation.updateSubjectVisibility();
      this.conversation.updateModeFlag(2, false);
      this.conversation.updateInputLines();
      return true;
    }
    return false;
  }
}
