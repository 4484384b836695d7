/*
 * Runs one request for the online skin list off the UI thread and merges the result into
 * SkinListFragment2. The task is registered in fragment.loadingTasks under its tab key, and the
 * finishing paths remove that key so a new request for the tab can start. doInBackground reduces
 * the outcome to a code: 10 for data, 11 for no network, an exception or an unhandled query type,
 * and 12 for a null result. handleResult appends the skins to the tab's cached list and, only if
 * that tab is still selected, to the visible adapter.
 */
package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcSkin;

import java.util.List;

class PageLoadTask extends AsyncTask<Object, Integer, Integer> {
    /**
     * Set only for QUERY_SKINLIST_MORE, so the no-data toast appears only when more items were
     * requested.
     */
    private boolean loadingMore = false;
    final SkinListFragment2 fragment;
    /**
     * Holds the tab key the fragment passed; it is the loadingTasks key and is compared with
     * getTabType. The request's page value arrives in params[1] instead.
     */
    private int page;
    private int requestType = -1;
    //保存集合
    private List<HcSkin> skins;

    public PageLoadTask(SkinListFragment2 fragment, int requestType, int page) {
        this.fragment = fragment;
        this.requestType = requestType;
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        List<HcSkin> existsSkin = fragment.adapter.getData();

        // The progress bar is shown only when nothing is listed yet; with items already present it
        // stays hidden.
        if (existsSkin.isEmpty()) {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        fragment.loadingTasks.remove(page); //干掉page
        fragment.progressBar.setVisibility(View.GONE);
    }


    @Override
    protected Integer doInBackground(Object... params) {

        try {
            if (isCancelled()) {
                // Returning early here also drops the key, matching onCancelled.
                fragment.loadingTasks.remove(page);
                return null;
            }
            if (!SenderUtils.isNetworkAvailable(fragment.settingActivity)) {
                return (Integer) 11;
            }
            // params follow startQuery's execute call: [0] the SkinQueryType, [1] the value from
            // computeNextPage, [2] the page size. This local page shadows the field.
            int page = (Integer) params[1];
            int take = (Integer) params[2];

            //如果请求类型是皮肤列表
            if (params[0] == SkinQueryType.QUERY_SKINLIST) {

                this.skins = HcSkin.fetchSkins(page, take, requestType);
                // Only the first request for a tab refreshes the shared total, which hasMore
                // compares against every tab's list size.
                fragment.total = HcSkin.getTotalCount();
                return this.skins != null ? 10 : 12;
                //如果请求类型是更多皮肤列表
            } else if (params[0] == SkinQueryType.QUERY_SKINLIST_MORE) {
                loadingMore = true;
                this.skins = HcSkin.fetchSkins(page, take, requestType);
                return this.skins != null ? 10 : 12;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after an exception or for a query type other than the two handled, such as
        // QUERY_SKIN_VERSION; both report the same code as no network.
        return 11;
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected void handleResult(Integer result) {
        // If the activity is finishing, nothing below runs, including the loadingTasks removal.
        if (!fragment.settingActivity.isFinishing()) {
            fragment.progressBar.setVisibility(View.GONE);

            fragment.loadingTasks.remove(page);

            if (result != null) {//判断如何显示
                if (result == 10) {//10就是显示成功一个page的数据
                    fragment.applyDownloadProgress(skins);
                    // The tab's cached list grows even after the user has switched tabs, so
                    // selecting that tab later shows these skins.
                    fragment.addToTab(page, skins);

                    if (page == fragment.getTabType()) {
                        fragment.adapter.getData().addAll(skins);
                        fragment.adapter.notifyDataSetChanged();
                        // For example, with total 25 and 20 cached the footer stays on; with 25
                        // cached it turns off.
                        fragment.adapter.setFooterEnabled(fragment.hasMore(page));
                    }
                } else if (result == 12) {//没有数据
                    if (page == fragment.getTabType()) {
                        if (loadingMore) {
                            Toast.makeText(
                                    fragment.settingActivity,
                                    ""
                                            + fragment
                                            .getString(R.string.online_no_data),
                                    Toast.LENGTH_SHORT).show();
                        }

                        fragment.adapter.setFooterEnabled(false);
                    }
                } else if (result == 11) {//请求错误、失败
                    if (page == fragment.getTabType()) {
                        fragment.adapter.setFooterEnabled(false);
                        // The failure toast appears only when nothing is listed; a failed
                        // load-more just hides the footer.
                        if (fragment.adapter.getData().isEmpty()) {
                            Toast.makeText(
                                    fragment.settingActivity,
                                    fragment.getString(R.string.global_network_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }
}
