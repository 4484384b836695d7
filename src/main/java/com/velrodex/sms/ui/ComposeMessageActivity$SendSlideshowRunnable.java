/*
 * Carries everything sendMms needs so the MMS send can run on whichever thread executes this
 * runnable: recipients, message URI, PDU persister, slideshow, send request and mode. Each
 * reference is captured at construction, so if the activity later reassigns its own slideshow
 * field, the object that is sent does not change.
 */
package com.velrodex.sms.ui;

import android.net.Uri;

import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.sms.model.SlideshowModel;

class ComposeMessageActivity$SendSlideshowRunnable
  implements Runnable
{
  final ComposeMessageActivity activity;
  final String[] recipients;
  final Uri uri;
  final PduPersister persister;
  final SlideshowModel slideshow;
  final SendReq sendReq;
  final int mode;

  ComposeMessageActivity$SendSlideshowRunnable(ComposeMessageActivity activity, String[] recipients, Uri uri, PduPersister persister, SlideshowModel slideshow, SendReq sendReq, int mode)
  {
    this.activity = activity;
    this.recipients = recipients;
    this.uri = uri;
    this.persister = persister;
    this.slideshow = slideshow;
    this.sendReq = sendReq;
    this.mode = mode;
  }

  @Override
  public void run()
  {
    this.activity.sendMms(this.recipients, this.uri, this.persister, this.slideshow, this.sendReq, this.mode);
  }
}
