package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.content.Intent;

import com.velrodex.sender.CustomConversation;
import com.velrodex.sender.HcPersonalNotificationPreference;
import com.velrodex.sender.HcPersonalOtherPreference;
import com.velrodex.sender.SenderUtils;

class PrivacyConversation$PersonalSettingsClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$PersonalSettingsClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The suffix is resolved and settings are prepared before the switch, even for positions that
    // launch nothing.
    String str = SenderUtils.getPersonalSuffix(this.conversation.getApplicationContext(), this.conversation.address);
    SenderUtils.preparePersonalSettings(this.conversation.getApplicationContext(), str);
    Intent localIntent = new Intent();
    localIntent.putExtra("suffix", str);
    // Position 0 opens notification settings (code 50) and 1 opens the custom conversation screen
    // (code 51). Position 2 leaves the switch for the other settings (code 52), and any other
    // position returns.
    switch (paramInt)
    {
    default:
      return;
    case 0:
      localIntent.putExtra("mode", 2);
      localIntent.setClass(this.conversation, HcPersonalNotificationPreference.class);
      this.conversation.startActivityForResult(localIntent, 50);
      return;
    case 1:
      localIntent.setClass(this.conversation, CustomConversation.class);
      this.conversation.startActivityForResult(localIntent, 51);
      return;
    case 2:
    }
    localIntent.putExtra("mode", 2);
    localIntent.setClass(this.conversation, HcPersonalOtherPreference.class);
    this.conversation.startActivityForResult(localIntent, 52);
  }
}
