package com.velrodex.sms.ui.myhc;

import android.text.TextUtils;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.SkinManager;

/**
 * Activate button: activates the skin only when the key is non-empty, but always records the
 * activation and swaps in the skin list button. setViewSkin afterwards looks views up again and
 * leaves their visibility as set here.
 */
class SkinUpgradeNoticeActivity$2 implements android.view.View.OnClickListener {
  final SkinUpgradeNoticeActivity activity;

  @Override
  public void onClick(View view) {
    String s = activity.getSkinFileKey();
    if (!TextUtils.isEmpty(s))
      SkinManager.activateSkin(s);
    SenderConfig.setSkinUpgradeActivated(activity.context, true);
    activity.upgradeTipsText.setText(R.string.activesuccess);
    activity.downloadButton.setVisibility(View.GONE);
    activity.activeButton.setVisibility(View.GONE);
    activity.skinListButton.setVisibility(View.VISIBLE);
    activity.setViewSkin();
  }

  SkinUpgradeNoticeActivity$2(SkinUpgradeNoticeActivity noticeActivity) {
    super();
    activity = noticeActivity;
  }
}
