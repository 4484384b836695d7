package com.velrodex.sms.ui;

import android.view.View;

/**
 * On each focus change of the editor, refreshes the edit panel background. On losing focus,
 * onComposeIdle runs first.
 */
class ComposeMessageActivity$EditorFocusListener
  implements View.OnFocusChangeListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$EditorFocusListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (!hasFocus)
      this.activity.onComposeIdle();
    this.activity.updateEditPanelBackground();
  }
}
