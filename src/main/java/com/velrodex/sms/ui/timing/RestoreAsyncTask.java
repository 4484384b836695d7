/*
 * Deletes a timing on a background thread through TimingBackup.removeTiming and maps the outcome
 * to a code: 0 when the call returns, 1 for an authentication failure, 3 for any other exception.
 * Back on the main thread, code 0 finishes the activity with result 1 when removal reported
 * success, and codes 1 and 3 show the activity's error dialog.
 */
package com.velrodex.sms.ui.timing;

import android.os.AsyncTask;

import com.velrodex.sms.model.TimingBackup;

import org.apache.http.auth.AuthenticationException;

class RestoreAsyncTask extends AsyncTask<String, Void, Integer> {
	private String errorMessage;
	final HcTimingBackupDetailActivity activity;
	private boolean restored;
	private boolean running = false;
	private int position = -1;

	RestoreAsyncTask(HcTimingBackupDetailActivity activity) {
		this.activity = activity;
		this.restored = false;
	}

	/**
	 * Only the first id is used; an empty array throws inside the try and ends as code 3.
	 */
	protected Integer restoreInBackground(String[] timingIds) {
		int i = 0;
		try {
			this.running = true;
			this.restored = TimingBackup.removeTiming(activity.context, timingIds[i]);
			return Integer.valueOf(i);
		} catch (Exception e) {
			e.printStackTrace();
			if(e instanceof AuthenticationException){
				return Integer.valueOf(1);
			}
			this.errorMessage = e.getLocalizedMessage();
			return Integer.valueOf(3);
		} finally {
			this.running = false;
		}
	}

	protected void onRestoreResult(Integer result) {
		super.onPostExecute(result);
		switch (result.intValue()) {
		default:
			break;
		case 0:
			if (restored) {
				activity.setResult(1);
				activity.finish();
			}
			break;
		case 1:
			activity.showErrorDialog(result.intValue(), null);
			break;
		case 3:
			activity.showErrorDialog(result.intValue(), this.errorMessage);
			break;
		}
	}

	@Override
	protected Integer doInBackground(String[] timingIds) {
		return restoreInBackground(timingIds);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onRestoreResult(result);
	}
}
