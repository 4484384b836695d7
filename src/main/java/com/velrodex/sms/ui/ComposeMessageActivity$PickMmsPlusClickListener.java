/*
 * Click listener that opens HcMmsPlusMainActivity in select mode for a result under request code
 * 192. The picked result comes back through the activity's onActivityResult with that code.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.view.View;

import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;

class ComposeMessageActivity$PickMmsPlusClickListener implements View.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$PickMmsPlusClickListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent();
    intent.setClass(this.activity.getApplicationContext(), HcMmsPlusMainActivity.class);
    intent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
    // The flag is set before startActivityForResult, so it is already true when the activity
    // pauses for the launch.
    this.activity.launchingExternal = true;
    this.activity.startActivityForResult(intent, 192);
  }
}
