package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.SmileyManager;

import java.util.HashMap;

/**
 * Inserts the chosen row's "text" value into an editor at its cursor.
 */
class ComposeMessageActivity$InsertSmileyClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final SimpleAdapter adapter;

  ComposeMessageActivity$InsertSmileyClickListener(ComposeMessageActivity paramComposeMessageActivity, SimpleAdapter paramSimpleAdapter) {
    this.activity = paramComposeMessageActivity;
    this.adapter = paramSimpleAdapter;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    HashMap localHashMap = (HashMap) this.adapter.getItem(paramInt);
    // Nothing is inserted unless an EditText holds focus, even when the draft editor exists.
    if ((this.activity.getCurrentFocus() instanceof EditText)) {
      String str = (String) localHashMap.get("text");
      CharSequence localCharSequence = str;
      // Smiley spans are added only when smileys are enabled for this address and a theme manager
      // is returned; otherwise the plain string is inserted.
      if (SenderConfig.isSmileyEnabled(this.activity, this.activity.address)) {
        SmileyManager localSmileyManager = SmileyManager.getInstanceForTheme(this.activity,
            this.activity.address);
        localCharSequence = str;
        if (localSmileyManager != null)
          localCharSequence = localSmileyManager.addSmileySpans(str);
      }
      // The draft editor's input takes the text whenever its container and input field both exist,
      // whichever EditText has focus.
      if ((this.activity.draftEditor != null) && (this.activity.draftEditor.dialog != null)
          && (this.activity.draftEditor.editor != null)) {
        Editable localEditable = this.activity.draftEditor.editor.getText();
        int i = this.activity.draftEditor.editor.getSelectionStart();
        localEditable.insert(i, localCharSequence);
        return;
      }
      ((EditText) this.activity.getCurrentFocus()).getText().insert(
          ((EditText) this.activity.getCurrentFocus()).getSelectionStart(), localCharSequence);
    }
  }
}
