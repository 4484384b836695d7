package com.velrodex.sms.ui.myhc;

import android.content.DialogInterface;

import com.velrodex.sender.SenderConfig;

/**
 * "Don't notice" button: turns the reinstall notice off, so later reinstall taps go straight to
 * the market page. This tap opens nothing.
 */
class PluginsManage$3 implements android.content.DialogInterface.OnClickListener {
  final PluginsManage pluginsManage;

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    SenderConfig.setPluginReinstallNoticeEnabled(pluginsManage.context, false);
  }

  PluginsManage$3(PluginsManage pluginsmanage) {
    super();
    pluginsManage = pluginsmanage;
  }
}
