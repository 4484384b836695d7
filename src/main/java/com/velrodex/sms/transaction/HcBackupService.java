/*
 * Runs one backup, restore or upload job for a CloudBackup on a background thread and reports its
 * progress in the status bar and by broadcast. onStart reads the intent extras, picks the
 * operation, stores the record and id in static fields, prepares the notification, and then, under
 * the class lock, marks the service running and starts the worker thread. The thread sizes count
 * and calls runTask, and progress comes back through setState. setState computes a percentage,
 * broadcasts it and sends a Message whose stop flag handleMessage uses to rebuild the
 * notification. The static fields let other classes read the run's state through the getters, and
 * the thread's finally block resets them.
 */
package com.velrodex.sms.transaction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.RemoteViews;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.observer.Listener;
import com.velrodex.sms.observer.ListenerRegistry;
import com.velrodex.sms.ui.HcManualBackupActivity;
import com.velrodex.sms.util.AccountNotActivatedException;
import com.velrodex.sms.util.ExtendedException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.SocketException;

import org.apache.http.auth.AuthenticationException;

public class HcBackupService extends BackupRestoreService implements Listener {
	/**
	 * Static, so the record stays readable through getBackupRecord after the service instance is
	 * gone; onStart replaces it only when a start carries a "backup" extra.
	 */
	public static CloudBackup backupRecord = null;

	/**
	 * Last value that setState broadcast, already rounded to two decimals; handleMessage reads it
	 * for the progress bar, and each start that is not already running resets it to 0.
	 */
	public static double lastProgress = 0;
	/**
	 * Set by the error states in setState and by the worker's catch block; only a start that gets
	 * past the running check clears it.
	 */
	public static boolean hasError = false;
	/**
	 * Set to true by each successful DONE_ state in setState; nothing in this class resets it.
	 */
	public static boolean done = false;

	/**
	 * Kept as a String for the broadcast extra; getBackupIdInt parses it.
	 */
	public static String backupId;
	/**
	 * Typed Object; showNotification creates it and handleMessage calls its methods, both through
	 * reflection.
	 */
	private Object notificationBuilder;
	/**
	 * DETAIL until onStart maps the backupType extra to BACKUP, RESTORE or UPLOAD;
	 * showNotification uses it to choose the notification text and the request code.
	 */
	public static OperationType operation = OperationType.DETAIL;
	private NotificationManager notificationManager;
	/**
	 * remoteViews and notification are built by showNotification only on the path without builder
	 * support.
	 */
	private RemoteViews remoteViews = null;
	private Notification notification = null;
	private PendingIntent pendingIntent = null;
	/**
	 * 0 means no job was requested and onStart returns early; values 1 to 4 choose the operation.
	 */
	private int backupType = 0;

	public static OperationType getMode() {
		return operation;
	}

	public static CloudBackup getBackupRecord() {
		return backupRecord;
	}

	public static boolean isManualRunning() {

		// mode is inherited state; onStart sets it to 1, so a run started here reports as manual.
		if (mode == 1) {
			return running;
		}

		return false;
	}

	public static boolean hasError() {
		return hasError;
	}

	public static boolean isStarted() {

		return cancelled;
	}

	public static int getBackupIdInt() {
		// null gives -1, and "42" gives 42; a value that is not a decimal integer makes
		// Integer.valueOf throw NumberFormatException.
		return backupId == null ? -1 : Integer.valueOf(backupId);
	}

	public static void setBackupId(String backupId) {
		HcBackupService.backupId = backupId;
	}

	public static double getProgress() {
		return lastProgress;
	}

	@Override
	public void setOperation(OperationType operation) {
		HcBackupService.operation = operation;
	}

	@Override
	public void setTotalCount(int count) {
		// Writes the count field declared in this class, which setState divides by.
		this.count = count;
	}

	@Override
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		// A start that arrives while a run is active leaves that run's record, id, operation and
		// notification untouched.
		if (running) {
			return;
		}

		// mode, count, currentIndex, hasError and lastProgress are reset before the extras are
		// checked, so even a start that returns early below clears the previous run's error and
		// progress.
		mode = 1;

