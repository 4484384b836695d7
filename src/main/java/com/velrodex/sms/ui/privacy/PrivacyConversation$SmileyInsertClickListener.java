package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.SmileyManager;

import java.util.HashMap;

/**
 * Inserts the chosen smiley list entry into the message being edited.
 */
class PrivacyConversation$SmileyInsertClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final SimpleAdapter adapter;

  PrivacyConversation$SmileyInsertClickListener(PrivacyConversation paramPrivacyConversation, SimpleAdapter paramSimpleAdapter)
  {
    this.conversation = paramPrivacyConversation;
    this.adapter = paramSimpleAdapter;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The adapter row is a map; only its "text" value is used.
    HashMap localHashMap = (HashMap)this.adapter.getItem(paramInt);
    if ((this.conversation.getCurrentFocus() instanceof EditText))
    {
      String str = (String)localHashMap.get("text");
      // Stays the plain string unless emoji is enabled and a smiley manager exists.
      CharSequence localCharSequence = str;
      // Nothing is inserted unless the focused view is an EditText.
      if (SenderConfig.isEmojiEnabledFor(this.conversation, this.conversation.address))
      {
        SmileyManager localSmileyManager = SmileyManager.getInstanceForTheme(this.conversation, this.conversation.address);
        if (localSmileyManager != null)
          localCharSequence = localSmileyManager.addSmileySpans(str);
      }
      // The editor field takes the text whenever all three parts exist, even if focus is
      // elsewhere.
      if ((this.conversation.editorHolder != null) && (this.conversation.editorHolder.editorPanel != null) && (this.conversation.editorHolder.editorField != null))
      {
        this.conversation.editorHolder.editorField.getText().insert(this.conversation.editorHolder.editorField.getSelectionStart(), localCharSequence);
        return;
      }
      ((EditText)this.conversation.getCurrentFocus()).getText().insert(((EditText)this.conversation.getCurrentFocus()).getSelectionStart(), localCharSequence);
    }
  }
}
