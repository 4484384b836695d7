package com.velrodex.nextsms.views;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of a TabsPagerView tab: an empty view, since the bound pager shows the pages.
 */
class TabViewFactory implements TabHost.TabContentFactory {
	final TabsPagerView pagerView;
	private final Context context;

	TabViewFactory(TabsPagerView pagerView, Context context) {
		this.pagerView = pagerView;
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(context);
	}
}
