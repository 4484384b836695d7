/*
 * Text watcher that copies each edit into the draft: into the first slide's text part when
 * attachments exist, otherwise into smsBody, then posts message 10001 to panelHandler 100 ms
 * later.
 */
package com.velrodex.sms.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.velrodex.sms.model.MmsTextPart;

class ComposeScheduleMessage$MessageTextWatcher
  implements TextWatcher
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$MessageTextWatcher(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    if (this.activity.hasAttachments())
    {
      // Keep the first slide's text in sync with the editor
      MmsTextPart textPart = this.activity.slideshow.getSlide(0).getTextPart();
      // A missing text part is left alone, and the equality check skips setText when the part
      // already holds this text.
      if ((textPart != null) && (!textPart.getText().equals(text.toString())))
        textPart.setText(text.toString());
    }
    else
    {
      this.activity.smsBody = text.toString();
    }
    // One message is queued per change; Handler does not merge them, so fast typing queues
    // several.
    this.activity.panelHandler.sendEmptyMessageDelayed(10001, 100L);
  }
}
