package com.velrodex.nextsms.views;

/**
 * Told by PullToRefreshView when the footer is pulled up to load more.
 */
public interface OnFooterRefreshListener {
	void onFooterRefresh(PullToRefreshView view);
}
