/*
 * Shows a four-page swipeable introduction whose pages are built in code, each holding an image, a
 * title and a detail line, with a start button added to the last page. onCreate loads the title
 * and detail arrays and calls setViewSkin before init, because init and updatePageIndicator read
 * the image height and the two indicator drawables that setViewSkin prepares. init creates the
 * pages, the adapter and the page listener, then updatePageIndicator fills the dot row and wires
 * the skip text. onPageSelected moves the highlighted dot and hides the dots and skip text on the
 * last page. The skip text and the start button both only finish the activity.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.common.PagerViewAdapter;
import com.velrodex.common.TopBarActivity;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.List;

public class MainGuideActivity extends TopBarActivity {
    private Context context;
    ViewPager viewPager;
    FrameLayout pagerFrame;
    private PagerViewAdapter pagerAdapter;
    /**
     * Holds four pages after init; the same list is handed to the adapter, and its size sets the
     * offscreen page limit.
     */
    private List<View> pageViews = null;//pager里的view
    /**
     * The dot currently drawn with selectedDrawable, kept so onPageSelected can reset it to
     * normalDrawable before highlighting the new one.
     */
    ImageView selectedIndicator;
    LinearLayout indicatorContainer;
    Drawable selectedDrawable;
    Drawable normalDrawable;
    private String[] titles;
    private String[] details;
    TextView skipView;
    /**
     * Height given to each page image; setViewSkin shows how it is derived.
     */
    private int imageHeight;


    @Override
    protected void onCreate(final Bundle Bundle) {
        super.onCreate(Bundle);
        setContentView(R.layout.viewpager_full);
        context = this;
        // The show-guide flag is cleared on entry, before any page is built, so it is cleared
        // whether the user finishes, skips or leaves with Back.
        SenderConfig.setShowMainGuide(context,false);
        // Both arrays are indexed 0 to 3 in init, so each must hold at least four entries or page
        // building throws.
        titles = getResources().getStringArray(R.array.main_guide_title);
        details = getResources().getStringArray(R.array.main_guide_detail);
        setViewSkin();

        init();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        // The product is always zero, so each image gets a height of 0 and its layout weight of 1
        // in init makes it take whatever vertical space the title, detail and button leave.
        imageHeight = SenderUtils.getScreenHeight(context) * 0;

        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_main_guide));

        ((ProgressBar) findViewById(R.id.pd_wait)).setVisibility(View.GONE);

        // These drawables must exist before init runs, since the dots built in updatePageIndicator
        // and the page listener read them.
        selectedDrawable = getDrawable("progress_selected");
        normalDrawable = getDrawable("progress_normal");
    }

    /**
     * 初始化
     */
    private void init() {
        // The null check keeps an existing list, so pages are appended to it rather than replacing
        // it.
        if (pageViews == null) pageViews = new ArrayList<View>();

        for (int i = 0; i < 4; i++) {

            LinearLayout view = new LinearLayout(context);
            view.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
            // The 50dp bottom padding leaves room below the text on the first three pages; the
            // last page lowers it to 20dp before adding its button.
            view.setPadding(0, 0, 0, SenderUtils.dip2px(context, 50));
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, imageHeight, 1);
            image.setLayoutParams(lpImage);
            // Loads main_guide_01 through main_guide_04 as i runs from 0 to 3.
            image.setImageDrawable(getDrawable("main_guide_0" + (i + 1)));

            TextView title = new TextView(context);
            title.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.WRAP_CONTENT));
            title.setPadding(SenderUtils.dip2px(context, 20), 0, SenderUtils.dip2px(context, 20), 0);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextColor(getResources().getColor(R.color.main_guide_title_color));
            // getDimension already returns pixels, which is why the unit given is COMPLEX_UNIT_PX
            // rather than sp.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_guide_title));
            title.setText(titles[i]);

            TextView detail = new TextView(context);
            detail.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.WRAP_CONTENT));
            detail.setPadding(SenderUtils.dip2px(context, 20), 0, SenderUtils.dip2px(context, 20), 0);
            detail.setGravity(Gravity.CENTER_HORIZONTAL);
            detail.setTextColor(getResources().getColor(R.color.main_guide_detail_color));
            detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_guide_detail));
            detail.setText(details[i]);

            view.addView(image);
            view.addView(title);
            view.addView(detail);

            // Only the last page gets the start button, so this index 3 must match the one tested
            // in onPageSelected.
            if (i == 3) {
                view.setPadding(0, 0, 0, SenderUtils.dip2px(context, 20));
                Button btn = new Button(context);
                int btnHeight = SenderUtils.dip2px(context, 40);
                LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, btnHeight);
                // These margins are raw pixels, unlike the dip2px values used for the padding and
                // the button height.
                lpBtn.setMargins(20,20,20,0);
                btn.setLayoutParams(lpBtn);
                btn.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_talk_login_bg));
                btn.setTextColor(getSkinColor(R.string.col_talk_login_btn_text_color));
                btn.setText(R.string.global_get_started);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishGuide();
                    }
                });
                view.addView(btn);
            }

            pageViews.add(view);
        }

        // The adapter, listener and touch forwarding are set up only on the first call, so a
        // second init adds no duplicate listeners.
        if (pagerAdapter == null) {
            pagerAdapter = new PagerViewAdapter(pageViews);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(pagerAdapter);
            // A limit equal to the page count, 4, keeps every page attached, so no page is torn
            // down and rebuilt while swiping.
            viewPager.setOffscreenPageLimit(pageViews.size());
            viewPager.setPageMargin(20);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Receives the new page index; the previous dot is reset first so only one dot
                    // is highlighted at a time.
                    if (selectedIndicator != null) {
                        selectedIndicator.setImageDrawable(normalDrawable);
                    }

                    // This relies on updatePageIndicator having filled indicatorContainer with one
                    // child per page. position must be 0..3.
                    ImageView v = (ImageView) indicatorContainer.getChildAt(position);
                    v.setImageDrawable(selectedDrawable);
                    selectedIndicator = v;

                    // On the last page the start button takes the place of both the dots and the
                    // skip text; moving back from it restores them.
                    if(position == 3){
                        indicatorContainer.setVisibility(View.GONE);
                        skipView.setVisibility(View.GONE);
                    }
                    else {
                        skipView.setVisibility(View.VISIBLE);
                        if(indicatorContainer.getVisibility() == View.GONE)
                            indicatorContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Redraws the surrounding frame on each scroll step, so whatever the frame
                    // draws keeps up with the sliding pages.
                    if (pagerFrame != null) {
                        pagerFrame.invalidate();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            pagerFrame = (FrameLayout) findViewById(R.id.fl);
            // Touches that land on the frame outside the pager are handed to the pager, so a swipe
            // anywhere in the frame turns the page.
            pagerFrame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return viewPager.dispatchTouchEvent(motionEvent);
                }
            });

            // Must come after pagerFrame is assigned, because updatePageIndicator finds the dot
            // row inside it.
            updatePageIndicator();
        }
    }


    private void updatePageIndicator() {
        // pagerFrame must be set before this runs; the row is looked up once and reused on later
        // calls.
        if (pagerFrame != null && indicatorContainer == null) {
            indicatorContainer = (LinearLayout) pagerFrame
                    .findViewById(R.id.page_icon);
        }
        // Clearing first means a repeated call rebuilds the row instead of adding a second set of
        // dots.
        indicatorContainer.removeAllViews();
        indicatorContainer.setVisibility(View.VISIBLE);
        // On a freshly attached pager this is 0, so the first dot starts highlighted.
        int index = viewPager.getCurrentItem();

        for (int i = 0; i < 4; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (i == index) {
                imageView.setImageDrawable(selectedDrawable);
            } else {
                imageView.setImageDrawable(normalDrawable);
            }
            indicatorContainer.addView(imageView);
        }

        // Records the highlighted dot so the first onPageSelected can reset it.
        selectedIndicator = (ImageView) indicatorContainer.getChildAt(index);
        selectedIndicator.setImageDrawable(selectedDrawable);

        // skipView is assigned only here and onPageSelected uses it, so page changes must not be
        // handled before this method has run.
        skipView = (TextView)findViewById(R.id.tv_skip);
        skipView.setTextColor(getResources().getColor(R.color.main_guide_skip_color));
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_guide_detail));
        skipView.setText(getString(R.string.global_skip));
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping closes the guide just as the start button does; the guide flag was
                // already cleared in onCreate.
                MainGuideActivity.this.finish();
            }
        });
    }

    /**
     * Called from the last page's start button; it only finishes the activity.
     */
    final void finishGuide(){
        finish();
    }
}
