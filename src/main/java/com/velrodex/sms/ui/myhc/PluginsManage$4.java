package com.velrodex.sms.ui.myhc;

import android.content.DialogInterface;

/**
 * "Reinstall now" button: opens the market page for the package captured when the dialog was
 * built.
 */
class PluginsManage$4 implements android.content.DialogInterface.OnClickListener {
  final PluginsManage pluginsManage;
  final String packageName;

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    pluginsManage.openMarketPage(packageName);
  }

  PluginsManage$4(PluginsManage pluginsmanage, String s) {
    super();
    pluginsManage = pluginsmanage;
    packageName = s;
  }
}
