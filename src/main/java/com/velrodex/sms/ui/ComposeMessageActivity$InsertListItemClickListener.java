/*
 * Inserts the text of a tapped list row, followed by a space, into editText at the selection
 * start. The row is read from the dialog's ListView, so the dialog must be an AppDialog. A
 * negative which, as dialog buttons report, inserts nothing, and so does a null editText.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeMessageActivity$InsertListItemClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;
  final EditText editText;

  ComposeMessageActivity$InsertListItemClickListener(ComposeMessageActivity activity, EditText editText)
  {
    this.activity = activity;
    this.editText = editText;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if ((which >= 0) && (this.editText != null))
    {
      String selection = ((AppDialog)dialog).getListView().getItemAtPosition(which).toString();
      if (this.editText != null)
      {
      }
      // When text is selected, the row goes in front of it, and the selected text stays in place.
      this.editText.getEditableText().insert(this.editText.getSelectionStart(), selection + " ");
    }
  }
}
