/*
 * Member-center intro screen: an auto-scrolling pager of guide pages built from two string arrays,
 * a row of page dots, and two buttons leading to buying the service or giving it to a friend.
 * onCreate loads the arrays and dot drawables, then buildPages creates one page per title, finds
 * and wires the pager, and has setupIndicators draw one dot per page. onPageSelected moves the
 * selected drawable from currentIndicator to the dot at the new position, so currentIndicator must
 * keep pointing at the lit dot. Auto scroll starts in onCreate and onStart and stops in onStop.
 */
package com.velrodex.member.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.common.BaseActivity;
import com.velrodex.common.PagerViewAdapter;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.AutoScrollViewPager;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.im.Login;

import java.util.ArrayList;
import java.util.List;

public class MemberGuideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Same object as this; used as the Context for the built views and the intents.
	 */
	private Context appContext;
	private String[] guideTitles;
	private String[] guideDetails;
	/**
	 * Created lazily in buildPages and handed to the adapter as its page list.
	 */
	private List<View> pageViews = null;
	private PagerViewAdapter pagerAdapter;
	/** 页标显示ImageView */
	LinearLayout pageIndicatorLayout;
	/** 翻页动画ViewPager */
	AutoScrollViewPager viewPager;
	/** 当前显示的过度页 */
	ImageView currentIndicator;
	// 选中和未选中时的页标
	Drawable selectedIndicatorDrawable, normalIndicatorDrawable;
	/**
	 * Frame whose touches are forwarded to the pager.
	 */
	private FrameLayout touchLayout;
	private TextView buyServiceView;
	private TextView giveFriendView;
	private View dividerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_guide);
		// Set before buildPages, which needs it to create views.
		appContext = this;
		guideTitles = getResources().getStringArray(R.array.vip_guide_title);
		guideDetails = getResources().getStringArray(R.array.vip_guide_detail);
		selectedIndicatorDrawable = getDrawable("progress_selected");
		normalIndicatorDrawable = getDrawable("progress_normal");
		// Must run before the auto-scroll calls below, since viewPager is only assigned inside
		// buildPages.
		buildPages();
		buyServiceView = (TextView) findViewById(R.id.tv_buy_service);
		buyServiceView.setOnClickListener(this);
		giveFriendView = (TextView) findViewById(R.id.tv_give_friend);
		giveFriendView.setOnClickListener(this);
		// setViewSkin styles these three views, so they are looked up before it runs.
		dividerView = findViewById(R.id.divider);
		// Starts automatic page advance with an interval of 3000; onStart repeats this call.
		viewPager.startAutoScrollWithInterval(3000);
		viewPager.setBorderAnimation(false);
		setViewSkin();
		setTopBarTitleRes(R.string.member_center);
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		((ProgressBar) findViewById(R.id.pd_wait)).setVisibility(View.GONE);
		selectedIndicatorDrawable = getDrawable("progress_selected");
		normalIndicatorDrawable = getDrawable("progress_normal");
		buyServiceView.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
		giveFriendView.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
		buyServiceView.setTextColor(SenderUtils.getColorStateList(R.string.col_foot_bg_text_pressed, R.string.col_foot_bg_text_enabled, R.string.col_foot_bg_text_disabled));
		giveFriendView.setTextColor(SenderUtils.getColorStateList(R.string.col_foot_bg_text_pressed, R.string.col_foot_bg_text_enabled, R.string.col_foot_bg_text_disabled));
		dividerView.setBackgroundDrawable(getSkinDrawable(R.string.dr_foot_btn_line));
	}

	/**
	 * Builds one vertical page per entry of guideTitles: an image, then title and detail text.
	 * guideDetails must have at least as many entries as guideTitles, or indexing it throws. Pager
	 * setup runs only on the first call, while pagerAdapter is still null.
	 */
	private void buildPages() {
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}

		for (int i = 0; i < guideTitles.length; i++) {
			LinearLayout guidePageLayout = new LinearLayout(appContext);
			guidePageLayout.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			guidePageLayout.setOrientation(LinearLayout.VERTICAL);
			guidePageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView guideImage = new ImageView(appContext);
			// Weight 1 lets the image take the height left over after the two text views.
			guideImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
			// Image names use the 1-based page index: i = 0 loads vip_guide_1, i = 2 loads
			// vip_guide_3.
			guideImage.setImageDrawable(getDrawable("vip_guide_" + (i + 1)));
			TextView titleView = new TextView(appContext);
			titleView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// 20 dp of horizontal padding on each side, converted to pixels.
			titleView.setPadding(SenderUtils.dipToPx(appContext, 20f), 0, SenderUtils.dipToPx(appContext, 20f), 0);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			titleView.setTextColor(getResources().getColor(R.color.main_guide_title_color));
			// getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
			// scaling it a second time.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_guide_title));
			titleView.setText(guideTitles[i]);
			TextView detailView = new TextView(appContext);
			detailView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			detailView.setPadding(SenderUtils.dipToPx(appContext, 20f), 0, SenderUtils.dipToPx(appContext, 20f), 0);
			detailView.setGravity(Gravity.CENTER_HORIZONTAL);
			detailView.setTextColor(getResources().getColor(R.color.main_guide_detail_color));
			detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_guide_detail));
			detailView.setText(guideDetails[i]);
			guidePageLayout.addView(guideImage);
			guidePageLayout.addView(titleView);
			guidePageLayout.addView(detailView);
			pageViews.add(guidePageLayout);
		}
		if (pagerAdapter == null) {
			// 生成适配器
			pagerAdapter = new PagerViewAdapter(pageViews);
			viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
			// 应用适配器
			viewPager.setAdapter(pagerAdapter);
			// A limit equal to the page count keeps every page alive, so pages built here are
			// never torn down and rebuilt by the pager.
			viewPager.setOffscreenPageLimit(pageViews.size());
			viewPager.setPageMargin(20);
			// 注册监听动作
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				/**
				 * 当前页标
				 */
				@Override
				public void onPageSelected(int position) {
					if (currentIndicator != null) {
						currentIndicator.setImageDrawable(normalIndicatorDrawable);
					}
					// Relies on the dot row holding a child for every page position, as
					// setupIndicators creates it.
					ImageView selectedIndicatorImage = (ImageView) pageIndicatorLayout.getChildAt(position);
					selectedIndicatorImage.setImageDrawable(selectedIndicatorDrawable);
					currentIndicator = selectedIndicatorImage;

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			touchLayout = (FrameLayout) findViewById(R.id.fl);
			// Touches on the frame are replayed on the pager so swipes there change pages; the
			// return value reports whether the pager consumed them.
			touchLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return viewPager.dispatchTouchEvent(event);
				}

			});
			// Called after touchLayout is assigned, since setupIndicators only looks up the dot
			// row when touchLayout is non-null.
			setupIndicators();
		}
	}

	/**
	 * Rebuilds the dot row from scratch with one normal dot per title, then lights the dot at the
	 * pager's current item and records it in currentIndicator.
	 */
	private void setupIndicators() {
		if (touchLayout != null && pageIndicatorLayout == null) {
			pageIndicatorLayout = (LinearLayout) findViewById(R.id.page_icon);
		}
		pageIndicatorLayout.removeAllViews();
		pageIndicatorLayout.setVisibility(View.VISIBLE);
		int currentPosition = viewPager.getCurrentItem();
		for (int i = 0; i < guideTitles.length; i++) {
			ImageView indicatorImage = new ImageView(this);
			indicatorImage.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			indicatorImage.setImageDrawable(normalIndicatorDrawable);
			pageIndicatorLayout.addView(indicatorImage);
		}
		// On the first build the current item is 0, so the first dot is lit.
		currentIndicator = (ImageView) pageIndicatorLayout.getChildAt(currentPosition);
		currentIndicator.setImageDrawable(selectedIndicatorDrawable);
	}

	@Override
	public void onClick(View v) {
		if (v == buyServiceView) {
			startActivity(new Intent(appContext, BuyHcServiceActivity.class));
			finish();
		} else if (v == giveFriendView) {
			if (hcautz.getInstance().checkAppAUTZ(this, "5")) {
				startActivityForResult(new Intent(appContext, GiveFriendActivity.class), REQUEST_CODE_GIVE_FRIEND);
			} else {
				Intent intent = new Intent(appContext, Login.class);
				intent.putExtra("need_login_result", true);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		viewPager.startAutoScrollWithInterval(3000);
	}

	/**
	 * Stops automatic scrolling while the screen is not visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		viewPager.stopAutoScroll();
	}

	/**
	 * Request codes that let onActivityResult tell the login round trip from the give-friend one.
	 */
	private static final int REQUEST_CODE_LOGIN = 1000;
	private static final int REQUEST_CODE_GIVE_FRIEND = 1001;

	/**
	 * After a successful login this screen closes and opens GiveFriendActivity without waiting for
	 * a result; a successful give closes it. Any other result leaves the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOGIN) {
			if (resultCode == RESULT_OK) {
				finish();
				startActivity(new Intent(appContext, GiveFriendActivity.class));
			}
		} else if (requestCode == REQUEST_CODE_GIVE_FRIEND) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}
}
