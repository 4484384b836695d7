/*
 * Shows a tabbed online list of text entries (categories, newest, popular and favorites), plus the
 * contents of one category and search results, with every load run through a QueryTask. viewMode
 * picks which cache, query type and paging rule apply. Scrolling to the bottom asks for the next
 * ten items. Tapping an entry opens HcTextOnlineMoreActivity, whose result can switch to a user
 * search or to favorites, or, in pick mode, hand the chosen text back to the caller. A region
 * dialog filters the categories through static RegionStore state, which is reset when the activity
 * is destroyed.
 */
package com.velrodex.sms.ui.myhc;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.RegionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HcTextOnlineActivity extends TopBarActivity2 implements
		View.OnClickListener, DialogInterface.OnClickListener {

	private ListView listView;
	private LinearLayout listLayout;
	/**
	 * Footer text shown while a further page is loading after a scroll; it is not shown for the
	 * category list.
	 */
	private TextView loadingText;
	private View hotFrame;
	private View newFrame;
	private View classifiedFrame;
	private View favFrame;
	private View backFrame;

	private TextView categoryText;
	private TextView newestText;
	private TextView popularText;
	private TextView favorText;
	private ImageView areaButton, searchButton;

	private TextView countText;

	private LinearLayout footLayout, topbarLayout;
	private LoadingDialog loadingDialog8;

	/**
	 * Every task started by startQuery, in start order. cancelQuery removes tasks from the front
	 * of this list.
	 */
	private List<QueryTask> queryTasks;
	/**
	 * The most recently started task. It is replaced on each startQuery call.
	 */
	private QueryTask currentTask;

	/**
	 * Created on the first refreshAdapter call. Until then, clearList and showCachedList must not
	 * reach it with rows present.
	 */
	HcTextOnlineAdapter adapter;
	/**
	 * Per-tab caches. Each list is created lazily by ensureDataLists for its own view mode only,
	 * so the lists of unvisited tabs stay null.
	 */
	List<HashMap<String, Object>> categoryItems;
	/**
	 * The rows the list currently shows. Item clicks read their "id", "shortName", "userName",
	 * "addTimestamp" and "content" keys by position.
	 */
	List<HashMap<String, Object>> displayItems;
	List<HashMap<String, Object>> newestItems, popularItems;

	int STATUS_OK = 0, STATUS_ERROR = 1, STATUS_EMPTY = 2;

	/**
	 * pageIndex is a 1-based item offset. It steps by ten for paged views (1, 11, 21) and is set
	 * to the cached count plus one for newest and popular.
	 */
	int pageIndex = 1, totalCount = 0, newestCount = 1, popularCount = 1;
	/**
	 * These values gate the scroll-to-load check: another page is requested only while currentPage
	 * < totalPages.
	 */
	int totalPages = 1, currentPage = 1;

	String queryText = null;

	/**
	 * Parsed from the "id" of the tapped category row, before the category-item query starts.
	 */
	int categoryId;

	private boolean autoLoadEnabled = true;

	/**
	 * Cleared once a scroll triggers a load, so further idle scroll events cannot stack up
	 * requests. onClick(View) sets it back to true.
	 */
	boolean canLoadMore = true;

	/**
	 * Launch modes read from MODE_EXTRA_KEY; a result whose VIEW equals
	 * MODE_PICK hands the picked text back to the caller.
	 */
	public static int MODE_NORMAL = 1;
	public static int MODE_PICK = 2;
	/**
	 * True from the scroll-triggered load until switchView resets it.
	 */
	boolean loadingMore = false;

	private final int CODE_NEWEST_MODE = 9;
	/**
	 * Passed to switchView in the same switch as the bottom-bar view ids. This works because
	 * generated resource ids are never values this small.
	 */
	private final int CODE_CATEGORY_ITEM = 11;
	private final int CODE_SEARCH_USER = 10;
	private final int CODE_RESULT_ALT = 20;
	/**
	 * Values of the "VIEW" extra in results from HcTextOnlineMoreActivity. MODE_PICK (2) is a
	 * third value that is checked there.
	 */
	private final int RESULT_USERNAME = 30;
	private final int RESULT_FAVOR = 31;

	public static String MODE_EXTRA_KEY = "mode";

	/**
	 * Forwarded to HcTextOnlineMoreActivity as "mode" with each opened entry.
	 */
	int pickMode = MODE_NORMAL;

	/**
	 * Starts on the category list, which is why onCreate's ensureDataLists creates only
	 * categoryItems.
	 */
	ViewType viewMode = ViewType.VIEW_CATEGORY;

	/**
	 * Back leaves the category-item view for the category tab and finishes from any other view.
	 * Every key returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewMode == ViewType.VIEW_CATEGORY_ITEM) {
				selectCategoryTab(R.id.txt_bottombar_classfied_frame);
			} else {
				finish();
			}
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hc_text);

		// With no "mode" extra, the activity runs in pick mode rather than normal mode.
		pickMode = getIntent().getIntExtra(MODE_EXTRA_KEY, MODE_PICK);

		// Must run before the listeners below, because it assigns every view field they use.
		setViewSkin();
		displayItems = new ArrayList<HashMap<String, Object>>();
		hotFrame.setOnClickListener(this);
		newFrame.setOnClickListener(this);
		classifiedFrame.setOnClickListener(this);
		favFrame.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		areaButton.setOnClickListener(this);

		showLoading(true);
		// Creates categoryItems before the first query, so the category cache exists when results
		// arrive.
		ensureDataLists();
		// Also makes queryTasks non-null, which any later cancelQuery call relies on.
		startQuery(QueryType.QUERY_CATEGORIES);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a category drills into its items. switchView shows the loading dialog
				// and clears the list before the new query replaces the category rows.
				if (viewMode == ViewType.VIEW_CATEGORY) {
					categoryId = Integer.parseInt(displayItems.get(position)
							.get("id").toString());
					setTopBarTitle(displayItems.get(position).get("shortName")
							.toString());
					switchView(CODE_CATEGORY_ITEM);
					cancelQuery();
					startQuery(QueryType.QUERY_CATEGORIES_ITEM);
				} else if (viewMode == ViewType.VIEW_NEWEST) {
					// Each entry view sends the same extras to HcTextOnlineMoreActivity, with
					// "model" set to 0. Favorites differ only by sending 1, and it also sends
					// "model1".
					Intent intent = new Intent();
					intent.putExtra("model", 0);
					intent.putExtra("mode", pickMode);
					intent.putExtra("id", (String) displayItems.get(position)
							.get("id"));
					intent.putExtra("userName",
							(String) displayItems.get(position).get("userName"));
					intent.putExtra("addTimestamp",
							(String) displayItems.get(position).get(
									"addTimestamp"));
					intent.putExtra("content",
							(String) displayItems.get(position).get("content"));
					intent.setClass(HcTextOnlineActivity.this,
							HcTextOnlineMoreActivity.class);
					startActivityForResult(intent, 0);

				} else if (viewMode == ViewType.VIEW_POPULAR) {
					Intent intent = new Intent();
					intent.putExtra("model", 0);
					intent.putExtra("mode", pickMode);
					intent.putExtra("id", (String) displayItems.get(position)
							.get("id"));
					intent.putExtra("userName",
							(String) displayItems.get(position).get("userName"));
					intent.putExtra("addTimestamp",
							(String) displayItems.get(position).get(
									"addTimestamp"));
					intent.putExtra("content",
							(String) displayItems.get(position).get("content"));
					intent.setClass(HcTextOnlineActivity.this,
							HcTextOnlineMoreActivity.class);
					startActivityForResult(intent, 0);

				} else if (viewMode == ViewType.VIEW_CATEGORY_ITEM) {
					Intent intent = new Intent();
					intent.putExtra("model", 0);
					intent.putExtra("mode", pickMode);
					intent.putExtra("id", (String) displayItems.get(position)
							.get("id"));
					intent.putExtra("userName",
							(String) displayItems.get(position).get("userName"));
					intent.putExtra("addTimestamp",
							(String) displayItems.get(position).get(
									"addTimestamp"));
					intent.putExtra("content",
							(String) displayItems.get(position).get("content"));
					intent.setClass(HcTextOnlineActivity.this,
							HcTextOnlineMoreActivity.class);
					startActivityForResult(intent, 0);
				} else if (viewMode == ViewType.VIEW_SEARCH) {
					Intent intent = new Intent();
					intent.putExtra("model", 0);
					intent.putExtra("mode", pickMode);
					intent.putExtra("id", (String) displayItems.get(position)
							.get("id"));
					intent.putExtra("userName",
							(String) displayItems.get(position).get("userName"));
					intent.putExtra("addTimestamp",
							(String) displayItems.get(position).get(
									"addTimestamp"));
					intent.putExtra("content",
							(String) displayItems.get(position).get("content"));
					intent.setClass(HcTextOnlineActivity.this,
							HcTextOnlineMoreActivity.class);
					startActivityForResult(intent, 0);
				} else if (viewMode == ViewType.VIEW_FAVOR) {
					Intent intent = new Intent();
					intent.putExtra("model1", 1);
					intent.putExtra("model", 1);
					intent.putExtra("mode", pickMode);
					intent.putExtra("id", (String) displayItems.get(position)
							.get("id"));
					intent.putExtra("userName",
							(String) displayItems.get(position).get("userName"));
					intent.putExtra("addTimestamp",
							(String) displayItems.get(position).get(
									"addTimestamp"));
					intent.putExtra("content",
							(String) displayItems.get(position).get("content"));
					intent.setClass(HcTextOnlineActivity.this,
							HcTextOnlineMoreActivity.class);
					startActivityForResult(intent, 0);
				} else if (viewMode == ViewType.VIEW_SEARCHER_BYUSERNAME) {
					Intent intent = new Intent();
					intent.putExtra("model", 0);
					intent.putExtra("mode", pickMode);
					intent.putExtra("id", (String) displayItems.get(position)
							.get("id"));
					intent.putExtra("userName",
							(String) displayItems.get(position).get("userName"));
					intent.putExtra("addTimestamp",
							(String) displayItems.get(position).get(
									"addTimestamp"));
					intent.putExtra("content",
							(String) displayItems.get(position).get("content"));
					intent.setClass(HcTextOnlineActivity.this,
							HcTextOnlineMoreActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A scroll state of 0 means the list has come to rest. A load needs the last row
				// on screen, pages left, and no load already triggered.
				if (scrollState == 0) {
					if (view.getLastVisiblePosition() == view.getCount() - 1
							&& currentPage < totalPages
							&& canLoadMore == true) {

						setLoadingMore(true);
						loadNextPage();

						if (viewMode != ViewType.VIEW_CATEGORY) {
							setLoadingTextVisible(true);
						}

						// This blocks repeat loads from later idle events until a click re-enables
						// them.
						canLoadMore = false;
					}
				}

			}
		});
		setTopbarMode(0);
		setSearchVisible(false);
		// Typing on a hardware keyboard starts a local search, whose query arrives as an
		// ACTION_SEARCH intent.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		// Handles a launch that is itself a search, after the category query has already started.
		handleIntent(getIntent());
		// Clears any region left from an earlier use, because RegionStore fields are static.
		RegionStore.areaCode = null;
		// Runs the authorization check from hcautz with "1". If the check fails, it only shows a
		// notice on the main layout and does not stop the activity.
		if (!hcautz.getInstance().checkAppAUTZ(this, "1")) {
			SenderUtils.showUnauthorizedNotice(this, R.id.mainlinearlayout);
		}
	}

	/**
	 * Chooses the next offset and query for the current view. VIEW_CATEGORY has no branch, so no
	 * request is made for it.
	 */
	protected void loadNextPage() {
		if (viewMode == ViewType.VIEW_NEWEST) {
			// The offset comes from the cache size. For example, 20 cached newest rows give
			// pageIndex 21, even though the tab switch reset pageIndex to 1.
			pageIndex = getDataCount() + 1;
			cancelQuery();
			startQuery(QueryType.QUERY_NEWEST);
		} else if (viewMode == ViewType.VIEW_POPULAR) {
			pageIndex = getDataCount() + 1;
			cancelQuery();
			startQuery(QueryType.QUERY_POPULAR);
		} else if (viewMode == ViewType.VIEW_CATEGORY_ITEM) {
			// Here getDataCount would return 0, so the offset advances by a fixed ten instead: 1,
			// then 11, then 21.
			pageIndex += 10;
			cancelQuery();
			startQuery(QueryType.QUERY_CATEGORIES_ITEM);
		} else if (viewMode == ViewType.VIEW_SEARCH) {
			pageIndex += 10;
			cancelQuery();
			startQuery(QueryType.QUERY_SEARCHER);
		} else if (viewMode == ViewType.VIEW_FAVOR) {
			pageIndex += 10;
			cancelQuery();
			startQuery(QueryType.QUERY_FAVOR);
		} else if (viewMode == ViewType.VIEW_SEARCHER_BYUSERNAME) {
			pageIndex += 10;
			cancelQuery();
			startQuery(QueryType.QUERY_SEARCHER_BYUSERNAME);
		}

	}

	/**
	 * Toggles only between GONE and VISIBLE. A view that is INVISIBLE is left as it is.
	 */
	protected void setLoadingTextVisible(boolean b) {
		if (b) {
			if (loadingText.getVisibility() == View.GONE) {
				loadingText.setVisibility(View.VISIBLE);
			}
		} else {
			if (loadingText.getVisibility() == View.VISIBLE) {
				loadingText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up every view field and applies the themed drawables and colors, which are looked up
	 * by name through the base class helpers.
	 */
	@Override
	protected void setViewSkin() {
		super.setViewSkin();

		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(getDrawable("divider"));
		listView.setSelector(getDrawable("list_selector"));
		hotFrame = findViewById(R.id.txt_bottombar_hot_frame);
		newFrame = findViewById(R.id.txt_bottombar_new_frame);
		classifiedFrame = findViewById(R.id.txt_bottombar_classfied_frame);
		favFrame = findViewById(R.id.txt_bottombar_fav_frame);

		hotFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		newFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		classifiedFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
		favFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));

		backFrame = findViewById(R.id.topbar_back_frame);
		backFrame.setOnClickListener(this);

		((TextView) findViewById(R.id.popular))
				.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		((TextView) findViewById(R.id.newest))
				.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		((TextView) findViewById(R.id.category))
				.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		((TextView) findViewById(R.id.favor))
				.setTextColor(getColorResource("activity_bottom_textview_text_color"));

		topbarLayout = (LinearLayout) findViewById(R.id.topbar_frame);

		footLayout = (LinearLayout) findViewById(R.id.footlinear);
		footLayout.setBackgroundDrawable(getDrawable("foot_bg"));
		listLayout = (LinearLayout) findViewById(R.id.listlinear);

		setTopBarTitle(getString(R.string.online_text_title));
		categoryText = (TextView) findViewById(R.id.category);
		categoryText.setText(getString(R.string.categories_dialog_title));
		categoryText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		categoryText.setCompoundDrawablesWithIntrinsicBounds(null,
				getDrawable("ic_gallery_classified"), null, null);

		newestText = (TextView) findViewById(R.id.newest);
		newestText.setText(getString(R.string.newest_btn_title));
		newestText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		newestText.setCompoundDrawablesWithIntrinsicBounds(null,
				getDrawable("ic_gallery_new"), null, null);

		popularText = (TextView) findViewById(R.id.popular);
		popularText.setText(getString(R.string.popular_btn_title));
		popularText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		popularText.setCompoundDrawablesWithIntrinsicBounds(null,
				getDrawable("ic_gallery_hot"), null, null);

		favorText = (TextView) findViewById(R.id.favor);
		favorText.setText(getString(R.string.str_favorite));
		favorText.setTextColor(getColorResource("activity_bottom_textview_text_color"));
		favorText.setCompoundDrawablesWithIntrinsicBounds(null,
				getDrawable("ic_gallery_favorites"), null, null);

		countText = (TextView) findViewById(R.id.text_count);
		countText.setTextColor(getColorResource("activity_title_text_color"));

		areaButton = (ImageView) findViewById(R.id.area);
		areaButton.setImageDrawable(getDrawable("ic_online_area"));
		areaButton.setBackgroundDrawable(getDrawable("ic_selected_bg"));

		searchButton = (ImageView) findViewById(R.id.search);
		searchButton.setImageDrawable(getDrawable("ic_online_search"));
		searchButton.setBackgroundDrawable(getDrawable("ic_selected_bg"));

		loadingText = (TextView) findViewById(R.id.loadtext);
		loadingText.setBackgroundDrawable(getDrawable("ic_bg_set_bg"));
		loadingText.setText(getString(R.string.music_loading));
		loadingText.setTextColor(getColorResource("onlinegallery_textview_bottom_load_color"));

	}

	/**
	 * Creates the cache for the current view mode only when it is missing. Existing caches keep
	 * their rows across tab switches.
	 */
	private void ensureDataLists() {
		if (viewMode == ViewType.VIEW_CATEGORY) {
			if (categoryItems == null) {
				categoryItems = new ArrayList<HashMap<String, Object>>();
			}
		} else if (viewMode == ViewType.VIEW_NEWEST) {
			if (newestItems == null) {
				newestItems = new ArrayList<HashMap<String, Object>>();
			}
		} else if (viewMode == ViewType.VIEW_POPULAR) {
			if (popularItems == null) {
				popularItems = new ArrayList<HashMap<String, Object>>();
			}
		}
	}

	/**
	 * Returns the size of the current tab's cache. For category items, search and favorites it
	 * returns 0, and it expects the cache to exist.
	 */
	private int getDataCount() {
		int itemCount = 0;
		if (viewMode == ViewType.VIEW_CATEGORY) {
			itemCount = categoryItems.size();
		} else if (viewMode == ViewType.VIEW_NEWEST) {
			itemCount = newestItems.size();
		} else if (viewMode == ViewType.VIEW_POPULAR) {
			itemCount = popularItems.size();
		}

		return itemCount;
	}

	/**
	 * True only for the category, newest and popular tabs, and only when their cache holds at
	 * least one row. Other views always query again.
	 */
	private boolean hasCachedData() {
		if (viewMode == ViewType.VIEW_CATEGORY) {
			return categoryItems != null && categoryItems.size() > 0;
		} else if (viewMode == ViewType.VIEW_NEWEST) {
			return newestItems != null && newestItems.size() > 0;
		} else if (viewMode == ViewType.VIEW_POPULAR) {
			return popularItems != null && popularItems.size() > 0;
		}

		return false;
	}

	/**
	 * Empties the three caches but keeps the list objects, so the adapters and references that
	 * hold them stay valid.
	 */
	private void clearAllData() {
		if (categoryItems != null) {
			categoryItems.clear();
		}

		if (newestItems != null) {
			newestItems.clear();
		}

		if (popularItems != null) {
			popularItems.clear();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes later getIntent calls see the search rather than the
		// original launch.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			handleSearchIntent(intent);
		}
	}

	private void handleSearchIntent(Intent mIntent) {
		// An empty or missing query only shows a hint toast and keeps the current view.
		queryText = mIntent.getStringExtra(SearchManager.QUERY);
		if (queryText == null || queryText.equals("")) {
			Toast.makeText(this,
					getString(R.string.online_text_search_hint),
					Toast.LENGTH_SHORT).show();
		} else {
			setTopBarTitle(queryText);
			cancelQuery();
			// viewMode is set directly instead of through switchView. displayItems is not cleared
			// here, and pageIndex is reset only on the search-button path in onSearchSelected.
			viewMode = ViewType.VIEW_SEARCH;
			startQuery(QueryType.QUERY_SEARCHER);
		}
	}

	// ---------------------------------------------------------------------------------
	// Query Action implements
	// ---------------------------------------------------------------------------------

	private void startQuery(QueryType action) {
		// Created on the first start. Every start appends exactly one task, whether or not an
		// earlier one is still running.
		if (queryTasks == null) {
			queryTasks = new ArrayList<QueryTask>();
		}

		currentTask = new QueryTask(this);
		currentTask.execute(action);

		queryTasks.add(currentTask);
	}

	/**
	 * Cancels at most one task, the oldest, and disables its cache use. A caller that needs the
	 * old request stopped must call this before startQuery.
	 */
	final void cancelQuery() {
		if (queryTasks.size() > 0) {
			QueryTask task = queryTasks.get(0);
			task.cancel(true);
			task.setUseCache(false);
			queryTasks.remove(0);
		}
	}

	/**
	 * Replaces the current tab's cache with the result unless the cache already contains every row
	 * of it, comparing rows by map equality. An empty result, or one that is a subset of the
	 * cache, leaves the cache untouched.
	 */
	public void cacheResults(List<HashMap<String, Object>> result) {
		if (viewMode == ViewType.VIEW_CATEGORY) {
			if (!categoryItems.containsAll(result)) {
				categoryItems.clear();
				categoryItems.addAll(result);
			}
		} else if (viewMode == ViewType.VIEW_POPULAR) {
			if (!popularItems.containsAll(result)) {
				popularItems.clear();
				popularItems.addAll(result);
			}
		} else if (viewMode == ViewType.VIEW_NEWEST) {
			if (!newestItems.containsAll(result)) {
				newestItems.clear();
				newestItems.addAll(result);
			}
		}
	}

	/**
	 * The first call installs a new adapter. Later calls notify the existing one. Either way, the
	 * page counters are recomputed.
	 */
	public void refreshAdapter() {
		if (adapter == null) {
			adapter = new HcTextOnlineAdapter(this);
			listView.setAdapter(adapter);
			updatePageInfo();
		} else {
			if (!loadingMore) {
				adapter.notifyDataSetChanged();
				updatePageInfo();
			} else {
				adapter.notifyDataSetChanged();
				updatePageInfo();
			}
		}
	}

	final void updatePageInfo() {
		// Pages are ten items each, rounded up. A totalCount of 25 gives 3 pages, 30 gives 3, and
		// 0 gives 0. A pageIndex of 11 gives currentPage 2.
		totalPages = (totalCount / 10) + 1;
		currentPage = (pageIndex / 10) + 1;
		if (totalCount % 10 > 0) {
			totalPages = (totalCount / 10) + 1;
		} else {
			totalPages = (totalCount / 10);
		}
		// The total is shown only on favorites, the one view whose top bar shows countText.
		if (viewMode == ViewType.VIEW_FAVOR) {
			countText.setText("Total:" + totalCount);
		}
	}

	/**
	 * Each true call creates a new dialog and overwrites the reference. A later false therefore
	 * dismisses only the most recent one.
	 */
	final void showLoading(boolean b) {
		if (b) {
			loadingDialog8 = SenderUtils.showProgressDialog(this, "",
					getString(R.string.music_loading));
		} else {
			if (loadingDialog8 != null) {
				loadingDialog8.dismiss();
			}
		}
	}

	// ---------------------------------------------------------------------------------
	// Click Events
	// ---------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any click re-enables scroll loading after a previous load blocked it.
		canLoadMore = true;

		switch (id) {
		case R.id.topbar_back_frame:
			if (viewMode == ViewType.VIEW_CATEGORY_ITEM) {
				selectCategoryTab(R.id.txt_bottombar_classfied_frame);
			} else {
				finish();
			}
			break;
		case R.id.txt_bottombar_classfied_frame:
			// Tapping the active tab does nothing, so it never reloads or clears that tab.
			if (viewMode != ViewType.VIEW_CATEGORY) {
				selectCategoryTab(R.id.txt_bottombar_classfied_frame);
			}
			break;
		case R.id.txt_bottombar_new_frame:
			if (viewMode != ViewType.VIEW_NEWEST) {
				selectNewestTab(R.id.txt_bottombar_new_frame);
			}
			break;
		case R.id.txt_bottombar_hot_frame:
			if (viewMode != ViewType.VIEW_POPULAR) {
				selectPopularTab(R.id.txt_bottombar_hot_frame);
			}
			break;
		case R.id.txt_bottombar_fav_frame:
			if (viewMode != ViewType.VIEW_FAVOR) {
				selectFavorTab(R.id.txt_bottombar_fav_frame);
			}
			break;
		case R.id.area:
			showCategoryDialog();
			break;
		case R.id.search:
			onSearchSelected(R.id.search);
			break;
		default:
			break;
		}
	}

	private void showCategoryDialog() {
		HcDialog dialog = createCategoryDialog();
		dialog.show();
	}

	/**
	 * switchView(R.id.search) keeps viewMode and the current rows and only adjusts the top bar.
	 * onSearchRequested then opens the platform search UI.
	 */
	private void onSearchSelected(int id) {
		pageIndex = 1;
		switchView(id);
		onSearchRequested();
	}

	private void selectFavorTab(int id) {
		// Favorites have no cache, so every visit shows the loading dialog through switchView and
		// queries again.
		setTopbarMode(1);
		pageIndex = 1;
		switchView(id);
		cancelQuery();
		startQuery(QueryType.QUERY_FAVOR);

		setTopBarTitle(getString(R.string.str_favorite));
	}

	/**
	 * Requires a non-null adapter and a cache for the current tab. It refills the shown rows from
	 * the cache without a network request.
	 */
	public void showCachedList() {
		restorePageInfo();
		if (viewMode == ViewType.VIEW_NEWEST) {
			displayItems.clear();
			displayItems.addAll(newestItems);
			adapter.notifyDataSetChanged();
		} else if (viewMode == ViewType.VIEW_POPULAR) {
			displayItems.clear();
			displayItems.addAll(popularItems);
			adapter.notifyDataSetChanged();
		}
	}

	private void selectNewestTab(int id) {
		pageIndex = 1;
		switchView(id);
		cancelQuery();

		// Reusing the cache restores totalCount from newestCount, so the footer and paging match
		// this tab rather than the last one loaded.
		if (hasCachedData()) {
			totalCount = newestCount;
			showCachedList();
		} else {
			showLoading(true);
			startQuery(QueryType.QUERY_NEWEST);
		}

		setTopBarTitle(getString(R.string.newest_btn_title));
	}

	// Recomputes the page counters from the cached list of the current tab.
	private void restorePageInfo() {
		// For example, newestCount 45 with 20 cached rows gives totalPages 5 and currentPage 2, so
		// scrolling to the end can still load more.
		if (viewMode == ViewType.VIEW_NEWEST) {
			if (newestCount % 10 > 0) {
				totalPages = (newestCount / 10) + 1;
			} else {
				totalPages = (newestCount / 10);
			}
			if (newestItems.size() % 10 > 0) {
				currentPage = (newestItems.size() / 10) + 1;
			} else {
				currentPage = (newestItems.size() / 10);
			}
		} else if (viewMode == ViewType.VIEW_POPULAR) {
			if (popularCount % 10 > 0) {
				totalPages = (popularCount / 10) + 1;
			} else {
				totalPages = (popularCount / 10);
			}
			if (popularItems.size() % 10 > 0) {
				currentPage = (popularItems.size() / 10) + 1;
			} else {
				currentPage = (popularItems.size() / 10);
			}
		}
	}

	/**
	 * Same flow as selectNewestTab, with the popular cache and popularCount.
	 */
	private void selectPopularTab(int id) {
		pageIndex = 1;
		switchView(id);
		cancelQuery();

		if (hasCachedData()) {
			totalCount = popularCount;
			showCachedList();
		} else {
			showLoading(true);
			startQuery(QueryType.QUERY_POPULAR);
		}

		setTopBarTitle(getString(R.string.popular_btn_title));
	}

	private void selectCategoryTab(int id) {
		classifiedFrame.setSelected(true);
		pageIndex = 1;
		switchView(id);
		cancelQuery();

		// A non-empty category cache is shown through a USE_BACKUP task instead of a fresh
		// category query.
		if (hasCachedData()) {
			startQuery(QueryType.USE_BACKUP);
		} else {
			showLoading(true);
			startQuery(QueryType.QUERY_CATEGORIES);
		}

		setTopBarTitle(getString(R.string.online_text_title));
	}

	private HcDialog createCategoryDialog() {
		ContextThemeWrapper popupThemeContext = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		// Rows show RegionStore.countryCodes in a light-themed popup. The chosen position is
		// resolved in onClick(DialogInterface, int).
		ArrayListAdapter<String> adapter = new ArrayListAdapter<String>(
				popupThemeContext, android.R.layout.simple_list_item_1,
				RegionStore.countryCodes);

		AlertDialogBuilder ad = new AlertDialogBuilder(popupThemeContext);
		ad.setTitle(R.string.widget_action_menu_title);
		// Passing -1 preselects no row. Picks are delivered to this activity as the
		// DialogInterface listener.
		ad.setSingleChoiceItems(adapter, -1, this);
		return ad.create();
	}

	/**
	 * Mode 0 shows the area button (category list), mode 1 shows the total count (favorites), and
	 * mode 2 hides both. Any other value changes nothing.
	 */
	private void setTopbarMode(int mode) {
		if (mode == 0) {
			countText.setVisibility(View.GONE);
			areaButton.setVisibility(View.VISIBLE);
		} else if (mode == 1) {
			countText.setVisibility(View.VISIBLE);
			areaButton.setVisibility(View.GONE);
		} else if (mode == 2) {
			countText.setVisibility(View.GONE);
			areaButton.setVisibility(View.GONE);
		}
	}

	private void setSearchVisible(boolean visible) {
		if (visible) {
			if (searchButton.getVisibility() == View.GONE) {
				searchButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (searchButton.getVisibility() == View.VISIBLE) {
				searchButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Switches to the view for the given tab id or view code.
	 */
	final void switchView(int id) {
		// Each case sets viewMode, clears the shown rows, sets the top bar and resets the
		// load-more state. Newest and popular leave the loading dialog to their select methods,
		// because a cache hit may need none.
		switch (id) {
		case R.id.txt_bottombar_classfied_frame:
			viewMode = ViewType.VIEW_CATEGORY;
			clearList();
			setTopbarMode(0);
			onViewChanged(viewMode);
			setLoadingMore(false);
			setLoadingTextVisible(false);
			setSearchVisible(false);
			break;
		case CODE_CATEGORY_ITEM:
			viewMode = ViewType.VIEW_CATEGORY_ITEM;
			clearList();
			setTopbarMode(2);
			// The category-item, favorites and user-search views always load from the network, so
			// they show the loading dialog here.
			showLoading(true);
			onViewChanged(viewMode);
			setLoadingMore(false);
			setLoadingTextVisible(false);
			setSearchVisible(true);
			break;
		case R.id.txt_bottombar_hot_frame:
			viewMode = ViewType.VIEW_POPULAR;
			clearList();
			setTopbarMode(2);
			onViewChanged(viewMode);
			setLoadingMore(false);
			setLoadingTextVisible(false);
			// Runs after viewMode changes, so the newest or popular cache exists before
			// hasCachedData and getDataCount read it.
			ensureDataLists();
			setSearchVisible(true);
			break;
		case R.id.txt_bottombar_new_frame:
			viewMode = ViewType.VIEW_NEWEST;
			clearList();
			setTopbarMode(2);
			onViewChanged(viewMode);
			setLoadingMore(false);
			setLoadingTextVisible(false);
			ensureDataLists();
			setSearchVisible(true);
			break;
		case R.id.txt_bottombar_fav_frame:
			viewMode = ViewType.VIEW_FAVOR;
			clearList();
			setTopbarMode(1);
			showLoading(true);
			onViewChanged(viewMode);
			setLoadingMore(false);
			setLoadingTextVisible(false);
			setSearchVisible(true);
			break;
		case R.id.search:
			// Keeps viewMode and the list contents. Only the top bar and load state change before
			// the search UI opens.
			setTopbarMode(2);
			onViewChanged(viewMode);
			setLoadingMore(false);
			setLoadingTextVisible(false);
			setSearchVisible(true);
			break;
		case CODE_SEARCH_USER:
			viewMode = ViewType.VIEW_SEARCHER_BYUSERNAME;
			clearList();
			setTopbarMode(2);
			showLoading(true);
			onViewChanged(viewMode);
			setLoadingMore(false);
			setLoadingTextVisible(false);
			setSearchVisible(true);
			break;
		default:
			break;
		}

	}

	/**
	 * Notifies the adapter only when rows were actually removed, so an empty list is safe before
	 * the adapter exists.
	 */
	private void clearList() {
		if (displayItems != null && displayItems.size() > 0) {
			displayItems.clear();
			adapter.notifyDataSetChanged();
		}
	}

	final void setLoadingMore(boolean b) {
		loadingMore = b;
	}

	private void onViewChanged(ViewType viewType) {

	}

	/**
	 * Steps the offset back by one page of ten, for example 21 to 11 to 1, and never goes below 1.
	 */
	final void goBackLevel() {
		if (pageIndex != 1) {
			pageIndex -= 10;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode only. Every launch from this activity uses request code 0.
		switch (resultCode) {
		case RESULT_OK:
			// A missing "VIEW" extra reads as 0, which matches no branch, so the result is
			// ignored.
			int index = data.getIntExtra("VIEW", 0);
			if (index == RESULT_USERNAME) {
				pageIndex = 1;
				switchView(CODE_SEARCH_USER);
				queryText = data.getStringExtra("userName");
				setTopBarTitle(queryText);
				// With an empty or missing name, the view still switches, but no query starts.
				if (queryText != null && !queryText.equals("")) {
					cancelQuery();
					startQuery(QueryType.QUERY_SEARCHER_BYUSERNAME);
				}
			} else if (index == RESULT_FAVOR) {
				setTopbarMode(1);
				pageIndex = 1;
				switchView(R.id.txt_bottombar_fav_frame);
				cancelQuery();
				startQuery(QueryType.QUERY_FAVOR);

				setTopBarTitle(getString(R.string.str_favorite));
			} else if (index == MODE_PICK) {
				String description = data.getStringExtra("sms_body");
				Intent result = new Intent();
				result.putExtra("selected_content", description);
				setResult(RESULT_OK, result);
				finish();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		// Choosing a region empties every cache, so the newest and popular tabs reload on their
		// next visit.
		clearAllData();
		dialog.dismiss();
		// countries (the zone codes) is indexed by the dialog position, so it must stay parallel to countryCodes (their names),
		// which fills the dialog list.
		String selection = RegionStore.countries.get(position);

		// The category cache becomes the list returned by filterByZone, replacing the list object
		// emptied above.
		categoryItems = RegionStore.filterByZone(selection);

		// Stored in static RegionStore state, where later queries can read it. onDestroy resets
		// that state.
		RegionStore.areaCode = selection;

		// Only the category list refreshes at once. Other views keep their current rows until they
		// are switched.
		if (viewMode == ViewType.VIEW_CATEGORY) {
			selectCategoryTab(R.id.txt_bottombar_classfied_frame);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static region selection so it does not carry over to the next time the screen
		// is opened.
		RegionStore.resetArea();
		super.onDestroy();
	}
}
