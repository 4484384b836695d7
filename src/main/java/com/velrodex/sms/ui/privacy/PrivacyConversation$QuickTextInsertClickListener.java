package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velrodex.nextsms.dialog.AppDialog;

/**
 * Inserts the chosen list entry at the cursor.
 */
class PrivacyConversation$QuickTextInsertClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final EditText editText;

  PrivacyConversation$QuickTextInsertClickListener(PrivacyConversation paramPrivacyConversation, EditText paramEditText)
  {
    this.conversation = paramPrivacyConversation;
    this.editText = paramEditText;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // List positions are 0 or more and dialog buttons are negative, so button presses insert
    // nothing.
    if ((paramInt >= 0) && (this.editText != null))
    {
      String str = ((AppDialog)paramDialogInterface).getListView().getItemAtPosition(paramInt).toString();
      // "hi" is inserted as "hi " so the next word starts apart.
      this.editText.getEditableText().insert(this.editText.getSelectionStart(), str + " ");
    }
  }
}
