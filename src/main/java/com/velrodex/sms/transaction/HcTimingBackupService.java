/*
 * Runs scheduled backups and restores of settings, SMS and MMS as a started service on a worker
 * thread, reports progress through broadcasts and a status-bar notification, and writes a row to a
 * database log for backup runs. onStart reads the operation and flags from the Intent, prepares a
 * notification and, unless another run holds the shared running flag, starts a thread that calls
 * runTask once per selected data type: settings, SMS, then MMS for a backup, or the order of the
 * configured backup list for a restore. Each stage reports through setState, which folds per-type
 * progress into one weighted percentage, broadcasts it and, when progress has moved far enough or
 * the run ends, posts a Message that handleMessage turns into the notification. Static fields such
 * as progress4, hasError, currentBackup and timingConfig expose the run's state to other classes.
 * The worker's finally block writes the log and then clears the running, cancelled and error flags
 * for the next run.
 */
package com.velrodex.sms.transaction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.RemoteViews;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.DatabaseHelper;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.model.TimingBackup;
import com.velrodex.sms.ui.timing.HcTimingBackupDetailActivity;
import com.velrodex.sms.ui.timing.HcTimingBackupLogActivity;
import com.velrodex.sms.ui.timing.HcTimingBackupNowActivity;
import com.velrodex.sms.ui.timing.HcTimingErrorActivity;
import com.velrodex.sms.util.ExtendedException;
import com.velrodex.sms.util.StringUtils2;

