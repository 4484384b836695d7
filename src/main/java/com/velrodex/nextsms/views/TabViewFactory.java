package com.velrodex.nextsms.views;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/** The tabs only switch the pager, so each tab's own content is an empty view. */
class TabViewFactory implements TabHost.TabContentFactory {
    final TabsPagerView pagerView;
    final Context context;

    TabViewFactory(TabsPagerView pagerView, Context context) {
        this.pagerView = pagerView;
        this.context = context;
    }

    public View createTabContent(String tag) {
        View v = new View(context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}
