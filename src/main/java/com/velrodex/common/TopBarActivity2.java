/*
 * Adds a skinned top bar to SkinActivity screens: a title, an optional one-line summary, a back
 * control that calls goBack, and up to two image buttons. Views are looked up by id on every call.
 * Missing views are skipped, except in showVsButton and setTopBarImage, which need their target.
 * setViewSkin applies skin drawables and colors and then calls applyWindowSkin.
 * updateTopBarBackground redoes only the bar part, with a landscape background variant.
 */
package com.velrodex.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sms.transaction.DialogDismissListener;

public class TopBarActivity2 extends SkinActivity implements DialogDismissListener {
    protected boolean topBarLight = false;
    protected boolean topBarHidden = false;

    /**
     * A null or empty title falls back to the activity's own title. The skin text color is
     * reapplied on every call.
     */
    public void setTopBarTitle(CharSequence title) {
        TextView et = (TextView) findViewById(R.id.topbar_title);
        if (et != null) {
            et.setTextColor(getSkinColor("activity_title_text_color"));
            if (TextUtils.isEmpty(title)) {
                et.setText(getTitle());
            } else {
                et.setText(title);
            }
        }
    }

    public void setTopBarTitleRes(int restitle) {
        setTopBarTitle(getResources().getString(restitle));
    }

    public void setTopBarSummary(String summary) {
        TextView et = (TextView) findViewById(R.id.topbar_summary);
        if (et != null) {
            // An empty summary hides the view with GONE so it takes no space. A non-empty one
            // shows it again, and visibility changes only when needed.
            et.setLines(1);
            if (TextUtils.isEmpty(summary)) {
                if (et.getVisibility() == View.VISIBLE) {
                    et.setVisibility(View.GONE);//8
                }
            } else {
                if (et.getVisibility() == View.GONE) { //8
                    et.setVisibility(View.VISIBLE);
                }
                et.setText(summary);
            }
        }
    }

    @Override
    protected void setViewSkin() {
        if (findViewById(R.id.topbar_frame) != null)
            findViewById(R.id.topbar_frame).setBackgroundDrawable(getDrawable("top_bar_bg"));
        if (findViewById(R.id.topbar_back_icon) != null)
            ((ImageView) findViewById(R.id.topbar_back_icon)).setImageDrawable(getDrawable("ic_top_settings"));
        ImageView topbackup = (ImageView) findViewById(R.id.topbar_back);
        if (topbackup != null) {
            topbackup.setImageDrawable(getDrawable("ic_return"));
        }
        View backFrame = findViewById(R.id.topbar_back_frame);
        if (backFrame != null) {
            backFrame.setBackgroundDrawable(getDrawable("ic_selected_bg"));
            backFrame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBack();

                }
            });
        }
        TextView et = (TextView) findViewById(R.id.topbar_title);
        if (et != null)
            et.setTextColor(getSkinColor(R.string.col_activity_title_text_color));
        applyWindowSkin();
    }

    /**
     * Repeats the bar part of setViewSkin, choosing top_bar_bg or top_bar_land_bg by the portrait
     * flag. It leaves the title alone and does not call applyWindowSkin.
     */
    protected void updateTopBarBackground(boolean portrait) {
        if (findViewById(R.id.topbar_frame) != null) {

            if (portrait)
                findViewById(R.id.topbar_frame).setBackgroundDrawable(getDrawable("top_bar_bg"));
            else
                findViewById(R.id.topbar_frame).setBackgroundDrawable(getDrawable("top_bar_land_bg"));
        }
        if (findViewById(R.id.topbar_back_icon) != null)
            ((ImageView) findViewById(R.id.topbar_back_icon)).setImageDrawable(getDrawable("ic_top_settings"));
        ImageView topbackup = (ImageView) findViewById(R.id.topbar_back);
        if (topbackup != null) {
            topbackup.setImageDrawable(getDrawable("ic_return"));
        }
        View backFrame = findViewById(R.id.topbar_back_frame);
        if (backFrame != null) {
            backFrame.setBackgroundDrawable(getDrawable("ic_selected_bg"));
            backFrame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBack();

                }
            });
        }
    }

    /**
     * This is the back control's target, and subclasses can override it to do more than finish.
     */
    protected void goBack() {
        finish();
    }

    /**
     * Throws if the layout has no topbar_vs_button.
     */
    protected void showVsButton() {
        findViewById(R.id.topbar_vs_button).setVisibility(View.VISIBLE);
    }

    protected void setTopBarImage1(String drstring, View.OnClickListener onClickListener) {
        setTopBarImage(R.id.topbar_image1, drstring, onClickListener);

    }

    protected void setTopBarImage2(String drstring, View.OnClickListener onClickListener) {
        setTopBarImage(R.id.topbar_image2, drstring, onClickListener);
    }

    /**
     * id must name an ImageView present in the layout, because the image is used without a null
     * check. The vs container is shown first when it exists.
     */
    protected void setTopBarImage(int id, String drstring, View.OnClickListener onClickListener) {
        View vsButton = findViewById(R.id.topbar_vs_button);
        if (vsButton != null)
            vsButton.setVisibility(View.VISIBLE);
        ImageView top_image1 = (ImageView) findViewById(id);
        top_image1.setVisibility(View.VISIBLE);
        top_image1.setImageDrawable(getDrawable(drstring));
        top_image1.setBackgroundDrawable(getDrawable("ic_selected_bg"));

        top_image1.setOnClickListener(onClickListener);
    }

    protected void setTopBarImage1Visibility(int visible) {
        setViewVisibility(R.id.topbar_image1, visible);
    }

    /**
     * The view must be an ImageView or the cast fails; a missing view is ignored.
     */
    protected void setViewVisibility(int id, int visible) {
        ImageView top_image1 = (ImageView) findViewById(id);
        if (top_image1 != null)
            top_image1.setVisibility(visible);
    }

    /**
     * Only stores the flag in the protected topBarLight field.
     */
    @Override
    public void onHomeOrRecentKey(boolean isLandscape) {
        topBarLight = isLandscape;
    }

    /**
     * Only stores isHomeKey in the protected topBarHidden field.
     */
    @Override
    public void onScreenOff(boolean isHomeKey) {
        topBarHidden = isHomeKey;
    }


    protected View getTopBarImage1() {
        return findViewById(R.id.topbar_image1);
    }
}
