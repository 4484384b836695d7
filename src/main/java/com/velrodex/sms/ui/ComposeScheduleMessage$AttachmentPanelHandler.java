/*
 * Main-thread handler that maps attachment-panel message codes to actions on the host activity:
 * opening the slideshow editor, sending, opening the scheduled slideshow, showing the action menu,
 * picking a contact, or passing a slideshow image to the vCard manager. Unknown codes are ignored.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.im.SlideViewEditor;

class ComposeScheduleMessage$AttachmentPanelHandler extends Handler {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$AttachmentPanelHandler(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      default:
        return;
      case 1:
        Intent intent = new Intent(this.host, SlideViewEditor.class);
        // Flag 4 is set on the host before the editor starts, and the editor's result comes back
        // with request code 16.
        this.host.changeAttachmentFlag(4, true);
        intent.setData(this.host.messageUri);
        this.host.startActivityForResult(intent, 16);
        return;
      case 2:
        // The send goes ahead only when the host reports it can; otherwise the message is dropped
        // without notice.
        if (!this.host.canSend())
          return;
        this.host.checkAndSend();
        return;
      case 3:
      case 7:
      case 8:
      case 9:
        ComposeLauncher.openScheduledSlideshow(this.host, this.host.messageUri, this.host.slideshow, this.host.pduLoader);
        return;
      case 4:
      case 5:
      case 6:
        this.host.showActionMenu(0);
        return;
      case 11:
        this.host.launchContactPicker(10005);
        return;
      // Code 10 has no statement of its own, so it leaves the switch and runs the image lookup
      // below, while every other case returns first.
      case 10:
    }
    // Open the first image found in the slideshow
    SlideshowModel slideshow = this.host.slideshow;
    if (slideshow == null) {
      return;
    }
    // Slides are scanned in order and the scan stops at the first with an image, so if slides 0
    // and 2 have images only slide 0's is passed; if none is found, nothing happens.
    for (int i = 0; i < slideshow.size(); ++i) {
      if (slideshow.getSlide(i).getImage() != null) {
        Uri image = slideshow.getSlide(i).getImage().getUri();
        this.host.launchVCardManager(image);
        break;
      }
    }
  }
}
