/*
 * Builds the default tab's data on a worker thread, then hands back to the fragment's thread
 * through a Handler. run fills fragment.skinList with the two built-in skins, adds them and the
 * local skins to the adapter, then posts a message. handleMessage clears fragment.loadThread,
 * attaches the adapter to gridView and hides the progress bar.
 */
package com.velrodex.sms.ui.myhc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velrodex.sms.model.HcSkin;

import java.util.ArrayList;
import java.util.List;

class SkinLoadThread extends Thread implements Runnable {

    final DefaultSkinFragment fragment;
    boolean running = true;

    SkinLoadThread(DefaultSkinFragment fragment) {
        this.fragment = fragment;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // Checked once on entry; a thread already past this point runs to the end.
        if (running) {

            //添加2个缺省皮肤数据
            fragment.skinList = fragment.buildDefaultSkins();

            List<HcSkin> skins = new ArrayList<HcSkin>();
            skins.addAll(fragment.skinList);
            skins.addAll(fragment.loadLocalSkins());
            fragment.adapter.addData(skins);

            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the SkinLoadThread, so handleMessage runs there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            fragment.loadThread = null;
            fragment.gridView.setAdapter(fragment.adapter);
            fragment.progressBar.setVisibility(View.GONE);
        }
    };
}
