/*
 * Keeps the activity's draft in step with the message editor on each text change. Without
 * attachments, or on the Velrodex channel, the text goes into draftText. Otherwise it goes into
 * the text part of the slideshow's first slide, which is created if missing. Each change then
 * queues message 10001 to refresh the send state.
 */
package com.velrodex.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.velrodex.sms.model.MmsTextPart;

class ComposeMessageActivity$DraftTextWatcher
  implements TextWatcher
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$DraftTextWatcher(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (this.activity.hasAttachmentCount())
    {
      if (this.activity.isVelrodexChannel())
      {
        this.activity.draftText = s.toString();
      }
      else
      {
        // A missing text part is created in the layout's text region and added to slide 0. The
        // part is then read back through getTextPart rather than reusing the local object.
        if (!this.activity.slideshow.getSlide(0).hasText())
        {
          MmsTextPart textPart = new MmsTextPart(this.activity, "text/plain", "text_0.txt", this.activity.slideshow.getLayout().getTextRegion());
          this.activity.slideshow.getSlide(0).add(textPart);
        }
        MmsTextPart textPart = this.activity.slideshow.getSlide(0).getTextPart();
        // The text is written only when it differs, so an unchanged string does not call setText.
        if ((textPart != null) && (!textPart.getText().equals(s.toString())))
          textPart.setText(s.toString());
      }
    }
    else
      this.activity.draftText = s.toString();
    // One message is queued per change, 100 ms later. Earlier queued ones are not removed, so fast
    // typing can queue several refreshes.
    this.activity.handler.sendEmptyMessageDelayed(10001, 100L);
  }
}
