/*
 * Updates PrivacySyncActivity's sync screen from status broadcasts. A non-empty "msg" extra
 * replaces the tip text, and "debug" is always shown. The "done" extra, together with the sync
 * service's error and cancel flags, decides which button and icon appear.
 */
package com.velrodex.sms.ui.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrodex.sms.util.StringUtils2;

/**
 * 同步状态接收.
 * 
 */
class SyncStatusReceiver extends BroadcastReceiver {
	final PrivacySyncActivity activity;

	/**
	 * 构造内部类.
	 * 
	 * 
	 */
	SyncStatusReceiver(PrivacySyncActivity activity) {
		this.activity = activity;
	}

	/**
	 * 广播接收，处理相应消息.
	 * @param context 应用环境.
	 * @param intent  接受内容.
	 */
	public void onReceive(Context context, Intent intent) {
		String syncMessage = intent
				.getStringExtra("msg");
		String debugMsg = intent
				.getStringExtra("debug");
		boolean synced = intent.getBooleanExtra(
				"done", false);
		if (!StringUtils2.isEmpty(syncMessage)) {
			activity.syncTips.setText(syncMessage);
		}

		// A missing debug extra is shown as "debug:null".
		activity.debugText.setText("debug:" + debugMsg);

		// Done, failed or canceled all end the run: the animation stops and the pbox button
		// replaces the stop button. Only done shows the success icon; errors and cancels show the
		// cancel icon.
		if (synced || PrivacySyncService.isError()
				|| PrivacySyncService.isCanceled()) {
			activity.pboxButton.setVisibility(View.VISIBLE);
			activity.stopButton.setVisibility(View.GONE);
			activity.statusImage.clearAnimation();

			if (synced) {
				activity.statusImage.setImageDrawable(activity
						.getDrawable("ic_pbox_sync_suc"));
			} else {
				activity.statusImage.setImageDrawable(activity
						.getDrawable("ic_pbox_sync_cancel"));
			}
		} else {
			// While the sync is still running, the stop button is shown and the pbox button
			// hidden.
			if (activity.stopButton.getVisibility() == View.GONE) {
				activity.stopButton.setVisibility(View.VISIBLE);
			}
			if (activity.pboxButton.getVisibility() == View.VISIBLE) {
				activity.pboxButton.setVisibility(View.GONE);
			}
		}
	}
}
