/*
 * Hosts the ListView of a multi-select screen. The list is looked up in the subclass's content
 * root whenever content changes, or lazily on first use, then wired to forward clicks and long
 * clicks to onListItemClick and onListItemLongClick, and given focus through a posted runnable.
 * The adapter is remembered so that a later lookup reattaches it to the new list. Resources come
 * from a cached skinned wrapper that is kept in step with configuration changes and dropped on
 * destroy.
 */
package com.velrodex.common;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public abstract class MultiSelectListActivity extends MultiSelectBase {
    /**
     * Package-private so FocusRunnable can reach it; null until initListView runs.
     */
    ListView listView;
    protected ListAdapter listAdapter;
    private Handler mHandler = new Handler();
    private boolean listInitialized = false;

    private Runnable focusRunnable = new FocusRunnable(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(
            this);

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // initListView dereferences the content root, so wiring waits until the subclass returns
        // one.
        View emptyView = getContentRoot();
        if (emptyView != null) {
            initListView();
        }
    }

    public ListView getListView() {
        ensureListView();
        return listView;
    }

    // cached skinned resources
    private SkinResources skinResources = null;

    @Override
    public Resources getResources() {
        // Wraps the platform resources once and reuses the wrapper until onDestroy clears it.
        if (skinResources == null) {
            skinResources = SenderUtils.createSkinResources(super.getResources());
        }
        return skinResources;
    }

    private void ensureListView() {
        if (listView == null) {
            initListView();
            if (listView == null) {
            	setContentView(R.layout.list_content);
            }
        }
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    protected void onListItemLongClick(ListView l, View v, int position,
            long id) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (skinResources == null) {
            skinResources = SenderUtils.createSkinResources(super.getResources());
        }
        skinResources.updateConfiguration(super.getResources()
                .getConfiguration(), super.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        skinResources = null;
        super.onDestroy();
        // Drops a focus post that has not yet run.
        mHandler.removeCallbacks(focusRunnable);
    }

    public void setListAdapter(ListAdapter adapter) {
        synchronized (this) {
            // The adapter is stored before it is attached so that initListView can reattach it
            // after the list is replaced.
            ensureListView();
            listAdapter = adapter;
            listView.setAdapter(adapter);
        }
    }

    /**
     * Called when restoring previous view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Creates and wires the list before the superclass restores view state.
        ensureListView();
        super.onRestoreInstanceState(state);
    }

    // apply the skin drawables to the list
    protected void setViewSkin() {
        super.setViewSkin();
        getListView().setDivider(getDrawable("divider"));
        getListView().setSelector(getDrawable("list_selector"));
    }

    // apply divider, selector and background of the listview
    protected void applyListSkin(boolean bBackgroundOnly) {
        getListView().setDivider(getDrawable("divider"));
        getListView().setSelector(getDrawable("list_selector"));

        // The background is the list_bg_cover skin drawable when one exists and is cleared
        // otherwise.
        if (SenderUtils.hasSkinDrawable("list_bg_cover")) {
            getListView().setBackgroundDrawable(getDrawable("list_bg_cover"));
        } else {
            getListView().setBackgroundDrawable(null);
        }

    }

    public abstract View getContentRoot();

    void initListView() {
        // Requires a ListView with id android.R.id.list in the content root; the
        // android.R.id.empty view is optional.
        View emptyView = getContentRoot().findViewById(android.R.id.empty);
        listView = (ListView) getContentRoot().findViewById(android.R.id.list);
        if (listView == null) {
            throw new RuntimeException(
                    "Your content must have a ListView whose id attribute is "
                            + "'android.R.id.list'");
        }
        // A zero cache color hint keeps the skinned background visible while the list scrolls.
        listView.setCacheColorHint(0);
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        // Skipped on the first call, when no adapter is stored yet.
        if (listInitialized) {
            setListAdapter(listAdapter);
        }
        mHandler.post(focusRunnable);
        listInitialized = true;
    }
}
