/*
 * Captures everything an MMS send needs at construction so the send can run later as a Runnable.
 * When run, it hands the same recipients, message URI, sender task, slideshow, send request and
 * which value to sendMmsMessage.
 */
package com.velrodex.sms.ui.privacy;

import android.net.Uri;

import com.google.android.mms.pdu.SendReq;
import com.velrodex.sms.rcsp.MmsSendTask;
import com.velrodex.sms.model.SlideshowModel;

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

  PrivacyConversation$SendMmsRunnable(PrivacyConversation conversation, String[] finalRecipientArray, Uri canonicalMessageUri, MmsSendTask sender, SlideshowModel finalSlideShow, SendReq sendReqCopy, int which)
  {
    this.conversation = conversation;
    this.finalRecipientArray = finalRecipientArray;
    this.canonicalMessageUri = canonicalMessageUri;
    this.sender = sender;
    this.finalSlideShow = finalSlideShow;
    this.sendReqCopy = sendReqCopy;
    this.which = which;
  }

  /**
   * The values sit in final fields, so later changes to the conversation's own fields do not
   * change what this run passes on, although the referenced objects themselves can still change.
   */
  public void run()
  {
    this.conversation.sendMmsMessage(this.finalRecipientArray, this.canonicalMessageUri, this.sender, this.finalSlideShow, this.sendReqCopy, this.which);
  }
}
