/*
 * Inserts the chosen entry of a quick-text list dialog into an EditText at its selection start,
 * followed by one space.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velrodex.nextsms.dialog.AppDialog;

class PrivacyConversation$QuickTextInsertClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final EditText editText;

  PrivacyConversation$QuickTextInsertClickListener(PrivacyConversation conversation, EditText editText)
  {
    this.conversation = conversation;
    this.editText = editText;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Buttons report negative which values, so only list positions of 0 or more insert text. A
    // null editText makes the click do nothing, and the dialog must be an AppDialog for the list
    // lookup.
    if ((which >= 0) && (this.editText != null))
    {
      String text = ((AppDialog)dialog).getListView().getItemAtPosition(which).toString();
      this.editText.getEditableText().insert(this.editText.getSelectionStart(), text + " ");
    }
  }
}
