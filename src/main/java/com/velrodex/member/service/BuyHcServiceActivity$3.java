package com.velrodex.member.service;

import com.velrodex.im.util.MyInfoManager;
import com.velrodex.sender.MyServeSync;

class BuyHcServiceActivity$3 implements Runnable {
  final BuyHcServiceActivity activity;

  BuyHcServiceActivity$3(BuyHcServiceActivity paramBuyHcServiceActivity) {
    this.activity = paramBuyHcServiceActivity;
  }

  @Override
  public void run() {
    MyInfoManager.authenticate();
    MyInfoManager.getInstance().syncRemoteSettings();
    MyServeSync.fetchUserServe(this.activity.mContext);
  }
}
