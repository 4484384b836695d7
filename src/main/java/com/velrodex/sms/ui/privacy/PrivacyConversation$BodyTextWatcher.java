/*
 * Mirrors each edit of the message body into the conversation state, then schedules a refresh of
 * the send button and counter. With attachments the text goes into the first slide's text part;
 * without them it goes into bodyText.
 */
package com.velrodex.sms.ui.privacy;

import android.text.Editable;
import android.text.TextWatcher;

import com.velrodex.sms.model.MmsTextPart;

class PrivacyConversation$BodyTextWatcher
  implements TextWatcher
{
  final PrivacyConversation conversation;

  PrivacyConversation$BodyTextWatcher(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (this.conversation.hasAttachments())
    {
      MmsTextPart textPart = this.conversation.slideshow.getSlide(0).getTextPart();
      // Comparing first skips a redundant setText when the slide already holds the same text; a
      // null text part means the edit is not stored anywhere.
      if ((textPart != null) && (!textPart.getText().equals(s.toString())))
        textPart.setText(s.toString());
    }
    else
    {
      this.conversation.bodyText = s.toString();
    }
    // Message 10001 reaches UiHandler after 100 ms, and each keystroke posts another one.
    this.conversation.uiHandler.sendEmptyMessageDelayed(10001, 100L);
  }
}
