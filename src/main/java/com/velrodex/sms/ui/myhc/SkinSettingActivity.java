/*
 * Shows a two-tab skin picker in a ViewPager, with local skins on the first tab and online skins
 * on the second, and opens on the online tab. A top-bar button opens a sort menu of newest or
 * popular; the choice updates sortType and the button icon and tells the online fragment to
 * re-sort. Tapping a skin either starts a direct download or opens SkinDetailActivity with a
 * "from" value. loadSkin starts SkinLoadService and applies the skin at once. Applying a skin runs
 * setViewSkin again so the screen is restyled.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velrodex.common.TabPagerAdapter;
import com.velrodex.common.TopBarActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.HcPagerSlidingTabStrip;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcSkin;
import com.velrodex.sms.transaction.SkinLoadService;
import com.velrodex.sms.util.SkinManager;

import java.util.ArrayList;

public class SkinSettingActivity extends TopBarActivity {

    private ViewStub topbarStub;
    protected ImageView topbarImageSpe;
    protected ImageView topbarButtonImage;
    /**
     * 0 means newest and 1 means popular. It picks the icon in updateTopbarIcon and is set by
     * SortMenuListener.
     */
    protected int sortType=0;
    /**
     * Used as the context for the sort menu window.
     */
    private SkinSettingActivity activity;
    private HcPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Index 0 is the local tab and index 1 is the online tab. SortMenuListener and
     * refreshOnlineFragment cast index 1 to SkinListFragment2, so this order must be kept.
     */
    ArrayList<SkinListFragment> fragments;
    /** The tab whose list is loading: 1 local, 2 online, as the skin detail's "from". */
    int listMode;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.skin_main);
        activity=this;
        // Must run before setViewSkin, whose onPageChanged(108) call uses topbarButtonImage.
        setupTopbarButton();
        fragments = new ArrayList<SkinListFragment>();
        fragments.add(new  DefaultSkinFragment());
        fragments.add(new SkinListFragment2());
       

        tabStrip = (HcPagerSlidingTabStrip) findViewById(R.id.my_tabs_pager);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        TabPagerAdapter mTAdapter = new TabPagerAdapter(this, fragments);
        mTAdapter.setTitles(getTabTitles());
        viewPager.setAdapter(mTAdapter);
        
		tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
		
		// Opens on the online tab, index 1.
		viewPager.setCurrentItem(1);
        tabStrip.setViewPager(viewPager);

        // Runs last because it uses viewPager, topbarButtonImage and tabStrip, all set above.
        setViewSkin();
       }
    
    /**
     * Only type 1 acts: it is used as the fragment index and stops loading in the online fragment.
     * Type 0 and any other value do nothing.
     */
    public void refreshOnlineFragment(int type) {
		switch (type) {
		case 0:
			break;
		case 1:
			((SkinListFragment2)fragments.get(type)).cancelLoading();
			break;
		default:
			break;
		}
	}

     /**
      * Page 0 plays alpha_fade_in and disables the sort button; page 1 plays alpha_fade_out and
      * enables it. Other values, apart from 108, are ignored.
      */
     final void onPageChanged(int position){
        switch (position) {
		case 0:
			 animateTopbarButton(R.anim.alpha_fade_in);
			 topbarButtonImage.setEnabled(false);
			break;
		case 1:
			 animateTopbarButton(R.anim.alpha_fade_out);
			 topbarButtonImage.setEnabled(true);
			break;
		// refresh request from setViewSkin: fade in only while the first page shows
		case 108:
			if(viewPager.getCurrentItem()==0)
				 animateTopbarButton(R.anim.alpha_fade_in);
			break;
		default:
			break;
		}
	 }
	
     protected void animateTopbarButton( int animId) {
		// Clears any animation still running before the new one starts.
		topbarButtonImage.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), animId);
		// Keeps the button at the animation's final alpha after it ends.
		anim.setFillAfter(true);
		topbarButtonImage.setAnimation(anim);
		anim.startNow();
	}


    final void setupTopbarButton() {
		// A ViewStub can be inflated only once, so the views are found and the listener is
		// attached only on the first call. Later calls only restyle the button's background and
		// icon.
		if (topbarStub == null) {
			topbarStub = (ViewStub) findViewById(R.id.topbar_vs_button);
			topbarStub.inflate();
			topbarImageSpe = (ImageView)findViewById(R.id.topbar_image_spe);
			topbarButtonImage = (ImageView)findViewById(R.id.topbar_image2);
			topbarButtonImage.setVisibility(View.VISIBLE);
			topbarButtonImage.setOnClickListener(new SortClickListener(this));

			
		}
		topbarButtonImage.setBackgroundDrawable(getDrawable(getString(R.string.dr_ic_selected_bg)));;    
		updateTopbarIcon(sortType);
	}
    
    /**
     * Types other than 0 and 1 leave the current icon unchanged.
     */
    final void updateTopbarIcon(int type){
    	switch (type) {
		case 0:
			topbarButtonImage.setImageDrawable(getDrawable(getString(R.string.dr_ic_skin_new)));
			break;
		case 1:
			topbarButtonImage.setImageDrawable(getDrawable(getString(R.string.dr_ic_skin_hot)));
			break;
		default:
			break;
		}
    }
    
    @Override
	protected void setViewSkin() {
		super.setViewSkin();

		onPageChanged(108);
		
		//set the imageButton
		setupTopbarButton();
		
		//set the title
		setTitleRes(R.string.title);
		
		 // Applies the activity skin before the tab strip initializes.
		 SenderUtils.initActivitySkin(SkinSettingActivity.this);
		 tabStrip.init();
		
		
	
	}
    
	private String[] getTabTitles() {
		return new String[] { getString(R.string.skin_list_local),
				getString(R.string.skin_list_online)
				};
	}
	
	public void applySkin(HcSkin entry) {
		SkinManager.applySkin(entry.getPackageName());
		setViewSkin();
	}

	/**
	 * When direct download is on, the detail screen is skipped. Otherwise, the entry and its
	 * source tab go to SkinDetailActivity with request code 1.
	 */
	public void onSkinClick(HcSkin entry, int from) {
		if(SenderUtils.isDirectDownloadEnabled()){
			SenderUtils.downloadApp(entry.getPackageName(),this, getString(R.string.download_app_toast));
		}else{
			Intent intent = new Intent(this, SkinDetailActivity.class);
			intent.putExtra("detail", entry);
			intent.putExtra("from", from);
			startActivityForResult(intent, 1);
			SenderUtils.overrideTransition(this,R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	

	void setListMode(int mode) {
		listMode = mode;
	}

	/**
	 * Sets status 3 on the entry before it is put in the intent. It then starts SkinLoadService
	 * with cmd 24 and applies the skin without waiting for the service.
	 */
	void loadSkin(HcSkin entry) {
		entry.setStatus(3);
		Intent intent = new Intent();
		intent.putExtra("detail", entry);
		intent.putExtra("cmd", 24);
		intent.setClass(this, SkinLoadService.class);
		startService(intent);
		applySkin(entry);
	}
	
	/**
	 * Group 0 is newest and group 1 is popular, the same indexes that SortMenuListener switches
	 * on.
	 */
	final void showSortMenu( View v) {

		ExpandableMenuWindow expandableWindow =new ExpandableMenuWindow(activity, v);
		expandableWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.skin_sort_new)));
		expandableWindow.addGroup(new ExpandableMenuItem(null, getString(R.string.skin_sort_hot)));

		
		expandableWindow.setListener(new SortMenuListener(this));
		expandableWindow.show();
	 }

	static class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		final SkinSettingActivity activity;

		@Override
		public void onPageScrollStateChanged(int i) {
		}

		@Override
		public void onPageScrolled(int i, float f, int j) {
		}

		@Override
		public void onPageSelected(int i) {
			activity.onPageChanged(i);
		}

		TabPageChangeListener(SkinSettingActivity skinSettingActivity) {
			super();
			activity = skinSettingActivity;
		}
	}

	static class SortClickListener implements android.view.View.OnClickListener {
		final SkinSettingActivity activity;

		@Override
		public void onClick(View view) {
			activity.showSortMenu(view);
		}

		SortClickListener(SkinSettingActivity skinSettingActivity) {
			super();
			activity = skinSettingActivity;
		}
	}

	static class SortMenuListener implements ExpandableMenuListener {
		final SkinSettingActivity activity;

		/**
		 * Child clicks are ignored; the menu has groups only.
		 */
		@Override
		public void onChildClick(int i, int j, int k) {
		}

		@Override
		public void onGroupClick(int i, int j) {
			// Both cases set sortType and the icon before re-sorting the online fragment at index
			// 1. Only the newest case also runs setupTopbarButton, which restyles the button
			// background.
			switch (i) {
				case 0:
					activity.sortType = 0;
					activity.setupTopbarButton();
					activity.updateTopbarIcon(activity.sortType);
					((SkinListFragment2) activity.fragments.get(1)).selectNewest();
					break;
				case 1:
					activity.sortType = 1;
					activity.updateTopbarIcon(activity.sortType);
					((SkinListFragment2) activity.fragments.get(1)).selectPopular();
					break;
				default:
					break;
			}
		}

		SortMenuListener(SkinSettingActivity skinSettingActivity) {
			super();
			activity = skinSettingActivity;
		}
	}
}
