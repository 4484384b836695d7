/*
 * Switches the background dialog between its two tabs, or starts an image pick. template shows
 * backgroundGrid and hides purityLinear, and puritytemplate does the reverse. story closes the
 * dialog and calls ComposeLauncher.pickImage with the argument 2.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.velrodex.nextsms.R;

class TemplateClickListener implements OnClickListener {

    final DoodleActivity activity;

    TemplateClickListener(DoodleActivity doodleactivity) {
        super();
        activity = doodleactivity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.template:
                // Icons mark the active tab: the tapped button gets the drawable without the
                // _selected suffix, and the other buttons get the _selected ones.
                activity.templateButton
                        .setImageResource(R.drawable.yu_backgrounds_m_toolbar);
                activity.purityTemplateButton
                        .setImageResource(R.drawable.yu_background_c_toolbar_selected);
                activity.storyButton
                        .setImageResource(R.drawable.yu_background_t_toolbar_selected);
                // Views change only when the grid is hidden, so tapping the tab that is already
                // active leaves them as they are.
                if (activity.backgroundGrid.getVisibility() == View.GONE) {
                    activity.backgroundGrid.setVisibility(View.VISIBLE);
                    activity.purityLinear.setVisibility(View.GONE);
                }
                break;

            case R.id.puritytemplate:
                activity.templateButton
                        .setImageResource(R.drawable.yu_background_m_toolbar_selected);
                activity.purityTemplateButton
                        .setImageResource(R.drawable.yu_backgrounds_c_toolbar);
                activity.storyButton
                        .setImageResource(R.drawable.yu_background_t_toolbar_selected);
                if (activity.purityLinear.getVisibility() == View.GONE) {
                    activity.backgroundGrid.setVisibility(View.GONE);
                    activity.purityLinear.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.story:
                activity.backgroundDialog.dismiss();
                ComposeLauncher.pickImage(activity, 2);
                break;
        }
    }
}
