package com.velrodex.nextsms.views;

/** Told when the list was pulled down past its top, to load it again. */
public interface OnFooterRefreshListener2 {
    public void onHeaderRefresh(PullToRefreshView view);
}
