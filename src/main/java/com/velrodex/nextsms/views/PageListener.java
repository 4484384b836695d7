package com.velrodex.nextsms.views;

/**
 * Told by PagerContainer about its pager's page changes.
 */
public interface PageListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
