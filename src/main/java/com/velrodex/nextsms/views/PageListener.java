package com.velrodex.nextsms.views;

<<<<<<< HEAD
import android.support.v4.view.ViewPager;

/** Told of the page changes of the ViewPager inside a PagerContainer. */
public interface PageListener extends ViewPager.OnPageChangeListener {
=======
/**
 * Told by PagerContainer about its pager's page changes.
 */
public interface PageListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
>>>>>>> themes
}
