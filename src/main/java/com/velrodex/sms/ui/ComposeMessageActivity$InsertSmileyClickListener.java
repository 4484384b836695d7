/*
 * Dialog click handler for a smiley list: it reads the picked row's "text" and inserts it at the
 * cursor. The text is turned into spans by SmileyManager when smileys are enabled for the
 * activity's address. The draft editor's field is the target when the draft editor, its dialog and
 * its field all exist; otherwise the focused EditText is. In both cases, nothing happens unless
 * the currently focused view is an EditText.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.SmileyManager;

import java.util.HashMap;

class ComposeMessageActivity$InsertSmileyClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final SimpleAdapter adapter;

  ComposeMessageActivity$InsertSmileyClickListener(ComposeMessageActivity activity, SimpleAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Rows are HashMaps from the SimpleAdapter, and which is the list position of the tapped row.
    HashMap row = (HashMap) this.adapter.getItem(which);
    if ((this.activity.getCurrentFocus() instanceof EditText)) {
      String text = (String) row.get("text");
      CharSequence insertion = text;
      // Plain text is kept when smileys are off for the address or when no manager is returned for
      // the current theme.
      if (SenderConfig.isSmileyEnabled(this.activity, this.activity.address)) {
        SmileyManager smileyManager = SmileyManager.getInstanceForTheme(this.activity,
            this.activity.address);
        insertion = text;
        if (smileyManager != null)
          insertion = smileyManager.addSmileySpans(text);
      }
      // The draft editor is preferred over the focused view only when all three references are
      // non-null.
      if ((this.activity.draftEditor != null) && (this.activity.draftEditor.dialog != null)
          && (this.activity.draftEditor.editor != null)) {
        Editable editable = this.activity.draftEditor.editor.getText();
        int start = this.activity.draftEditor.editor.getSelectionStart();
        // Inserts at the selection start without removing a selected range, then returns so the
        // focused view gets no second copy.
        editable.insert(start, insertion);
        return;
      }
      ((EditText) this.activity.getCurrentFocus()).getText().insert(
          ((EditText) this.activity.getCurrentFocus()).getSelectionStart(), insertion);
    }
  }
}
