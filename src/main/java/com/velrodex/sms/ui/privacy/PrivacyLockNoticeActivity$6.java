package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;

/**
 * Privacy box button of lock setting mode.
 */
class PrivacyLockNoticeActivity$6
  implements View.OnClickListener
{
  final PrivacyLockNoticeActivity activity;

  PrivacyLockNoticeActivity$6(PrivacyLockNoticeActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // Any checked radio counts as a choice. With none checked, an alert asks for one and nothing
    // is stored.
    if ((this.activity.noneRadio.isChecked()) || (this.activity.graphicRadio.isChecked()) || (this.activity.numpinRadio.isChecked()) || (this.activity.accountRadio.isChecked()))
    {
      SenderConfig.setPrivacyLockSet(this.activity.context, true);
      // Only type 3 is stored here, as the string "3".
      if (this.activity.accountRadio.isChecked())
        SenderConfig.setPrivacyLockType(this.activity.context, "3");
      // When not forwarding, setup is marked configured before the conversation list opens.
      if (!this.activity.forwardRequested)
        SenderConfig.setPrivacyConfigured(this.activity.context, true);
      Intent intent = new Intent(this.activity.context, PrivacyConversationList.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    }
    else
    {
      AlertDialogBuilder builder = new AlertDialogBuilder(this.activity.context);
      builder.setIcon(17301543);
      builder.setTitle(R.string.privacy_lock_setting_title);
      builder.setMessage(R.string.privacy_lock_no_select_msg);
      builder.setPositiveButton(17039370, null);
      builder.show();
    }
  }
}
