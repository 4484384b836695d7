package com.velrodex.sms.ui.privacy;

import android.text.Editable;
import android.text.TextWatcher;

import com.velrodex.sms.model.MmsTextPart;

class PrivacyConversation$BodyTextWatcher
  implements TextWatcher
{
  final PrivacyConversation conversation;

  PrivacyConversation$BodyTextWatcher(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public void afterTextChanged(Editable paramEditable)
  {
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  /**
   * With attachments, the text lives in the first slide's text part. Otherwise it lives in
   * bodyText.
   */
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.conversation.hasAttachments())
    {
      MmsTextPart localMmsTextPart = this.conversation.slideshow.getSlide(0).getTextPart();
      // Skips the write when the slide has no text part or the text is unchanged.
      if ((localMmsTextPart != null) && (!localMmsTextPart.getText().equals(paramCharSequence.toString())))
        localMmsTextPart.setText(paramCharSequence.toString());
    }
    else
    {
      this.conversation.bodyText = paramCharSequence.toString();
    }
    // The refresh is deferred 100 ms through message 10001. Each keystroke posts its own message,
    // and they are not merged.
    this.conversation.uiHandler.sendEmptyMessageDelayed(10001, 100L);
  }
}
