/*
 * Confirms an area choice from a dialog. It turns the positions of two spinners into a zone code
 * and a city id through AreaData, shows a waiting dialog on the conversation, and starts a
 * PrivacyAccountTask that carries the account id, the zone code and the city id.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.AreaData;

class PrivacyConversation$AreaConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final AreaData areaData;
  final Spinner zoneSpinner;
  final Spinner citySpinner;
  final int accountId;

  PrivacyConversation$AreaConfirmClickListener(PrivacyConversation conversation, AreaData areaData, Spinner zoneSpinner, Spinner citySpinner, int accountId)
  {
    this.conversation = conversation;
    this.areaData = areaData;
    this.zoneSpinner = zoneSpinner;
    this.citySpinner = citySpinner;
    this.accountId = accountId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The zone code is looked up first because the city id is resolved within that zone. When
    // ZoneSelectedListener fills the city spinner, its positions index the names for the chosen
    // zone.
    String zoneCode = this.areaData.getZoneCode(this.zoneSpinner.getSelectedItemPosition());
    int cityId = this.areaData.getCityId(zoneCode, this.citySpinner.getSelectedItemPosition());
    // The waiting dialog is stored in confirmDialog and shown before the task starts.
    this.conversation.confirmDialog = SenderUtils.showMessageDialog((Context)this.conversation, (CharSequence)this.conversation.getApplicationContext().getString(R.string.share_btn_title), (CharSequence)this.conversation.getApplicationContext().getString(R.string.progress_waiting_title));
    PrivacyAccountTask task = new PrivacyAccountTask(this.conversation);
    task.setAccountId(this.accountId);
    task.setToken(zoneCode);
    task.setAccountType(cityId);
    task.execute(new Void[0]);
  }
}
