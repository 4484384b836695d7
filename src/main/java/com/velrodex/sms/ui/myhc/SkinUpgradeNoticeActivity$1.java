package com.velrodex.sms.ui.myhc;

import android.text.TextUtils;
import android.view.View;

import com.velrodex.sms.util.SkinManager;

/**
 * Download button: opens the market for the skin key. An empty key does nothing.
 */
class SkinUpgradeNoticeActivity$1 implements android.view.View.OnClickListener {
  final SkinUpgradeNoticeActivity activity;

  @Override
  public void onClick(View view) {
    String s = activity.getSkinFileKey();
    if (!TextUtils.isEmpty(s))
      SkinManager.openSkinMarket(s, activity.context);
  }

  SkinUpgradeNoticeActivity$1(SkinUpgradeNoticeActivity noticeActivity) {
    super();
    activity = noticeActivity;
  }
}
