/*
 * Pages over a fixed list of prebuilt views: each page's view is both what is added to the
 * container and the key the pager tracks, so isViewFromObject is an identity check.
 */
package com.velrodex.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter {
	private List<View> views;

	public PagerViewAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list shows no pages.
		if (views == null) {
			return 0;
		}
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

}
