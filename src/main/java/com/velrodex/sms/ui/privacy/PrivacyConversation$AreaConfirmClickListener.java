package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.AreaData;

/**
 * Sends the chosen zone and city for the given account.
 */
class PrivacyConversation$AreaConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final AreaData areaData;
  final Spinner zoneSpinner;
  final Spinner citySpinner;
  final int accountId;

  PrivacyConversation$AreaConfirmClickListener(PrivacyConversation paramPrivacyConversation, AreaData paramAreaData, Spinner paramSpinner1, Spinner paramSpinner2, int paramInt)
  {
    this.conversation = paramPrivacyConversation;
    this.areaData = paramAreaData;
    this.zoneSpinner = paramSpinner1;
    this.citySpinner = paramSpinner2;
    this.accountId = paramInt;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    String str = this.areaData.getZoneCode(this.zoneSpinner.getSelectedItemPosition());
    // The city id needs the zone code, because the city list depends on the picked zone.
    int i = this.areaData.getCityId(str, this.citySpinner.getSelectedItemPosition());
    // The waiting dialog is shown and kept in confirmDialog before the task starts.
    this.conversation.confirmDialog = SenderUtils.showMessageDialog((Context)this.conversation, (CharSequence)this.conversation.getApplicationContext().getString(R.string.share_btn_title), (CharSequence)this.conversation.getApplicationContext().getString(R.string.progress_waiting_title));
    PrivacyAccountTask localPrivacyAccountTask = new PrivacyAccountTask(this.conversation);
    localPrivacyAccountTask.setAccountId(this.accountId);
    // The zone code goes in as the token and the city id as the account type.
    localPrivacyAccountTask.setToken(str);
    localPrivacyAccountTask.setAccountType(i);
    localPrivacyAccountTask.execute(new Void[0]);
  }
}