import org.apache.http.auth.AuthenticationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.SocketException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class HcTimingBackupService extends BackupRestoreService {

	/**
	 * Backup record the worker fills in during a timing backup; static so other classes can read
	 * it while the run is active, and setState reads its file path for the missing-parts message.
	 */
	public static CloudBackup currentBackup = null;

	/**
	 * Restore configuration taken from the Intent's "timing" extra; handed to the detail screen by
	 * showDetailNotification and exposed through getTimingConfig.
	 */
	public static TimingBackup timingConfig = null;

	/**
	 * Set by setState for every error state and by the worker's catch block; handleMessage and
	 * writeBackupLog read it to choose the error notification and log status, and the worker's
	 * finally block clears it after the log is written.
	 */
	public static boolean hasError = false;

	public static boolean pendingFlag = false;

	/**
	 * Operation kind picked in onStart from the operation code (1 backup, 2 or 3 restore, 4
	 * upload) or later by setOperation.
	 */
	public static OperationType backupMode = OperationType.DETAIL;

	/**
	 * Overall progress in percent, rounded to two decimals in setState; it is the sum of weightA,
	 * weightB and weightC.
	 */
	public static double progress4 = 0;

	/**
	 * smsWeight, mmsWeight and settingsWeight are the fractions of 100 percent each data type may
	 * contribute; setProgressWeights fills them so the selected types add up to 1.
	 */
	private double smsWeight;

	private double mmsWeight;

	private double settingsWeight;

	// each type's share of the overall progress: settings, SMS, MMS
	private double weightA, weightB, weightC;

	/**
	 * Last progress value that was broadcast; setState reports again only once progress has grown
	 * by at least 1.32 points, which limits broadcast and notification updates.
	 */
	private double lastProgress;

	/**
	 * Looked up lazily on the first handleMessage call.
	 */
	private NotificationManager notificationManager;

	/**
	 * Preferences file "timing_backup" read by loadSettings.
	 */
	private SharedPreferences settingsPrefs;

	/**
	 * timingEnabled through notifyEnabled mirror the boolean preferences read by loadSettings; for
	 * restores the three type flags are instead set from the configuration's type list.
	 */
	boolean timingEnabled;

	private boolean wifiOnly;

	boolean settingsChecked;

	boolean smsChecked;

	boolean mmsChecked;

	private boolean notifyEnabled;

	private int position = -1;

	/**
	 * Total supplied by setTotalCount; reset to 1 at the start and end of each run.
	 */
	int count = 0;

	/**
	 * Index of the item being processed, supplied by setCurrentIndex; setState divides it by the
	 * per-type total to get stage progress.
	 */
	int currentIndex = 0;

	private int spareIndex = 0;

	/**
	 * True for a scheduled backup, false for a restore; selects the worker branch, the broadcast
	 * action, the notification title and id, and whether a log row is written.
	 */
	boolean isBackup = false;

	/**
	 * Comma-separated type codes (1 settings, 2 SMS, 4 MMS) from the restore configuration's note.
	 */
	public static String backupTypes;

	/**
	 * Same type codes for a backup, built by loadSettings from the selected preferences, e.g.
	 * "1,2"; stored in the log row and passed to the running-notification screen.
	 */
	private String backupTypeList = "";

	/**
	 * Log status written by writeBackupLog: starts at 1 and becomes 3 when the run was cancelled
	 * or failed.
	 */
	private int status = 1;

	/**
	 * Scheduled run time from the "next_run_time" extra, written to the log as plan_time.
	 */
	private long planTime;

	/**
	 * Run type from the "run_type" extra, default 1, written to the log.
	 */
	private int runType;

	/**
	 * Holds a Notification.Builder created through reflection, so it is typed as Object; it stays
	 * null when the builder path is not used or its creation failed.
	 */
	private Object notificationBuilder;

	/**
	 * Notification shown by handleMessage; on the builder path it is rebuilt on each update, on
	 * the fallback path it is created once by initNotification.
	 */
	private Notification notification;

	/**
	 * Custom progress layout used only when no Notification.Builder is available.
	 */
	private RemoteViews remoteViews = null;

	/**
	 * Summary text for the run: for restores it starts as the list of type labels, each completed
	 * stage appends to it, and on cancel or error setState replaces it with the error text; it
	 * becomes the final notification text and the log memo.
	 */
	String statusText2 = "";

	/**
	 * Reads the run parameters from the Intent, prepares the notification and starts the worker
	 * thread. An Intent whose operation code is missing or 0 returns before any work or log entry.
	 * The running check and set happen inside a lock on the class, so two starts of this service
	 * cannot both launch a worker; the refused start reports OTHER_SERVICE_RUNNING instead.
	 */
	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);
		// A timing run already active keeps its own state.
		if (isRunning3()) {
			return;
		}
		// Marks the shared state as a timing run, which isRunning3 checks; counters and the
		// progress value are reset before any worker starts.
		mode = 2;
		hasError = false;
		count = 1;
		currentIndex = 0;
		progress4 = 0;
		//
		position = intent.getIntExtra("position", -1);
		isBackup = intent.getBooleanExtra("isBackup", false);

		// initialize according to operation mode; 0 means nothing to do
		final int operMode = intent.getIntExtra(
				hcautz.getInstance().transformText("F5E4CCC46A416EA35CAA9F23BCA6002E"), 0);
		if (operMode == 0) {
			return;
		}
		// Codes 2 and 3 are both restores; 3 additionally selects the fromPc restore tasks later.
		// Any other nonzero code leaves backupMode unchanged.
		switch (operMode) {
		case 1:
			backupMode = OperationType.BACKUP;
			break;
		case 2:
		case 3:
			backupMode = OperationType.RESTORE;
			break;
		case 4:
			backupMode = OperationType.UPLOAD;
			break;
		}
		planTime = intent.getLongExtra("next_run_time", 0);
		runType = intent.getIntExtra("run_type", 1);
		// Built before the worker starts so every setState and handleMessage call has a builder or
		// a RemoteViews notification to update.
		initNotification(getApplicationContext());
		synchronized (getClass()) {
			if (!running) {
				// Keeps the device awake while the worker runs; released in the finally block.
				acquireWakeLock();
				running = true;
				new Thread() {
					// runs the timing backup or restore off the calling thread
					@Override
					public void run() {
						try {
							if (isBackup) {
								// Backup path: reads the saved timing preferences, then ends early
								// with a final state when storage is unavailable, scheduling is
								// turned off, or Wi-Fi is required but not enabled.
								loadSettings();

                                if (!SenderUtils.isStorageAvailable()) {
									// The state is reported before returning; the return still
									// runs the finally block, so the run is logged and the flags
									// are reset.
									backupState = SyncStatus.NO_SDCARD;
									setState(backupState);
									return; // do not attempt to do any backup
								}
								if (timingEnabled) {
									if (isWifiConditionMet()) {
										// A fresh UUID and a dated name identify this run; both go
										// into extraParams, and the UUID also becomes the backup
										// mark of currentBackup.
										final String backupMark = UUID
												.randomUUID().toString();
										final String timingName = createBackupName();
										extraParams = new HashMap<String, Object>();
										extraParams.put("timingUuid",
												backupMark);
										extraParams.put("timingName",
												timingName);
										currentBackup = new CloudBackup();
										currentBackup.setBackupMark(backupMark);
										currentBackup
												.setSyncState(1);

										long statSum2 = 0;
										long statSum3 = 0;
										long statSum4 = 0;
										// Per-type totals are read before any task runs, because
										// setState divides currentIndex by initialCount,
										// totalCount or totalMmsCount; the MMS total counts inbox
										// messages plus parts.
										if (settingsChecked) {
											initialCount = getStepTotal();
											statSum2 = SmsMmsHelper
													.getStatSumPrimary();
										}

										if (smsChecked) {
											totalCount = SmsMmsHelper
													.getSmsCount(getApplicationContext());
											statSum3 = SmsMmsHelper
													.getStatSumSecondary();
										}
										if (mmsChecked) {
											totalMmsCount = SmsMmsHelper
													.getMmsInboxCount(getApplicationContext());
											totalMmsCount += SmsMmsHelper
													.getMmsPartCount(getApplicationContext());
											statSum4 = SmsMmsHelper
													.getStatSumCombined();
										}
										long statSum = statSum2 + statSum3
												+ statSum4;
										setState(SyncStatus.INIT_TIMING_BACKUP);
										title = getString(R.string.status_bar_timing_backup_title);

                                        // Weights must be set before the first stage reports, or
                                        // the stages would contribute with zero or stale weights.
                                        setProgressWeights(settingsChecked,
                                                smsChecked, mmsChecked);

                                        // Each stage relabels the same currentBackup with its own
                                        // name and memo before runTask, and each is skipped once
                                        // cancelled is set, so a cancel stops the run between
                                        // stages.
                                        if (settingsChecked && !cancelled) {
											// back up settings first
                                            currentBackup.setBackupName(getBackupName(CloudBackup.FLAG_BIT_1));
                                            currentBackup.setBackupRemark(getBackupMemo(CloudBackup.FLAG_BIT_1));
											runTask(currentBackup, 1);
										}
										if (smsChecked && !cancelled) {
											// back up sms secondly
                                            currentBackup.setBackupName(getBackupName(CloudBackup.FLAG_BIT_2));
                                            currentBackup.setBackupRemark(getBackupMemo(CloudBackup.FLAG_BIT_2));
											runTask(currentBackup, 2);
										}
										if (mmsChecked && !cancelled) {
											// back up mms last
                                            currentBackup.setBackupName(getBackupName(CloudBackup.FLAG_BIT_4));
                                            currentBackup.setBackupRemark(getBackupMemo(CloudBackup.FLAG_BIT_4));
											runTask(currentBackup, 10);
										}
										setState(SyncStatus.TIMING_BACKUP_DONE);
									} else {
										setState(SyncStatus.ONLY_UPDER_WIFI);
									}
								} else {
									setState(SyncStatus.TIMING_CONFIG_CLOSED);
								}
							} else {
								// Restore path: operation code 3 selects the fromPc variants of
								// the SMS and MMS restore tasks.
								boolean fromPc = (operMode == 3);
								Serializable passedTimingConfig = intent
										.getSerializableExtra("timing");
								if (passedTimingConfig != null) {
									timingConfig = (TimingBackup) passedTimingConfig;
									backupTypes = timingConfig.getNote();
									final String backupTypes2 = backupTypes;
									// Turns the type list into readable labels for the summary;
									// e.g. a note of "2,4" gives the SMS label, a comma, then the
									// MMS label.
									if (!StringUtils2.isEmpty(backupTypes)) {
										String[] bt = backupTypes
												.split(",");
										for (int i = 0; i < bt.length; i++) {
											String tmp = null;
											if (bt[i].equals("1")) {
												tmp = getString(R.string.string_backup_settings);
											} else if (bt[i].equals("2")) {
												tmp = getString(R.string.string_sms);
											}else if (bt[i].equals("4")) {
												tmp = getString(R.string.string_mms);
											}
											if (i == 0)
												statusText2 = tmp;
											else
												statusText2 = statusText2
														+ ("," + tmp);
										}
										List<CloudBackup> cbs = timingConfig
												.getBrs();
										// Type flags come from the configuration here, not from
										// preferences; contains looks for the digit anywhere in
										// the note.
										if (backupTypes2.contains("1")) {
											settingsChecked = true;
										}
										if (backupTypes2.contains("2")) {
											smsChecked = true;
										}
										if (backupTypes2.contains("4")) {
											mmsChecked = true;
										}
                                        setProgressWeights(settingsChecked,
                                                smsChecked, mmsChecked);
                                        setState(SyncStatus.INIT_TIMING_RESTORE);
										// Runs one restore task per listed backup whose type
										// appears in the note, in list order: type 1 uses task 3,
										// type 2 uses 41 or 42 with fromPc, type 4 uses 111 or 112
										// with fromPc; other types are skipped.
										for (int i = 0; i < cbs.size(); i++) {
											CloudBackup cb = cbs.get(i);
											// Set on every listed backup, including those whose
											// type is then skipped.
											cb.setPartsUpload(true);
											if (backupTypes2.contains(""
													+ cb.getBackupType())
													&& !cancelled) {
												if (cb.getBackupType() == 1) {
													runTask(cb, 3);
												} else if (cb.getBackupType() == 2) {
													if (fromPc) {
														runTask(cb, 42);
													} else {
														runTask(cb, 41);
													}
                                                } else if (cb.getBackupType() == 4) {
                                                    if (fromPc) {
                                                        runTask(cb, 112);
                                                    } else {
                                                        runTask(cb, 111);
                                                    }
                                                }
											}

										}
										// A cancelled restore does not report completion.
										if (!cancelled) {
											setState(SyncStatus.TIMING_RESTORE_DONE);
										}
									}
								}
							}

						} catch (Exception e) {

							// Maps the exception type to a final state; only an unrecognised
							// exception keeps GENERAL_ERROR and stores its message, which setState
							// then shows as the status text.
							backupState = SyncStatus.GENERAL_ERROR;
							if (e instanceof AuthenticationException)
								backupState = SyncStatus.AUTH_FAILED;
                            else if (e instanceof ExtendedException) {
                                backupState = SyncStatus.SERVICE_EXPIRED;
							} else if (e instanceof SocketException) {
								backupState = SyncStatus.TIMEOUT;
							} else if (e instanceof com.velrodex.sms.util.AccountNotActivatedException) {
								backupState = SyncStatus.ACCOUNT_NOTACTIVED;
							} else if (e instanceof IllegalStateException) {
								backupState = SyncStatus.UPLOAD_NOT_COMPLETED;
							}

							else
								mErrorMessage = e.getLocalizedMessage();
							hasError = true;
							setState(backupState);
						} finally {
							// Order matters here: the log row is written while hasError and
							// cancelled still hold this run's outcome, before they are cleared for
							// the next run.
							stopSelf();
							if (isBackup)
								writeBackupLog();
							running = false;
							cancelled = false;
							hasError = false;
							warmUp();
							releaseWakeLock();
							cleanupFiles();
							count = 1;
							currentIndex = 0;
						}
					}
				}.start();
			} else {
				// Another run holds the running flag: mode is switched back to 1 so isRunning3
				// does not report this start as a timing run, and a backup start still logs the
				// refused run.
				setState(SyncStatus.OTHER_SERVICE_RUNNING);
				mode = 1;
				if (isBackup)
					writeBackupLog();
			}
		}
	}

	/**
	 * Turns each stage into a status text and that type's share of overall progress, then
	 * broadcasts it and, when warranted, posts a Message for handleMessage. Stage progress blends
	 * item and transfer progress: (100 * currentIndex / total * (1 - progressWeight) + progress *
	 * progressWeight) * typeWeight. For example, taking progressWeight as 0.5, 50 of 100 messages
	 * done, transfer progress 40 and SMS weight 0.3, the SMS share is (50 * 0.5 + 40 * 0.5) * 0.3
	 * = 13.5.
	 */
	@Override
	public void setState(SyncStatus result) {
		boolean done = false;
		boolean cancel = false;
		String totalTemplate = this
				.getString(R.string.status_bar_backup_restore_total_count);
		switch (result) {
		case INIT_TIMING_BACKUP:
			notificationText = getString(R.string.status_bar_timing_init_backup);
			break;
		// Early stages count only item progress, so transfer progress is left out until the upload
		// step.
		case START_SETTING_BACKUP:
			notificationText = getString(R.string.status_bar_setting_backup_start_message);
			weightA = (100 * currentIndex / initialCount)
					* (1 - progressWeight) * settingsWeight;
			break;
		case UPLOAD_SETTING_BACKUP:
            notificationText = getString(R.string.status_bar_setting_backup_upload_message);
            weightA = (100 * currentIndex / initialCount * (1 - progressWeight) + (progress * progressWeight))
                    * settingsWeight;
			break;
		// Appends the settings label to the summary, and the share is recomputed from the final
		// counts.
		case DONE_SETTING_BACKUP:
			notificationText = getString(R.string.string_backup_settings)
					+ ",";
			statusText2 = statusText2 + notificationText;
            weightA = (100 * currentIndex / initialCount * (1 - progressWeight) + (progress * progressWeight))
                    * settingsWeight;
			break;
		case INIT_SMS_BACKUP:
			notificationText = getString(R.string.status_bar_sms_backup_init_message);
			break;
		case BACKUP:
			notificationText = getString(R.string.string_sms)+" "
					+ getString(R.string.backup_service_my_backup_backuping_btn);
			weightB = (100 * currentIndex / totalCount) * (1 - progressWeight)
					* smsWeight;
			break;
		case UPLOAD_SMS_BACKUP:
            notificationText = getString(R.string.status_bar_sms_backup_upload_message);
            weightB = (100 * currentIndex / totalCount * (1 - progressWeight) + (progress * progressWeight))
                    * smsWeight;
			break;
		case DONE_SMS_BACKUP:
			// The summary shows the SMS label with the device SMS count, read again here and put
			// in place of %r in the total-count template.
			notificationText = getString(R.string.string_sms)
					+ totalTemplate.replaceAll("%r",
							":" + SmsMmsHelper.getSmsCount(getApplicationContext()))
					+ ",";
			statusText2 = statusText2 + notificationText;
            weightB = (100 * currentIndex / totalCount * (1 - progressWeight) + (progress * progressWeight))
                    * smsWeight;
			break;
		case INIT_MMS_BACKUP:
			notificationText = getString(R.string.status_bar_mms_backup_init_message);
			break;
		// MMS item steps set no new status text, so the notification keeps the previous message.
		case STEP1_BACKUP:
			weightC = (100 * currentIndex / totalMmsCount) * (1 - progressWeight)
					* mmsWeight;
			break;
		case STEP2_BACKUP:
			weightC = (100 * currentIndex / totalMmsCount) * (1 - progressWeight)
					* mmsWeight;
			break;
		case UPLOAD_MMS_BACKUP:
            notificationText = getString(R.string.status_bar_mms_backup_upload_message);
            // Math.max keeps the MMS divisor at least 1 when no MMS were counted.
            weightC = (100 * currentIndex / Math.max(totalMmsCount, 1) * (1 - progressWeight) + (progress * progressWeight))
                    * mmsWeight;
			break;
		case DONE_MMS_BACKUP:
			notificationText = getString(R.string.string_mms)
					+ totalTemplate.replaceAll("%r",
							":" + SmsMmsHelper.getMmsInboxCount(getApplicationContext()));
			statusText2 = statusText2 + notificationText;
            weightC = (100 * currentIndex / Math.max(totalMmsCount, 1) * (1 - progressWeight) + (progress * progressWeight))
                    * mmsWeight;
			break;
		case TIMING_BACKUP_DONE:
			done = true;
			break;
		case INIT_TIMING_RESTORE:
			notificationText = getString(R.string.status_bar_timing_init_restore);
			break;
		case INIT_SETTING_RESTORE:
			notificationText = getString(R.string.status_bar_setting_restore_init_message);
			weightA = (100 * currentIndex / initialCount)
					* (1 - progressWeight) * settingsWeight;
			break;
		case DOWNLOAD_SETTING_RESTORE:
			notificationText = getString(R.string.status_bar_setting_restore_download_message);
            weightA = (100 * currentIndex / initialCount * (1 - progressWeight) + (progress * progressWeight))
                    * settingsWeight;
			break;
		case DONE_SETTING_RESTORE:
            weightA = (100 * currentIndex / initialCount * (1 - progressWeight) + (progress * progressWeight))
                    * settingsWeight;
			break;
		// While downloading, only transfer progress counts, since no messages have been processed
		// yet.
		case DOWNLOAD_SMS_RESTORE:
			notificationText = getString(R.string.status_bar_sms_restore_download_message);
			weightB = (progress * progressWeight) * smsWeight;
			break;
		case MERGE_SMS_RESTORE:
			notificationText = getString(R.string.status_bar_restore_sms_merging_message);
            weightB = (100 * currentIndex / totalCount * (1 - progressWeight) + (progress * progressWeight))
                    * smsWeight;
			break;
		case DELETE_SMS_RESTORE:
			notificationText = getString(R.string.status_bar_restore_sms_deleting_message);
	        weightB = (100 * currentIndex / totalCount * (1 - progressWeight) + (progress * progressWeight))
	                * smsWeight;
			break;
		case RESTORE:
			notificationText = getString(R.string.status_bar_restore_sms_restoring_message);
            weightB = (100 * currentIndex / totalCount * (1 - progressWeight) + (progress * progressWeight))
                    * smsWeight;
			break;
		case DONE_SMS_RESTORE:
            weightB = (100 * currentIndex / totalCount * (1 - progressWeight) + (progress * progressWeight))
                    * smsWeight;
			break;
		case DOWNLOAD_MMS_RESTORE:
			notificationText = getString(R.string.status_bar_mms_restore_download_message);
			weightC = (progress * progressWeight) * mmsWeight;
			break;
		case INIT_MMS_RESTORE:
			notificationText = getString(R.string.status_bar_mms_restore_init_message);
            weightC = (100 * currentIndex / totalMmsCount * (1 - progressWeight) + (progress * progressWeight))
                    * mmsWeight;
			break;
		case DELETE_MMS_RESTORE:
			notificationText = getString(R.string.status_bar_restore_mms_deleting_message);
	        weightC = (100 * currentIndex / totalMmsCount * (1 - progressWeight) + (progress * progressWeight))
                    * mmsWeight;
			break;
		case STEP1_RESTORE:
			notificationText = getString(R.string.status_bar_restore_mms_restoring_message);
            weightC = (100 * currentIndex / totalMmsCount * (1 - progressWeight) + (progress * progressWeight))
                    * mmsWeight;
			break;
		case STEP2_RESTORE:
			notificationText = getString(R.string.status_bar_restore_mms_restoring_message);
            weightC = (100 * currentIndex / totalMmsCount * (1 - progressWeight) + (progress * progressWeight))
                    * mmsWeight;
			break;
		case DONE_MMS_RESTORE:
                // The final MMS restore state pins MMS to its full share, truncated to a whole
                // number.
                weightC = (int) (100 * mmsWeight);
			break;
		case TIMING_RESTORE_DONE:
			done = true;
			statusText2 = statusText2 + " "
					+ getString(R.string.status_bar_restore_competed_title);
			break;
		// Error and final states set done and mostly hasError; both flags go into the broadcast
		// and the Message so receivers and handleMessage can close out the run's display.
		case NO_SDCARD:
			done = true;
			hasError = true;
			notificationText = getString(R.string.no_storage);
			break;
		case CANCELED:
			done = true;
			cancel = true;
			notificationText = getString(R.string.status_bar_canceled_message);
			break;
		case AUTH_FAILED:
			done = true;
			hasError = true;
			notificationText = getString(R.string.status_bar_auth_message);
			break;
		case SERVICE_EXPIRED:
			done = true;
			hasError = true;
			notificationText = getString(R.string.status_bar_service_expired_message);
			break;
		case GENERAL_ERROR:
			done = true;
			hasError = true;
			notificationText = mErrorMessage;
			break;
		case TIMEOUT:
			done = true;
			hasError = true;
			notificationText = getString(R.string.retry_statusbar_message);
			break;
		case ACCOUNT_NOTACTIVED:
			done = true;
			hasError = true;
			notificationText = getString(R.string.service_update_dialog_message_notactived);
			break;
		// Shows total and used space, each formatted by SenderUtils.formatSize, on separate lines.
		case BACKUP_NO_SPACE:
			done = true;
			notificationText = getString(R.string.status_bar_backup_no_spaces_title)
					+ "\n"
					+ getString(R.string.status_bar_backup_user_spaces)
                    + ":"
					+ SenderUtils.formatSize(String
							.valueOf(totalSpace))
					+ "\n"
					+ getString(R.string.status_bar_backup_used_spaces)
                    + ":"
					+ SenderUtils.formatSize(String
							.valueOf(usedSpace));
			hasError = true;
			break;
		case MMS_PARTS_NO_FOUND:
			done = true;
			hasError = true;
			notificationText = getString(
					R.string.status_bar_upload_not_found_message).replace(
					"%f", currentBackup.getBackupFilePath());
			break;
		case UPLOAD_NOT_COMPLETED:
			done = true;
			hasError = true;
			notificationText = getString(R.string.status_bar_upload_not_completed);
			break;

		case TIMING_CONFIG_CLOSED:
			done = true;
			hasError = true;
			notificationText = getString(R.string.timing_service_config_not_open);
			break;
		case ONLY_UPDER_WIFI:
			done = true;
			hasError = true;
			notificationText = getString(R.string.timing_service_only_under_wifi);
			break;
		// Not marked done, so this start does not end the other run's display; only the error flag
		// is raised.
		case OTHER_SERVICE_RUNNING:
			hasError = true;
			notificationText = getString(R.string.timing_service_manual_running_now);
			break;
		}

		// The broadcast carries done, cancel, error and status text; the action tells restore
		// listeners and backup listeners apart.
		Intent intent = new Intent();
		intent.putExtra("done", done);
		intent.putExtra("cancel", cancel);
		intent.putExtra("error", hasError);
		intent.putExtra("statusDetails", notificationText);
		if (!isBackup) {
			intent.setAction("android.intent.action.timingRestoreReceiver");
		} else {
			intent.setAction("android.intent.action.timingBackupReceiver");
		}
        // Rounding is half-up to two decimals, e.g. 13.456 becomes 13.46.
        progress4 = weightA + weightB + weightC;
        progress4 = new BigDecimal(progress4).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
		// only report when progress moved enough or the run has finished
		if (progress4 == 0.0 || progress4 >= lastProgress + 1.32 || done
				|| cancel || hasError) {
			// E.g. after reporting 10.0 the next report needs at least 11.32 unless the run ended,
			// so smaller steps are neither broadcast nor shown.
			lastProgress = progress4;
			intent.putExtra("current_progress", progress4);
			Message msg = new Message();
			// Only final updates put done and cancel into the Message data; other Messages carry
			// no data, which handleMessage reads as false for both.
			if (done || cancel || hasError) {
				Bundle data = new Bundle();
				data.putBoolean("done", done);
				data.putBoolean("cancel", cancel);
				msg.setData(data);
				// On cancel or error the summary becomes the error text, so the final notification
				// and the log memo show the reason; on success the broadcast carries the
				// accumulated summary instead of the last stage text.
				if (cancel || hasError) {
					statusText2 = notificationText;
				} else {
					intent.putExtra("statusDetails", statusText2);
				}
			}
			handler.sendMessage(msg);
			sendBroadcast(intent);
		}
	}

	/**
	 * Initializes the notification: uses Notification.Builder through
	 * reflection where available, otherwise a plain notification with a
	 * RemoteViews layout.
	 * 
	 * @param context
	 */
	private void initNotification(Context context) {
		if (SenderUtils.hasNotificationBuilder()) {
			try {
				Class notificationBuilderClz = Class
						.forName("android.app.Notification$Builder");
				Constructor cons = notificationBuilderClz
						.getConstructor(new Class[] { Context.class });
				// The builder is kept in notificationBuilder and reused for every update in
				// handleMessage; a failure here is only printed.
				notificationBuilder = cons.newInstance(context);
				Method setSmallIconMethod = notificationBuilder.getClass()
						.getDeclaredMethod("setSmallIcon",
								new Class[] { int.class });
				setSmallIconMethod.invoke(notificationBuilder,
						R.drawable.icon_blue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			remoteViews = new RemoteViews(getPackageName(),
					R.layout.notification_progress);
			remoteViews.setImageViewResource(R.id.ntf_img,
					R.drawable.icon_blue);
			notification = new Notification();
			notification.icon = R.drawable.icon_blue;
			// Auto-cancel lets the user dismiss the fallback notification by tapping it;
			// handleMessage switches it to no-clear while a run is in progress.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
	}

	
	/**
	 * Reads the timing preferences into the flags, all defaulting to false, and builds
	 * backupTypeList from the selected types, e.g. settings and MMS give "1,4," and the trailing
	 * comma is cut to leave "1,4".
	 */
	final void loadSettings() {
		// create settings preferences to hold configurations
		settingsPrefs = getSharedPreferences("timing_backup", Context.MODE_PRIVATE);
		if (settingsPrefs != null) {

			timingEnabled = settingsPrefs.getBoolean("timing_ck", false);
			wifiOnly = settingsPrefs.getBoolean("wifi_ck", false);
			settingsChecked = settingsPrefs.getBoolean("settings_ck", false);
			smsChecked = settingsPrefs.getBoolean("sms_ck", false);
			mmsChecked = settingsPrefs.getBoolean("mms_ck", false);
			notifyEnabled = settingsPrefs.getBoolean("ntf_ck", false);

			if (settingsChecked) {
				backupTypeList = "1,";
			}
			if (smsChecked) {
				backupTypeList = backupTypeList + "2,";
			}
			if (mmsChecked) {
				backupTypeList = backupTypeList + "4,";
			}
			// Cutting only a non-empty list avoids a substring on an empty string.
			if (!StringUtils2.isEmpty(backupTypeList)) {
				backupTypeList = backupTypeList.substring(0,
						backupTypeList.length() - 1);
			}
		}
	}

	/**
	 * True when Wi-Fi is not required or the Wi-Fi radio is enabled; it checks the radio state,
	 * not whether a network is connected.
	 */
	final boolean isWifiConditionMet() {
		return (!wifiOnly || isWifiEnabled());
	}

	private boolean isWifiEnabled() {
		acquireWakeLock();
		final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	/**
	 * The pattern gives two-digit day, month and year, each followed by a literal D, M or Y; the
	 * result replaces %s in the timing backup name template.
	 */
	final String createBackupName() {
		String dateString = new SimpleDateFormat("dd'D'MM'M'yy'Y'")
				.format(new Date(System.currentTimeMillis()));
		return getString(R.string.timing_backup_name_template).replace("%s",
				dateString);
	}

	/**
	 * Chooses a dated name per type: FLAG_BIT_1 uses the settings template, FLAG_BIT_4 the MMS
	 * template, 3 a fixed contact pattern, and any other value, FLAG_BIT_2 included, the SMS
	 * template.
	 */
	final String getBackupName(int backupType) {
		String dateString = new SimpleDateFormat("dd'D'MM'M'yy'Y'")
				.format(new Date(System.currentTimeMillis()));
		String backupName = "";
		if(backupType == CloudBackup.FLAG_BIT_1){
			backupName = getString(
					R.string.setting_backup_name_template);
			backupName = backupName.replace("%s", dateString);
		}else  if (backupType == CloudBackup.FLAG_BIT_4) {
			backupName = getString(
					R.string.mms_backup_name_template);
			backupName = backupName.replace("%s", dateString);
		} else  if (backupType == 3) {
			backupName = "Contact-%s";
			backupName = backupName.replace("%s", dateString);
		} else {
			backupName = getString(
					R.string.sms_backup_name_template);
			backupName = backupName.replace("%s", dateString);
		}
		return backupName;
	}

	/**
	 * Same type choice as getBackupName, but fills %d with the full date and time.
	 */
	final String getBackupMemo(int type) {
		String dateString = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		String backupMemo = "";
		if (type == CloudBackup.FLAG_BIT_1) {
			backupMemo = getString(
					R.string.setting_backup_memo_template);
			backupMemo = backupMemo.replace("%d", dateString);
		} else if (type == CloudBackup.FLAG_BIT_4) {
			backupMemo = getString(
					R.string.mms_backup_memo_template);
			backupMemo = backupMemo.replace("%d", dateString);
		} else if (type == 3) {
			backupMemo = "Contact data backup at %d";
			backupMemo = backupMemo.replace("%d", dateString);
		} else {
			backupMemo = getString(
					R.string.sms_backup_memo_template);
			backupMemo = backupMemo.replace("%d", dateString);
		}
		return backupMemo;
	}

	/**
	 * Appends one row to timing_backup_log with the type list, run type, planned and actual run
	 * time, status and summary text; it runs from the worker's finally block and when a start is
	 * refused because another run is active.
	 */
	final void writeBackupLog() {

        SQLiteDatabase db = DatabaseHelper.getInstance(getApplicationContext())
				.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("type", backupTypeList);
		values.put("run_type", runType);
		values.put("plan_time", planTime);
		values.put("run_time", System.currentTimeMillis());
		if (cancelled || hasError) {
			status = 3;
		}
		values.put("status", status);
		values.put("memo", statusText2);
		db.insert("timing_backup_log", null, values);
	}
	
	/**
	 * Splits 100 percent among the selected types so the shares add up to 1; e.g. settings and MMS
	 * give 0.3 and 0.7, so settings fully done plus MMS half done shows 30 + 35 = 65 percent.
	 * Weights of unselected types are not touched, and with no type selected nothing changes.
	 */
	private void setProgressWeights(boolean settingsChecked, boolean smsChecked,
			boolean mmsChecked) {
        if (settingsChecked && smsChecked && mmsChecked) {
            settingsWeight = 0.2;
            smsWeight = 0.3;
            mmsWeight = 0.5;
        } else if (settingsChecked && smsChecked) {
            settingsWeight = 0.3;
            smsWeight = 0.7;
        } else if (settingsChecked && mmsChecked) {
            settingsWeight = 0.3;
            mmsWeight = 0.7;
        } else if (smsChecked && mmsChecked) {
            smsWeight = 0.3;
            mmsWeight = 0.7;
        } else if (settingsChecked) {
            settingsWeight = 1.0;
        } else if (smsChecked) {
            smsWeight = 1.0;
        } else if (mmsChecked) {
            mmsWeight = 1;
        }
    }

	/**
	 * True only while a timing run (mode 2) holds the running flag; a run in another mode gives
	 * false.
	 */
	public static boolean isRunning3() {
		return mode == 2 ? running : false;
	}

	public static String getBackupTypes() {
		return backupTypes;
	}

	@Override
	public void setOperation(OperationType mode) {
		backupMode = mode;
	}

	@Override
	public void setTotalCount(int count) {
		this.count = count;

	}

	/**
	 * Feeds currentIndex into the next setState progress calculation.
	 */
	@Override
	public void setCurrentIndex(int index) {
		this.currentIndex = index;

	}

	/**
	 * Returns 1 instead of 0, so a caller never sees zero progress before the first update.
	 */
	public static double getProgress() {
		return progress4 == 0 ? 1 : progress4;
	}

	public static TimingBackup getTimingConfig() {
		return timingConfig;
	}

	/**
	 * Tap target after a failed or cancelled backup: opens the timing error screen, with vibrate
	 * and lights, and auto-cancel removes it when tapped. Like the other show helpers it only
	 * changes the notification object, so it must run after that object is built and before
	 * notify.
	 */
	private void showErrorNotification() {

		Intent notifi = new Intent(getApplicationContext(),
				HcTimingErrorActivity.class);
		notifi.setAction("com.velrodex.backup.ACTION");
		notifi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingInt;
		pendingInt = PendingIntent.getActivity(getApplicationContext(), 0,
				notifi, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.defaults = Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pendingInt;
	}

	/**
	 * Tap target while a backup runs: opens the backup-now screen with the running flag and the
	 * selected type list.
	 */
	private void showRunningNotification2() {
		Intent notifi = new Intent(getApplicationContext(),
				HcTimingBackupNowActivity.class);
		notifi.putExtra("running", true);
		notifi.putExtra("backup_type", backupTypeList);
		notifi.setAction("com.velrodex.backup.ACTION");
		notifi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingInt = PendingIntent.getActivity(getApplicationContext(),
                0, notifi, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingInt;
	}

	/**
	 * Tap target after a successful backup: opens the log screen.
	 */
	private void showLogNotification() {

		Intent notifi = new Intent(getApplicationContext(),
				HcTimingBackupLogActivity.class);
		notifi.setAction("com.velrodex.backup.ACTION");
		notifi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingInt = PendingIntent.getActivity(getApplicationContext(),
                0, notifi, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.defaults = Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pendingInt;
	}

    /**
     * Final restore notification: the PendingIntent wraps an empty immutable Intent with no target
     * component.
     */
    private void showEmptyNotification() {

		Intent notifi = new Intent();
        PendingIntent pendingInt = PendingIntent.getActivity(getApplicationContext(),
                0, notifi, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.defaults = Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pendingInt;
	}

	/**
	 * Tap target while a restore runs: opens the detail screen with the restore configuration
	 * under "bt"; CLEAR_TOP clears screens above an existing instance.
	 */
	private void showDetailNotification() {

		Intent notifi = new Intent(getApplicationContext(),
				HcTimingBackupDetailActivity.class);
		notifi.putExtra("bt", timingConfig);
		notifi.setAction("com.velrodex.backup.ACTION");
		notifi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingInt = PendingIntent.getActivity(getApplicationContext(),
                0, notifi, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingInt;
	}

	/**
	 * Builds the status-bar notification from the latest setState values. With
	 * Notification.Builder, each call rebuilds the notification through reflection, using build or
	 * the older getNotification; otherwise it updates the RemoteViews layout or calls
	 * setLatestEventInfo. A final update shows the summary and drops the progress bar; a running
	 * update shows the percent and the stage text.
	 */
	@Override
	public void handleMessage(Message msg) {
		boolean done = msg.getData().getBoolean("done");
		boolean cancel = msg.getData().getBoolean("cancel");
		if (isBackup) {
			title = getString(R.string.velrodex_timing_backup);
		} else {
			title = getString(R.string.restore_dialog_restore_btn_title);
		}
		if (SenderUtils.hasNotificationBuilder()) {
			try {
				Class notificationBuilderClz = notificationBuilder.getClass();
				Method getNotificationMethod;
				if (SenderUtils.hasNotificationBuildMethod()) {
					getNotificationMethod = notificationBuilderClz
							.getDeclaredMethod("build", new Class[] {});
				} else {
					getNotificationMethod = notificationBuilderClz
							.getDeclaredMethod("getNotification",
									new Class[] {});
				}

				Method setTitleMethod = notificationBuilderClz
						.getDeclaredMethod("setContentTitle", CharSequence.class);
				Method setTextMethod = notificationBuilderClz
						.getDeclaredMethod("setContentText", CharSequence.class);
				Method setProgressMethod = notificationBuilderClz
						.getDeclaredMethod("setProgress", int.class, int.class,
								boolean.class);

				setTitleMethod.invoke(notificationBuilder, title);
				// Progress (0, 0, false) removes the bar from the final notification.
				if (done || cancel || hasError) {
					setTextMethod.invoke(notificationBuilder, statusText2);
					setProgressMethod.invoke(notificationBuilder, 0, 0, false);
					notification = (Notification) getNotificationMethod
							.invoke(notificationBuilder, new Object[] {});
					if (isBackup) {
						if (hasError || cancel) {
							showErrorNotification();
						} else {
							showLogNotification();
						}
					} else {
						showEmptyNotification();
					}

				} else {
					// Max is 100 and the percent is truncated to int, e.g. 37.86 shows 37 with the
					// text "37%," followed by the stage text.
					setProgressMethod.invoke(notificationBuilder, 100,
							(int) progress4, false);
					setTextMethod.invoke(notificationBuilder, (int) progress4
							+ "%," + notificationText);
					notification = (Notification) getNotificationMethod
							.invoke(notificationBuilder, new Object[] {});
					// Replaces all flags so the running notification cannot be swiped away; final
					// notifications get auto-cancel from the show helpers instead.
					notification.flags = Notification.FLAG_NO_CLEAR;
					
					if (isBackup) {
						showRunningNotification2();
					} else {
						showDetailNotification();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			if (done || cancel || hasError) {
				
				if (isBackup) {
					if (hasError || cancel) {
						showErrorNotification();
					} else {
						showLogNotification();
					}
				} else {
					showEmptyNotification();
				}
				// Fallback final notification: the summary text and the tap target chosen just
				// above.
				notification.setLatestEventInfo(this.getApplicationContext(),
						title, statusText2, notification.contentIntent);

			} else {
				if (isBackup) {
					remoteViews.setTextViewText(R.id.ntf_title, getString(R.string.velrodex_timing_backup));
				} else {
					remoteViews.setTextViewText(R.id.ntf_title, getString(R.string.restore_dialog_restore_btn_title));
				}
				// Here the double percent is shown unrounded, e.g. 37.86%, unlike the truncated
				// value on the builder path.
				remoteViews.setTextViewText(R.id.ntf_content, progress4
						+ "%," + notificationText);
				remoteViews.setProgressBar(R.id.ntf_pb, 100, (int) progress4,
						false);
				notification.contentView = remoteViews;

				notification.flags = Notification.FLAG_NO_CLEAR;
				if (isBackup) {
					showRunningNotification2();
				} else {
					showDetailNotification();
				}
			}
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Backup notifications use id 3 and appear only when the notify preference is on; restore
		// notifications always use id 4. Reusing the id updates one notification in place.
		if (isBackup) {
			if (notifyEnabled)
				notificationManager.notify(3, notification);
		} else {
			notificationManager.notify(4, notification);
		}
	}

}
