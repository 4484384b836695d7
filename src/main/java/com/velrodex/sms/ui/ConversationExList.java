package com.velrodex.sms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.HcNotifyActivity;
import com.velrodex.common.SkinFragmentActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.fragment.BaseFragment;
import com.velrodex.nextsms.fragment.ConversationTabFragment;
import com.velrodex.nextsms.fragment.DraftFragment;
import com.velrodex.nextsms.fragment.NotifyFragment;
import com.velrodex.nextsms.fragment.PrefChangeListener;
import com.velrodex.nextsms.fragment.ScheduleTaskFragment;
import com.velrodex.nextsms.fragment.ServiceFragment2;
import com.velrodex.nextsms.fragment.ThreadListFragment;
import com.velrodex.nextsms.fragment.TitleBar;
import com.velrodex.nextsms.fragment.ToolbarFragment;
import com.velrodex.nextsms.views.TabsPagerView;
import com.velrodex.nextsms.views.TextInCicle;
import com.velrodex.sender.ConfirmLockPattern;
import com.velrodex.sender.SenderConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen and launcher: a title bar over tabs, the conversation list first, then the IM
 * contacts, drafts, scheduled tasks, services, notices and the toolbar. Each tab's fragment builds
 * its buttons into the title bar and, in batch mode, into the batch bar. Opened from outside with
 * needCheckSecurityKey unset or true, it asks for the app lock first.
 */
