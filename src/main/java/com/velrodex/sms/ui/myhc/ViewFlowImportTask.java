package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.sms.model.ThemeBackup;
import com.velrodex.sms.model.ThemeStore;

/**
 * Applies the previewed theme off the UI thread: an online theme (MODE_THEME) or one of the user's
 * own (MODE_ALTERNATE), for the part passed in (0 both, 1 the conversation list, 2 the bubbles),
 * for one contact when the preview has a suffix.
 */
class ViewFlowImportTask extends AsyncTask<Void, Void, Boolean> {
	final ThemesViewFlowActivity activity;
	private final int part;

	ViewFlowImportTask(ThemesViewFlowActivity activity) {
		this(activity, 0);
	}

	ViewFlowImportTask(ThemesViewFlowActivity activity, int part) {
		this.activity = activity;
		this.part = part;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			boolean forContact = !TextUtils.isEmpty(activity.suffix);
			if (activity.mode == ThemesViewFlowActivity.MODE_ALTERNATE) {
				if (forContact) {
					ThemeBackup.applyTheme(activity.getApplicationContext(), activity.themeId, part, activity.suffix);
				} else {
					ThemeBackup.downloadTheme(activity.getApplicationContext(), activity.themeId, part);
				}
			} else if (forContact) {
				ThemeStore.downloadThemeForKey(activity.getApplicationContext(), activity.themeId, part, activity.suffix);
			} else {
				ThemeStore.downloadThemeByType(activity.getApplicationContext(), activity.themeId, part);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean applied) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (applied) {
			activity.showAppliedToast();
		}
	}
}
