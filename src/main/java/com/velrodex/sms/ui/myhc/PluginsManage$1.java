package com.velrodex.sms.ui.myhc;

import android.view.View;

/**
 * Done button: finishes with RESULT_OK. It is enabled only when no package is left.
 */
class PluginsManage$1 implements View.OnClickListener {
  final PluginsManage pluginsManage;

  PluginsManage$1(PluginsManage pluginsmanage) {
    super();
    pluginsManage = pluginsmanage;
  }

  @Override
  public void onClick(View view) {
    pluginsManage.finishWithResult();
  }
}
