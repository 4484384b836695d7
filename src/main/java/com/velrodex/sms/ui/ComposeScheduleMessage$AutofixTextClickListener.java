package com.velrodex.sms.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Restores the editor text from its tag.
 */
class ComposeScheduleMessage$AutofixTextClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;
  final EditText editText;

  ComposeScheduleMessage$AutofixTextClickListener(ComposeScheduleMessage paramComposeScheduleMessage, EditText paramEditText) {
    host = paramComposeScheduleMessage;
    editText = paramEditText;
  }

  @Override
  public void onClick(View paramView) {
    // With no tag, the text is left as it is.
    if (this.editText.getTag() != null) {
      String str = this.editText.getTag().toString();
      this.editText.setText(str);
    }
  }
}
