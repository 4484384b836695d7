/*
 * Shows the online skin list in three tabs keyed 0, 1 and 2, each backed by its own inherited list
 * (cachedSkins, allSkins, visibleSkins), starting on tab 2. Pages are fetched by PageLoadTask, and
 * loadingTasks holds at most one task per tab, so repeated scroll or tab events cannot stack
 * requests for the same tab. Results are appended to the tab's list through addToTab. hasMore
 * compares that list's size with the total from HcSkin.getTotalCount to decide whether reaching
 * the end fetches more. Switching tabs refills the adapter from the cached list and queries only
 * when that list is empty.
 */
package com.velrodex.sms.ui.myhc;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.velrodex.nextsms.views.RLayoutProgressBar;
import com.velrodex.sms.model.HcSkin;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 此页显示在线皮肤
 *
 */
public class SkinListFragment2 extends SkinListFragment {
    /**
     * Requested item count per fetch, sent as params[2].
     */
    private final int pageSize = 10;
    private int tabType = 2;

    //在线加载
    Hashtable<Integer, PageLoadTask> loadingTasks = new Hashtable<Integer, PageLoadTask>();
    /**
     * Written by PageLoadTask on its background thread after a tab's first fetch, and shared by
     * all tabs.
     */
    int total;

    public int getTabType() {
        return tabType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

    }

    private void startQuery(SkinQueryType queryType, int tabType) {
        // The key is stored right after execute and removed by PageLoadTask when it ends or is
        // cancelled.
        if (!loadingTasks.containsKey(tabType)) {
            // The query type comes from the tabType field, not the argument; every caller passes
            // that field, so the two agree.
            PageLoadTask socialBarListTask = new PageLoadTask(this, queryTypeForTab(),
                    tabType);
            socialBarListTask.execute(queryType, computeNextPage(tabType),
                    pageSize);
            loadingTasks.put(tabType, socialBarListTask);
        }
    }


    private int computeNextPage(int tab) {
        int next = -1;
        switch (tab) {
            case 0:
                // The value is the tab's list size plus one; for example, 10 cached skins give 11,
                // and a tab outside 0–2 gives -1.
                next = cachedSkins.size() + 1;
                break;
            case 1:
                next = allSkins.size() + 1;
                break;
            case 2:
                next = visibleSkins.size() + 1;
                break;
        }

        return next;
    }

    /**
     * Returns true while the shared total exceeds the tab's list size, for example total 25 with
     * 20 loaded; unknown tabs and a total of 0 give false.
     */
    final boolean hasMore(int tab) {
        //此页现在有下一页显示
        switch (tab) {
            case 0:
                if (total > cachedSkins.size()) {
                    return true;
                }
                break;
            case 1:
                if (total > allSkins.size()) {
                    return true;
                }
                break;
            case 2:
                if (total > visibleSkins.size()) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 在尾部，加载更多
     */
    private void loadMore() {
        if (hasMore(tabType)) {
            startQuery(SkinQueryType.QUERY_SKINLIST_MORE, tabType);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        HcSkin skin = (HcSkin) adapter.getItem(position);
        skin.setPosition(position);
        settingActivity.onSkinClick(skin, 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once scrolling settles with the last item visible, not on every onScroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void loadSkinData() {

        // The adapter is created once, with a progress row, and attached to gridView here, unlike
        // the default tab, which attaches it after loading.
        if (adapter == null) {
            RLayoutProgressBar progressBar = new RLayoutProgressBar(
                    settingActivity);
            progressBar.getProgressBar().setVisibility(View.VISIBLE);
            adapter = new SkinListAdapter(getActivity(), gridView, progressBar, true);
            gridView.setAdapter(adapter);

        }

        // Only an empty list triggers the first query; the per-tab guard in startQuery covers
        // repeated calls.
        if (adapter.getData() != null && adapter.getData().isEmpty()) {

            startQuery(SkinQueryType.QUERY_SKINLIST, tabType);
        }
    }

    void selectNewest() {
        // tabType must change before startQuery, so that queryTypeForTab picks this tab's type and
        // PageLoadTask recognises its results as belonging to the visible tab.
        tabType = 1;
        adapter.clear();
        // The footer stays off, even with cached data, until the next result for this tab
        // re-enables it through hasMore.
        adapter.setFooterEnabled(false);
        adapter.getData().addAll(allSkins);
        adapter.notifyDataSetChanged();
        // smoothScrollToPosition needs API level 8; older devices keep their scroll position.
        if (Build.VERSION.SDK_INT >= 8) {
            gridView.smoothScrollToPosition(0);
        }
        if (allSkins.isEmpty()) {
            startQuery(SkinQueryType.QUERY_SKINLIST, tabType);
        }
    }

    void selectPopular() {
        tabType = 0;
        adapter.clear();
        adapter.getData().addAll(cachedSkins);
        adapter.setFooterEnabled(false);
        adapter.notifyDataSetChanged();
        if (Build.VERSION.SDK_INT >= 8) {
            gridView.smoothScrollToPosition(0);
        }
        if (cachedSkins.isEmpty()) {
            startQuery(SkinQueryType.QUERY_SKINLIST, tabType);
        }
    }

    private int queryTypeForTab() {
        //根据tab的情况分不同请求
        int type = 0;
        // Maps tab 0 to request type 2, tab 1 to 3 and tab 2 to 1; any other value sends 0.
        switch (tabType) {
            case 0:
                type = 2;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 1;
                break;

        }
        return type;
    }

    void addToTab(int tab, List<HcSkin> newSkins) {
        // Unknown tab keys match no case, so their skins are not stored.
        switch (tab) {
            case 0:
                cachedSkins.addAll(newSkins);
                break;
            case 1:
                allSkins.addAll(newSkins);
                break;
            case 2:
                visibleSkins.addAll(newSkins);
                break;
        }

    }

    public void cancelLoading() {
        if (loadingTasks != null) {
            Iterator<Map.Entry<Integer, PageLoadTask>> it = loadingTasks.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, PageLoadTask> entry = it.next();

                // cancel(true) may interrupt the worker; entries stay in the map until each task's
                // onCancelled removes its key.
                entry.getValue().cancel(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
