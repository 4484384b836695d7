/*
 * On click, replaces the edit text's content with the string form of its tag, so a text stored as
 * the tag is filled into the field.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.EditText;

class ComposeMessageActivity$CompatAutofixClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;
  final EditText editText;

  ComposeMessageActivity$CompatAutofixClickListener(ComposeMessageActivity activity, EditText editText)
  {
    this.activity = activity;
    this.editText = editText;
  }

  @Override
  public void onClick(View v)
  {
    // With no tag set, the click changes nothing.
    if (this.editText.getTag() == null)
      return;
    String tagText = this.editText.getTag().toString();
    this.editText.setText(tagText);
  }
}
