package com.velrodex.nextsms.views;

/**
 * Told by PullToRefreshView when the header is pulled down to refresh.
 */
public interface OnFooterRefreshListener2 {
	void onHeaderRefresh(PullToRefreshView view);
}
