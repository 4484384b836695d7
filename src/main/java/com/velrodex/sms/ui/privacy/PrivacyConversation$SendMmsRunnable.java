package com.velrodex.sms.ui.privacy;

import android.net.Uri;

import com.google.android.mms.pdu.SendReq;
import com.velrodex.sms.rcsp.MmsSendTask;
import com.velrodex.sms.model.SlideshowModel;

/**
 * Bundles one MMS send into a Runnable, so sendMmsMessage runs on whichever thread executes it.
 */
class PrivacyConversation$SendMmsRunnable
  implements Runnable
{
  final PrivacyConversation conversation;
  final String[] finalRecipientArray;
  final Uri canonicalMessageUri;
  final MmsSendTask sender;
  final SlideshowModel finalSlideShow;
  final SendReq sendReqCopy;
  final int which;

  PrivacyConversation$SendMmsRunnable(PrivacyConversation paramPrivacyConversation, String[] paramArrayOfString, Uri paramUri, MmsSendTask paramSender, SlideshowModel paramSlideshowModel, SendReq paramSendReq, int paramInt)
  {
    this.conversation = paramPrivacyConversation;
    this.finalRecipientArray = paramArrayOfString;
    this.canonicalMessageUri = paramUri;
    this.sender = paramSender;
    this.finalSlideShow = paramSlideshowModel;
    this.sendReqCopy = paramSendReq;
    this.which = paramInt;
  }

  public void run()
  {
    // All arguments are fixed at construction. which is passed through unchanged.
    this.conversation.sendMmsMessage(this.finalRecipientArray, this.canonicalMessageUri, this.sender, this.finalSlideShow, this.sendReqCopy, this.which);
  }
}
