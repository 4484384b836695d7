/*
 * Screen that either composes a new backup (settings, SMS or MMS tab plus editable name and memo)
 * or shows one existing CloudBackup with restore, delete and upload actions. onCreate inflates the
 * layout, registers a BackupProgressReceiver and binds views in setViewSkin. onResume then reads
 * progress from HcBackupService and lets applyIntentState pick the layout and buttons from the
 * intent's "operateType" extra. Each button goes through showConfirmDialog, whose OK handlers
 * start HcBackupService with a "task_type" code and a "backup_restore" code. Fields such as
 * backup, backupType, progress, stopRequested and errorMessage are shared between the dialogs, the
 * button logic and onBackupStatusChanged.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.transaction.HcBackupService;
import com.velrodex.sms.transaction.OperationType;
import com.velrodex.sms.util.StringUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HcBackupDetailActivity extends TopBarActivity2 {
	/**
	 * Kind codes matched against backupType and the "operateType" extra: selectTab handles 1, 2
	 * and 4, buildBackupName and buildBackupMemo check CONTACT_TYPE (3), and applyIntentState
	 * compares operateType with OPERATE_NEW_BACKUP.
	 */
	public static final Integer BACKUP_TYPE_OTHER = 5;
	public static final Integer SMS_TYPE = 2;
	public static final Integer OPERATE_NEW_BACKUP = 1;
	public static final Integer MMS_TYPE = 4;
	public static final Integer CONTACT_TYPE = 3;

	/**
	 * Read from the intent in applyIntentState: 1 means new-backup mode, and any other value (the
	 * default is 0) means detail mode; stopBackup branches on it the same way.
	 */
	private int operateType;

	private LinearLayout backupNewLayout;
	private LinearLayout backupDetailLayout;
	private LinearLayout settingsTab;
	private LinearLayout smsTab;
	private LinearLayout mmsTab;

	private LinearLayout bottomButtonLayout;
	private LinearLayout attachmentLayout;
	private ImageView settingsTabIcon;
	private ImageView smsTabIcon;
	private ImageView mmsTabIcon;

	private TextView settingsTabText;
	private TextView smsTabText;
	private TextView mmsTabText;
	/**
	 * Labels indexed 0, 1, 2 for kinds 1, 2, 4, used only to write the kind into the START_BACKUP
	 * confirmation text.
	 */
	private String[] tabNames;
	private TextView resultTips;

	private TextView titleView;
	private ImageView topbarBackIcon;
	private TextView osLabel;
	private ImageView osIcon;
	private TextView dateLabel;
	private TextView dateValue;
	private TextView filesizeLabel;
	private TextView filesizeValue;
	private TextView memoLabel;
	private TextView memoValue;
	private TextView attachmentLabel;
	EditText nameEdit;
	EditText memoEdit;
	private Button backupButton;
	private Button restoreButton;
	private Button deleteButton;
	Button cancelButton;
	Button uploadButton;

	/**
	 * Set by stopBackup; onBackupStatusChanged uses it to skip the error dialog and to choose
	 * stopBackup(false).
	 */
	boolean stopRequested = false;
	boolean hasError = false;
	/**
	 * Percentage shown in the cancel button label; refreshProgress clamps it to 1..99, and the
	 * start, restore and upload dialogs reset it to 1.
	 */
	double progress = 1;
	/**
	 * Created lazily by showLoadingDialog and reused on later calls.
	 */
	LoadingDialog loadingDialog3;
	/**
	 * Kind of the selected tab; selectTab and applyIntentState write it, and the START_BACKUP
	 * dialog reads it.
	 */
	int backupType;
	/**
	 * Shown in a dialog by onBackupStatusChanged when non-empty, unless the user asked to stop.
	 */
	String errorMessage;
	private IntentFilter filter;
	private BackupProgressReceiver receiver;
	Context mContext;
	/**
	 * Record being shown or tracked: the intent extra in detail mode, the service's record while a
	 * new backup runs, otherwise null.
	 */
	CloudBackup backup = null;
	/**
	 * Selects which branch onBackupStatusChanged takes.
	 */
	boolean backupStarted = false;

	/**
	 * Back does not return to the previous screen; it opens HcManualBackupActivity, finishes this
	 * one, and returns true so the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(mContext, HcManualBackupActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The top-bar back action does the same as the Back key: open HcManualBackupActivity, then
	 * finish.
	 */
	@Override
	protected void goBack() {
		super.goBack();
		Intent i = new Intent(mContext, HcManualBackupActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Sets backupType, then restyles all three tabs so only the chosen one uses the selected
	 * background, icon and text colour. Codes other than 1, 2 and 4 leave the styling as it was
	 * but still set backupType. resetBackupFields then overwrites name and memo with defaults, so
	 * text typed before a tab change is lost.
	 */
	final void selectTab(int type) {
		backupType = type;
		switch (type) {
		case 1:
			settingsTab.setBackgroundDrawable(getDrawable("newbackup_selected"));
			settingsTabIcon
					.setImageDrawable(getDrawable("ic_newbackup_settings_selected"));
			settingsTabText.setTextColor(SenderUtils
					.getSkinColor("backup_new_tab_selected_text_color"));

			smsTab.setBackgroundDrawable(null);
			smsTabIcon
					.setImageDrawable(getDrawable("ic_newbackup_sms_normal"));
			smsTabText.setTextColor(SenderUtils
					.getSkinColor("backup_new_tab_normal_text_color"));

			mmsTab.setBackgroundDrawable(null);
			mmsTabIcon
					.setImageDrawable(getDrawable("ic_newbackup_mms_normal"));
			mmsTabText.setTextColor(SenderUtils
					.getSkinColor("backup_new_tab_normal_text_color"));
			break;

		case 2:
			settingsTab.setBackgroundDrawable(null);
			settingsTabIcon
					.setImageDrawable(getDrawable("ic_newbackup_settings_normal"));
			settingsTabText.setTextColor(SenderUtils
					.getSkinColor("backup_new_tab_normal_text_color"));

			smsTab.setBackgroundDrawable(getDrawable("newbackup_selected"));
			smsTabIcon
					.setImageDrawable(getDrawable("ic_newbackup_sms_selected"));
			smsTabText.setTextColor(SenderUtils
					.getSkinColor("backup_new_tab_selected_text_color"));

			mmsTab.setBackgroundDrawable(null);
			mmsTabIcon
					.setImageDrawable(getDrawable("ic_newbackup_mms_normal"));
			mmsTabText.setTextColor(SenderUtils
					.getSkinColor("backup_new_tab_normal_text_color"));
			break;

		case 4:
			settingsTab.setBackgroundDrawable(null);
			settingsTabIcon
					.setImageDrawable(getDrawable("ic_newbackup_settings_normal"));
			settingsTabText.setTextColor(SenderUtils
					.getSkinColor("backup_new_tab_normal_text_color"));

			smsTab.setBackgroundDrawable(null);
			smsTabIcon
					.setImageDrawable(getDrawable("ic_newbackup_sms_normal"));
			smsTabText.setTextColor(SenderUtils
					.getSkinColor("backup_new_tab_normal_text_color"));

			mmsTab.setBackgroundDrawable(getDrawable("newbackup_selected"));
			mmsTabIcon
					.setImageDrawable(getDrawable("ic_newbackup_mms_selected"));
			mmsTabText.setTextColor(SenderUtils
					.getSkinColor("backup_new_tab_selected_text_color"));
			break;
		}

		resetBackupFields();
	}

	/**
	 * Binds every view, applies skin drawables and colours, and attaches all click and focus
	 * listeners. It must run after setContentView, because each findViewById call depends on that
	 * layout.
	 */
	@Override
	protected void setViewSkin() {
		super.setViewSkin();

		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setTextColor(getColorResource("activity_title_text_color"));
		topbarBackIcon = (ImageView) findViewById(R.id.topbar_back_icon);
		backupDetailLayout = (LinearLayout) findViewById(R.id.backup_detail_ll);
		TextView backupTitleView = (TextView) findViewById(R.id.backup_service_detail_title_tv);
		backupTitleView.setTextColor(SenderUtils
				.getSkinColor("activity_textview_text_color"));
		backupTitleView.setText(R.string.backup_service_detail_detail_title);
		osLabel = (TextView) findViewById(R.id.backup_os_l);
		osLabel.setText(getString(R.string.backup_service_detail_backup_os)
				+ ":");
		osIcon = (ImageView) findViewById(R.id.backup_os);
		dateLabel = (TextView) findViewById(R.id.backup_date_l);
		dateLabel
				.setText(getString(R.string.backup_service_detail_backup_date)
						+ ":");
		dateValue = (TextView) findViewById(R.id.backup_date);
		filesizeLabel = (TextView) findViewById(R.id.backup_filesize_l);
		filesizeLabel
				.setText(getString(R.string.backup_service_detail_backup_capacity)
						+ ":");
		filesizeValue = (TextView) findViewById(R.id.backup_filesize);
		memoLabel = (TextView) findViewById(R.id.backup_memo_l);
		memoLabel.setText(getString(R.string.backup_service_detail_backup_memo)
				+ ":");
		memoValue = (TextView) findViewById(R.id.backup_memo);

		attachmentLayout = (LinearLayout) findViewById(R.id.detail_attachment_ll);
		attachmentLabel = (TextView) findViewById(R.id.backup_attachment_lb);
		attachmentLabel.setText(getString(R.string.backup_service_detail_attachment)+":");
		
		backupNewLayout = (LinearLayout) findViewById(R.id.backup_new_ll);
		// Array order must match the kind order 1, 2, 4 used by the START_BACKUP switch.
		tabNames = new String[] {
				getString(R.string.new_setting_backup_button_title),
				getString(R.string.new_sms_backup_button_title),
				getString(R.string.new_mms_backup_button_title) };
		settingsTab = (LinearLayout) findViewById(R.id.settings_tab_ll);
		// The settings tab starts styled as selected; applyIntentState later calls selectTab and
		// applies the styling for the real kind.
		settingsTab
				.setBackgroundDrawable(getDrawable("ic_newbackup_settings_selected"));
		settingsTabIcon = (ImageView) findViewById(R.id.settings_tab_img);
		settingsTabIcon
				.setImageDrawable(getDrawable("ic_newbackup_settings_selected"));
		settingsTabText = (TextView) findViewById(R.id.settings_tab_tv);
		settingsTabText.setText(R.string.string_backup_settings);
		settingsTabText.setTextColor(SenderUtils
				.getSkinColor("backup_new_tab_selected_text_color"));
		settingsTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectTab(1);
			}
		});
		smsTab = (LinearLayout) findViewById(R.id.sms_tab_ll);
		smsTabIcon = (ImageView) findViewById(R.id.sms_tab_img);
		smsTabText = (TextView) findViewById(R.id.sms_tab_tv);
		smsTabIcon.setImageDrawable(getDrawable("ic_newbackup_sms_normal"));
		smsTabText.setText(R.string.string_sms);
		smsTabText.setTextColor(SenderUtils
				.getSkinColor("backup_new_tab_normal_text_color"));
		smsTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectTab(2);
			}
		});

		mmsTab = (LinearLayout) findViewById(R.id.mms_tab_ll);
		mmsTabIcon = (ImageView) findViewById(R.id.mms_tab_img);
		mmsTabText = (TextView) findViewById(R.id.mms_tab_tv);
		mmsTabIcon.setImageDrawable(getDrawable("ic_newbackup_mms_normal"));
		mmsTabText.setText(R.string.string_mms);
		mmsTabText.setTextColor(SenderUtils
				.getSkinColor("backup_new_tab_normal_text_color"));
		mmsTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectTab(4);
			}
		});

		TextView formTitleView = (TextView) findViewById(R.id.form_backup_name_tv);
		formTitleView.setText(R.string.backup_service_form_backup_name);
		formTitleView.setTextColor(SenderUtils
				.getSkinColor("activity_textview_text_color"));
		nameEdit = (EditText) findViewById(R.id.logName_et);
		nameEdit.setBackgroundDrawable(getDrawable("backup_edt_normal"));
		nameEdit.setTextColor(SenderUtils.getSkinColor("activity_edittext_text_color"));
		// Swaps the field's background between selected and normal drawables as focus moves.
		nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					nameEdit.setBackgroundDrawable(getDrawable("backup_edt_selected"));
				else
					nameEdit.setBackgroundDrawable(getDrawable("backup_edt_normal"));
			}
		});
		nameEdit.setPadding(5, 5, 5, 5);
		TextView formMemoTipView = (TextView) findViewById(R.id.form_backup_memo_tv);
		formMemoTipView.setText(R.string.backup_service_detail_backup_memo);
		formMemoTipView.setTextColor(SenderUtils
				.getSkinColor("activity_textview_text_color"));
		memoEdit = (EditText) findViewById(R.id.logMemo_et);
		memoEdit.setBackgroundDrawable(getDrawable("backup_edt_normal"));
		memoEdit.setTextColor(SenderUtils.getSkinColor("activity_edittext_text_color"));
		memoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					memoEdit.setBackgroundDrawable(getDrawable("backup_edt_selected"));
				else
					memoEdit.setBackgroundDrawable(getDrawable("backup_edt_normal"));
			}
		});
		memoEdit.setPadding(5, 5, 5, 5);

		bottomButtonLayout = (LinearLayout) findViewById(R.id.bottom_btn_ll);
		backupButton = (Button) findViewById(R.id.backup_btn);
		backupButton.setBackgroundDrawable(getDrawable("talk_login_bg"));
		backupButton.setText(R.string.backup_dialog_backup_btn_title);
		backupButton.setTextColor(SenderUtils
				.getSkinColor("talk_login_btn_text_color"));
		// Refuses to open the confirmation while any service job runs and shows the running-job
		// alert instead.
		backupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (HcBackupService.isRunning())
					showAlertDialog(getApplication(),
							getString(R.string.error_info),
							getString(R.string.backup_service_running_message),
							null);
				else
					showConfirmDialog(BackupAction.START_BACKUP);
			}
		});
		resultTips = (TextView) findViewById(R.id.result_tips);

		restoreButton = (Button) findViewById(R.id.restore_backup_btn);
		restoreButton.setBackgroundDrawable(getDrawable("btn3_bg"));
		restoreButton.setText(R.string.restore_dialog_restore_btn_title);
		restoreButton.setTextColor(SenderUtils
				.getSkinColor("activity_btn3_text_color"));
		restoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Restoring writes to the message store, which needs this app to be the default
				// SMS app. Otherwise the dialog's positive button sends the ACTION_CHANGE_DEFAULT
				// intent with this package name so the user can switch.
				if (!SenderUtils.isDefaultSmsApp(mContext)) {
					AlertDialogBuilder builder = new AlertDialogBuilder(mContext);

					builder.setIcon(R.drawable.ic_sms_error);
					builder.setTitle(R.string.error_info);
					builder.setMessage(R.string.backup_restore_notice_android44_message);
					builder.setPositiveButton(R.string.setup_now,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											"android.provider.Telephony.ACTION_CHANGE_DEFAULT");
									intent.putExtra("package",
											mContext.getPackageName());
									startActivity(intent);
								}
							});
					builder.setNegativeButton(android.R.string.cancel, null);
					builder.show();

				} else {
					// As the app is already the default SMS app, the only remaining check is for a
					// running job before the restore confirmation.
					if (HcBackupService.isRunning())
						showAlertDialog(getApplication(),
								getString(R.string.error_info),
								getString(R.string.backup_service_running_message),
								null);
					else
						showConfirmDialog(BackupAction.RESOTRE);

				}

			}
		});

		deleteButton = (Button) findViewById(R.id.delete_backup_btn);
		deleteButton.setBackgroundDrawable(getDrawable("btn2_bg"));
		deleteButton.setText(R.string.button_delete);
		deleteButton.setTextColor(SenderUtils
				.getSkinColor("activity_btn2_text_color"));
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No running check here; showConfirmDialog performs it for DELETE_AND_REFRESH.
				showConfirmDialog(BackupAction.DELETE_AND_REFRESH);
			}
		});

		cancelButton = (Button) findViewById(R.id.stop_backup_btn);
		cancelButton.setBackgroundDrawable(getDrawable("btn2_bg"));
		cancelButton.setText(R.string.cancel);
		cancelButton.setTextColor(SenderUtils
				.getSkinColor("activity_btn2_text_color"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showConfirmDialog(BackupAction.STOP_BACKUP);
			}
		});

		uploadButton = (Button) findViewById(R.id.upload_btn);
		uploadButton.setBackgroundDrawable(getDrawable("btn3_bg"));
		uploadButton.setText(R.string.upload_button_title);
		uploadButton.setTextColor(SenderUtils
				.getSkinColor("activity_btn3_text_color"));
		// Hidden at first; applyIntentState and updateButtons show it only for MMS backups whose
		// parts are not yet uploaded.
		uploadButton.setVisibility(View.GONE);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (HcBackupService.isRunning())
					showAlertDialog(getApplication(),
							getString(R.string.error_info),
							getString(R.string.backup_service_running_message),
							null);
				else
					showConfirmDialog(BackupAction.UPLOAD_PARTS);
			}
		});
	}

	/**
	 * Stores this activity as mContext, which the listeners and dialogs use, and subscribes to the
	 * "android.intent.action.backupRestoreReceiver" broadcast before binding views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_backup_detail);
		mContext = this;
		filter = new IntentFilter();
		receiver = new BackupProgressReceiver(this);
		filter.addAction("android.intent.action.backupRestoreReceiver");
		registerReceiver(receiver, filter);
		setViewSkin();
	}

	/**
	 * Replaces the stored intent so the applyIntentState call in onResume reads the new extras
	 * instead of the old ones.
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		setIntent(newIntent);
	}

	/**
	 * Pulls the current percentage from the service, then clamps it for display.
	 */
	private void refreshProgress() {
		progress = HcBackupService.getProgress();
		clampProgress();
	}

	/**
	 * Pairs with the registration in onResume, so progress broadcasts are only received while the
	 * screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (receiver != null) {
			registerReceiver(receiver, filter);
		}
		// Progress is refreshed first because applyIntentState writes it into the cancel button
		// label.
		refreshProgress();
		applyIntentState();
	}

	/**
	 * The context argument is not read; the dialog is built on mContext with a single OK button
	 * that calls the given listener, or just closes when it is null.
	 */
	final void showAlertDialog(Context context, String title, String message,
			android.content.DialogInterface.OnClickListener listener) {
		AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.show();
	}

	/**
	 * Sets the "new backup" title and selects the tab, which also fills default name and memo.
	 * When withDefaults is false and a backup exists, its stored name and remark then replace
	 * those defaults. That order matters, because selectTab always overwrites both fields.
	 */
	private void populateForm(int type, boolean withDefaults) {
		titleView.setText(getString(R.string.backup_service_new_title));
		selectTab(type);
		if (withDefaults) {
			nameEdit.setText(buildBackupName(type));
			memoEdit.setText(buildBackupMemo(type));
		} else if (backup != null) {
			nameEdit.setText(backup.getBackupName());
			memoEdit.setText(backup.getBackupRemark());
		}
	}

	/**
	 * Locks or unlocks the tabs and text fields. The backup button is shown only when they are
	 * enabled, so no second job can be started from the form while one runs.
	 */
	final void setControlsEnabled(boolean enabled) {
		settingsTab.setEnabled(enabled);
		smsTab.setEnabled(enabled);
		mmsTab.setEnabled(enabled);
		nameEdit.setEnabled(enabled);
		memoEdit.setEnabled(enabled);
		if (enabled)
			backupButton.setVisibility(View.VISIBLE);
		else
			backupButton.setVisibility(View.GONE);
	}

	/**
	 * Builds the whole screen from the intent and service state. New-backup mode shows the form,
	 * either locked to the running manual job or reset to defaults for the "backupType" extra.
	 * Detail mode shows the passed backup's icon, OS, date, size and memo, with buttons that
	 * depend on whether this backup is the one being processed.
	 */
	private void applyIntentState() {
		Intent intent = getIntent();
		operateType = intent.getIntExtra("operateType", 0);
		boolean isRunning = HcBackupService.isManualRunning();
		if (operateType == OPERATE_NEW_BACKUP.intValue()) {
			backupNewLayout.setVisibility(View.VISIBLE);
			backupDetailLayout.setVisibility(View.GONE);
			if (isRunning) {
				// Shows the running job's record. Marking parts as uploaded keeps updateButtons
				// from showing the upload button once the job ends.
				backup = HcBackupService.getBackupRecord();
				backup.setPartsUpload(true);
				populateForm(backup.getBackupType(), false);
				updateButtons(true, false, true);
				// Label becomes the backing-up text plus the percentage, for example progress 37.0
				// gives "(37.0%)", because progress is a double.
				cancelButton
						.setText(getString(R.string.backup_service_my_backup_backuping_btn)
								+ (progress == 0 ? ""
										: ("(" + progress + "%)")));
				setControlsEnabled(false);
			} else {
				// Defaults to 0 when the extra is absent. selectTab(0) then leaves tab styling
				// unchanged, and the default name and memo fall through to the SMS templates.
				backupType = intent.getIntExtra("backupType", 0);
				populateForm(backupType, true);
				setControlsEnabled(true);
				updateButtons(false, false, true);
			}
		} else {
			backup = (CloudBackup) intent.getSerializableExtra("backup");
			if (backup == null) {
			}
			switch (backup.getBackupType()) {
			case 1:
				topbarBackIcon
						.setImageDrawable(getDrawable("ic_backup_settings"));
				break;

			case 2:
				topbarBackIcon.setImageDrawable(getDrawable("ic_backup_sms"));

				break;

			case 4:
				topbarBackIcon.setImageDrawable(getDrawable("ic_backup_mms"));
				// For MMS backups the attachment row and the upload button appear only while parts
				// are not uploaded.
				if (backup.isPartsUpload()) {
					attachmentLayout.setVisibility(View.GONE);
					uploadButton.setVisibility(View.GONE);
				} else {
					attachmentLayout.setVisibility(View.VISIBLE);
					uploadButton.setVisibility(View.VISIBLE);
				}
				break;
			}
			// Version 1 gets the Android icon and 24, 25 and 26 the Apple icon; any other value
			// leaves the icon as the layout set it.
			switch (backup.getVersion()) {
			case 1:
				osIcon.setImageResource(R.drawable.ic_backup_android);
				break;

			case 24:
				osIcon.setImageResource(R.drawable.ic_backup_apple);
				break;

			case 25:
				osIcon.setImageResource(R.drawable.ic_backup_apple);
				break;

			case 26:
				osIcon.setImageResource(R.drawable.ic_backup_apple);
				break;
			}
			titleView.setText(backup.getBackupName());
			// The stored timestamp is in seconds and is multiplied by 1000 for the millisecond
			// formatter, so 60 becomes 60000.
			dateValue.setText(SenderUtils.formatDate(mContext,
					backup.getTimestamp() * 1000L));
			filesizeValue.setText(SenderUtils.formatFileSize(""
					+ backup.getBackupFileSize()));
			memoValue.setText(backup.getBackupRemark());
			backupNewLayout.setVisibility(View.GONE);
			backupDetailLayout.setVisibility(View.VISIBLE);
			// If the running job's record id matches this backup, only the cancel button shows,
			// with the restoring label. A job for a different backup hides the whole bottom bar,
			// so nothing here can start a second job.
			if (isRunning) {
				if (backup.getId() == HcBackupService.getBackupRecord().getId()) {
					updateButtons(true, false, false);
					cancelButton
							.setText(getString(R.string.status_bar_sms_restore_restoring_message)
									+ (progress == 0 ? ""
											: ("(" + progress + "%)")));
				} else {
					bottomButtonLayout.setVisibility(View.GONE);
				}
			} else {
				updateButtons(false, false, false);
			}

		}
	}

	/**
	 * Fills both fields with the defaults for the current backupType, stamped with the current
	 * time.
	 */
	private void resetBackupFields() {
		nameEdit.setText(buildBackupName(backupType));
		memoEdit.setText(buildBackupMemo(backupType));
	}

	/**
	 * Builds the dialog on first use only; later calls show the same instance again.
	 */
	final void showLoadingDialog() {
		if (loadingDialog3 == null)
			loadingDialog3 = SenderUtils.createProgressDialog(mContext, (CharSequence) "",
					(CharSequence) (getString(R.string.music_loading) + "......"));
		loadingDialog3.show();
	}

	/**
	 * Builds one confirmation dialog for the given action and attaches the action to its OK
	 * button. Upload, stop and start are handled before the running-job check; delete and restore
	 * are only offered when no job runs. The restore branch returns early without a dialog when
	 * storage is unavailable.
	 */
	private void showConfirmDialog(BackupAction action) {
		AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		if (action == BackupAction.UPLOAD_PARTS) {
			progress = 1;
			builder.setTitle(R.string.backup_service_detail_upload_parts_title);
			// The message shows the backup's stored relative file path in place of "%f".
			builder.setMessage((new StringBuffer())
					.append(getString(
							R.string.backup_service_detail_upload_parts_message)
							.replace("%f", backup.getBackupFilePath()))
					.toString());
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The local file path joins the storage root, a fixed segment returned by
					// hcautz, and the stored relative path.
					String path = backup.getBackupFilePath();
					// Full local path of the backup file
					String fullPath = SenderUtils.getStoragePath()
							+ hcautz.getInstance().decode("71FFCF9CEF97FC6056B94871C50EF824ECD18EE0FB63B232")
							+ path;
					File f = new File(fullPath);
					// A missing file only produces a dialog naming the relative path; no upload
					// task is started.
					if (!f.exists()) {
						SenderUtils.showDialog(
								mContext,
								getApplicationContext().getString(
										R.string.retry_dialog_title),
								getApplicationContext()
										.getString(
												R.string.status_bar_upload_not_found_message)
										.replace("%f", path));
						return;
					} else {
						// Switches the buttons to the cancel state and hides the upload button
						// before starting upload task 101.
						showCancelButton();
						uploadButton.setVisibility(View.GONE);
						startUploadService(101, backup);
						return;
					}
				}

			});
		} else if (action == BackupAction.STOP_BACKUP) {
			// The wording follows the service's current mode; any other mode leaves the dialog
			// without a message.
			if (HcBackupService.getMode() == OperationType.BACKUP)
				builder.setMessage(getString(R.string.backup_service_dialog_sure_stop_backup));
			else if (HcBackupService.getMode() == OperationType.RESTORE)
				builder.setMessage(getString(R.string.backup_service_dialog_sure_stop_restore));
			else if (HcBackupService.getMode() == OperationType.UPLOAD)
				builder.setMessage(getString(R.string.backup_service_dialog_sure_stop_upload));
			builder.setTitle(R.string.widget_action_menu_title);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Stops only if the cancel button is still visible, so confirming after the
					// job has finished and the button was hidden does nothing.
					if (cancelButton.getVisibility() == View.VISIBLE)
						stopBackup(false);
				}

			});
		} else if (action == BackupAction.START_BACKUP) {
			progress = 1;
			// Name and memo are captured when the dialog is built, so edits made while it is open
			// do not reach the started job.
			final String name = nameEdit.getText().toString();
			final String memo = memoEdit.getText().toString();
			String typeName = "";
			// Kinds other than 1, 2 and 4 leave the kind line empty in the message.
			switch (backupType) {
			case 1:
				typeName = tabNames[0];
				break;

			case 2:
				typeName = tabNames[1];
				break;

			case 4:
				typeName = tabNames[2];
				break;
			}
			StringBuffer typeBuffer = new StringBuffer()
					.append(getString(R.string.backup_service_detail_backup_type)
							+ ":\n" + typeName + "\n\n")
					.append(getString(R.string.backup_service_form_backup_name)
							+ ":\n" + name + "\n\n")
					.append(getString(R.string.backup_service_detail_backup_memo)
							+ ":\n" + memo);
			builder.setTitle(R.string.backup_service_new_title);
			builder.setMessage(typeBuffer.toString());
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Settings backups start task 1 without further checks. SMS backups need
					// available storage and at least one SMS, then use task 2. MMS backups need
					// the hcautz check for "4" to pass and at least one MMS in the inbox, then use
					// task 10. A kind that matches none of the flags makes OK do nothing.
					if (backupType == CloudBackup.FLAG_BIT_1) {
						showCancelButton();
						startBackupService(1, name, memo);
						setControlsEnabled(false);
					} else if (backupType == CloudBackup.FLAG_BIT_2)
						if (!SenderUtils.isStorageAvailable()) {
							SenderUtils
									.showDialog(
											mContext,
											getApplicationContext()
													.getString(
															R.string.retry_dialog_title),
											getApplicationContext().getString(
													R.string.no_storage));
							return;
						} else if (SmsMmsHelper
								.getSmsCount(getApplicationContext()) <= 0) {
							SenderUtils.showDialog(mContext, getApplicationContext()
									.getString(R.string.retry_dialog_title),
									getApplicationContext().getString(
											R.string.no_messages_backup_desc));
							return;
						} else {
							showCancelButton();
							startBackupService(2, name, memo);
							setControlsEnabled(false);
						}
					else if (backupType == CloudBackup.FLAG_BIT_4)
						if (!hcautz.getInstance().checkAppAUTZ(
								getApplicationContext(), "4")) {
							SenderUtils.showDialog(mContext, getApplicationContext()
									.getString(R.string.service_update_dialog_error_title),
									getApplicationContext().getString(
											R.string.service_update_dialog_message_nopay));
							return;
						} else if (SmsMmsHelper
								.getMmsInboxCount(getApplicationContext()) <= 0) {
							SenderUtils.showDialog(mContext, getApplicationContext()
									.getString(R.string.retry_dialog_title),
									getApplicationContext().getString(
											R.string.no_messages_backup_desc));
							return;
						} else {
							showCancelButton();
							startBackupService(10, name, memo);
							setControlsEnabled(false);
						}
				}
			});
		} else if (HcBackupService.isRunning())
			showAlertDialog(getApplication(),
					getString(R.string.error_info),
					getString(R.string.backup_service_running_message), null);
		else if (action == BackupAction.DELETE_AND_REFRESH) {
			builder.setTitle(R.string.confirm_dialog_title);
			builder.setMessage(R.string.pref_popup_delete_dialog_text);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Shows the loading dialog before handing the action to BackupDeleteTask,
					// which runs it asynchronously.
					showLoadingDialog();
					(new BackupDeleteTask(HcBackupDetailActivity.this))
							.execute(new BackupAction[] { action });
				}

			});
		} else if (action == BackupAction.RESOTRE) {
			// Without storage the user only gets a dialog, and the return skips showing the
			// confirmation built below.
			if (!SenderUtils.isStorageAvailable()) {
				SenderUtils
						.showDialog(mContext,
								getApplicationContext().getString(
										R.string.retry_dialog_title),
								getApplicationContext().getString(
										R.string.no_storage));
				return;
			} else {
				progress = 1;
				builder.setTitle(R.string.restore_dialog_restore_btn_title);
				builder.setMessage(R.string.pref_popup_delete_dialog_text);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Settings restores go straight to task 3. For SMS and MMS, existing
						// messages on the device trigger a clean-or-merge choice; if there are
						// none, merge task 42 (SMS) or 112 (MMS) starts directly.
						if (backup.getBackupType() == CloudBackup.FLAG_BIT_1) {
							showCancelButton();
							startRestoreService(3, backup);
						} else if (backup.getBackupType() == CloudBackup.FLAG_BIT_2) {
							int count = SmsMmsHelper
									.getSmsCount(getApplicationContext());
							if (count > 0)
								showCleanOrMergeDialog(backup, count);
							else {
								showCancelButton();
								startRestoreService(42, backup);
							}
						} else if (backup.getBackupType() == CloudBackup.FLAG_BIT_4) {
							int count = SmsMmsHelper
									.getMmsInboxCount(getApplicationContext());
							if (count > 0) {
								showRestoreConfirmDialog(backup, count);
							} else {
								showCancelButton();
								uploadButton.setVisibility(View.GONE);
								startRestoreService(112, backup);
							}
						}
					}

				});
			}
		}
		// The cancel button and the show call apply to every branch that does not return early.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	/**
	 * Stops the service, tells it to cancel, marks the stop as user-requested, and restores the
	 * idle buttons for the current mode. New-backup mode also unlocks the form. A true
	 * startAfterStop hides the upload button and the attachment row.
	 */
	public void stopBackup(boolean startAfterStop) {
		stopService(new Intent(this, HcBackupService.class));
		HcBackupService.cancel();
		stopRequested = true;
		if (operateType == OPERATE_NEW_BACKUP.intValue()) {
			updateButtons(false, startAfterStop, true);
			setControlsEnabled(true);
		} else {
			updateButtons(false, startAfterStop, false);
		}
	}

	/**
	 * inProgress shows only the cancel button. Otherwise cancel is hidden and either the backup
	 * button (new mode) or restore and delete (detail mode) appear. Example: idle, showStart
	 * false, detail mode, MMS backup with parts not uploaded: restore, delete and upload are
	 * visible.
	 */
	private void updateButtons(boolean inProgress, boolean showStart,
			boolean isNewBackup) {
		if (inProgress) {
			uploadButton.setVisibility(View.GONE);
			restoreButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			backupButton.setVisibility(View.GONE);
			bottomButtonLayout.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
			if (isNewBackup) {
				backupButton.setVisibility(View.VISIBLE);
				restoreButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			} else {
				backupButton.setVisibility(View.GONE);

				restoreButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
			}
			// With showStart set, the upload button is hidden. With no backup the upload button is
			// left as it is. For an MMS backup still missing its parts, the upload button is
			// shown.
			if (showStart)
				uploadButton.setVisibility(View.GONE);
			else if (backup == null) {

			} else if (backup.getBackupType() == CloudBackup.FLAG_BIT_4
					&& !backup.isPartsUpload()) {
				if (uploadButton.getVisibility() == View.GONE)
					uploadButton.setVisibility(View.VISIBLE);
			}
			if (showStart)
				attachmentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the task code to the record's kind (1 to 1, 2 to 2, 10 to 4), marks the intent with
	 * backup_restore 1, and sets the cancel label to 1% before starting the service. If a job
	 * already runs, only the alert is shown.
	 */
	private void startBackupService(int mode, String backupName,
			String backupMemo) {
		if (HcBackupService.isRunning()) {
			showAlertDialog(getApplication(),
					getString(R.string.error_info),
					getString(R.string.backup_service_running_message), null);
		} else {
			Intent i = new Intent(this, HcBackupService.class);
			i.putExtra("task_type", mode);
			CloudBackup newBackup = new CloudBackup();
			newBackup.setBackupName(backupName);
			newBackup.setBackupRemark(backupMemo);
			switch (mode) {
			case 1:
				newBackup.setBackupType(1);
				break;

			case 2:
				newBackup.setBackupType(2);
				break;

			case 10:
				newBackup.setBackupType(4);
				break;
			}
			i.putExtra("backup", newBackup);
			i.putExtra("backup_restore", 1);
			cancelButton
					.setText(getString(R.string.backup_service_my_backup_backuping_btn)
							+ "(1%)");
			startService(i);
		}
	}

	/**
	 * Sends the chosen backup with its task code. Merge codes 42 and 112 carry backup_restore 3,
	 * and the other codes (3, 41, 111) carry 2. The cancel label starts at 1%.
	 */
	private void startRestoreService(int restoreMode,
			CloudBackup restorebBackup) {
		if (HcBackupService.isRunning())
			showAlertDialog(getApplication(),
					getString(R.string.error_info),
					getString(R.string.backup_service_running_message), null);
		else {
			Intent i = new Intent(this, HcBackupService.class);
			i.putExtra("task_type", restoreMode);
			i.putExtra("backup", restorebBackup);
			if (restoreMode == 42 || restoreMode == 112)
				i.putExtra("backup_restore", 3);
			else
				i.putExtra("backup_restore", 2);
			cancelButton
					.setText(getString(R.string.status_bar_sms_restore_restoring_message)
							+ "(1%)");
			startService(i);
		}
	}

	/**
	 * Sends backup_restore 4 with the record. Unlike the backup and restore starters, it leaves
	 * the cancel button label unchanged.
	 */
	private void startUploadService(int uploadMode, CloudBackup uploadBackup) {
		if (HcBackupService.isRunning())
			showAlertDialog(getApplication(),
					getString(R.string.error_info),
					getString(R.string.backup_service_running_message), null);
		else {
			Intent i = new Intent(this, HcBackupService.class);
			i.putExtra("task_type", uploadMode);
			i.putExtra("backup", uploadBackup);
			i.putExtra("backup_restore", 4);
			startService(i);
		}
	}

	/**
	 * The message replaces "%s" with the current SMS count, for example 25. Clean starts task 41
	 * and merge starts task 42; both use the backup field rather than the cloudBackup argument.
	 */
	private void showCleanOrMergeDialog(CloudBackup cloudBackup, int messageCount) {
		AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
		builder.setTitle(R.string.pref_app_autoratate_alert);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.restore_dialog2_message).replace("%s",
				Integer.toString(messageCount)));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.restore_dialog_clean_btn_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showCancelButton();
						startRestoreService(41, backup);
					}
				});

		builder.setNeutralButton(R.string.restore_dialog_merge_btn_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showCancelButton();
						startRestoreService(42, backup);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * MMS counterpart of showCleanOrMergeDialog: clean starts task 111, merge starts task 112, and
	 * both hide the upload button first.
	 */
	final void showRestoreConfirmDialog(CloudBackup cloudBackup, int messageCount) {
		AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
		builder.setTitle(R.string.pref_app_autoratate_alert);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(getString(R.string.restore_dialog2_message).replace("%s",
				Integer.toString(messageCount)));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.restore_dialog_clean_btn_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Print the time spent on each step
						long start = System.currentTimeMillis();
						showCancelButton();
						long afterShow = System.currentTimeMillis();
						System.out.println(afterShow - start);
						uploadButton.setVisibility(View.GONE);
						startRestoreService(111, backup);
						long afterStart = System.currentTimeMillis();
						System.out.println(afterStart - afterShow);
					}
				});

		builder.setNeutralButton(R.string.restore_dialog_merge_btn_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showCancelButton();
						uploadButton.setVisibility(View.GONE);
						startRestoreService(112, backup);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Once a job has started, shows any error message unless the user stopped it, then resets the
	 * buttons. A stop or error uses stopBackup(false); a clean finish uses stopBackup(true), which
	 * also hides upload and attachments. Before a start, an error only changes the cancel label to
	 * the error text with the percentage.
	 */
	final void onBackupStatusChanged() {
		if (backupStarted) {
			if (!StringUtils2.isEmpty(errorMessage) && !stopRequested) {
				AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(android.R.string.dialog_alert_title);
				builder.setMessage(errorMessage);
				builder.setPositiveButton(android.R.string.ok, null);
				builder.show();
			}
			if (stopRequested || hasError || HcBackupService.hasError())
				stopBackup(false);
			else
				stopBackup(true);
		} else if (hasError || HcBackupService.hasError())
			cancelButton
					.setText(getString(R.string.backup_service_btn_status_error)
							+ (progress == 0 ? "" : ("(" + progress + "%)")));
	}

	/**
	 * Shows an enabled cancel button and hides restore and delete; callers hide the backup and
	 * upload buttons themselves where needed.
	 */
	final void showCancelButton() {
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setEnabled(true);
		restoreButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
	}

	/**
	 * The date part is a two-digit day, month and year, each followed by the literal letter D, M
	 * or Y. It replaces "%s" in the template for the kind. Codes other than 1, the MMS flag and 3
	 * (including 0) get the SMS template.
	 */
	private String buildBackupName(int type) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd'D'MM'M'yy'Y'");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		String name;
		if (type == 1)
			name = getString(R.string.setting_backup_name_template).replace(
					"%s", date);
		else if (type == CloudBackup.FLAG_BIT_4)
			name = getString(R.string.mms_backup_name_template).replace("%s",
					date);
		else if (type == CONTACT_TYPE)
			name = "Contact-%s".replace("%s", date);
		else
			name = getString(R.string.sms_backup_name_template).replace("%s",
					date);
		return name;
	}

	private String buildBackupMemo(int type) {
		// Uses a full day/month/year and 24-hour time stamp and replaces the literal "%d" in the
		// template; the code does a plain string replace, not format-specifier handling.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		String memo;
		if (type == 1)
			memo = getString(R.string.setting_backup_memo_template).replace(
					"%d", date);
		else if (type == CloudBackup.FLAG_BIT_4)
			memo = getString(R.string.mms_backup_memo_template).replace("%d",
					date);
		else if (type == CONTACT_TYPE)
			memo = "Contact data backup at %d".replace("%d", date);
		else
			memo = getString(R.string.sms_backup_memo_template).replace("%d",
					date);
		return memo;
	}

	/**
	 * Keeps the displayed percentage between 1 and 99: 0 becomes 1 and 100 or more becomes 99, so
	 * the label never reads 0% or 100% from the service's value alone.
	 */
	final void clampProgress() {
		if (progress == 0.0D)
			progress = 1.0D;
		if (progress >= 100.0D)
			progress = 99.0D;
	}
}
