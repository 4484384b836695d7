package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.common.ArrayListAdapter;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.model.ThemeStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs one ThemeQueryType for the online themes screen off the UI thread: the categories, the
 * first page of a list (hot, newest, a category, favourites, a search, one user's themes), the next
 * page of the current list, or the import of the selected theme (the part passed in: 0 both, 1 the
 * conversation list, 2 the bubbles).
 */
class ThemeListLoadTask extends AsyncTask<ThemeQueryType, Integer, Integer> {
	private static final int STATUS_OK = 0;
	private static final int STATUS_NO_AUTH = 1;
	private static final int STATUS_ERROR = 2;

	final ThemesMainActivity activity;
	private final int importPart;
	private ThemeQueryType queryType;
	private List<HashMap<String, Object>> rows;

	ThemeListLoadTask(ThemesMainActivity activity) {
		this(activity, 0);
	}

	ThemeListLoadTask(ThemesMainActivity activity, int importPart) {
		this.activity = activity;
		this.importPart = importPart;
	}

	@Override
	protected Integer doInBackground(ThemeQueryType... params) {
		queryType = params[0];
		try {
			switch (queryType) {
			case QUERY_HCTHEMELIST:
				activity.categoryRows = ThemeStore.fetchThemeLocales(activity.getApplicationContext());
				return activity.categoryRows == null ? STATUS_ERROR : STATUS_OK;
			case IMPORT_HCTHEME:
				String themeId = (String) activity.themeEntries.get(activity.selectedIndex).get("id");
				if (TextUtils.isEmpty(activity.suffix)) {
					ThemeStore.downloadThemeByType(activity.getApplicationContext(), themeId, importPart);
				} else {
					ThemeStore.downloadThemeForKey(activity.getApplicationContext(), themeId, importPart, activity.suffix);
				}
				return STATUS_OK;
			case QUERY_MYGALLERYLIST_NAVI:
				rows = activity.loadThemeRows();
				return rows == null ? STATUS_ERROR : STATUS_OK;
			case QUERY_HCTHEMELIST_BYFAV:
				if (!hcautz.getInstance().checkAppAUTZ(activity.getApplicationContext(), "5")) {
					return STATUS_NO_AUTH;
				}
				activity.listType = 99;
				activity.setItemCount(ThemeStore.getPagedThemeCount(activity.getApplicationContext()));
				break;
			case QUERY_HCTHEMELIST_BYSEARCH:
				activity.listType = 98;
				activity.setItemCount(ThemeStore.getThemeSearchCount(activity.searchQuery));
				break;
			case QUERY_HCTHEMELIST_BYUSERNAME:
				activity.listType = 97;
				activity.setItemCount(ThemeStore.getUserThemeCount(activity.userName));
				break;
			default:
				activity.listType = queryType == ThemeQueryType.QUERY_HCTHEMELIST_BYCATEGORY ? 1
						: queryType == ThemeQueryType.QUERY_HCTHEMELIST_BYHOT ? 2 : 3;
				activity.setItemCount(ThemeStore.getThemeCount(activity.listType, activity.categoryId));
				break;
			}
			rows = activity.getFirstItemIndex() > 0 ? activity.loadThemeRows() : new ArrayList<HashMap<String, Object>>();
			return rows == null ? STATUS_ERROR : STATUS_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return STATUS_ERROR;
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		activity.showProgress(false);
		if (activity.isFinishing()) {
			return;
		}
		if (queryType == ThemeQueryType.QUERY_MYGALLERYLIST_NAVI) {
			if (status == STATUS_OK) {
				activity.themeEntries.addAll(rows);
				activity.themeAdapter.notifyDataSetChanged();
			}
			activity.finishFooterRefresh();
		} else if (status == STATUS_NO_AUTH) {
			activity.showNoAuthDialog();
		} else if (status != STATUS_OK) {
			activity.showErrorDialog(activity.getString(R.string.unknown_error_dialog_message));
		} else if (queryType == ThemeQueryType.IMPORT_HCTHEME) {
			activity.showAppliedToast();
		} else if (queryType == ThemeQueryType.QUERY_HCTHEMELIST) {
			activity.categoryListView.setAdapter(new ArrayListAdapter<String>(activity,
					android.R.layout.simple_list_item_1, ThemeStore.getShortNames(activity.categoryRows)));
		} else {
			activity.themeEntries = rows;
			activity.bindThemeList(rows);
		}
	}
}
