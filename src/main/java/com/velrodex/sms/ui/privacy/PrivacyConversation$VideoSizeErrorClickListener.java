/*
 * On any button of its dialog, shows a second error dialog. Its title is the size-limit string,
 * and its message is the failed-to-add-media text formatted with the conversation's
 * getVideoTypeName value.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.ComposeLauncher;

class PrivacyConversation$VideoSizeErrorClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$VideoSizeErrorClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ComposeLauncher.showErrorDialog(this.conversation, this.conversation.getStringSafe(R.string.exceed_message_size_limitation), this.conversation.getFormattedString(R.string.failed_to_add_media, new Object[] { this.conversation.getVideoTypeName() }));
  }
}
