/*
 * Base fragment for one page of skins shown in a GridView. Subclasses implement loadSkinData to
 * fill the skin lists and the adapter. Data loads on resume when the page is visible, or later
 * when the page becomes visible after its view exists. A SkinReceiver registered in onResume and
 * unregistered in onDestroy passes download and install broadcasts to handleSkinBroadcast and
 * handleSkinProgress. These change the HcSkin status codes, and refreshSkinItem redraws only the
 * affected visible cell. When the fragment is destroyed, the preview bitmaps held in the adapter
 * data are recycled.
 */
package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.model.HcSkin;
import com.velrodex.sms.transaction.SkinLoadService;
import com.velrodex.sms.util.SkinManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class SkinListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    protected GridView gridView;
    protected SkinListAdapter adapter;
    protected ProgressBar progressBar;
    /**
     * In online mode the receiver updates all three lists, allSkins, cachedSkins and visibleSkins;
     * offline it updates only the adapter's data.
     */
    protected List<HcSkin> allSkins = new ArrayList<HcSkin>();
    protected List<HcSkin> cachedSkins = new ArrayList<HcSkin>();
    protected List<HcSkin> visibleSkins = new ArrayList<HcSkin>();
    protected View rootView;
    protected SkinSettingActivity settingActivity;
    private SkinReceiver receiver;

    protected boolean viewCreated = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a SkinSettingActivity.
        settingActivity = (SkinSettingActivity) getHostActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // This flag lets setUserVisibleHint reload only while a view exists.
        viewCreated = true;
        rootView = inflater.inflate(R.layout.skin_setting_choice, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pd_wait);
        gridView = (GridView) rootView.findViewById(R.id.gv);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden page does not load here. It loads later through setUserVisibleHint.
        if (getUserVisibleHint()) {
            loadSkinData();
        }
        // One receiver is created and reused on later resumes.
        if (receiver == null) {
            receiver = new SkinReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        // Only broadcasts sent with this exact action reach the receiver.
        String ac = "com.velrodex.sms.ui.myhc.SkinSettingActivity";
        filter.addAction(ac);
        getHostActivity().registerReceiver(receiver, filter);
        Log.i(TAG, "onResume()");
    }

    protected abstract void loadSkinData();

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Both checks are needed: a hint that arrives before onCreateView or after onDestroyView
        // must not load into a view that is missing.
        if (visible && viewCreated) {
            loadSkinData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only if onResume created it.
        if (receiver != null) {
            getHostActivity().unregisterReceiver(receiver);
        }
        if (adapter != null) {
            // After this, the previews can no longer be drawn.
            recycleBitmaps();
        }
    }

    /**
     * 释放adapter data中内容
     */
    private void recycleBitmaps() {

        // Bitmaps that are already recycled are skipped.
        List<HcSkin> skins = adapter.getData();
        if (skins != null && skins.size() > 0) {
            Bitmap previewBmp = null;
            for (HcSkin skin : skins) {
                previewBmp = skin.getPreview();
                if (previewBmp != null && !previewBmp.isRecycled()) {
                    previewBmp.recycle();
                }
            }
        }
    }

    @Override
    protected void setViewSkin() {
        settingActivity.setViewSkin();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        applySkinBackground();
    }

    /**
     * Marks as downloading each listed skin whose package name is a key in the service's progress
     * map. For example, an entry "abc"→40 sets status 1 and progress 40 on the first skin with
     * package "abc". It returns at once when the map or the list is null or empty.
     */
    protected void applyDownloadProgress(List<HcSkin> list) {
        Hashtable<String, Integer> progressMap = SkinLoadService.getProgressMap();
        if (progressMap == null || progressMap.size() <= 0 || list == null || list.isEmpty())
            return;
        for (Map.Entry<String, Integer> entry : progressMap.entrySet()) {
            String id = entry.getKey();
            int progress = entry.getValue();

            for (int i = 0; i < list.size(); i++) {
                HcSkin skin = list.get(i);
                if (id.equals(skin.getPackageName())) {
                    // mark as downloading
                    skin.setStatus(1);
                    skin.setProgress(progress);
                    list.set(i, skin);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first skin with an equal package name, or null; the list must not be null.
     */
    private HcSkin findSkinByPackage(String packageName, List<HcSkin> list) {
        for (HcSkin skin : list) {
            if (packageName.equals(skin.getPackageName())) {
                return skin;
            }
        }
        return null;
    }

    /**
     * The "packagename" extra is reduced by getSkinSuffix before matching, and a missing extra
     * gives null.
     */
    HcSkin findSkinFromIntent(Intent intent, List<HcSkin> list) {
        if (intent.getStringExtra("packagename") != null) {
            String packageName = SkinManager.getSkinSuffix(intent.getStringExtra("packagename"));
            return findSkinByPackage(packageName, list);
        } else {
            return null;
        }
    }

    /**
     * Copies the status and progress into the adapter entry with the same package name, so the
     * cell is right once scrolled into view. It then redraws the cell only if it is on screen. For
     * example, position 10 with first visible 8 gives child 2; off-screen indices make getChildAt
     * return null and the method stops.
     */
    private void refreshSkinItem(HcSkin skin) {
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            List<HcSkin> list = adapter.getData();
            int position = -1;
            HcSkin curItem = null;
            for (int i = 0; i < list.size(); i++) {
                curItem = list.get(i);
                if (skin.getPackageName().equals(curItem.getPackageName())) {
                    position = i;
                    Log.e(TAG, "皮肤名称:" + skin.getName() + ",position" + position);
                    curItem.setStatus(skin.getStatus());
                    curItem.setProgress(skin.getProgress());
                    break;
                }
            }
            if (position == -1) {
                curItem = null;
            }
            if (curItem != null) {
                int visibleFirstPotions = gridView.getFirstVisiblePosition();
                int listPosition = position;
                int curVisible = listPosition - visibleFirstPotions;
                View convertView = gridView.getChildAt(curVisible);
                if (convertView == null)
                    return;
                adapter.updateDownloadUI(curItem, convertView);
            }
        }
    }

    /**
     * Command 51 is an install. Offline it appends the newly installed skin if missing. Online it
     * compares the listed version with the installed one: a different version loads the skin, an
     * equal one marks it downloaded. Command 52 resets the skin to not downloaded; offline it
     * drops the skin from the list, online it only redraws the cell.
     */
    void handleSkinBroadcast(Intent intent, List<HcSkin> list) {
        if (list == null)
            return;
        int cmd = intent.getIntExtra("cmd", 0);
        int value = intent.getIntExtra("value", 0);
        if (cmd == 51) {
            if (!adapter.isOnline()) {
                String packageName = intent.getStringExtra("packagename");
                if (packageName != null) {
                    if (addSkinIfMissing(packageName)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                HcSkin skin = findSkinFromIntent(intent, list);
                if (skin != null) {
                    HcSkin installed = SkinManager.buildCustomSkin(skin.getPackageName());
                    if (installed != null) {
                        if (!skin.getVersion().equals(installed.getVersion())) {
                            settingActivity.loadSkin(skin);
                        } else {
                            skin.setStatus(2);
                        }
                    }
                    refreshSkinItem(skin);
                }
            }
        } else if (cmd == 52) {
            HcSkin skin = findSkinFromIntent(intent, list);
            if (skin != null) {
                skin.setStatus(0);
                if (!adapter.isOnline()) {
                    list.remove(skin);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshSkinItem(skin);
                }
            }
        }
    }

    /**
     * Command 102 is a progress update. Commands 103, 11 and 101 recompute the status from what is
     * installed, and 101 also shows a cancel toast. Every command then redraws the cell. A null
     * skin, meaning the list lacks that package, is ignored.
     */
    void handleSkinProgress(HcSkin skin, int cmd, int value) {
        if (skin == null)
            return;
        if (cmd == 102) {
            skin.setStatus(1);
            skin.setProgress(value);
        } else if (cmd == 103) {
            updateSkinStatus(skin);
        } else if (cmd == 11) {
            updateSkinStatus(skin);
        } else if (cmd == 101) {
            Toast.makeText(settingActivity, skin.getName() + getString(R.string.global_download_cancel),
                    Toast.LENGTH_SHORT).show();
            updateSkinStatus(skin);
        }
        refreshSkinItem(skin);
    }

    /**
     * An installed package gives status 3 if it is the current skin, otherwise 2, both with
     * progress 100. When nothing is installed, the status and progress go back to 0.
     */
    private void updateSkinStatus(HcSkin skin) {
        String version = SkinManager.getPackageVersion(skin.getPackageName());
        String cur = SenderConfig.getCurrentSkinPackage(settingActivity);
        if (version != null) {
            if (cur.equals(skin.getPackageName())) {
                skin.setStatus(3);
                skin.setProgress(100);
            } else {
                skin.setStatus(2);
                skin.setProgress(100);
            }
        } else {
            skin.setStatus(0);
            skin.setProgress(0);
        }

    }

    /**
     * Appends a built skin only in offline mode, only if it is installed and not yet listed. It
     * returns true when it added one so the caller can redraw.
     */
    final boolean addSkinIfMissing(String packageName) {
        String name = SkinManager.getSkinSuffix(packageName);
        if (!adapter.isOnline() && findSkinByPackage(name, adapter.getData()) == null && SkinManager.isSkinInstalled(name)) {
            adapter.getData().add(SkinManager.buildCustomSkin(name));
            return true;
        }
        return false;
    }
}
