package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;

import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;

/**
 * Opens the MMS Plus picker in select mode and waits for its result.
 */
class PrivacyConversation$MmsPlusPickerClickListener implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$MmsPlusPickerClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.conversation.getApplicationContext(), HcMmsPlusMainActivity.class);
    localIntent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
    // The flag is set before launch; 192 identifies this request in the result callback.
    this.conversation.awaitingMmsPlusResult = true;
    this.conversation.startActivityForResult(localIntent, 192);
  }
}
