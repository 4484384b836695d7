/*
 * Inserts the smiley picked from a SimpleAdapter dialog into the text being written. The row's
 * "text" entry becomes spans when emoji are enabled for the conversation's address and a
 * SmileyManager exists; otherwise it is inserted as plain text.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.SmileyManager;

import java.util.HashMap;

class PrivacyConversation$SmileyInsertClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final SimpleAdapter adapter;

  PrivacyConversation$SmileyInsertClickListener(PrivacyConversation conversation, SimpleAdapter adapter)
  {
    this.conversation = conversation;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    HashMap row = (HashMap)this.adapter.getItem(which);
    // Nothing is inserted unless the focused view is an EditText, even if the editor holder's
    // field exists.
    if ((this.conversation.getCurrentFocus() instanceof EditText))
    {
      String text = (String)row.get("text");
      CharSequence smileyText = text;
      if (SenderConfig.isEmojiEnabledFor(this.conversation, this.conversation.address))
      {
        SmileyManager smileyManager = SmileyManager.getInstanceForTheme(this.conversation, this.conversation.address);
        if (smileyManager != null)
          smileyText = smileyManager.addSmileySpans(text);
      }
      // The editor holder's field receives the text whenever its panel and field are both present,
      // even if another EditText has focus. Only otherwise does the focused EditText get it, at
      // its own selection start.
      if ((this.conversation.editorHolder != null) && (this.conversation.editorHolder.editorPanel != null) && (this.conversation.editorHolder.editorField != null))
      {
        this.conversation.editorHolder.editorField.getText().insert(this.conversation.editorHolder.editorField.getSelectionStart(), smileyText);
        return;
      }
      ((EditText)this.conversation.getCurrentFocus()).getText().insert(((EditText)this.conversation.getCurrentFocus()).getSelectionStart(), smileyText);
    }
  }
}
