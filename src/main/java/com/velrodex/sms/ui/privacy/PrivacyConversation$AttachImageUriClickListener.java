package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Adds the captured uri as an attachment; the button index is ignored.
 */
class PrivacyConversation$AttachImageUriClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final Uri uri;

  PrivacyConversation$AttachImageUriClickListener(PrivacyConversation paramPrivacyConversation, Uri paramUri)
  {
    this.conversation = paramPrivacyConversation;
    this.uri = paramUri;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    PrivacyConversation.processAttachmentUri(this.conversation, this.uri);
  }
}
