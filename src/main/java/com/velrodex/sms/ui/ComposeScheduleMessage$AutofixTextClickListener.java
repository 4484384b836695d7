/*
 * Click listener that resets an EditText to the string kept in its tag, so a stored version of the
 * text can be put back with one tap.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.EditText;

class ComposeScheduleMessage$AutofixTextClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;
  final EditText editText;

  ComposeScheduleMessage$AutofixTextClickListener(ComposeScheduleMessage host, EditText editText) {
    this.host = host;
    this.editText = editText;
  }

  @Override
  public void onClick(View v) {
    // A null tag leaves the text unchanged.
    if (this.editText.getTag() != null) {
      String text = this.editText.getTag().toString();
      this.editText.setText(text);
    }
  }
}
