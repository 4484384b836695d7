package com.velrodex.sms.ui.myhc;

import android.view.View;

/**
 * Sort button: opens the sort menu anchored on the clicked view.
 */
class SkinSettingActivity$2 implements android.view.View.OnClickListener {
  final SkinSettingActivity activity;

  @Override
  public void onClick(View view) {
    activity.showSortMenu(view);
  }

  SkinSettingActivity$2(SkinSettingActivity skinSettingActivity) {
    super();
    activity = skinSettingActivity;
  }
}
