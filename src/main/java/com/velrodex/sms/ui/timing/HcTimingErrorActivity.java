/*
 * Shows, over a transparent window, a dialog reporting that a scheduled backup failed and offering
 * to run it again. Confirm opens HcTimingBackupNowActivity with running set to false, which starts
 * the backup there; if HcTimingBackupService is already running, only an error message is shown
 * instead. Cancel closes the activity.
 */
package com.velrodex.sms.ui.timing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.HcTimingBackupService;

public class HcTimingErrorActivity extends TopBarActivity2 {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_timing_error);
		context = this;
		setViewSkin();

	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		// The window is transparent so that only the dialog appears over the previous screen.
		getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
		AlertDialogBuilder dialog = new AlertDialogBuilder(context);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(R.string.widget_action_menu_title);
		dialog.setMessageRes(R.string.schedule_backup_error_and_again_message);
 
		dialog.setPositiveButton(R.string.backup_dialog_backup_btn_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int userId) {
						if (HcTimingBackupService.isRunning()) {
							 
							SenderUtils
							.showMessageDialog(context,getString(R.string.error_info), getString(R.string.backup_service_running_message)); 
						} else {
							Intent i = new Intent(context,
									HcTimingBackupNowActivity.class);
							// With false, the next screen's applyIntentState calls startBackup at
							// once.
							i.putExtra("running", false);
							startActivity(i);
							// Finishes only after launching. In the running-service branch this
							// activity stays open behind the message.
							finish();
						}
					}
				}

		);
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int userId) {
				finish();

			}
		});
		dialog.show();
	}
}
