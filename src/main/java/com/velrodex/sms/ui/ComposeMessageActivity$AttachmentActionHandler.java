/*
 * Dispatches attachment actions posted to this handler by their what code. The actions are opening
 * the slide editor, sending, viewing media, showing a tab panel, opening a vCard from the first
 * image slide, and picking a contact. Several branches split on isVelrodexChannel, and they read
 * state the activity holds, such as draftUri, slideshow and currentMedia.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.im.SlideViewEditor;

class ComposeMessageActivity$AttachmentActionHandler extends Handler
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$AttachmentActionHandler(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // Slide index, used only by the case 10 search.
    int i = 0;
    switch (msg.what)
    {
    case 1:
      {
        Intent intent = new Intent(this.activity, SlideViewEditor.class);
        // Sets MMS flag 4 before the slide editor opens on the draft URI. The editor's result
        // comes back under request code 16.
        this.activity.updateMmsFlag(4, true);
        intent.setData(this.activity.draftUri);
        this.activity.startActivityForResult(intent, 16);
        break;
      }
    case 2:
      // When canSend reports false, message 2 does nothing.
      if (this.activity.canSend())
        this.activity.checkAndSend();
      break;
    case 3:
    case 7:
    case 8:
    case 9:
      // On the Velrodex channel, types 1, 2 and 3 resolve an image, video or audio path. Other
      // types leave path null.
      if (this.activity.isVelrodexChannel())
      {
        int attachmentType = this.activity.attachmentEditor.getAttachmentType();
        String path = null;
        if (attachmentType == 1)
          path = SenderUtils.getImagePath(this.activity.getApplicationContext(), this.activity.currentMedia.getUri());
        else if (attachmentType == 2)
          path = SenderUtils.getVideoPath(this.activity.getApplicationContext(), this.activity.currentMedia.getUri());
        else if (attachmentType == 3)
          path = SenderUtils.getAudioPath(this.activity.getApplicationContext(), this.activity.currentMedia.getUri());
        // The lookup result is not acted on here.
        if (SenderUtils.findFileIndex(this.activity, path) == -1)
        {
        }
        // This break skips openSlideshow, so Velrodex-channel media never opens the slideshow
        // view.
        break;
      }
      // On other channels, the slideshow view opens for the draft, using the activity's slideshow
      // and PDU persister.
      ComposeLauncher.openSlideshow(this.activity, this.activity.draftUri, this.activity.slideshow, this.activity.pduPersister);
      break;
    case 4:
    case 5:
    case 6:
      // The Velrodex channel shows tab panel 11; every other channel gets panel 0.
      if (this.activity.isVelrodexChannel())
      {
        this.activity.showTabPanel(11);
        break;
      }
      this.activity.showTabPanel(0);
      break;
    case 10:
      {
        SlideshowModel slideshow = this.activity.slideshow;
        if (slideshow != null)
        {
          // Scans the slides in order and stops at the first one with an image. For example, if
          // slides 2 and 4 have images, only slide 2 is passed on. A null or empty slideshow opens
          // nothing.
          while (true)
          {
            if (i >= slideshow.size())
              break;
            if (slideshow.getSlide(i).getImage() != null)
            {
              Uri imageUri = slideshow.getSlide(i).getImage().getUri();
              this.activity.openVCard(imageUri);
              break;
            }
            i++;
          }
        }
        break;
      }
    case 11:
      // Opens the contact picker for a result under request code 10005.
      this.activity.openContactPicker(10005);
      break;
    default:
      break;
    }
  }
}
