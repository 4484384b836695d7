/*
 * Dialog click handler for the smiley picker: it reads the tapped item's text entry, turns it into
 * smiley spans when smileys are enabled for the host's address, and inserts the result at the
 * cursor.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.SmileyManager;

import java.util.HashMap;

class ComposeScheduleMessage$InsertSmileyClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;
  final SimpleAdapter adapter;

  ComposeScheduleMessage$InsertSmileyClickListener(ComposeScheduleMessage host, SimpleAdapter adapter) {
    this.host = host;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    HashMap smiley = (HashMap) this.adapter.getItem(which);
    // Nothing is inserted unless an EditText has focus, even when the full-screen editor is open.
    if ((this.host.getCurrentFocus() instanceof EditText)) {
      String text = (String) smiley.get("text");
      SmileyManager smileyManager;
      CharSequence insertText;
      // If smileys are off or no SmileyManager exists for the theme, the plain text is inserted
      // instead.
      if ((SenderConfig.isSmileyEnabled(this.host, this.host.address)) &&
              ((smileyManager = SmileyManager.getInstanceForTheme(this.host, this.host.address)) != null))
        insertText = smileyManager.addSmileySpans(text);
      else
        insertText = text;
      // The full-screen editor takes the text when it, its dialog and its editor all exist;
      // otherwise the text goes into the focused EditText.
      if ((this.host.fullScreenEditor != null) && (this.host.fullScreenEditor.dialog != null) && (this.host.fullScreenEditor.editor != null))
        this.host.fullScreenEditor.editor.getText().insert(this.host.fullScreenEditor.editor.getSelectionStart(), insertText);
      else
        ((EditText) this.host.getCurrentFocus()).getText().insert(((EditText) this.host.getCurrentFocus()).getSelectionStart(), insertText);
    }
  }
}
