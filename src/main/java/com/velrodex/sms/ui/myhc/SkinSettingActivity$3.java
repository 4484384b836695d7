package com.velrodex.sms.ui.myhc;

import com.velrodex.nextsms.menu.ExpandableMenuListener;

class SkinSettingActivity$3 implements ExpandableMenuListener {
  final SkinSettingActivity activity;

  @Override
  public void onChildClick(int i, int j, int k) {
  }

  @Override
  public void onGroupClick(int i, int j) {
    // Group index follows the add order in showSortMenu. Both branches store sortType, update the
    // icon and re-sort the online fragment at index 1. Branch 0 also re-runs setupTopbarButton,
    // which sets the icon again.
    switch (i) {
      case 0:
        activity.sortType = 0;
        activity.setupTopbarButton();
        activity.updateTopbarIcon(activity.sortType);
        ((SkinListFragment2) activity.fragments.get(1)).selectPopular();
        break;
      case 1:
        activity.sortType = 1;
        activity.updateTopbarIcon(activity.sortType);
        ((SkinListFragment2) activity.fragments.get(1)).selectNewest();
        break;
      default:
        break;
    }
  }

  SkinSettingActivity$3(SkinSettingActivity skinSettingActivity) {
    super();
    activity = skinSettingActivity;
  }
}