public class ConversationExList extends SkinFragmentActivity implements TitleBar, ViewPager.OnPageChangeListener,
		PrefChangeListener {
	public static final String needCheckSecurityKey = ScheduleTaskFragment.needCheckSecurityKey;
	private static final int REQUEST_UNLOCK = 552;
	private static ConversationExList instance;

	Context mContext;
	/** True until the app lock has been passed, when this screen was opened with a lock to check. */
	public boolean lockPending = false;
	boolean pendingFlag = false;
	RotatedBitmap bitmapHelper = new RotatedBitmap(null);
	AdIconLoadTask drawerHolder;
	List<View> menuViews = new ArrayList<View>();
	private List<View> checkAllViews = new ArrayList<View>();
	private List<View> actionViews = new ArrayList<View>();
	private final SparseBooleanArray checkStats = new SparseBooleanArray();
	private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private BaseFragment current;
	private int currentPosition = 0;
	private boolean batchShown = false;
	private TextView titleView;
	private TextView batchTitleView;
	private LinearLayout menuLayout;
	private LinearLayout batchLayout;
	private LinearLayout checkAllLayout;
	private LinearLayout actionLayout;
	private ViewPager pager;

	public static ConversationExList getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: the pager is given this screen's own fragments anew.
		super.onCreate(null);
		instance = this;
		mContext = this;
		lockPending = getIntent().getBooleanExtra(needCheckSecurityKey, true)
				&& SenderConfig.getAppLockMode(getApplicationContext()) != 0;
		if (!lockPending && SenderConfig.isShowMainGuide(this)) {
			startActivity(new Intent(this, MainGuideActivity.class));
		} else if (!lockPending && HcNotifyActivity.hasAnyNotice(this)) {
			startActivity(new Intent(this, HcNotifyActivity.class));
		}

		fragments.add(new ThreadListFragment());
		fragments.add(new ConversationTabFragment());
		fragments.add(new DraftFragment());
		fragments.add(new ScheduleTaskFragment());
		fragments.add(new ServiceFragment2());
		fragments.add(new NotifyFragment());
		fragments.add(new ToolbarFragment());
		String[] titles = { getString(R.string.tab_threads), getString(R.string.tab_contacts),
				getString(R.string.tab_drafts), getString(R.string.tab_schedule), getString(R.string.tab_services),
				getString(R.string.tab_notices), getString(R.string.tab_toolbar) };
		for (int i = 0; i < fragments.size(); i++) {
			Bundle args = new Bundle();
			args.putInt("position", i);
			fragments.get(i).setArguments(args);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		titleView = new TextView(this);
		titleView.setText(R.string.app_label);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		menuLayout = new LinearLayout(this);
		bar.addView(menuLayout);
		batchLayout = new LinearLayout(this);
		batchLayout.setVisibility(View.GONE);
		checkAllLayout = new LinearLayout(this);
		batchLayout.addView(checkAllLayout);
		batchTitleView = new TextView(this);
		batchLayout.addView(batchTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		actionLayout = new LinearLayout(this);
		batchLayout.addView(actionLayout);
		bar.addView(batchLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);

		pager = new ViewPager(this);
		pager.setId(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		TabsPagerView tabs = new TabsPagerView(this);
		tabs.setTabSpec(titles, titles);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(this);
		root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (lockPending) {
			askForLock();
		} else if (menuViews.size() > 1) {
			new AdVisibilityTask(this).execute();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (current != null) {
			current.handleNewIntent(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Pattern (mode 1) or PIN (mode 2); leaving the lock screen without passing closes the list. */
	private void askForLock() {
		Intent intent = new Intent();
		if (SenderConfig.getAppLockMode(getApplicationContext()) == 1) {
			intent.setClass(getApplicationContext(), ConfirmLockPattern.class);
			intent.putExtra(ConfirmLockPattern.extraVerifyOnly, true);
			intent.putExtra(ConfirmLockPattern.extraPromptText, getString(R.string.lockpattern_need_to_unlock_use));
		} else {
			intent.setClass(getApplicationContext(), HcNumPinActivity.class);
			intent.putExtra(HcNumPinActivity.extraVerifyOnly, true);
			intent.putExtra(HcNumPinActivity.extraNoBack, true);
		}
		startActivityForResult(intent, REQUEST_UNLOCK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_UNLOCK) {
			if (resultCode == RESULT_OK) {
				lockPending = false;
			} else {
				finish();
			}
		}
	}

	/**
	 * The title bar takes the shown tab's buttons once its fragment is attached. The pager attaches
	 * it while it is being measured, when views added to the bar would not be measured, so the
	 * buttons are built after that pass.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment == fragments.get(currentPosition)) {
			final int position = currentPosition;
			pager.post(new Runnable() {
				@Override
				public void run() {
					showTab(position);
				}
			});
		}
	}

	/** Puts the tab's buttons into the title bar, leaving the previous tab's batch mode. */
	private void showTab(int position) {
		if (current != null && batchShown) {
			current.exitBatchMode(this);
			hideBatchBar();
		}
		current = fragments.get(position);
		menuLayout.removeAllViews();
		menuViews = current.buildGroupViews(menuLayout, this);
		checkAllLayout.removeAllViews();
		checkAllViews = current.buildFooterViews(checkAllLayout, this);
		actionLayout.removeAllViews();
		actionViews = current.buildViews(this, actionLayout);
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		if (fragments.get(position).isAdded()) {
			showTab(position);
		}
	}

	/** The services tab's badge (MenuAdapter) reads ServicePrefs each time its menu is built. */
	@Override
	public void onPrefChanged(String key) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && batchShown && current != null) {
			current.exitBatchMode(this);
			hideBatchBar();
			return true;
		}
		if (current != null && current.handleKeyEvent(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean isSelectionMode() {
		return batchShown;
	}

	public TextInCicle findTextInCircleView(View view) {
		return MenuViewBuilder.getCountView(view);
	}

	public SparseBooleanArray getCheckStats() {
		return checkStats;
	}

	public void setBatchChecked(int threadId) {
		checkStats.put(threadId, true);
		onSelectionChanged();
	}

	public void setBatchUnChecked(int threadId) {
		checkStats.delete(threadId);
		onSelectionChanged();
	}

	public void onSelectionChanged() {
		if (current != null) {
			current.onBatchSelectionChanged();
		}
	}

	@Override
	public List<View> getMenuViews() {
		return menuViews;
	}

	@Override
	public List<View> getCheckAllViews() {
		return checkAllViews;
	}

	@Override
	public List<View> getActionViews() {
		return actionViews;
	}

	@Override
	public void setBatchTitle(String title) {
		batchTitleView.setText(title);
	}

	@Override
	public void showBatchBar() {
		batchShown = true;
		titleView.setVisibility(View.GONE);
		menuLayout.setVisibility(View.GONE);
		batchLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideBatchBar() {
		batchShown = false;
		checkStats.clear();
		batchLayout.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.VISIBLE);
	}
}
