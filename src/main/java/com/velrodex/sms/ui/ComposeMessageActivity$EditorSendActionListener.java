/*
 * Routes the soft keyboard's send action into the activity's own click handling. Any other action
 * id returns false, which leaves it to the TextView's default handling.
 */
package com.velrodex.sms.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ComposeMessageActivity$EditorSendActionListener
  implements TextView.OnEditorActionListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$EditorSendActionListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    boolean consumed = false;
    // The keyboard's send key acts like tapping the send button and is consumed.
    if (actionId == EditorInfo.IME_ACTION_SEND)
    {
      // Passing sendButton as the view makes the activity's onClick treat this exactly as a tap on
      // that button.
      this.activity.onClick(this.activity.sendButton);
      consumed = true;
    }
    return consumed;
  }
}
