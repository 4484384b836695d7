/*
 * Shows a screen that runs the scheduled backup at once and follows its progress. onCreate skins
 * and wires the views, then applyIntentState dims the categories that the backup_type extra leaves
 * out and fills in the SMS and MMS counts. It then either starts the backup or, when the running
 * extra is true, only hides the start button. A receiver for the timingBackupReceiver action is
 * registered while the screen is shown, and onResume reloads the progress from
 * HcTimingBackupService. progress, isDone, statusSuffix and doneText are the state that
 * updateProgress turns into the bar and the text.
 */
package com.velrodex.sms.ui.timing;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.providers.TaskColumns;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.HcTimingBackupService;
import com.velrodex.sms.ui.HcBackupActivity;
import com.velrodex.sms.ui.schedule.ScheduleTaskAdapter;
import com.velrodex.sms.util.StringUtils2;

public class HcTimingBackupNowActivity extends TopBarActivity2 {
	/**
	 * Holds this activity so that the anonymous listeners and dialogs can use it as their Context.
	 */
	Context context;

	private ProgressBar progressBar;
	private TextView dataLabel;
	private LinearLayout settingsLayout;
	private LinearLayout smsLayout;
	private LinearLayout mmsLayout;
	private TextView settingsLabel;
	private TextView smsLabel;
	private TextView mmsLabel;
	private TextView smsCountView;
	private TextView mmsCountView;
	private TextView progressText;
	private TimingBackupNowReceiver receiver;
	private IntentFilter filter;
	/**
	 * Percentage shown by updateProgress, which clamps it to the range 1 to 100 before display.
	 */
	double progress = 1;
	boolean isDone;
	/**
	 * Appended after the percentage, separated by a comma, when it is not empty.
	 */
	String statusSuffix;
	private String doneText;
	Button stopButton;
	Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The layout must be set before setViewSkin, because every findViewById there reads from
		// it.
		setContentView(R.layout.backup_timing);
		setViewSkin();

		// Must run after setViewSkin, because it recolours labels and hides buttons that
		// setViewSkin looked up. It can start the service before the receiver below is registered.
		applyIntentState();

		receiver = new TimingBackupNowReceiver(this);
		filter = new IntentFilter();
		// Only broadcasts with this action reach the receiver.
		filter.addAction("android.intent.action.timingBackupReceiver");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarTitle(getString(R.string.timing_run_now_title));
		progressBar = ((ProgressBar) findViewById(R.id.backup_pb));
		dataLabel = ((TextView) findViewById(R.id.current_data_tv));
		dataLabel
				.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
		dataLabel
				.setText(getString(R.string.timing_run_now_current_datas));

		settingsLayout = ((LinearLayout) findViewById(R.id.timing_settings_ll));
		smsLayout = ((LinearLayout) findViewById(R.id.timing_sms_ll));
		mmsLayout = ((LinearLayout) findViewById(R.id.timing_mms_ll));

		settingsLabel = ((TextView) findViewById(R.id.timing_settings_lb));
		settingsLabel.setTextColor(SenderUtils
				.getSkinColor("activity_textview_text_color"));
		settingsLabel.setText(getString(R.string.string_backup_settings));

		smsLabel = ((TextView) findViewById(R.id.timing_sms_lb));
		smsLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
		smsLabel.setText(getString(R.string.string_sms));

		mmsLabel = ((TextView) findViewById(R.id.timing_mms_lb));
		mmsLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
		mmsLabel.setText(getString(R.string.string_mms));
		smsCountView = ((TextView) findViewById(R.id.timing_sms_count));
		mmsCountView = ((TextView) findViewById(R.id.timing_mms_count));
		progressText = ((TextView) findViewById(R.id.progress_tv));
		progressText.setTextColor(SenderUtils
				.getSkinColor("activity_textview_text_color"));

		settingsLabel.setTextColor(SenderUtils
				.getSkinColor("activity_textview_text_color"));
		smsLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
		mmsLabel.setTextColor(SenderUtils.getSkinColor("activity_textview_text_color"));
		smsCountView.setTextColor(SenderUtils
				.getSkinColor("activity_textview_text_color"));
		mmsCountView.setTextColor(SenderUtils
				.getSkinColor("activity_textview_text_color"));

		progressText.setTextColor(SenderUtils
				.getSkinColor("activity_textview_text_color"));

