/*
 * Five-page swipeable introduction to remote SMS, built in code and shown in a ViewPager with a
 * row of indicator dots. setViewSkin loads the dot drawables before init builds the pages and the
 * indicator, so their order in onCreate matters. Swipes on the surrounding container are forwarded
 * to the pager. The dot row hides on the last page, which is the only page with a skip button.
 * Skipping records the guide as shown, opens RemoteSmsActivity and closes the guide.
 */
package com.velrodex.sms.ui.remotesms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.common.BaseActivity;
import com.velrodex.common.PagerViewAdapter;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteSmsGuide extends BaseActivity {

    Drawable selectedDrawable, normalDrawable;// 指示图标
    LinearLayout pageIndicator;
    /**
     * The dot currently drawn as selected; onPageSelected resets it to the normal drawable before
     * marking the new one.
     */
    ImageView selectedDot;
    /**
     * Found by id in init; it takes the touch forwarding and holds the page_icon dot row.
     */
    FrameLayout pagerContainer;
    ViewPager viewPager;

    private List<View> pageViews = null;
    private PagerViewAdapter pagerAdapter;

    private Context context;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.remote_sms_guide);
        context = this;
        // Must run before init, because init and updateIndicator draw the dots with the drawables
        // loaded there.
        setViewSkin();
        init();

    }

    protected void setViewSkin() {
        super.setViewSkin();
        setTopBarTitleRes(R.string.remote_sms_title);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pd_wait);
        // The layout's progress bar stays hidden for the whole guide.
        progressBar.setVisibility(View.GONE);

        selectedDrawable = getDrawable("progress_selected");
        normalDrawable = getDrawable("progress_normal");
    }

    private void init() {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }

        // The count 5 is repeated in updateIndicator's loop and as index 4 in the last-page
        // checks, so these values must change together. Resource names use i + 1; for example, i =
        // 0 loads introduction_p1 and remote_sms_guide1_text.
        for (int i = 0; i < 5; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new Gallery.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            int padding = SenderUtils.dipToPx(context, 50);
            // Ordinary pages get 50dp of bottom padding; the last page lowers it to 20dp to make
            // room for its button.
            layout.setPadding(0, 0, 0, padding);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView imageView = new ImageView(context);
            // Weight 1 gives the image all the height left after the text and, on the last page,
            // the button.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            imageView.setLayoutParams(params);
            Drawable drawable = getDrawable("introduction_p" + (i + 1));
            imageView.setImageDrawable(drawable);

            TextView textView = new TextView(context);
            textView.setLayoutParams(new Gallery.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            textView.setPadding(SenderUtils.dipToPx(context, 20), 0,
                    SenderUtils.dipToPx(context, 20), 0);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(getColorResource("activity_textview_text_color"));
            textView.setText(getString("remote_sms_guide" + (i + 1) + "_text"));

            layout.addView(imageView);
            layout.addView(textView);

            // the last page gets a skip button
            if (i == 4) {
                layout.setPadding(0, 0, 0, SenderUtils.dipToPx(context, 20));

                Button button = new Button(context);
                int h = SenderUtils.dipToPx(context, 40);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, h);
                // These margins are raw pixels, unlike the dp-converted height above.
                p.setMargins(20, 20, 20, 0);
                button.setLayoutParams(p);
                button.setBackgroundDrawable(getDrawable("talk_login_bg"));
                button.setTextColor(getColorResource("talk_login_btn_text_color"));
                button.setText(R.string.remote_sms_guide_skip);
                button.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        skipGuide();
                    }
                });
                layout.addView(button);
            }

            pageViews.add(layout);
        }

        if (pagerAdapter == null) {
            pagerAdapter = new PagerViewAdapter(pageViews);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(pagerAdapter);
            // All pages are kept alive, so none is rebuilt while swiping.
            viewPager.setOffscreenPageLimit(pageViews.size());
            viewPager.setPageMargin(20);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (selectedDot != null)
                        selectedDot.setImageDrawable(normalDrawable);

                    ImageView imageView = (ImageView) pageIndicator
                            .getChildAt(position);
                    imageView.setImageDrawable(selectedDrawable);
                    selectedDot = imageView;
                    // The dot row is hidden on the last page, index 4, and shown again when the
                    // user swipes back to any earlier page.
                    if (position == 4) {
                        pageIndicator.setVisibility(View.GONE);
                    } else if (pageIndicator.getVisibility() == View.GONE) {
                        pageIndicator.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The container is redrawn on every scroll step while the pages move.
                    if (pagerContainer != null)
                        pagerContainer.invalidate();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            pagerContainer = (FrameLayout) findViewById(R.id.fl);
            pagerContainer.setOnTouchListener(new FrameLayout.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches on the container go to the pager, so swipes outside the pager's own
                    // bounds still turn pages.
                    return viewPager.dispatchTouchEvent(event);
                }
            });
            // Called after pagerContainer is assigned, because updateIndicator looks up the dot
            // row inside it.
            updateIndicator();
        }
    }

    private void updateIndicator() {
        // The dot row is looked up once and then reused on later calls.
        if (pagerContainer != null && pageIndicator == null) {
            pageIndicator = (LinearLayout) pagerContainer
                    .findViewById(R.id.page_icon);
        }
        pageIndicator.removeAllViews();
        pageIndicator.setVisibility(View.VISIBLE);
        // The selected dot follows the pager's current item. On first setup that is 0, giving one
        // selected dot followed by four normal ones.
        int currentIdex = viewPager.getCurrentItem();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (i == currentIdex) {
                imageView.setImageDrawable(selectedDrawable);
            } else {
                imageView.setImageDrawable(normalDrawable);
            }
            pageIndicator.addView(imageView);
        }
        selectedDot = (ImageView) pageIndicator.getChildAt(currentIdex);
        selectedDot.setImageDrawable(selectedDrawable);
    }

    final void skipGuide() {
        // The flag is saved before the guide leaves, so SenderConfig records that the guide was
        // seen.
        SenderConfig.setRemoteSmsGuideShown(context, true);
        Intent intent = new Intent().setClass(context,
                RemoteSmsActivity.class);
        startActivity(intent);
        finish();
    }

}
