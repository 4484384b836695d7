package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velrodex.sender.SenderConfig;

class PrivacySettingNtfActivity$5$1
    implements DialogInterface.OnClickListener
{
  final PrivacySettingNtfActivity$5 outer;
  final EditText input;

  PrivacySettingNtfActivity$5$1(PrivacySettingNtfActivity$5 outer, EditText input)
  {
    this.outer = outer;
    this.input = input;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int whichButton)
  {
    // Only OK reaches this. The text goes in unchanged, so clearing the field stores an empty
    // message.
    SenderConfig.setPrivacyNotificationMessage(this.outer.activity.context, this.input.getText().toString());
  }
}
