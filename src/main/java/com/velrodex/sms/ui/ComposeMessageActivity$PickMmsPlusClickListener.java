package com.velrodex.sms.ui;

import android.content.Intent;
import android.view.View;

import com.velrodex.sms.ui.myhc.HcMmsPlusMainActivity;

/**
 * Opens HcMmsPlusMainActivity in select mode and waits for its result.
 */
class ComposeMessageActivity$PickMmsPlusClickListener implements View.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$PickMmsPlusClickListener(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onClick(View paramView) {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity.getApplicationContext(), HcMmsPlusMainActivity.class);
    localIntent.putExtra(HcMmsPlusMainActivity.modeExtraKey, HcMmsPlusMainActivity.MODE_SELECT);
    // waitingForResult is set before launch; the result comes back under request code 192.
    this.activity.launchingExternal = true;
    this.activity.startActivityForResult(localIntent, 192);
  }
}
