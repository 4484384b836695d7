package com.velrodex.nextsms.views;

import android.support.v4.view.ViewPager;

/** Told of the page changes of the ViewPager inside a PagerContainer. */
public interface PageListener extends ViewPager.OnPageChangeListener {
}