		count = 1;
		currentIndex = 0;

		hasError = false;
		lastProgress = 0;

		// automaticType is passed to runTask and sizes count in the worker; when it is 0, onStart
		// stops after storing the record and shows no notification.
		final int automaticType = intent.getIntExtra(
				hcautz.getInstance().a1(
						"FA39C5A65E9506D3D8EB1AF2E63BA9ED"), 0);
		backupType = intent.getIntExtra(hcautz.getInstance()
				.a1("F5E4CCC46A416EA35CAA9F23BCA6002E"),
				0);
		// With 0, the operation keeps its earlier value and no record is read; values above 4 also
		// leave the operation unchanged but continue.
		if (backupType == 0) {
			return;
		}
		if (backupType == 1) {
			operation = OperationType.BACKUP;
		} else if (backupType == 2
				|| backupType == 3) {
			operation = OperationType.RESTORE;
		} else if (backupType == 4) {
			operation = OperationType.UPLOAD;
		}
		// A missing "backup" extra ends the start here; a value that is not a CloudBackup would
		// throw ClassCastException at the cast.
		final Object object = intent.getSerializableExtra("backup");
		if (object == null) {
			return;
		}

		backupRecord = (CloudBackup) object;

		if (automaticType == 0) {
			return;
		}

		// Set here, once the record is known, so the id follows the record of the run that is
		// about to start.
		backupId = String.valueOf(backupRecord.getId());

		// showNotification runs before the running check and relies on backupRecord and operation
		// being set above.
		showNotification(getApplicationContext());

		// The check and the set happen under the class lock, so two starts cannot both pass. A
		// second start while running returns at the top of onStart.
		synchronized (getClass()) {
			if (running) {
				return;
			}
			// The wake lock is taken only by the start that wins the check, and the worker's
			// finally block releases it.
			acquireWakeLock();
			running = true;
		}

