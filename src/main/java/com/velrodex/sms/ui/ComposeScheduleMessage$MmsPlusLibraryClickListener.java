/*
 * Click listener that opens HcMmsPlusMainActivity in select mode and expects its result under
 * request code 192, the same launch as item 0 of the attachment panel's tab 3.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.view.View;

import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;

class ComposeScheduleMessage$MmsPlusLibraryClickListener
  implements View.OnClickListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$MmsPlusLibraryClickListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(this.activity.getApplicationContext(), HcMmsPlusMainActivity.class);
    intent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
    // launchingPicker is set before startActivityForResult, as the attachment panel's MMS-plus and
    // text picker launches also do.
    this.activity.launchingPicker = true;
    this.activity.startActivityForResult(intent, 192);
  }
}
