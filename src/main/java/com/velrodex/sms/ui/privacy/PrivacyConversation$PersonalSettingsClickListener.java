/*
 * Handles the personal-settings dialog by launching one of three screens for the contact. Each
 * launch carries the contact's suffix and uses its own request code (50, 51, 52), so results can
 * be told apart by screen. Choices other than 0, 1 and 2 launch nothing.
 */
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

  PrivacyConversation$PersonalSettingsClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The suffix is computed and the settings prepared before the switch, so this happens even for
    // choices that launch nothing.
    String suffix = SenderUtils.getPersonalSuffix(this.conversation.getApplicationContext(), this.conversation.address);
    SenderUtils.preparePersonalSettings(this.conversation.getApplicationContext(), suffix);
    Intent intent = new Intent();
    intent.putExtra("suffix", suffix);
    switch (which)
    {
    // The default case returns at once, while case 2 falls out of the switch into the launch code
    // that follows it.
    default:
      return;
    case 0:
      intent.putExtra("mode", 2);
      intent.setClass(this.conversation, HcPersonalNotificationPreference.class);
      this.conversation.startActivityForResult(intent, 50);
      return;
    case 1:
      intent.setClass(this.conversation, CustomConversation.class);
      this.conversation.startActivityForResult(intent, 51);
      return;
    case 2:
    }
    // Only choice 2 reaches this launch, with mode 2 and request code 52.
    intent.putExtra("mode", 2);
    intent.setClass(this.conversation, HcPersonalOtherPreference.class);
    this.conversation.startActivityForResult(intent, 52);
  }
}
