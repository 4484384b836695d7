/*
 * Switches the stamp size between small (1) and large (2). It highlights the chosen button with
 * its selected background and full-opacity text, and dims the other button. Then it passes the
 * stamp icons and the new size to the scrawl view.
 */
package com.velrodex.sms.ui;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.velrodex.nextsms.R;

public class PaintSizeClickListener implements OnClickListener {

    final DoodleActivity activity;

    public PaintSizeClickListener(DoodleActivity touchpaintactivity) {
        super();
        activity = touchpaintactivity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small:
                activity.stampSize = 1;
                activity.smallStampButton
                        .setBackgroundResource(R.drawable.yu_btn_s_selected);
                activity.largeStampButton
                        .setBackgroundResource(R.drawable.yu_btn_l);
                activity.smallStampButton
                        .setTextColor(Color.argb(0xff, 255, 255, 255));
                // Alpha 0x66 is 102 of 255, about 40% opacity, and marks the unselected button.
                activity.largeStampButton
                        .setTextColor(Color.argb(0x66, 255, 255, 255));
                break;

            case R.id.large:
                activity.smallStampButton
                        .setBackgroundResource(R.drawable.yu_btn_s);
                activity.largeStampButton
                        .setBackgroundResource(R.drawable.yu_btn_l_selected);
                activity.smallStampButton
                        .setTextColor(Color.argb(0x66, 255, 255, 255));
                activity.largeStampButton
                        .setTextColor(Color.argb(0xff, 255, 255, 255));
                activity.stampSize = 2;
                break;
        }
        // Runs for any id, so an unknown id just re-applies the current stampSize.
        activity.scrawlView.setStampResources(activity.stampIcons, activity.unusedInt,
                activity.stampSize);
    }
}
