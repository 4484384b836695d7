/*
 * Runs one theme action per task against MyThemesMainActivity. In the background it queries,
 * pages, creates, imports or submits themes through ThemeStore and ThemeBackup, and writes counts
 * and pages into the activity's fields. On the main thread, applyResult turns the returned status
 * into a UI update. The constructor used supplies any extra input: themeType for imports, title
 * and remark for a new theme. Actions on a single theme read activity.themeList at
 * activity.selectedIndex, so both must be valid before execute. resultList and errorMessage carry
 * data from doInBackground to applyResult.
 */
package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ThemeBackup;
import com.velrodex.sms.model.ThemeStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

class MyThemesLoadTask extends
		AsyncTask<MyThemesOperation, Integer, Integer> {

	final MyThemesMainActivity activity;
	private List<HashMap<String, Object>> resultList = null;
	private int STATUS_OK = 0;
	private int statusNoAuth = 1;
	private int statusSpare2 = 2;
	private int statusError = 3;
	private int statusSpare4 = 4;
	private int statusSubmitted = 5;
	private int statusImported = 6;
	private int statusDeleted = 7;
	private int statusCreated = 8;
	/**
	 * Set only in the catch block; otherwise it keeps its empty starting value.
	 */
	private String errorMessage = "";
	private boolean listQueried = false;
	/**
	 * Stays 0 unless the two-argument constructor is used.
	 */
	private int themeType = 0;
	private String newThemeTitle;
	private String newThemeRemark;

	public MyThemesLoadTask(MyThemesMainActivity activity) {
		this.activity = activity;
	}

	public MyThemesLoadTask(MyThemesMainActivity activity, int type) {
		this.activity = activity;
		themeType = type;
	}

	public MyThemesLoadTask(MyThemesMainActivity activity, String title, String remark) {
		this.activity = activity;
		newThemeTitle = title;
		newThemeRemark = remark;
	}

	@Override
	protected Integer doInBackground(MyThemesOperation... params) {
		return this.executeTask(params);
	}

	protected void onPostExecute(Integer result) {
		applyResult(result);
	}

	protected Integer executeTask(MyThemesOperation... param) {
		try {
			if (param[0] == MyThemesOperation.QUERY_MYTHEMES) {
				listQueried = true;

				// A first load fetches categories and the count, then resets paging through
				// setTotalCountAndReset. It loads a page only for a positive count; otherwise
				// resultList stays null and applyResult leaves the list as it was.
				activity.categories = ThemeStore
						.fetchThemeLocales(activity.getApplicationContext());

				activity.totalCount = ThemeBackup
						.getThemeCount(activity.getApplicationContext());
				activity.setTotalCountAndReset(activity.totalCount);

				if (activity.totalCount > 0) {
					resultList = activity.loadCurrentPage();
				}

			} else if (param[0] == MyThemesOperation.QUERY_MYTHEMELIST_NAVI) {
				resultList = activity.loadCurrentPage();
			} else if (param[0] == MyThemesOperation.DELETE_AND_REFRESH) {
				// Passes the selected theme's id to saveSelectedSuffix and rereads the count; the
				// row itself is removed later, in applyResult.
				HashMap<String, Object> theme = activity.themeList.get(activity.selectedIndex);
				String themeId = (String) theme.get("id");
				activity.saveSelectedSuffix(themeId);

				activity.totalCount = ThemeBackup
						.getThemeCount(activity.getApplicationContext());
				activity.setTotalCount(activity.totalCount);

				return statusDeleted;
			} else if (param[0] == MyThemesOperation.NEW_AND_REFRESH) {
				ThemeBackup.uploadTheme(activity.getApplicationContext(), newThemeTitle, newThemeRemark);
				// Incremented once for each created theme, after the upload succeeds and before
				// the count is reread.
				activity.extraOffset++;
				activity.totalCount = ThemeBackup
						.getThemeCount(activity.getApplicationContext());
				activity.setTotalCount(activity.totalCount);

				if (activity.totalCount > 0) {
					resultList = activity.loadFirstPage();
				}

				return statusCreated;
			} else if (param[0] == MyThemesOperation.IMPORT_MYTHEME) {
				HashMap<String, Object> theme = activity.themeList.get(activity.selectedIndex);
				String themeId = (String) theme.get("id");
				// TextUtils.isEmpty treats null and "" alike, so either value downloads the theme;
				// any other suffix is applied along with it.
				if (TextUtils.isEmpty(activity.suffix)) {
					ThemeBackup.downloadTheme(activity.getApplicationContext(), themeId, themeType);
				} else {
					ThemeBackup.applyTheme(activity.getApplicationContext(), themeId, themeType, activity.suffix);
				}

				return statusImported;
			} else if (param[0] == MyThemesOperation.SUBMIT_THEME) {
				HashMap<String, Object> theme = activity.themeList.get(activity.selectedIndex);
				String themeId = (String) theme.get("id");
				ThemeBackup.updateThemeFile(activity.getApplicationContext(), themeId);

				return statusSubmitted;
			} else if (param[0] == MyThemesOperation.SUBMIT_THEME_NEW) {
				HashMap<String, Object> theme = activity.themeList.get(activity.selectedIndex);
				String themeId = (String) theme.get("id");
				ThemeBackup.submitThemeShare(activity.getApplicationContext(), themeId, activity.selectedCategoryId);

				// mark the submitted theme as pending
				theme = activity.themeList.get(activity.selectedIndex);
				theme.remove("status");

				theme.put("status", "0");
				activity.themeList.set(activity.selectedIndex, theme);

				return statusSubmitted;
			}
		} catch (Exception e) {
			// An auth failure returns the no-auth status without recording a message.
			if (e instanceof AuthenticationException)
				return statusNoAuth;

			e.printStackTrace();
			errorMessage = e.getLocalizedMessage();

			return statusError;
		}

		return STATUS_OK;
	}

	protected void applyResult(Integer result) {
		activity.showLoading(false);

		// The dialog is dismissed and cleared, so a later task finds null and skips it.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		if (result == statusNoAuth) {
			activity.showNoAuthDialog();
		} else if (result == statusError) {
			activity.showErrorDialog(errorMessage);
		} else if (result == statusDeleted) {
			// pageOffset rises by one for each removed row; selectedIndex must still point at the
			// theme that was handled.
			activity.pageOffset++;
			activity.themeList.remove(activity.selectedIndex);

			activity.themeAdapter.themeList = activity.themeList;
			activity.themeAdapter.notifyDataSetChanged();
		} else if (result == statusImported) {
			activity.showAppliedToast();
		} else if (result == statusSubmitted) {
			activity.themeAdapter.themeList = activity.themeList;
			activity.themeAdapter.notifyDataSetChanged();

			SenderUtils.showMessageDialog(activity, activity
					.getApplicationContext().getString(R.string.themes_submit_title),
					activity.getApplicationContext().getString(
							R.string.themes_submit_message));
		} else if (result == statusCreated) {
			// resultList is null here when the count after the upload was zero.
			if (resultList == null) {
				activity.showErrorDialog(errorMessage);
			} else {
				// The page is inserted at index 0, so with existing rows [A, B] and page [N] the
				// list becomes [N, A, B]; activity.themeList must already be non-null.
				activity.themeList.addAll(0, resultList);

				if (activity.themeAdapter == null) {
					activity.themeAdapter = new MyThemesAdapter(activity,
							activity.getApplicationContext(),
                            R.layout.theme_item,
                            activity.themeList);
					activity.listView.setAdapter(activity.themeAdapter);
				} else {
					activity.themeAdapter.themeList = activity.themeList;
					activity.themeAdapter.notifyDataSetChanged();
				}
			}
		} else if (result == statusImported) {
			activity.showAppliedToast();
		} else if (listQueried) {
			if (resultList != null && resultList.size() > 0) {
				if (activity.themeList == null) {
					activity.themeList = new ArrayList<HashMap<String, Object>>();
				}
				activity.themeList.clear();
				activity.themeList.addAll(resultList);

				activity.bindThemeAdapter(resultList);
			}
		} else {
			// For page navigation the footer refresh always completes. Rows are appended only when
			// a page came back, and this needs themeList and themeAdapter to already exist.
			activity.completeFooterRefresh();

			if (resultList != null && resultList.size() > 0) {
				activity.themeList.addAll(resultList);
				activity.themeAdapter.themeList = activity.themeList;
				activity.themeAdapter.notifyDataSetChanged();
			}
		}

		// Runs after every outcome, including errors.
		activity.updateEmptyView();
	}
}
