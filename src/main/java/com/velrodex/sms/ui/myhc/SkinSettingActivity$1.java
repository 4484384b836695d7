package com.velrodex.sms.ui.myhc;

import android.support.v4.view.ViewPager;

/**
 * Forwards only page selection. The position is a tab index, 0 or 1, never the 108 refresh code.
 */
class SkinSettingActivity$1 implements ViewPager.OnPageChangeListener {
  final SkinSettingActivity activity;

  @Override
  public void onPageScrollStateChanged(int i) {
  }

  @Override
  public void onPageScrolled(int i, float f, int j) {
  }

  @Override
  public void onPageSelected(int i) {
    activity.onPageChanged(i);
  }

  SkinSettingActivity$1(SkinSettingActivity skinSettingActivity) {
    super();
    activity = skinSettingActivity;
  }
}
