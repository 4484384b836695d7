package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.SmileyManager;

import java.util.HashMap;

/**
 * Inserts the chosen smiley at the cursor.
 */
class ComposeScheduleMessage$InsertSmileyClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;
  final SimpleAdapter adapter;

  ComposeScheduleMessage$InsertSmileyClickListener(ComposeScheduleMessage paramComposeScheduleMessage, SimpleAdapter paramSimpleAdapter) {
    host = paramComposeScheduleMessage;
    adapter = paramSimpleAdapter;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    HashMap localHashMap = (HashMap) this.adapter.getItem(paramInt);
    // Nothing is inserted unless an EditText has focus.
    if ((this.host.getCurrentFocus() instanceof EditText)) {
      String str = (String) localHashMap.get("text");
      SmileyManager localSmileyManager;
      CharSequence localObject;
      // Smiley spans are added only when smileys are enabled and a manager is available; otherwise
      // plain text goes in.
      if ((SenderConfig.isSmileyEnabled(this.host, this.host.address)) &&
              ((localSmileyManager = SmileyManager.getInstanceForTheme(this.host, this.host.address)) != null))
        localObject = localSmileyManager.addSmileySpans(str);
      else
        localObject = str;
      // The full editor takes the text when its dialog and text field exist; otherwise the focused
      // EditText does.
      if ((this.host.fullScreenEditor != null) && (this.host.fullScreenEditor.dialog != null) && (this.host.fullScreenEditor.editor != null))
        this.host.fullScreenEditor.editor.getText().insert(this.host.fullScreenEditor.editor.getSelectionStart(), localObject);
      else
        ((EditText) this.host.getCurrentFocus()).getText().insert(((EditText) this.host.getCurrentFocus()).getSelectionStart(), localObject);
    }
  }
}
