/*
 * Fills the default-skin tab with two built-in skins followed by the local skins, loading them
 * once in the background. loadSkinData starts the work only while skinList is empty. startLoading
 * shows the progress bar, creates an adapter with a progress row and launches a SkinLoadThread.
 * That thread fills skinList and the adapter, then, through its handler, attaches the adapter to
 * gridView and hides the progress bar. loadThread also guards against starting a second load while
 * one is pending.
 */
package com.velrodex.sms.ui.myhc;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RLayoutProgressBar;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.model.HcSkin;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的皮肤tab的缺省skin
 *
 */
public class DefaultSkinFragment extends SkinListFragment {
    //加载这些皮肤的线程，提示：在后台执行加载
    SkinLoadThread loadThread;
    //保存缺省皮肤列表
    List<HcSkin> skinList = new ArrayList<HcSkin>();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 此方法在后台开启线程，准备好adapter
     */
    private void startLoading() {
        // loadThread stays non-null until SkinLoadThread's handler clears it, so repeated calls
        // during a load start nothing.
        if (loadThread == null) {
            progressBar.setVisibility(View.VISIBLE);

            RLayoutProgressBar scList = new RLayoutProgressBar(settingActivity);
            scList.getProgressBar().setVisibility(View.VISIBLE);
            // The adapter is not attached to gridView here; SkinLoadThread's handler attaches it
            // after the data has been added.
            adapter = new SkinListAdapter(getActivity(), gridView, scList, false);
            settingActivity.setListMode(1);

            loadThread = new SkinLoadThread(this);
            loadThread.start();
        }

    }

    final List<HcSkin> loadLocalSkins() {
        // SkinLoadThread appends these after the two built-in skins, so built-in entries always
        // take the first adapter positions.
        return SenderConfig.getLocalSkins(getActivity());
    }

    /**
     * 制造缺省2个皮肤数据
     */
    final List<HcSkin> buildDefaultSkins() {
        // Both entries share the same filename; id, type and packageName carry the distinguishing
        // value, and highlight follows HcSkin.debugMode.
        List<HcSkin> list = new ArrayList<HcSkin>();

        HcSkin skin1 = new HcSkin();
        skin1.setId("blue");
        skin1.setType("blue");
        skin1.setName(getString(R.string.blueskin));
        skin1.setLastModified("2012-12-21");
        skin1.setAuthor("Velrodex");
        skin1.setVersion("1.0");
        skin1.setFilename("com.velrodex.default.apk");
        skin1.setPackageName("blue");
        skin1.setFileSizeText("0.0MB");
        skin1.setHighlight(HcSkin.debugMode);
        skin1.setPreview(HcSkin.loadDefaultPreview(settingActivity));
        skin1.setMemo(getString(R.string.skin_blue_memo));
        list.add(skin1);

        HcSkin skin2 = new HcSkin();
        skin2.setId("black");
        skin2.setType("black");
        skin2.setName(getString(R.string.blackskin));
        skin2.setLastModified("2012-12-21");
        skin2.setAuthor("Velrodex");
        skin2.setVersion("1.0");
        skin2.setFilename("com.velrodex.default.apk");
        skin2.setPackageName("black");
        skin2.setFileSizeText("0.0MB");
        skin2.setHighlight(HcSkin.debugMode);
        skin2.setPreview(HcSkin.loadBlackPreview(settingActivity));
        skin2.setMemo(getString(R.string.skin_black_memo));
        list.add(skin2);

        return list;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes the adapter list, built-in skins first and local ones after; the 1
        // passed to onSkinClick identifies this tab, where SkinListFragment2 passes 2.
        HcSkin skin = (HcSkin) adapter.getItem(position);
        skin.setPosition(position);
        settingActivity.onSkinClick(skin, 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void loadSkinData() {

        // Once the thread has run, skinList holds the two built-in entries, so later calls skip
        // loading.
        if (skinList.isEmpty()) {

            startLoading();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // SkinLoadThread checks running only on entry to run, so clearing it stops a load that has
        // not begun; one already underway still completes.
        if (loadThread != null) {
            loadThread.setRunning(false);
        }
    }

}
