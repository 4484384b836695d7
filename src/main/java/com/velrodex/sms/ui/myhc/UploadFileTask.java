/*
 * Uploads one local file for an HcMmsPlusMainActivity on a background thread and shows progress in
 * the activity's wait dialog. uploadInBackground checks how many files are already stored against
 * a limit that depends on the user's status. It then sends the file with HttpHelper.uploadImage
 * using stored credentials and reloads the file list. HttpHelper calls onProgress during the
 * upload, and the published values reach updateProgress on the main thread. Afterwards
 * handleResult closes the dialog and either shows a limit message or rebinds the list.
 */
package com.velrodex.sms.ui.myhc;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrodex.common.PlainText;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CloudFileUtil;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.ProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

class UploadFileTask extends AsyncTask implements ProgressListener {
	private String fileName;
	private long fileSize;
	private String filePath;
	private long uploadedSize;
	private List<HashMap<String, Object>> uploadedItems;

	final HcMmsPlusMainActivity activity;

	UploadFileTask(HcMmsPlusMainActivity activity) {
		this.activity = activity;
		fileSize = 0;
		uploadedSize = 0;
		uploadedItems = null;
	}

	protected Object doInBackground(Object[] params) {
		return uploadInBackground(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	protected void onProgressUpdate(Object[] progress) {
		updateProgress((Long[]) progress);
	}

	protected String uploadInBackground(String[] strs) {

		String strFileName = null;
		if (strs != null && strs.length > 0) {
			boolean isMaxNumReached = false;
			if (!TextUtils.isEmpty(strs[0])) {
				filePath = strs[0];
				File fLocal = new File(filePath);
				if (fLocal.exists()) {
					// The name is everything after the last '/', or the whole path when there is
					// none, since lastIndexOf gives -1.
					fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
					fileSize = fLocal.length();
					try {
						int FileCount = CloudFileUtil
								.getFileCount(activity.getApplicationContext());
						// Counts 0 and 1 always pass and 10 or more always block. From 2 to 4, a
						// VIP member or a passing checkAppAUTZ with "8" may upload; from 5 to 9,
						// only the latter may. E.g. 6 files and VIP status alone make all three
						// terms true, so the limit is reached.
						if (FileCount >= 2
								&& (FileCount >= 5 || !hcautz
										.getInstance().isVipMember(
												activity.getApplicationContext()))
								&& (FileCount >= 10 || !hcautz
										.getInstance().checkAppAUTZ(
												activity.getApplicationContext(),
														"8")))
							isMaxNumReached = true;

						if (!isMaxNumReached) {
							strFileName = HttpHelper.uploadImage(
									HttpHelper.chatDomainA
											+ PlainText.asIs("/myfileu"),
									SenderConfig.getUserName(activity
											.getApplicationContext()), SenderConfig
											.getPassword(activity.getApplicationContext()),
									filePath, this);
							// The reloaded list is kept for handleResult to bind on the main
							// thread.
							uploadedItems = activity.loadMmsFiles();
						} else {
							// This marker tells handleResult to show the limit dialog instead of
							// rebinding the list.
							strFileName = "maxfilenum";
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Stays null when no path is given, the file is missing or an exception is thrown;
		// handleResult then only closes the dialog.
		return strFileName;
	}

	protected void onCancelled() {
		super.onCancelled();
	}

	protected void handleResult(String result) {
		if (activity.waitDialog != null) {
			activity.waitDialog.dismiss();
		}

		if (TextUtils.isEmpty(result)) {
			return;
		}

		if ("maxfilenum".equals(result)) {
			SenderUtils
					.showMessageDialog(activity, activity
							.getString(R.string.retry_dialog_title),
							activity.getString(R.string.inconv_max_number_reached_message));
		} else {
			activity.bindFileList(uploadedItems);
		}
	}

	protected void updateProgress(Long[] progress) {
		if (activity.waitDialog != null) {
			activity.waitDialog.setMessage(activity
					.getString(R.string.uploading_title) + "\n\n" + fileName
					+ "\n\n" + buildProgressText());
		}
	}

	/**
	 * Called during the upload on the background thread; publishProgress hands the value to
	 * onProgressUpdate on the main thread.
	 */
	public void onProgress(long uploadedSize) {
		this.uploadedSize = uploadedSize;
		publishProgress(new Long[] { uploadedSize });
	}

	private String buildProgressText() {
		StringBuilder sb = new StringBuilder();
		// Uses long arithmetic and is capped at 100, and a zero fileSize shows 100. E.g. 300 of
		// 1200 bytes gives 25.
		int pc = fileSize > 0 ? (int) (100L * uploadedSize / fileSize) : 100;
		if (pc > 100)
			pc = 100;

		sb.append(pc).append("% ");
		// The byte count shown is also capped at fileSize.
		long uploadSize = uploadedSize > fileSize ? fileSize : uploadedSize;

		String prog = SenderUtils.formatFileSize(Long.toString(uploadSize));
		String amount = SenderUtils.formatFileSize(Long.toString(fileSize));
		sb.append(prog).append("/").append(amount);

		return sb.toString();
	}
}
