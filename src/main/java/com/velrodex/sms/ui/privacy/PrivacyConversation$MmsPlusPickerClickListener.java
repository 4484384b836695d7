/*
 * Opens HcMmsPlusMainActivity in select mode for a result with request code 192.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;

import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;

class PrivacyConversation$MmsPlusPickerClickListener implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$MmsPlusPickerClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.conversation.getApplicationContext(), HcMmsPlusMainActivity.class);
    intent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
    // The flag is set before startActivityForResult, so it is already true when the result
    // arrives.
    this.conversation.awaitingMmsPlusResult = true;
    this.conversation.startActivityForResult(intent, 192);
  }
}
