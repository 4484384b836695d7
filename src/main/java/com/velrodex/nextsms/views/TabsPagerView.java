/*
 * A tab strip bound to a ViewPager, with an animated cursor image under the selected tab. Its
 * inflated layout holds a TabHost whose tab content frame receives the pager, and setTabSpec adds
 * one inflated indicator with a title per tab. Selection flows both ways: a pager page change
 * reaches onPageSelected, which moves the cursor, switches the tab and recolors the titles, while
 * a tab change reaches onTabChanged, which moves the pager. Sizes come from a one-time global
 * layout listener that stores the tab widget's measured size and then positions the cursor.
 * setViewPager must run before setCurrentItem or setTabSpecResource.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerView extends LinearLayout implements ViewPager.OnPageChangeListener,
        TabHost.OnTabChangeListener {
    private Context mContext;
    private ViewPager viewPager;
    TabHost tabHost;
    private List<TextView> titleViews = new ArrayList<TextView>();
    private ImageView cursorView;
    private ImageView underlineView;
    private View rootView;
    private int offset;// 偏移量
    /**
     * Both are 0 until the first global layout fills them in.
     */
    protected int tabWidth, tabHeight;
    /**
     * Width of one tab slot, which is also used as the cursor width.
     */
    private int tabItemWidth;
    private List<View> tabViews = new ArrayList<View>();
    /**
     * Tab where the cursor currently rests; each cursor animation starts from here.
     */
    private int currentIndex;
    private FrameLayout tabContent;
    private static final CharSequence EMPTY_TEXT = "";
    /**
     * Optional outside listener that receives every pager event after this view has handled it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public TabsPagerView(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * The layout is inflated without a parent, so the layout attributes on its root are dropped
     * and it is added with default params. TabHost.setup must run before any tab is added.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.fragment_tabs_pager, null);
        cursorView = (ImageView) rootView.findViewById(R.id.iv_anim);
        underlineView = (ImageView) rootView.findViewById(R.id.iv_underline);
        tabContent = (FrameLayout) rootView
                .findViewById(android.R.id.tabcontent);
        tabHost = (TabHost) rootView.findViewById(R.id.tbhost);
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        addLayoutListener();

        addView(rootView);
    }

    public void setTabDividerDrawable(Drawable divider) {
        // Dividers go only between tabs. Padding is
        // tabHeight / 5 in integer math: 48 gives 9. It is 0 before the first layout.
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabHost.getTabWidget().setDividerDrawable(divider);
        tabHost.getTabWidget().setDividerPadding(tabHeight / 5 * 1);
    }

    /**
     * Puts the pager inside the TabHost's content frame; only setViewPager calls this, right after
     * binding.
     */
    private void attachPager(ViewPager viewPager) {
        tabContent.addView(viewPager);

    }

    /**
     * Pager scroll events are only forwarded.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    /**
     * The cursor animates from the old currentIndex before the outside listener runs. Descendant
     * focus is blocked around setCurrentTab so switching tabs does not move focus into the tab
     * widget, and the previous setting is restored afterwards. Titles are then recolored by index,
     * with the selected color looked up by name from a string resource.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        animateCursorTo(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(TabWidget.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
        for (int j = 0; j < titleViews.size(); j++) {
            if (j == position) {
                titleViews.get(j).setTextColor(
                        SenderUtils.getColorByName(mContext
                                .getString(R.string.col_tab_text_selected)));
            } else {
                titleViews.get(j).setTextColor(
                        SenderUtils.getColorByName(mContext
                                .getString(R.string.col_tab_text)));
            }
        }
    }

    /**
     * Binding the same pager again does nothing, and an earlier pager loses its listener. A pager
     * without an adapter throws. The pager's single page change listener becomes this view, so
     * outside code should register through setOnPageChangeListener here.
     */
    public void setViewPager(ViewPager pager) {
        if (this.viewPager == pager)
            return;
        if (this.viewPager != null)
            this.viewPager.setOnPageChangeListener(null);
        if (pager.getAdapter() == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }
        this.viewPager = pager;
        this.viewPager.setOnPageChangeListener(this);
        attachPager(pager);
    }

    public void setViewPager(ViewPager pager, int item) {
        setViewPager(pager);
        setCurrentItem(item);
    }

    /**
     * Throws IllegalStateException unless a pager has been bound.
     */
    public void setCurrentItem(int item) {
        if (this.viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.viewPager.setCurrentItem(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * The tag becomes the tab id, and the indicator view is what the tab strip shows.
     */
    public void addTab(String tag, View indicator, Bundle args) {
        TabHost.TabSpec meun = tabHost.newTabSpec(tag)
                .setIndicator(indicator);
        meun.setContent(new TabViewFactory(this, mContext));
        tabHost.addTab(meun);
    }

    /**
     * Moves the pager to the selected tab's index. With no pager bound, only the tab changes.
     */
    @Override
    public void onTabChanged(String tabId) {
        int i = tabHost.getCurrentTab();
        if (viewPager != null)
            viewPager.setCurrentItem(i);
    }

    /**
     * Example: with a measured widget width of 720 and 3 tabs, tabItemWidth is 240, offset is (240
     * - 240) / 2 = 0, and one step is 240. Before the widget is measured, tabWidth / num is used
     * instead. With no tabs it returns early, so there is no division by zero.
     */
    public void updateCursor() {
        if (viewPager != null)
            currentIndex = viewPager.getCurrentItem();
        else
            currentIndex = tabHost.getCurrentTab();
        int num = tabHost.getTabWidget().getChildCount();// 获取tab总数
        if (num == 0) {
            return;
        }

        if (tabHost.getTabWidget().getMeasuredWidth() > 0) {
            tabItemWidth = tabHost.getTabWidget().getMeasuredWidth() / num;
        } else {
            tabItemWidth = tabWidth / num;
        }

        cursorView.getLayoutParams().width = tabItemWidth;
        cursorView.setLayoutParams(cursorView.getLayoutParams());

        // Half the gap between a tab slot and the cursor; it is 0 whenever tabItemWidth equals
        // tabWidth / num.
        offset = (tabWidth / num - tabItemWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);// 将图片平移偏移量
        cursorView.setImageMatrix(matrix);// 设置动画初始位置
        // currentIndex was just set, so this animates from the current tab to itself, which places
        // the cursor there and holds it.
        animateCursorTo(currentIndex);
    }

    /**
     * Example: with one step of 240, moving from tab 0 to tab 2 translates the cursor from 0 to
     * 480 px over 300 ms. fillAfter keeps it there, and currentIndex is updated so the next move
     * starts from tab 2.
     */
    private void animateCursorTo(int index) {
        int one = offset * 2 + tabItemWidth;// 移动一页的偏移量,比如1->2,或者0->1
        // 平移动画
        Animation anim = new TranslateAnimation(currentIndex * one, index
                * one, 0, 0);
        anim.setFillAfter(true);
        anim.setDuration(300);
        cursorView.startAnimation(anim);
        currentIndex = index;
    }

    /**
     * Each drawable change recomputes the cursor's size and position.
     */
    public void setUnderLineBgDrawable(Drawable drawable) {
        underlineView.setBackgroundDrawable(drawable);
        updateCursor();
    }

    public void setCursorBgDrawable(Drawable drawable) {
        cursorView.setBackgroundDrawable(drawable);
        updateCursor();
    }

    /**
     * Needs a bound pager, because the selected color is chosen by comparing each index with the
     * pager's current item. Each tab gets a text color, a shadow of radius 3 and a background. The
     * cursor and underline drawables are set afterwards, and each of those setters runs
     * updateCursor.
     */
    public void setTabSpecResource() {
        for (int i = 0; i < tabViews.size(); i++) {
            View v = tabViews.get(i);
            TextView titleView = (TextView) v.findViewById(R.id.tv_item_name);
            if (i == viewPager.getCurrentItem())
                titleView.setTextColor(SenderUtils.getColorByName(mContext
                        .getString(R.string.col_tab_text_selected)));
            else
                titleView.setTextColor(SenderUtils.getColorByName(mContext
                        .getString(R.string.col_tab_text)));
            titleView.setShadowLayer(3, 0, 0, SenderUtils.getColorByName(mContext
                    .getString(R.string.col_tab_text_sd)));
            v.setBackgroundDrawable(SenderUtils.getDrawableByName(mContext.getString(R.string.dr_tab_bg)));
        }
        setCursorBgDrawable(SenderUtils.getDrawableByName(mContext.getString(R.string.dr_tab_normal)));
        setUnderLineBgDrawable(SenderUtils.getDrawableByName(mContext
                .getString(R.string.dr_tab_selected)));
    }

    /**
     * The title views and indicator views are appended in parallel, so index i in both lists
     * matches tab i. Titles also serve as tab tags, so duplicate titles give duplicate tags.
     */
    public void setTabSpec(String[] titles, String[] types) {
        for (int i = 0; i < titles.length; i++) {
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.tabspec_item, null);
            TextView titleView = (TextView) v.findViewById(R.id.tv_item_name);
            titleView.setText(titles[i]);
            titleViews.add(titleView);
            addTab(titles[i], v, null);
            tabViews.add(v);
        }
    }

    /**
     * The listener removes itself on its first call, so the sizes are captured once and later size
     * changes are not tracked. tabHeight is kept for the divider padding.
     */
    public void addLayoutListener() {
        tabHost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i(getClass().getSimpleName(), "onGlobalLayout");
                // 只需调用一次，因此移除监听
                tabHost.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                // 赋值给全局变量
                tabWidth = tabHost.getTabWidget().getMeasuredWidth();
                tabHeight = tabHost.getTabWidget().getMeasuredHeight();
                updateCursor();
            }
        });
    }
}
