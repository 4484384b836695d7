package com.velrodex.sms.ui.myhc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velrodex.common.TabPagerAdapter;
import com.velrodex.common.TopBarActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.fragment.NotifyFragment;
import com.velrodex.nextsms.views.HcPagerSlidingTabStrip;
import com.velrodex.nextsms.views.hcautz;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The notices manager: three tabs, friend validation requests, activities and service notices.
 * Each tab records whether it has something new, which shows as a badge on its title. The
 * "position" extra picks the opening tab.
 */
public class NotifyManagerFragActivity extends TopBarActivity implements NotifyFragmentManager {
	private final Hashtable<Integer, Boolean> notifyStates = new Hashtable<Integer, Boolean>();
	private HcPagerSlidingTabStrip tabStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_manager);
		setTitleRes(R.string.notimanage_title);
		tabStrip = (HcPagerSlidingTabStrip) findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(NotifyListFragment.newInstance(0));
		fragments.add(ActivityListFragment.newInstance(1));
		fragments.add(new NotifyFragment());
		String[] titles = { getString(R.string.notimanage_tab_validate), getString(R.string.notimanage_tab_activity),
				getString(R.string.notimanage_tab_notice) };
		pager.setAdapter(new TabPagerAdapter(this, fragments, titles));
		pager.setOffscreenPageLimit(3);
		tabStrip.setViewPager(pager);
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Integer position : notifyStates.keySet()) {
			setTabBadge(position, notifyStates.get(position));
		}
	}

	public void setTabBadge(int position, boolean shown) {
		notifyStates.put(position, shown);
		tabStrip.setTabTextDrawable(position, shown ? getDrawable(getString(R.string.dr_list_new)) : null);
	}

	@Override
	public boolean isLoggedIn() {
		return hcautz.getInstance().checkAppAUTZ(this, "5");
	}

	@Override
	public Hashtable<Integer, Boolean> getNotifyStates() {
		return notifyStates;
	}
}
