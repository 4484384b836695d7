package com.velrodex.sms.ui;

import android.os.AsyncTask;

import com.velrodex.common.AppLog;
import com.velrodex.sms.model.HcText;
import com.velrodex.sms.model.MyText;
import com.velrodex.sms.util.RecyclerException;

import org.apache.http.auth.AuthenticationException;

/**
 * An AsyncTask can execute only once, so callers create a new instance for every request. runTask
 * runs in the background and handleResult runs on the UI thread.
 */
class SelectText$CommunicationTask extends AsyncTask {

	final SelectText activity;
	// result codes returned by runTask
	private int statusOk = 0;
	private int statusAuthError = 1;
	private int statusReserved = 2;
	private int STATUS_UNKNOWN_ERROR = 3;
	private int statusReserved2 = 4;
	private int statusLimitReached = 5;
	/**
	 * Kept apart from statusOk so that a save result skips the stage-driven view changes.
	 */
	private int statusSaved = 99;

	private String errorMessage = "";

	private String[] categoryNames = null;
	private String[] textItems = null;

	@Override
	protected Object doInBackground(Object... params) {
		return runTask((SelectText$TaskType[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}

	SelectText$CommunicationTask(SelectText activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Only params[0] is read. The view's paging state (position, start index, page size) must be
	 * set on the UI thread before execute, because it is read here. An unknown type does nothing
	 * and returns statusOk.
	 */
	protected Integer runTask(SelectText$TaskType... params) {
		AppLog.d("", "param:" + params[0]);
		try {
			if (params[0] == SelectText$TaskType.QUERY_CATEGORIES) {
				activity.textEntries = HcText.getCategories();
				categoryNames = HcText.getShortNames(activity.textEntries);
			} else if (params[0] == SelectText$TaskType.QUERY_TEXTLIST) {

				int count = HcText.getTextCount(activity.textsView
						.getPosition());
				activity.textsView.setCount(count);
				activity.textsView.setItems(HcText.getTexts(
						activity.textsView.getPosition(),
						activity.textsView.getStartIndex(),
						activity.textsView.getPageSize()));
				textItems = HcText.getContents(activity.textsView
						.getItems());

			} else if (params[0] == SelectText$TaskType.QUERY_TEXTLIST_NAVI) {

				// NAVI types reload only the page and keep the count from the first load.
				activity.textsView.setItems(HcText.getTexts(
						activity.textsView.getPosition(),
						activity.textsView.getStartIndex(),
						activity.textsView.getPageSize()));

				textItems = HcText.getContents(activity.textsView
						.getItems());

			} else if (params[0] == SelectText$TaskType.QUERY_SEARCH) {

				AppLog.d("", "querystring:" + activity.searchQuery);
				int count = HcText.getSearchCount(activity.searchQuery);
				activity.textsView.setCount(count);
				activity.textsView.setItems(HcText.searchTexts(activity.searchQuery,
						activity.textsView.getStartIndex(),
						activity.textsView.getPageSize()));

				textItems = HcText.getContents(activity.textsView
						.getItems());

			} else if (params[0] == SelectText$TaskType.QUERY_SEARCH_TEXTLIST_NAVI) {
				AppLog.d("", "querystring:" + activity.searchQuery);
				activity.textsView.setItems(HcText.searchTexts(activity.searchQuery,
						activity.textsView.getStartIndex(),
						activity.textsView.getPageSize()));

				textItems = HcText.getContents(activity.textsView
						.getItems());

			} else if (params[0] == SelectText$TaskType.QUERY_POPULAR) {

				int count = HcText.getPopularCount();
				activity.textsView.setCount(count);

				activity.textsView.setItems(HcText.getPopularTexts(
						activity.textsView.getStartIndex(),
						activity.textsView.getPageSize()));
				textItems = HcText.getContents(activity.textsView
						.getItems());

			} else if (params[0] == SelectText$TaskType.QUERY_POPULAR_TEXTLIST_NAVI) {
				activity.textsView.setItems(HcText.getPopularTexts(
						activity.textsView.getStartIndex(),
						activity.textsView.getPageSize()));

				textItems = HcText.getContents(activity.textsView
						.getItems());
			} else if (params[0] == SelectText$TaskType.QUERY_NEWEST) {

				int count = HcText.getNewestCount();
				activity.textsView.setCount(count);

				activity.textsView.setItems(HcText.getNewestTexts(
						activity.textsView.getStartIndex(),
						activity.textsView.getPageSize()));
				textItems = HcText.getContents(activity.textsView
						.getItems());
			} else if (params[0] == SelectText$TaskType.QUERY_NEWEST_TEXTLIST_NAVI) {
				activity.textsView.setItems(HcText.getNewestTexts(
						activity.textsView.getStartIndex(),
						activity.textsView.getPageSize()));
				textItems = HcText.getContents(activity.textsView
						.getItems());

			} else if (params[0] == SelectText$TaskType.QUERY_FAV) {

				int count = MyText.getFavoriteCount(activity.getApplicationContext());
				activity.textsView.setCount(count);
				// With no favorites, textItems stays null and handleResult passes null to
				// showTexts.
				if (count > 0) {
					activity.textsView.setItems(MyText.getFavoriteList(
							activity.getApplicationContext(),
							activity.textsView.getStartIndex(),
							activity.textsView.getPageSize()));
					textItems = HcText.getContents(activity.textsView
							.getItems());
				}
			} else if (params[0] == SelectText$TaskType.QUERY_FAV_TEXTLIST_NAVI) {

				activity.textsView.setItems(MyText.getFavoriteList(
						activity.getApplicationContext(),
						activity.textsView.getStartIndex(),
						activity.textsView.getPageSize()));
				textItems = HcText.getContents(activity.textsView
						.getItems());

			} else if (params[0] == SelectText$TaskType.SAVING_MY_FAV) {

				MyText.addFavorite(activity.getApplicationContext(),
						activity.textDetailView.getPosition(),
						activity.textDetailView.getText());

				// Returns early so the favorite save never reaches statusOk and the stage
				// handling.
				return statusSaved;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Auth and limit failures get their own dialogs. Any other exception keeps its
			// localized message, which may be null, for the error dialog.
			if (e instanceof AuthenticationException) {
				AppLog.d("", "is auth exception");
				return statusAuthError;
			} else if (e instanceof RecyclerException) {
				AppLog.d("", "reach max number limit");
				return statusLimitReached;
			} else {
				AppLog.d("", "other error-" + e.getLocalizedMessage());
				e.printStackTrace();
				errorMessage = e.getLocalizedMessage();
				return STATUS_UNKNOWN_ERROR;
			}
		}

		return statusOk;
	}

	/**
	 * Error codes are checked before the stage, and each one closes the progress UI. On success,
	 * query stages move to their list stage and list stages just redraw the new page. A stage not
	 * listed here gets no update, and the progress dialog stays open.
	 */
	protected void handleResult(Integer result) {
		AppLog.d("", "query ok:" + result + "current stage:"
				+ String.valueOf(activity.stage));

		if (result.intValue() == statusSaved) {
			if (activity.progressDialog != null) {

				activity.progressDialog.dismiss();
			}
		} else if (result.intValue() == statusAuthError) {
			activity.showNoAuth();
			activity.showProgress(false);
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
		} else if (result.intValue() == statusLimitReached) {
			activity.showLimit();
			activity.showProgress(false);
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
		} else if (result.intValue() == STATUS_UNKNOWN_ERROR) {
			activity.showErrorMessage(errorMessage);

			activity.showProgress(false);
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}

		} else if (activity.stage == SelectText$Stage.UNINIT) {
			activity.showCategories(categoryNames);
			activity.setStage(SelectText$Stage.CATEGORIES);
			activity.showProgress(false);

		} else if (activity.stage == SelectText$Stage.CATEGORIES) {
			activity.textsView.showTexts(textItems);
			activity.setStage(SelectText$Stage.TEXTLIST);
			activity.showProgress(false);
			activity.refreshViews();

		} else if (activity.stage == SelectText$Stage.TEXTLIST) {
			activity.textsView.showTexts(textItems);
			activity.showProgress(false);
			activity.refreshViews();

		} else if (activity.stage == SelectText$Stage.SEARCHING) {
			activity.textsView.showTexts(textItems);
			activity.setStage(SelectText$Stage.SEARCHEDTEXTLIST);
			activity.showProgress(false);
			activity.refreshViews();
		} else if (activity.stage == SelectText$Stage.SEARCHEDTEXTLIST) {

			activity.textsView.showTexts(textItems);
			activity.showProgress(false);
			activity.refreshViews();
		} else if (activity.stage == SelectText$Stage.POPULARQUERY) {
			activity.textsView.showTexts(textItems);
			activity.setStage(SelectText$Stage.POPULARTEXTLIST);
			activity.showProgress(false);
			activity.refreshViews();

		} else if (activity.stage == SelectText$Stage.POPULARTEXTLIST) {
			activity.textsView.showTexts(textItems);

			activity.showProgress(false);
			activity.refreshViews();
		} else if (activity.stage == SelectText$Stage.NEWESTQUERY) {

			activity.textsView.showTexts(textItems);
			activity.setStage(SelectText$Stage.NEWESTTEXTLIST);
			activity.showProgress(false);
			activity.refreshViews();

		} else if (activity.stage == SelectText$Stage.NEWESTTEXTLIST) {

			activity.textsView.showTexts(textItems);
			activity.showProgress(false);
			activity.refreshViews();

		} else if (activity.stage == SelectText$Stage.FAVQUERY) {

			activity.textsView.showTexts(textItems);
			activity.setStage(SelectText$Stage.FAVTEXTLIST);
			activity.showProgress(false);
			activity.refreshViews();

		} else if (activity.stage == SelectText$Stage.FAVTEXTLIST) {

			activity.textsView.showTexts(textItems);

			activity.showProgress(false);
			activity.refreshViews();

		}

	}
}
