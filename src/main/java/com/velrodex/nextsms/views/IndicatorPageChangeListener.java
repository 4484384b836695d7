package com.velrodex.nextsms.views;

import android.view.View;

import com.velrodex.widget.OnFlowSwitchListener;

/** Keeps the emoticon page the user turned to, so the keyboard opens there next time. */
class IndicatorPageChangeListener implements OnFlowSwitchListener {
    final EmotionView view;

    IndicatorPageChangeListener(EmotionView view) {
        this.view = view;
    }

    public void onSwitched(View v, int position) {
        view.recordPosition(position);
    }
}
