package com.velrodex.nextsms.views;

/** Told when the list was pulled up past its end, to load more. */
public interface OnFooterRefreshListener {
    public void onFooterRefresh(PullToRefreshView view);
}
