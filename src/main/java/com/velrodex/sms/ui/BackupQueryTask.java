/*
 * Loads cloud backup lists for the activity's current type on a background thread and hands the
 * outcome back to the UI thread. An INIT_QUERY fills the per-type count map and the first page,
 * caching that page in one of three slots. A QUERY_RECORDS fetches the next page and appends it to
 * the same slot. Results travel through fields shared with the activity (countMap, cachedLists,
 * progressStates, backupItems) and through static loaded and reload flags. The background step
 * returns a status code that handleResult turns into a list refresh or an error dialog.
 */
package com.velrodex.sms.ui;

import android.os.AsyncTask;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.model.Paginator;

import java.util.List;

import org.apache.http.auth.AuthenticationException;

class BackupQueryTask extends AsyncTask {
	final HcManualBackupActivity activity;

	/**
	 * Set only by INIT_QUERY; handleResult uses it to choose between rebuilding the adapter and
	 * refreshing the list.
	 */
	private boolean queryStarted = false;

	BackupQueryTask(HcManualBackupActivity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the exception's localized message for status 3 so it can be shown later on the UI
	 * thread.
	 */
	private String errorMessage;

	@Override
	protected Object doInBackground(Object[] params) {
		return queryInBackground((BackupAction2) params[0]);
	}

	/**
	 * Returns 0 on success, 1 on an AuthenticationException and 3 on any other exception;
	 * NEW_AND_REFRESH matches neither branch and returns 0 without touching anything.
	 */
	protected Integer queryInBackground(BackupAction2... params) {
		List<CloudBackup> result = null;
		try {
			if (params[0] == BackupAction2.INIT_QUERY) {
				queryStarted = true;
				// The static needReload flag forces fresh stats once and is then cleared.
				if (HcManualBackupActivity.needReload) {
					activity.countMap = CloudBackup.fetchBackupStats(activity.mContext);
					HcManualBackupActivity.needReload = false;
				}
				if (activity.countMap == null) {
					activity.countMap = CloudBackup.fetchBackupStats(activity.mContext);
				}
				// Types 1, 2 and 4 map to cache slots 0, 1 and 2 and to the count keys
				// settings_count, sms_count and mms_count; any other type leaves backupItems as it
				// was.
				switch (activity.currentType) {
				case 1:
					if (HcManualBackupActivity.settingsLoaded) {
						if (activity.countMap.get("settings_count") == null) {
							activity.countMap = CloudBackup.fetchBackupStats(activity.mContext);
						}
						int count = (Integer) activity.countMap.get("settings_count");
						// With a zero count no list is fetched, so the slot and backupItems both
						// become null; e.g. a settings_count of 0 stores total 0 and null in slot
						// 0.
						if (count != 0)
							result = CloudBackup.fetchBackupList(activity.mContext, activity.currentType,
									activity.offset, activity.pageSize);

						activity.progressStates.get(0).setTotalItems(count);
						activity.cachedLists.set(0, result);
						activity.backupItems = result;
						HcManualBackupActivity.settingsLoaded = false;
					} else {
						// While the static loaded flag is clear, the cached page for the slot is
						// reused without any fetch.
						activity.backupItems = (List) activity.cachedLists.get(0);
					}
					break;
				case 2:
					if (HcManualBackupActivity.smsLoaded) {
						if (activity.countMap.get("sms_count") == null) {
							activity.countMap = CloudBackup.fetchBackupStats(activity.mContext);
						}

						int count = (Integer) activity.countMap.get("sms_count");
						if (count != 0)
							result = CloudBackup.fetchBackupList(activity.mContext, activity.currentType,
									activity.offset, activity.pageSize);
						activity.progressStates.get(1).setTotalItems(count);
						activity.cachedLists.set(1, result);
						activity.backupItems = result;
						HcManualBackupActivity.smsLoaded = false;
					} else {
						activity.backupItems = (List) activity.cachedLists.get(1);
					}
					break;
				case 4:
					if (HcManualBackupActivity.mmsLoaded) {

						if (activity.countMap.get("mms_count") == null) {
							activity.countMap = CloudBackup.fetchBackupStats(activity.mContext);
						}
						int count = (Integer) activity.countMap.get("mms_count");
						if (count != 0)
							result = CloudBackup.fetchBackupList(activity.mContext, activity.currentType,
									activity.offset, activity.pageSize);
						activity.progressStates.get(2).setTotalItems(count);
						activity.cachedLists.set(2, result);
						activity.backupItems = result;
						HcManualBackupActivity.mmsLoaded = false;
					} else {
						activity.backupItems = (List) activity.cachedLists.get(2);
					}
					break;
				}

			} else if (params[0] == BackupAction2.QUERY_RECORDS) {
				switch (activity.currentType) {
				case 1:
					// The page offset comes from the slot's progress state rather than from
					// activity.offset.
					int offset = activity.progressStates.get(0).getOffset();
					result = CloudBackup.fetchBackupList(activity.mContext, activity.currentType, offset,
							activity.pageSize);
					((List) activity.cachedLists.get(0)).addAll(result);
					break;
				case 2:
					int offset2 = activity.progressStates.get(1).getOffset();
					result = CloudBackup.fetchBackupList(activity.mContext, activity.currentType, offset2,
							activity.pageSize);
					((List) activity.cachedLists.get(1)).addAll(result);
					break;
				case 4:
					int offset3 = activity.progressStates.get(2).getOffset();
					result = CloudBackup.fetchBackupList(activity.mContext, activity.currentType, offset3,
							activity.pageSize);
					((List) activity.cachedLists.get(2)).addAll(result);
					break;
				}
				// backupItems receives only the newly fetched page, while the slot keeps the whole
				// accumulated list.
				activity.backupItems = result;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure leaves backupItems null before the status code is chosen.
			activity.backupItems = null;
			if (e instanceof AuthenticationException) {
				return 1;
			} else {
				errorMessage = e.getLocalizedMessage();
				return 3;
			}
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}

	// 0: success, 1: authentication failure, 3: other error
	protected void handleResult(Integer result) {
		// The loading dialog is dismissed for every status, so it does not stay up after an error.
		if (activity.loadingDialog4 != null) {
			activity.loadingDialog4.dismiss();
			activity.loadingDialog4 = null;
		}
		switch (result) {
		case 0:
			// After INIT_QUERY the counts and adapter are rebuilt before the cached list loads;
			// after a page fetch only the list is refreshed.
			if (queryStarted) {
				activity.updateCountTexts();
				activity.adapter = new BackupListAdapter(activity, activity, R.layout.progress,
						R.layout.backup_item);
				activity.loadCachedList(activity.currentType);
			} else {
				activity.refreshList(activity.currentType);
			}
			break;
		case 1:
			activity.showErrorDialog(1, null);
			break;
		case 3:
			activity.showErrorDialog(3, errorMessage);
			break;
		}
		super.onPostExecute(result);
	}
}
