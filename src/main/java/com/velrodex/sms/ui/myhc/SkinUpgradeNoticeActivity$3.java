package com.velrodex.sms.ui.myhc;

import android.content.Intent;
import android.view.View;

/**
 * Skin list button: opens SkinSettingActivity and finishes this notice, so back does not return to
 * it.
 */
class SkinUpgradeNoticeActivity$3 implements android.view.View.OnClickListener {
  final SkinUpgradeNoticeActivity activity;

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(activity.context, SkinSettingActivity.class);
    activity.startActivity(intent);
    activity.finish();
  }

  SkinUpgradeNoticeActivity$3(SkinUpgradeNoticeActivity noticeActivity) {
    super();
    activity = noticeActivity;
  }
}