		new Thread() {
			@Override
			public void run() {

				try {
					// Registered for the whole run; finally unregisters it whether runTask returns
					// or throws.
					ListenerRegistry.register(HcBackupService.this);

					// count is the divisor for setState's percentage: 1 uses getStepTotal, 2 the
					// SMS count, 10 the MMS inbox count plus the MMS part count, and any other
					// type keeps count at 1.
					switch (automaticType) {
					case 1:

						count = getStepTotal();

						break;
					case 2:

						count = SmsMmsHelper.getSmsCount(getApplicationContext());
						break;
					case 10:

						count = SmsMmsHelper.getMmsInboxCount(getApplicationContext());
						count += SmsMmsHelper.getMmsPartCount(getApplicationContext());

						break;
					default:
						break;
					}

					runTask(backupRecord, automaticType);
				} catch (final Exception ex) {
					// Each exception type maps to one SyncStatus, which setState turns into the
					// notification text. Only the fallback copies the exception message, which may
					// be null. hasError is set after setState, so the TIMEOUT broadcast carries
					// error false.
					if (ex instanceof AuthenticationException)
						setState(SyncStatus.AUTH_FAILED);
					else if (ex instanceof ExtendedException) {
						setState(SyncStatus.SERVICE_EXPIRED);
					}
					else if (ex instanceof SocketException) {
						setState(SyncStatus.TIMEOUT);
					}
					else if (ex instanceof AccountNotActivatedException) {
						setState(SyncStatus.ACCOUNT_NOTACTIVED);
					}else if (ex instanceof IllegalStateException) {
						setState(SyncStatus.UPLOAD_NOT_COMPLETED);
					}else {
						mErrorMessage = ex.getLocalizedMessage();
						setState(SyncStatus.GENERAL_ERROR);
					}
					hasError = true;
				} finally {
					ListenerRegistry.unregister(HcBackupService.this);
					stopSelf();

					// Clearing running and cancelled lets a later onStart begin a new run; count
					// and currentIndex go back to 1 and 0 for the next setState.
					running = false;
					cancelled = false;
					warmUp();
					releaseWakeLock();
					cleanupFiles();
					count = 1;
					currentIndex = 0;

					// Assigned directly rather than through setState, so no broadcast or
					// notification marks the return to IDLE.
					backupState = SyncStatus.IDLE;
				}
			}
		}.start();

	}

	/**
	 * Total units of work; setState forces it to at least 1 before dividing, and each successful
	 * DONE_ state sets currentIndex to it.
	 */
	int count = 1;

	int currentIndex = 0;

	@Override
	public void setState(SyncStatus status) {

		getString(R.string.status_bar_backup_restore_total_count);
		final Intent intent = new Intent();
		// Every state builds this intent, but it is sent only when the filter at the end passes.
		intent.setAction("android.intent.action.backupRestoreReceiver");

		// This local shadows the static field. The local drives the broadcast and the stop flag,
		// while the static one is set separately by the successful DONE_ cases.
		boolean done = false;

		// A zero count becomes 1, so the divisions below cannot divide by zero.
		count = count == 0 ? 1 : count;

		boolean canceled = false;

		double currentProgress = 0;
		switch (status) {
		case START_SETTING_BACKUP:

			notificationText = getString(R.string.status_bar_setting_backup_start_message);

			// currentIndex * 100 / count is integer division before the double multiply:
			// currentIndex 3 and count 7 give 300 / 7 = 42, then 42 * (1 - progressWeight). The
			// transfer stages add progress * progressWeight on top.
			currentProgress = currentIndex * 100 / count * (1 - progressWeight);

			break;
		case UPLOAD_SETTING_BACKUP:

			notificationText = getString(R.string.status_bar_setting_backup_upload_message);

			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;

			break;
		case DONE_SETTING_BACKUP:

			done = true;
			HcBackupService.done = true;
			currentIndex = count;

			notificationText = getString(R.string.status_bar_backup_competed_title);
			currentProgress = 0;

			HcManualBackupActivity.markReloadNeeded(1);

			break;
		case INIT_SETTING_RESTORE:

			notificationText = getString(R.string.status_bar_setting_restore_init_message);

			currentProgress = currentIndex * 100 / count * (1 - progressWeight);

			break;
		case DOWNLOAD_SETTING_RESTORE:
			notificationText = getString(R.string.status_bar_setting_restore_download_message);

			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;

			break;
		case DONE_SETTING_RESTORE:
			done = true;
			HcBackupService.done = true;
			currentIndex = count;

			notificationText = getString(R.string.status_bar_restore_competed_title) + ","
					+ backupRecord.getBackupName();
			currentProgress = 0;
			break;
		case INIT_SMS_BACKUP:

			notificationText = getString(R.string.status_bar_sms_backup_init_message);
			break;
		case CLEAR_CACHE:
			break;
		case BACKUP:
			notificationText = getString(R.string.status_bar_restore_sms_backuping_message);
			currentProgress = currentIndex * 100 / count * (1 - progressWeight);

			break;
		case UPLOAD_SMS_BACKUP:
			notificationText = getString(R.string.status_bar_sms_backup_upload_message);

			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;

			break;
		case DONE_SMS_BACKUP:
			done = true;
			HcBackupService.done = true;
			currentIndex = count;

			notificationText = getString(R.string.status_bar_backup_competed_title);
			currentProgress = 0;
			HcManualBackupActivity.markReloadNeeded(2);
			break;
		case INIT_SMS_RESTORE:
			currentProgress = 0;
			break;
		case DOWNLOAD_SMS_RESTORE:

			notificationText = getString(R.string.status_bar_sms_restore_download_message);

			// The download stage uses only the weighted transfer progress, with no per-item part.
			currentProgress = progress * progressWeight;

			break;
		case MERGE_SMS_RESTORE:

			notificationText = getString(R.string.status_bar_restore_sms_merging_message);

			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;

			break;
		case DELETE_SMS_RESTORE:
			notificationText = getString(R.string.status_bar_restore_sms_deleting_message);
			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;

			break;
		case RESTORE:
			notificationText = getString(R.string.status_bar_restore_sms_restoring_message);

			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;

			break;
		case DONE_SMS_RESTORE:

			done = true;
			HcBackupService.done = true;
			currentIndex = count;

			notificationText = getString(R.string.status_bar_restore_competed_title) + "," + statusText + ","
					+ backupRecord.getBackupName();
			// The other DONE_ states report 0, but this one reports 100.
			currentProgress = 100;

			break;
		case CANCELED:

			notificationText = getString(R.string.status_bar_canceled_message);
			currentProgress = 0;
			// CANCELED sets both local flags but leaves hasError and the static done unchanged.
			canceled = true;
			done = true;
			break;

		case BACKUP_NO_SPACE:
			// Shows the total and used space, each turned into a string and formatted by
			// SenderUtils.formatSize.
			notificationText = getString(R.string.status_bar_backup_no_spaces_title) + "\n"
					+ getString(R.string.status_bar_backup_user_spaces) + ":"
					+ SenderUtils.formatSize(String.valueOf(totalSpace)) + "\n"
					+ getString(R.string.status_bar_backup_used_spaces) + ":"
					+ SenderUtils.formatSize(String.valueOf(usedSpace));
			hasError = true;
			done = true;
			break;
		case AUTH_FAILED:

			hasError = true;
			notificationText = getString(R.string.status_bar_auth_message);
			currentProgress = 0;
			done = true;

			break;
		case SERVICE_EXPIRED:
			hasError=true;

			notificationText = getString(R.string.status_bar_service_expired_message);
			currentProgress = 0;
			done = true;
			break;
		case GENERAL_ERROR:
			hasError=true;

			notificationText = mErrorMessage;
			currentProgress = 0;
			done = true;

			break;
		case TIMEOUT:

			// TIMEOUT ends the run without setting hasError here.
			notificationText = getString(R.string.retry_statusbar_message);
			currentProgress = 0;

			done = true;
			break;
		case ACCOUNT_NOTACTIVED:
			hasError = true;

			notificationText =getString(R.string.service_update_dialog_message_notactived);
			currentProgress = 0;
			done = true;
			break;

		case INIT_MMS_BACKUP:

			notificationText = getString(R.string.status_bar_mms_backup_init_message);
			currentProgress = 0;

			break;
		case MMS_CLEAR_CACHE:
			break;
		case  STEP1_BACKUP:

			currentProgress = currentIndex * 100 / count * (1 - progressWeight);
			break;
		case  STEP2_BACKUP:

			currentProgress = currentIndex * 100 / count * (1 - progressWeight);
			break;
		
		case UPLOAD_MMS_BACKUP:
			notificationText = getString(R.string.status_bar_mms_backup_upload_message);

			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;
			break;

		case DONE_MMS_BACKUP:
			done = true;
			HcBackupService.done = true;
			currentIndex = count;

			notificationText = getString(R.string.status_bar_backup_competed_title);
			currentProgress = 0;
			HcManualBackupActivity.markReloadNeeded(4);
			break;

		case INIT_MMS_RESTORE:

			currentProgress = progress * progressWeight;

			break;
		case DOWNLOAD_MMS_RESTORE:

			notificationText = getString(R.string.status_bar_mms_restore_download_message);

			currentProgress = progress * progressWeight;

			break;
		case DELETE_MMS_RESTORE:
			notificationText = getString(R.string.status_bar_restore_mms_deleting_message);
			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;

			break;
		case MERGE_MMS_RESTORE:

			break;
		case  STEP1_RESTORE:
			notificationText = getString(R.string.status_bar_restore_mms_restoring_message);

			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;

			break;
		case  STEP2_RESTORE:
			notificationText = getString(R.string.status_bar_restore_mms_restoring_message);

			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;
			break;
		case DONE_MMS_RESTORE:

			done = true;
			HcBackupService.done = true;
			currentIndex = count;

			notificationText = getString(R.string.status_bar_restore_competed_title) + "," + statusText + ","
					+ backupRecord.getBackupName();
			currentProgress = 0;

			break;
		case INIT_MMS_PARTS_UPLOAD:
			currentProgress = currentIndex * 100 / count * (1 - progressWeight);
			break;
		case SEARCH_MMS_PARTS:
			currentProgress = currentIndex * 100 / count * (1 - progressWeight);
			break;
		case START_MMS_PARTS_UPLOAD:
			currentProgress = currentIndex * 100 / count * (1 - progressWeight) + progress * progressWeight;
			break;
		case DONE_MMS_PARTS_UPLOAD:

			done = true;
			HcBackupService.done = true;
			currentIndex = count;

			notificationText = getString(R.string.status_bar_upload_done_message);
			currentProgress = 0;
			break;
		case MMS_PARTS_NO_FOUND:
			hasError=true;
			// The "%f" token is replaced with the record's backup file path by plain text
			// replacement, not String.format.
			notificationText = getString(R.string.status_bar_upload_not_found_message).replace("%f",
					backupRecord.getBackupFilePath());
			currentProgress = 0;
			done = true;
			break;

		case UPLOAD_NOT_COMPLETED:
			hasError=true;
			notificationText = getString(R.string.status_bar_upload_not_completed);
			currentProgress = 0;
			done = true;
			break;
		default:
			break;
		}

		intent.putExtra("statusDetails", notificationText);

		intent.putExtra("done", done);

		intent.putExtra("cancel", canceled);
		intent.putExtra("error", hasError);
		intent.putExtra("backupId", backupId);
		// Every broadcast reads backupRecord, so setState needs the record to be set.
		intent.putExtra("backupType", backupRecord.getBackupType());

		// Rounds half-up to two decimals, so 12.3456 becomes 12.35 and the check below compares
		// rounded values.
		BigDecimal bigDecimal = new BigDecimal(currentProgress);
		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		currentProgress = bigDecimal.doubleValue();

		// Only broadcast when progress moved enough or the run has ended
		if ((currentProgress == 0) || ((currentProgress >= lastProgress + 1.32d)) || done || canceled || hasError) {
			// Throttled by a 1.32 step: with lastProgress at 10, a value of 11.0 is dropped and
			// 11.32 is sent. A value of 0 always passes, and once the static hasError is true
			// every call passes. lastProgress moves only when a broadcast goes out.
			lastProgress = currentProgress;

			intent.putExtra("current_progress", lastProgress);
			sendBroadcast(intent);

			Message msg = new Message();

			// The stop flag makes handleMessage build the final, dismissable notification instead
			// of the ongoing progress one.
			if (done || canceled || hasError) {
				Bundle data = new Bundle();
				data.putBoolean("stop", true);

				msg.setData(data);
			}

			handler.sendMessage(msg);
		}

	}

	private void showNotification(Context context) {

		// Tapping the notification opens HcManualBackupActivity; CLEAR_TOP closes the activities
		// above an instance that is already in the task.
		Intent intent = new Intent(context, HcManualBackupActivity.class);
		intent.putExtra("backupType", backupRecord.getBackupType());
		intent.setAction("com.velrodex.backup.ACTION");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (operation == OperationType.BACKUP) {
			intent.putExtra("running_backupType", backupRecord.getBackupType());
			notificationText = getString(R.string.backup_service_my_backup_backuping_btn);
			// Request codes 1 and 2 keep the backup and restore PendingIntents apart, and
			// FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
			pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			notificationText = getString(R.string.status_bar_sms_restore_restoring_message);
			pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// Notification.Builder is reached through reflection
		if (SenderUtils.supportsNotificationBuilder()) {
			try {
				// Only the small icon is set here, and handleMessage sets the title, text and
				// progress on each update. A failure is only printed and leaves
				// notificationBuilder as it was.
				Class<?> notificationClass = Class.forName("android.app.Notification$Builder");
				// Builder
				Constructor<?> newInstance = notificationClass.getConstructor(Context.class);
				notificationBuilder = newInstance.newInstance(context);
				// setSmallIcon
				Method setSmallIconMethod = notificationBuilder.getClass().getDeclaredMethod("setSmallIcon", int.class);
				setSmallIconMethod.invoke(notificationBuilder, R.drawable.icon_blue);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			// Without builder support, a custom RemoteViews layout carries the title, text and
			// progress bar, and the bare Notification gets its icon here.
			remoteViews = new RemoteViews(getPackageName(), R.layout.notification_progress);

			remoteViews.setImageViewResource(R.id.ntf_img, R.drawable.icon_blue);

			notification = new Notification();
			notification.icon = R.drawable.icon_blue;
		}
	}

	@Override
	public boolean isActive() {
		// Both callbacks return true; isActive shows the running notification and isVisible stops
		// it, as side effects.
		showRunningNotification();
		return true;
	}

	@Override
	public boolean isVisible() {
		stopRunningNotification();
		return true;
	}

	@Override
	public void handleMessage(Message message) {
		// A message sent without data has no "stop" key, so getBoolean gives false and the
		// progress branch runs.
		boolean stop = message.getData().getBoolean("stop");
		try {
			if(SenderUtils.supportsNotificationBuilder()){
				Method getNotification;
				// The builder's final method is looked up by name, build or getNotification,
				// depending on SenderUtils.hasNotificationBuild.
				if (SenderUtils.hasNotificationBuild()){
					getNotification=notificationBuilder.getClass().getDeclaredMethod("build");
				}else{
					getNotification=notificationBuilder.getClass().getDeclaredMethod("getNotification");
				}
				// set Title
				Method setContentTitle = notificationBuilder.getClass().getDeclaredMethod("setContentTitle",
						CharSequence.class);
				// set Text
				Method setContentTitleTText = notificationBuilder.getClass().getDeclaredMethod("setContentText",
						CharSequence.class);
				// setProgress
				Method setProgress = notificationBuilder.getClass().getDeclaredMethod("setProgress", int.class,
						int.class, boolean.class);

				
				// set Title
				setContentTitle.invoke(notificationBuilder,
						this.title);

				// On stop, setProgress(0, 0, false) removes the bar and the notification becomes
				// auto-cancel with lights and vibration. Otherwise it is FLAG_NO_CLEAR and shows
				// the whole-number percentage before the text.
				if (stop) {
					// stop
					setProgress.invoke(notificationBuilder, 0, 0, false);

					// set Content Text
					setContentTitleTText.invoke(notificationBuilder, this.notificationText);

					notification = (Notification) getNotification.invoke(notificationBuilder);

					notification.flags = Notification.FLAG_AUTO_CANCEL;

					notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;

				} else {
					// set Progress
					setProgress.invoke(notificationBuilder, 100, (int) HcBackupService.lastProgress, false);
					// set Content Text
					setContentTitleTText.invoke(notificationBuilder, (int) HcBackupService.lastProgress + "%,"
							+ this.notificationText);

					notification = (Notification) getNotification.invoke(notificationBuilder);

					notification.flags = Notification.FLAG_NO_CLEAR;
				}

				notification.contentIntent = this.pendingIntent;
			
			}else{
				if (stop) {
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(getApplicationContext(), this.title, this.notificationText,
							this.pendingIntent);
					notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
				} else {
					notification.flags = Notification.FLAG_NO_CLEAR;

					remoteViews.setTextViewText(R.id.ntf_title, this.title);
					// This path prints lastProgress as a double, for example "42.5%,", while the
					// builder path prints the int part, "42%,".
					remoteViews.setTextViewText(R.id.ntf_content, HcBackupService.lastProgress + "%,"
							+ this.notificationText);
					remoteViews.setProgressBar(R.id.ntf_pb, 100, (int) HcBackupService.lastProgress, false);

					notification.contentView = remoteViews;
				}
				notification.contentIntent = this.pendingIntent;
			
			}
			if (this.notificationManager == null) {
				// Fetched once and kept for later updates; "notification" is the value of
				// Context.NOTIFICATION_SERVICE.
				this.notificationManager = (NotificationManager) getApplication()
						.getSystemService("notification");
			}
			// A record id of 0 posts under notification id 1 and any other id under 2, so each
			// update replaces the same notification.
			int notificationId = HcBackupService.backupRecord.getId() == 0 ? 1 : 2;
			this.notificationManager.notify(notificationId, this.notification);
		} catch (Exception e) {
			// Any reflection or notification failure is only printed, and the run continues.
			e.printStackTrace();
		}
	}

}
