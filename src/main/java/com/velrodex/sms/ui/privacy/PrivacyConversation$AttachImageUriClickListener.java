/*
 * When any button is pressed, this handler passes the stored image Uri with the conversation to
 * the static processAttachmentUri; it ignores the which value.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.net.Uri;

class PrivacyConversation$AttachImageUriClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final Uri uri;

  PrivacyConversation$AttachImageUriClickListener(PrivacyConversation conversation, Uri uri)
  {
    this.conversation = conversation;
    this.uri = uri;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    PrivacyConversation.processAttachmentUri(this.conversation, this.uri);
  }
}
