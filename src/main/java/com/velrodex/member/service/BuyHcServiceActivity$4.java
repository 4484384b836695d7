package com.velrodex.member.service;

import android.content.DialogInterface;

class BuyHcServiceActivity$4 implements DialogInterface.OnClickListener {
  final BuyHcServiceActivity activity;

  BuyHcServiceActivity$4(BuyHcServiceActivity paramBuyHcServiceActivity) {
    this.activity = paramBuyHcServiceActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.activity.finish();
  }
}
