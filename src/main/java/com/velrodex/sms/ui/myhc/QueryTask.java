/*
 * Runs one of several paged RegionStore queries off the main thread and delivers the rows to an
 * HcTextOnlineActivity. The activity's pageIndex, categoryId, queryText and viewMode fields choose
 * what to fetch. On page 1, runQuery also writes totalCount and some per-view counts back into the
 * activity. The status code it returns lets onQueryResult, on the main thread, replace or extend
 * activity.displayItems, refresh the adapter and cache, or go back a level when nothing came back.
 */
package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;
import android.widget.Toast;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.RegionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryTask extends AsyncTask {

	/**
	 * Holds the rows from the last query. Fetch branches replace this list, USE_BACKUP appends to
	 * it, and onQueryResult hands this same list to the activity.
	 */
	List<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
	final HcTextOnlineActivity activity;
	/**
	 * When false, a non-empty fetch still returns STATUS_ERROR, which onQueryResult answers only
	 * by hiding the loading state.
	 */
	boolean useCache = true;

	public QueryTask(HcTextOnlineActivity activity) {
		this.activity = activity;
	}

	protected Object doInBackground(Object[] params) {
		// AsyncTask passes an untyped Object[], so it is copied into a QueryType[] for runQuery's
		// varargs; an element of another type makes the copy throw ArrayStoreException.
		return runQuery(java.util.Arrays.copyOf(params, params.length, QueryType[].class));
	}

	protected void onPostExecute(Object result) {
		onQueryResult((Integer) result);
	}

	protected void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	protected Integer runQuery(QueryType... strQuery) {
		try {
			// Only the first query type is read. Each fetch branch returns only when results is
			// non-null and non-empty; otherwise control falls through to STATUS_EMPTY.
			if (strQuery[0] == QueryType.QUERY_CATEGORIES) {
				results = RegionStore.fetchAreaList();
				if (results != null && results.size() != 0) {
					if (useCache) {
						return activity.STATUS_OK;

					} else {
						return activity.STATUS_ERROR;
					}
				}
			} else if (strQuery[0] == QueryType.QUERY_CATEGORIES_ITEM) {
				// The total is fetched only for page 1, so later pages keep the total from the
				// first page.
				if (activity.pageIndex == 1) {
					activity.totalCount = RegionStore
							.getCategoryCount(activity.categoryId);
				}

				// Pages hold 10 rows each.
				results = RegionStore.getCategoryItems(activity.categoryId,
						activity.pageIndex, 10);
				if (results != null && results.size() != 0) {
					if (useCache) {
						return activity.STATUS_OK;

					} else {
						return activity.STATUS_ERROR;
					}
				}
			} else if (strQuery[0] == QueryType.QUERY_POPULAR) {
				if (activity.pageIndex == 1) {
					activity.totalCount = RegionStore.getPopularCount();
					activity.popularCount = activity.totalCount;
				}
				results = RegionStore.getPopularItems(activity.pageIndex,
						10);
				if (results != null && results.size() != 0) {
					if (useCache) {
						return activity.STATUS_OK;

					} else {
						return activity.STATUS_ERROR;
					}
				}
			} else if (strQuery[0] == QueryType.QUERY_NEWEST) {
				if (activity.pageIndex == 1) {
					activity.totalCount = RegionStore.getNewestCount();
					activity.newestCount = activity.totalCount;
				}

				results = RegionStore.getNewestItems(activity.pageIndex,
						10);
				if (results != null && results.size() != 0) {
					if (useCache) {
						return activity.STATUS_OK;

					} else {
						return activity.STATUS_ERROR;
					}
				}
			} else if (strQuery[0] == QueryType.QUERY_FAVOR) {
				if (activity.pageIndex == 1) {
					activity.totalCount = RegionStore
							.getPagedItemCount(activity.getApplicationContext());
				}

				// This branch passes pageIndex and pageIndex + 9 as the two bounds instead of a
				// page size, e.g. page 1 gives 1 and 10.
				results = RegionStore.getPagedItems(
						activity.getApplicationContext(), activity.pageIndex,
						activity.pageIndex + 9);
				if (results != null && results.size() != 0) {
					if (useCache) {
						return activity.STATUS_OK;

					} else {
						return activity.STATUS_ERROR;
					}
				}
			} else if (strQuery[0] == QueryType.QUERY_SEARCHER) {
				if (activity.pageIndex == 1) {
					activity.totalCount = RegionStore
							.getAreaSearchCount(activity.queryText);
				}
				results = RegionStore.searchAreaItems(activity.queryText,
						activity.pageIndex, 10);
				if (results != null && results.size() != 0) {
					if (useCache) {
						return activity.STATUS_OK;

					} else {
						return activity.STATUS_ERROR;
					}
				}
			} else if (strQuery[0] == QueryType.QUERY_SEARCHER_BYUSERNAME) {
				if (activity.pageIndex == 1) {
					activity.totalCount = RegionStore
							.getUserItemCount(activity.queryText);
				}
				results = RegionStore.getUserItems(activity.queryText,
						activity.pageIndex, 10);
				if (results != null && results.size() != 0) {
					if (useCache) {
						return activity.STATUS_OK;
					} else {
						return activity.STATUS_ERROR;
					}
				}
			} else if (strQuery[0] == QueryType.USE_BACKUP) {
				// Restores previously loaded rows for the category, newest or popular view; in
				// other modes results keeps what it had. This branch returns without checking for
				// empty rows.
				if (activity.viewMode == ViewType.VIEW_CATEGORY) {
					results.addAll(activity.categoryItems);

				} else if (activity.viewMode == ViewType.VIEW_NEWEST) {
					results.addAll(activity.newestItems);
				} else if (activity.viewMode == ViewType.VIEW_POPULAR) {
					results.addAll(activity.popularItems);
				}
				if (useCache) {
					return activity.STATUS_OK;

				} else {
					return activity.STATUS_ERROR;
				}

			}
		} catch (Exception e) {
			// Any exception is printed, and the method then returns STATUS_EMPTY.
			e.printStackTrace();
		}

		return activity.STATUS_EMPTY;
	}

	protected void onQueryResult(Integer resultCode) {
		activity.setLoadingTextVisible( false);

		if (resultCode == activity.STATUS_OK) {

			// A fresh load clears the old list and takes results as displayItems; when loadingMore
			// is set, the rows are appended to the existing list instead.
			if (!activity.loadingMore) {
				if (activity.displayItems != null) {
					activity.displayItems.clear();
				}
				activity.displayItems = results;
			} else {
				activity.displayItems.addAll(results);
			}
			activity.refreshAdapter();
			activity.cacheResults(activity.displayItems);

		} else if (resultCode == activity.STATUS_EMPTY) {
			activity.goBackLevel();
			activity.updatePageInfo();
			// results starts as an empty list, so it is null only when a RegionStore fetch
			// returned null; an empty list skips this block.
			if (results == null) {
				// begin no data;
				if (!activity.loadingMore) {
					activity.displayItems.clear();
					if (activity.adapter != null) {
						activity.adapter.notifyDataSetInvalidated();
					}

				} else {
					Toast.makeText(activity,
							"" + activity.getString(R.string.online_no_data),
							Toast.LENGTH_SHORT).show();
				}
				// end no data;
			}

		} else if (resultCode == activity.STATUS_ERROR) {
		}
		// Runs for every status, so the loading indicator is hidden and paging is enabled again
		// even after an error.
		activity.showLoading(false);
		activity.canLoadMore = true;
	}
}
