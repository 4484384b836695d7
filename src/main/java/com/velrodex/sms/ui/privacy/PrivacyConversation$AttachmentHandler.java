/*
 * Dispatches attachment actions, chosen by the message's what code, to the owning
 * PrivacyConversation, whose fields and methods it uses directly. Codes 3, 7, 8 and 9 share one
 * exit that opens the slideshow. Every other listed code returns inside its own case, and unknown
 * codes do nothing.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.im.SlideViewEditor;

class PrivacyConversation$AttachmentHandler extends Handler
{
  final PrivacyConversation conversation;

  PrivacyConversation$AttachmentHandler(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 1:
    {
      Intent intent = new Intent(this.conversation, SlideViewEditor.class);
      // The mode flag is set before the editor activity starts, and the editor's result comes back
      // under request code 16.
      this.conversation.updateModeFlag(4, true);
      intent.setData(this.conversation.messageUri);
      this.conversation.startActivityForResult(intent, 16);
      return;
    }
    case 2:
      if (this.conversation.canSendMessage())
        this.conversation.trySend();
      return;
    case 5:
    case 6:
    case 4:
      this.conversation.showStabPanel(0);
      return;
    case 11:
      this.conversation.pickContact(10005);
      return;
    // A null slideshow, or one with no slide holding media at index 0, opens nothing.
    case 10:
      // Open the first slide that carries media
      if (this.conversation.slideshow != null)
        for (int i = 0; i < this.conversation.slideshow.size(); i++)
          if (this.conversation.slideshow.getSlide(i).getMedia(0) != null)
          {
            Uri uri = this.conversation.slideshow.getSlide(i).getMedia(0).getUri();
            this.conversation.openVCardManager(uri);
            return;
          }
      return;
    // These four cases have no body and leave the switch, so they reach the slideshow call below;
    // no other case gets there.
    case 3:
    case 7:
    case 8:
    case 9:
    }
    ComposeLauncher.openPrivacySlideshow(this.conversation, this.conversation.messageUri, this.conversation.slideshow, this.conversation.mmsHelper);
  }
}
