/*
 * Shows the user's storage space, service periods and order history as three pager tabs. With a
 * network connection, onCreate hides the tabs behind a wait view and starts a ServiceInfoTask.
 * Without a connection, it rebuilds the tabs from the JSON that SenderUtils last cached, if there
 * is any. loadServiceData refills the shared lists from three JSON payloads and can cache them
 * first, then calls showTabs, which builds the fragments from those lists and opens the tab named
 * by the "tab_key" extra. Per-user click times in the HcSysProvider service-click table decide
 * whether tabs 0 and 1 show a "new" badge, and viewing such a tab clears it.
 */
package com.velrodex.sms.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.velrodex.common.ResultCallback;
import com.velrodex.common.SkinResources;
import com.velrodex.common.TabPagerAdapter;
import com.velrodex.common.TopBarActivity;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.fragment.OrderListFragment;
import com.velrodex.nextsms.fragment.ServiceFragment;
import com.velrodex.nextsms.fragment.SpaceFragment;
import com.velrodex.nextsms.views.HcPagerSlidingTabStrip;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends TopBarActivity implements
		ViewPager.OnPageChangeListener, ResultCallback {

	HcPagerSlidingTabStrip tabStrip;

	/**
	 * Index of the selected page (0 space, 1 service, 2 orders); it sets the top-bar title and
	 * decides which badge gets cleared.
	 */
	private int currentTab = 0;
	private SkinResources dataListener = null;

	ViewPager pager;
	private View waitView;
	private LinearLayout tabsContainer;
	/**
	 * Holds one string per key of item_space_title_key_array, then the free space appended last,
	 * so it ends up with one more entry than spaceRatios.
	 */
	public ArrayList<String> spaceValues = new ArrayList<String>(); // 图形显示里空间值
	public ArrayList<Float> spaceRatios = new ArrayList<Float>(); // 图形显示比例
	/**
	 * Both sizes come from the "totalSize"/"usedSize" fields of the space JSON and are passed to
	 * SpaceFragment when the pager is built.
	 */
	private long totalSize = 0; // 总的空间大小
	private long usedSize = 0; // 已用空间大小
	private int pendingCount = 0;

	/**
	 * These four lists are cleared and refilled by each loadServiceData call and handed to the
	 * fragments in setupPager.
	 */
	ArrayList<HashMap<String, String>> futureServices = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> currentServices = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> outmodedServices = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> orderRecords = new ArrayList<HashMap<String, String>>();


	ServiceInfoTask loadTask;
	/**
	 * Order matters: index 0 is space, 1 is service, 2 is orders, and onActivityResult addresses
	 * the fragments by these indices.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_service);

		waitView = findViewById(R.id.wait_load);
		tabStrip = (HcPagerSlidingTabStrip) findViewById(R.id.service_tabpager_view);
		pager = (ViewPager) findViewById(R.id.pager);

		setTitleRes(R.string.hc_service_list_title);
		refreshSkin();
		tabsContainer = (LinearLayout) findViewById(R.id.tabs_pager_contain);
		// While loading, the wait view is shown and the tabs are hidden; with neither a network
		// nor a cache, nothing is loaded and showTabs is never reached.
		if (SenderUtils.isNetworkConnected(ServiceActivity.this)) {
			waitView.setVisibility(View.VISIBLE);
			tabsContainer.setVisibility(View.GONE);

			loadTask = new ServiceInfoTask(this);
			loadTask.execute();
		} else if (SenderUtils.hasCachedServiceInfo(ServiceActivity.this)) {
			// no network: show the last saved data
			JSONObject jspace;
			try {
				jspace = new JSONObject(SenderUtils.getCachedSpaceInfo(ServiceActivity.this));
				JSONObject jservice = new JSONObject(SenderUtils.getCachedServiceInfo(ServiceActivity.this));
				JSONArray jservices = new JSONArray(SenderUtils.getCachedOrderInfo(ServiceActivity.this));
				// saveInfo is false because this data was just read from the cache; a parse
				// failure in any of the three payloads is only logged, and no tabs are built.
				loadServiceData(jspace, jservice, jservices, tabStrip, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showTabs(HcPagerSlidingTabStrip tabStrip) {
		waitView.setVisibility(View.GONE);
		tabsContainer.setVisibility(View.VISIBLE);
		// The caller may choose the first page through the "tab_key" extra; it defaults to 0, and
		// for a value outside 0-2 none of the title branches below match.
		currentTab = getIntent().getIntExtra("tab_key", 0);

		setupPager(tabStrip);
		pager.setCurrentItem(currentTab);
		if (currentTab == 0) {
			setTopBarTitle(getString(R.string.my_service_space));
		}
		if (1 == currentTab) {
			setTopBarTitle(getString(R.string.my_service));
		}
		if (2 == currentTab) {
			setTopBarTitle(getString(R.string.my_service_order));
		}
		// Runs after currentTab is set, so the badge of the tab being opened is cleared at once
		// rather than shown.
		updateTabBadges();
	}

	/**
	 * Only tabs 0 and 1 are checked; tab 2 never gets a badge. A new mark on the current tab is
	 * consumed by recording a click, while a new mark on another tab shows the dr_list_new
	 * drawable.
	 */
	private void updateTabBadges() {
		if (hasNewMark(this, 0)) {
			if (currentTab == 0) {
				clearNewMark(this, 0);
				tabStrip.setTabTextDrawable(0, null);
			} else {
				tabStrip.setTabTextDrawable(0, getDrawable(getString(R.string.dr_list_new)));
			}
		} else {
			tabStrip.setTabTextDrawable(0, null);
		}
		if (hasNewMark(this, 1)) {
			if (currentTab == 1) {
				clearNewMark(this, 1);
				tabStrip.setTabTextDrawable(1, null);
			} else {
				tabStrip.setTabTextDrawable(1, getDrawable(getString(R.string.dr_list_new)));
			}
		} else {
			tabStrip.setTabTextDrawable(1, null);
		}
	}

	public void refreshSkin() {
		setViewSkin();
	}

	/**
	 * Creates fresh fragments from the current list contents on each call, clearing the list first
	 * so its indices stay aligned with the three labels.
	 */
	public void setupPager(HcPagerSlidingTabStrip tabStrip) {
		String[] _labels = { getString(R.string.my_service_space),
				getString(R.string.my_service),
				getString(R.string.my_service_order) };
		SpaceFragment f1 = SpaceFragment.newInstance(0, totalSize, usedSize, spaceValues, spaceRatios);
		ServiceFragment f2 = ServiceFragment.newInstance(1, futureServices, currentServices, outmodedServices);
		OrderListFragment f4 = OrderListFragment.newInstance(3, orderRecords);
		fragments.clear();
		fragments.add(f1);
		fragments.add(f2);
		fragments.add(f4);
		TabPagerAdapter adapter = new TabPagerAdapter(this, fragments, _labels);
		pager.setAdapter(adapter);

		// A limit of 3 covers every page, so all three fragments stay created while the user
		// swipes between them.
		pager.setOffscreenPageLimit(3);

		tabStrip.setViewPager(pager);
		// The listener goes through the tab strip, and onPageSelected below keeps the title and
		// badges in step with the selected page.
		tabStrip.setOnPageChangeListener(this);
		tabStrip.setVisibility(View.VISIBLE);

	}

	@Override
	public void onResult(HashMap<String, String> result) {

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Each branch refreshes the title and badges, so a position outside 0-2 changes neither.
		currentTab = position;
		if (currentTab == 0) {
			setTopBarTitle(getString(R.string.my_service_space));
			updateTabBadges();
		}
		if (1 == currentTab) {
			setTopBarTitle(getString(R.string.my_service));
			updateTabBadges();
		}
		if (2 == currentTab) {
			setTopBarTitle(getString(R.string.my_service_order));
			updateTabBadges();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The strip is re-initialised only when visible; while data is still loading it is hidden
		// and skipped.
		if (tabStrip != null && tabStrip.getVisibility() == View.VISIBLE) {
			tabStrip.init();
		}
	}

	/**
	 * Any missing required field throws JSONException, which is caught at the end, so the lists
	 * may be left partly filled and showTabs is not reached. When saveInfo is true, the raw
	 * payloads are cached before parsing starts.
	 */
	final void loadServiceData(JSONObject jspace, JSONObject jservice,
			JSONArray jservices, HcPagerSlidingTabStrip tabStrip, boolean saveInfo) {
		spaceValues.clear();
		spaceRatios.clear();
		futureServices.clear();
		currentServices.clear();
		outmodedServices.clear();
		orderRecords.clear();
		try {
			if (saveInfo) {
				SenderUtils.saveCachedSpaceInfo(ServiceActivity.this, jspace.toString());
				SenderUtils.saveCachedServiceInfo(ServiceActivity.this, jservice.toString());
				SenderUtils.saveCachedOrderInfo(ServiceActivity.this, jservices.toString());
				SenderUtils.setServiceInfoCached(ServiceActivity.this, true);
			}
			totalSize = jspace.getLong("totalSize");
			usedSize = jspace.getLong("usedSize");
			// Both sizes are set with false and then stored by one save call.
			MyInfoManager.getInstance().setTotalSize(totalSize, false);
			MyInfoManager.getInstance().setUsedSize(usedSize, false);
			MyInfoManager.getInstance().save();
			String[] spaceKeys = getResources().getStringArray(
					R.array.item_space_title_key_array);
			for (String key : spaceKeys) {
				spaceValues.add(jspace.getString(key));
				// Ratios are taken against the larger of total and used. For example, with total
				// 1000, used 400 and a key value of 250, the ratio is 0.25. With used 1200, it is
				// 250/1200 ≈ 0.21. Both operands are promoted to double, so a zero divisor gives
				// NaN or infinity rather than an exception.
				if (totalSize >= usedSize) {
					spaceRatios.add((float) (jspace.getDouble(key) / totalSize));
				} else {
					spaceRatios.add((float) (jspace.getDouble(key) / usedSize));
				}

			}
			// Free space is total minus used, e.g. 1000-400 gives "600"; when used reaches or
			// passes total, it is "0".
			if (totalSize > usedSize) {
				spaceValues.add("" + (totalSize - usedSize));
			} else {
				spaceValues.add("0");
			}

			// isNull is true for both an absent key and a JSON null, so missing sections are
			// skipped. The current service is a single object, the future and outmoded ones are
			// arrays, and only the outmoded entries pass true to addServiceItem.
			if (!jservice.isNull("userServeNow")) {
				JSONObject currentS = jservice.getJSONObject("userServeNow");
				ServiceFragment.addServiceItem(ServiceActivity.this, currentS, currentServices, false);
			}
			if (!jservice.isNull("userServeFuture")) {
				JSONArray futureS = jservice.getJSONArray("userServeFuture");
				for (int i = 0; i < futureS.length(); i++) {
					JSONObject item = futureS.getJSONObject(i);
					ServiceFragment.addServiceItem(ServiceActivity.this, item, futureServices, false);
				}
			}
			if (!jservice.isNull("userServeOutmoded")) {
				JSONArray outmodedS = jservice
						.getJSONArray("userServeOutmoded");
				for (int i = 0; i < outmodedS.length(); i++) {
					JSONObject item = outmodedS.getJSONObject(i);
					ServiceFragment.addServiceItem(ServiceActivity.this, item, outmodedServices, true);
				}
			}
			// Each order becomes a string map for OrderListFragment. buyType 1, 2 and 5 are
			// labelled as orders for oneself. Types 3, 4 and 6 take toUserName from the item, and
			// 6 also formats that name into its label. Any other type leaves both keys unset, but
			// the record is still added.
			for (int i = 0; i < jservices.length(); i++) {
				JSONObject item = jservices.getJSONObject(i);
				int buyType = item.getInt("buyType");
				Long orderTimeL = item.getLong("orderTimeL");
				HashMap<String, String> orderRecord = new HashMap<String, String>();
				switch (buyType) {
				case 1:
					orderRecord.put("toUserName", getString(R.string.order_myself));
					orderRecord.put("buyType", getString(R.string.buytype_oneself_renew));
					break;
				case 2:
					orderRecord.put("toUserName", getString(R.string.order_myself));
					orderRecord.put("buyType", getString(R.string.buytype_oneself_update));
					break;
				case 3:
					orderRecord.put("toUserName", item.getString("toUserName"));
					orderRecord.put("buyType", getString(R.string.buytype_another_renew));
					break;
				case 4:
					orderRecord.put("toUserName", item.getString("toUserName"));
					orderRecord.put("buyType", getString(R.string.buytype_another_update));
					break;
				case 5:
					orderRecord.put("toUserName", getString(R.string.order_myself));
					orderRecord.put("buyType", getString(R.string.buytype_oneself));
					break;
				case 6:
					orderRecord.put("toUserName", item.getString("toUserName"));
					orderRecord.put("buyType", getString(R.string.buytype_another, item.getString("toUserName")));
					break;
				default:
					break;
				}

				// The date format preference is read again for each order, with "default" used
				// when the key is unset.
				SharedPreferences mSharePreference = SenderUtils.getDefaultPreferences(this);
				String format = mSharePreference.getString(
						"pkey_date_format",
						"default");
				orderRecord.put("orderTimeL", (SenderUtils.formatDate(this,
						orderTimeL, format)));
				// When "disname" is present and non-null, it is prefixed to pname with one space
				// between them.
				if (item.isNull("disname")) {
					orderRecord.put("pname", item.getString("pname"));
				} else {
					orderRecord.put("pname", item.getString("disname")+" "+ item.getString("pname"));
				}
				// All of these fields are required; one missing field aborts the whole load,
				// including the orders not yet parsed.
				orderRecord.put("dname", item.getString("dname"));
				orderRecord.put("mname", item.getString("mname"));
				orderRecord.put("cname", item.getString("cname"));
				orderRecord.put("ptname", item.getString("ptname"));
				orderRecord.put("price", item.getString("price"));
				orderRecord.put("integrate", item.getString("integrate"));
				orderRecord.put("orderNo", item.getString("orderNo"));
				orderRecords.add(orderRecord);

			}
			// The tabs are built only after every payload has parsed, so the fragments see the
			// complete lists.
			showTabs(tabStrip);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The task is cancelled with interruption and the reference dropped, so a destroyed
		// activity does not keep it.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * Writes the current time as click_time on the login user's row of type 'space' (position 0)
	 * or 'renew' (position 1); any other position does nothing.
	 */
	private void clearNewMark(Context context, int position) {
		ContentResolver cr = context.getContentResolver();
		String loginUserName = SenderConfig.getLoginUserName(context);
		long clickTime = System.currentTimeMillis();
		if (position == 0) {
			String selection = "login_user_name=? and type='space'";
			ContentValues values = new ContentValues();
			values.put("click_time", clickTime);
			cr.update(HcSysProvider.SERVICE_CLICK_URI, values, selection,
					new String[] { String.valueOf(loginUserName) });
		} else if (position == 1) {
			String selection = "login_user_name=? and type='renew'";
			ContentValues values = new ContentValues();
			values.put("click_time", clickTime);
			cr.update(HcSysProvider.SERVICE_CLICK_URI, values, selection,
					new String[] { String.valueOf(loginUserName) });
		}
	}

	// a mark is new if it was never clicked or the last click is a week old
	private boolean hasNewMark(Context context, int position) {
		// Returns true only when a row exists for the user and its first row's click_time is 0 or
		// at least 604800000 ms (7 days) old. With no row or a null cursor, it returns false. For
		// example, a click at time T becomes new again at T+604800000.
		ContentResolver cr = context.getContentResolver();
		String loginUserName = SenderConfig.getLoginUserName(context);
		long clickTime = System.currentTimeMillis();
		if (position == 0) {
			String selection = "login_user_name=? and type='space'";
			Cursor cursor = cr.query(HcSysProvider.SERVICE_CLICK_URI, null,
					selection, new String[] { String.valueOf(loginUserName) }, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					long time = cursor.getLong(cursor
							.getColumnIndex("click_time"));
					// The cursor is closed before this early return; the fall-through path closes
					// it below.
					if (time == 0 || clickTime >= time + 604800000L) {
						cursor.close();
						return true;
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} else if (position == 1) {
			String selection = "login_user_name=? and type='renew'";
			Cursor cursor = cr.query(HcSysProvider.SERVICE_CLICK_URI, null,
					selection, new String[] { String.valueOf(loginUserName) }, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					long time = cursor.getLong(cursor
							.getColumnIndex("click_time"));
					if (time == 0 || clickTime >= time + 604800000L) {
						cursor.close();
						return true;
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Only request code 1 with RESULT_OK is forwarded to all three fragments, which relies on
		// setupPager having already filled the list.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			fragments.get(0).onActivityResult(requestCode, resultCode, result);
			fragments.get(1).onActivityResult(requestCode, resultCode, result);
			fragments.get(2).onActivityResult(requestCode, resultCode, result);
		}
	}

}
