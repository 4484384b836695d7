package com.velrodex.sms.ui.myhc;

import android.view.View;
import android.widget.AbsListView;

import com.velrodex.common.AppLogger;

class PluginsManage$2 implements android.widget.AbsListView.OnScrollListener {
  final PluginsManage pluginsManage;

  /**
   * i is the first visible position. Above 0, the operation header replaces the tips; at 0, the
   * tips come back. Each state is checked before it is set, so repeated scroll events change
   * nothing.
   */
  @Override
  public void onScroll(AbsListView abslistview, int i, int j, int k) {
    // Logs every scroll event as "first,visible,total".
    AppLogger.logWarn("", (new StringBuilder(String.valueOf(i)))
        .append(",").append(j)
        .append(",").append(k).toString());
    if (i > 0) {
      if (pluginsManage.opLayout.getVisibility() != View.VISIBLE) {
        pluginsManage.opLayout.setVisibility(View.VISIBLE);
      }
      if (pluginsManage.tipsLayout.getVisibility() == View.VISIBLE) {
        pluginsManage.tipsLayout.setVisibility(View.GONE);
      }
    } else if (i == 0) {
      if (pluginsManage.tipsLayout.getVisibility() != View.VISIBLE) {
        pluginsManage.tipsLayout.setVisibility(View.VISIBLE);
      }
      if (pluginsManage.opLayout.getVisibility() == View.VISIBLE) {
        pluginsManage.opLayout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView abslistview, int i) {
  }

  PluginsManage$2(PluginsManage pluginsmanage) {
    super();
    pluginsManage = pluginsmanage;
  }
}