		stopButton = (Button) findViewById(R.id.stop_backup);
		stopButton.setBackgroundDrawable(getDrawable("btn2_bg"));
		stopButton.setTextColor(SenderUtils.getSkinColor("activity_btn2_text_color"));
		stopButton.setText(getString(R.string.ui_sync_button_label_syncing));
		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialogBuilder dialog = new AlertDialogBuilder(context);
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setTitle(R.string.widget_action_menu_title);
				dialog.setMessage(getString(R.string.backup_service_dialog_sure_stop_backup));
				dialog.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int userId) {
								// After the cancel request both buttons are hidden, so this screen
								// offers no further start or stop.
								HcTimingBackupService.cancel();
								stopButton.setVisibility(View.GONE);
								startButton.setVisibility(View.GONE);
							}
						}

				);
				dialog.setNegativeButton(android.R.string.cancel, null);
				dialog.show();

			}
		});

		startButton = (Button) findViewById(R.id.start_backup);
		startButton.setBackgroundDrawable(getDrawable("btn3_bg"));
		startButton.setTextColor(SenderUtils.getSkinColor("activity_btn3_text_color"));
		startButton.setText(getString(R.string.backup_dialog_backup_btn_title));
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // Refuses a second start while the service reports it is running, and shows an
				 // error dialog instead.
				 if (HcTimingBackupService.isRunning())
	    	     	 SenderUtils.showMessageDialog(context, getString(R.string.error_info), getString(R.string.backup_service_running_message));
	    	      else
				startBackup();

			}
		});

	}

	/**
	 * backup_type is a string of digits: a missing "1" dims the settings row, a missing "2" the
	 * SMS row and a missing "4" the MMS row, each to alpha 80 of 255. For example, "12" dims only
	 * MMS. A missing or empty extra dims nothing. The counts are filled in whichever rows are
	 * dimmed.
	 */
	private void applyIntentState() {
		String types = getIntent().getStringExtra("backup_type" );
	   if (!StringUtils2.isEmpty(types)){
		   if (!types.contains("1")){
			settingsLabel.setTextColor(settingsLabel.getTextColors().withAlpha(80));
		   }
		   if (!types.contains("2")){
				smsLabel.setTextColor(smsLabel.getTextColors().withAlpha(80));
				smsCountView.setTextColor(smsCountView.getTextColors().withAlpha(80));
		   }  
		   
		   if (!types.contains("4")){
				mmsLabel.setTextColor(mmsLabel.getTextColors().withAlpha(80));
				mmsCountView.setTextColor(mmsCountView.getTextColors().withAlpha(80));
		   }
		   
	   }
		smsCountView.setText(countSms()+"");
		mmsCountView.setText(countMms()+"");
		
		// true means a backup is already under way, so only stopping is offered. The default false
		// starts one immediately.
		if(getIntent().getBooleanExtra("running", false)){
			startButton.setVisibility(View.GONE);
		}else{
			startBackup();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, so broadcasts are handled only while the screen is in the
		// foreground.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (receiver != null) {
			registerReceiver(receiver, filter);
		}

		// Reads the service's current progress, because broadcasts sent while paused were not
		// received.
		progress = HcTimingBackupService.getProgress();
		updateProgress();

	}

	/**
	 * Swaps the buttons first, then looks up task rows whose TASK_TYPE is "3". The service is
	 * started only when such a row exists, with isBackup true, backup_restore 1 and run_type 2.
	 * With no row, the buttons are still swapped and nothing starts.
	 */
	final void startBackup() {

		startButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.VISIBLE);
		Cursor c = SqliteWrapper.query(context, context.getContentResolver(),
				HcSysProvider.TASK_URI, ScheduleTaskAdapter.PROJECTION, TaskColumns.TASK_TYPE + "=?",
				new String[] { "3" }, null);
		if (c!=null&&c.moveToFirst()) {
			long d = c.getLong(c.getColumnIndexOrThrow(TaskColumns.DATE));
			long rt = c.getLong(c.getColumnIndexOrThrow(TaskColumns.NEXT_RUN_TIME));
			Intent i = new Intent(context, HcTimingBackupService.class);
			i.putExtra("isBackup", true);
			i.putExtra("backup_restore", 1);
			i.putExtra("run_type", 2);
			startService(i);

		}  
		
	}

	final void updateProgress() {
		// A value of 0 is shown as 1, and anything of 100 or more as 100. For example, 150 becomes
		// 100.
		if (progress == 0)
			progress = 1;

		if (progress >= 100)
			progress = 100;
		// The cast truncates, so 42.7 puts the bar at 42 while the text reads "42.7%".
		progressBar.setProgress((int) progress);
		if (isDone) {
			progressText.setText(doneText);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.GONE);
		}

		if (StringUtils2.isEmpty(statusSuffix)) {
			// Uses the double's string form, so 50 shows as "50.0%", or "50.0%," followed by the
			// suffix.
			progressText.setText(progress + "%");
		} else {
			progressText.setText(progress + "%," + statusSuffix);
		}
	}

	 /**
	  * Counts the rows in the SMS provider that match a selection joined from two strings returned
	  * by hcautz's transformText plus a trailing "3". Only the cursor's row count is used.
	  */
	 private int countSms() {
	     ContentResolver cr = getContentResolver();
	     String selectionStart = hcautz.getInstance().transformText("AE5F06F75705008C");
	     String selectionRest = hcautz.getInstance().transformText("131126878FC397A7");
	     Cursor cur = cr.query(Telephony.Sms.CONTENT_URI, null, selectionStart + selectionRest + "3", null, "_id");
	     int count = cur.getCount();
	     cur.close();
	     return count;
	   }

	   /**
	    * Counts the rows in the MMS provider that match a selection returned by hcautz's
	    * transformText. Only the row count is used.
	    */
	   private int countMms() {
	     ContentResolver cr = getContentResolver();
	     String selection = hcautz.getInstance().transformText("B8B5861273D2CAB58B9025449B2BEC316FF78CA609766AFF");
	     Cursor cur = cr.query(Telephony.Mms.CONTENT_URI, null, selection, null, "_id");
	     int count = cur.getCount();
	     cur.close();
	     return count;
	   }
  

	/**
	 * After the base behaviour, opens HcBackupActivity and finishes this screen.
	 */
	@Override
	protected void goBack() {
		super.goBack();
		Intent i = new Intent(context, HcBackupActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like goBack. Returning true stops the default back handling from also
		// running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(context, HcBackupActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
