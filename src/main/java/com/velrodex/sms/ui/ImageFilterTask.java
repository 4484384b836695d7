/*
 * Applies an image filter off the UI thread and attaches the result to the compose activity.
 * Filtering runs only when exactly one non-null ImageTaskParams is passed. When the result is
 * posted back, the activity's pending dialog is dismissed and any resulting image is attached. The
 * activity's reference to this task is then cleared.
 */
package com.velrodex.sms.ui;

import android.net.Uri;
import android.os.AsyncTask;

import com.velrodex.sms.ui.myhc.ImageFilterActivity;

class ImageFilterTask extends AsyncTask {
	final ComposeMessageActivity activity;

	ImageFilterTask(ComposeMessageActivity activity) {
		this.activity = activity;
	}

	protected Object doInBackground(Object[] params) {
		// The raw Object[] is copied into an ImageTaskParams[]; an element of any other type makes
		// the copy throw ArrayStoreException.
		return filterImage(java.util.Arrays.copyOf(params, params.length, ImageTaskParams[].class));
	}

	protected void onPostExecute(Object result) {
		onFilterDone((Uri) result);
	}

	protected Uri filterImage(ImageTaskParams... params) {
		int i = params.length;
		Uri result = null;
		if (i == 1) {
			ImageTaskParams taskParams = params[0];
			if (taskParams != null)
				result = ImageFilterActivity.applyFilter(this.activity.getApplicationContext(), taskParams.filterType, taskParams.uri,
						taskParams.strength);
		}
		return result;

	}

	protected void onCancelled() {
		super.onCancelled();
	}

	protected void onFilterDone(Uri uri) {
		if (this.activity.pendingDialog != null) {
			this.activity.pendingDialog.dismiss();
			this.activity.pendingDialog = null;
		}
		if (uri != null) {
			// With no attachment yet, MMS mode is switched on before the image is attached.
			if (!this.activity.hasAttachmentCount())
				this.activity.setMmsMode(true);
			this.activity.attachImage(uri);
		}
		// Cleared whether or not a filtered image came back.
		this.activity.imageFilterTask = null;
	}
}
